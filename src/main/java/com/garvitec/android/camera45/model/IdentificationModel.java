/*
 * Declares an empty class with no fields, methods or explicit supertype.
 */
package com.garvitec.android.camera45.model;

public class IdentificationModel {

}
