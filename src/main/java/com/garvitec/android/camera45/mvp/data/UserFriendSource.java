/*
 * Contract for a user's friend operations: listing, adding by nickname, and removing by relation
 * id. Each operation has a one-method callback with its own model type.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.AddFriendModel;
import com.garvitec.android.camera45.model.FriendModel;
import com.garvitec.android.camera45.model.ResponseModel;

/**
 * UserFriendSource
 * 用户好友列表
 */
public interface UserFriendSource {

    /**
     * The list is returned as a FriendModel.
     */
    void getUserFriendListData(int userId, UserFriendListCallback userFriendListCallback);

    /**
     * nickName identifies the friend to add, and the result is an AddFriendModel.
     */
    void getUserFriendAddData(int userId, String nickName, UserFriendAddCallback userFriendAddCallback);

    /**
     * relationId identifies the link to remove, and the result is a generic ResponseModel.
     */
    void getUserFriendDelData(int userId, int relationId, UserFriendDelCallback userFriendDelCallback);

    interface UserFriendListCallback {
        void getUserFriendList(FriendModel friendModel);
    }

    interface UserFriendAddCallback {
        void getUserFriendAdd(AddFriendModel addFriendModel);
    }

    interface UserFriendDelCallback {
        void getUserFriendDel(ResponseModel responseModel);
    }
}
