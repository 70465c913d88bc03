/*
 * Adds the server's friend list to the shared ResponseModel reply fields.
 */
package com.garvitec.android.camera45.model;

import com.garvitec.android.camera45.domain.Friend;

import java.util.List;

/**
 * The user's friends.
 */
public class FriendModel extends ResponseModel {

    public List<Friend> list;
}
