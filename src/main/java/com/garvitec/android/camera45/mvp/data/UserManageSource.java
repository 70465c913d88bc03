/*
 * Contract for updating a user's nickname and birthday, with a token. Success arrives as a
 * ResponseModel and failure as an HttpErrorModel.
 */
package com.garvitec.android.camera45.mvp.data;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.ResponseModel;

/**
 * UserManageSource.java
 * 用户信息修改接口
 */
public interface UserManageSource {

    /**
     * The id and token identify the user, and nickName and birthday carry the new values.
     */
    void getUserUpdateData(int id, String token, String nickName, String birthday,
                           UserManageCallback userManageCallback);

    interface UserManageCallback {

        void getUserUpdate(ResponseModel responseModel);

        void getError(HttpErrorModel error);
    }
}
