package com.garvitec.android.camera45.domain;

/**
 * The user carried by UserModel. No caller reads a field of it.
 */
public class User {
}
