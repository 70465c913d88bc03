/*
 * Sends a profile update (name and birth date for a user id, with a token) through a
 * UserManageSource and routes the outcome to a UserManageView. Success and failure go to separate
 * view methods.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.mvp.data.UserManageSource;

/**
 * UserManagePresenter
 * 修改用户信息Presenter
 */
public class UserManagePresenter {

    private UserManageView mUserManageView;

    private UserManageSource mUserManageSource;

    public UserManagePresenter(UserManageSource userManageSource, UserManageView userManageView) {
        mUserManageSource = userManageSource;
        mUserManageView = userManageView;
    }

    /**
     * name and birthDate fill the source's nickName and birthday parameters by position.
     */
    public void getUserUpdate(int id, String token, String name, String birthDate) {
        mUserManageSource.getUserUpdateData(id, token, name, birthDate, new UserManageSource.UserManageCallback() {
            @Override
            public void getUserUpdate(ResponseModel responseModel) {
                mUserManageView.getUserUpdate(responseModel);
            }

            // This is the failure route: the HttpErrorModel goes to getUserUpdateError, kept apart
            // from the success method so the view can handle the two cases differently.
            @Override
            public void getError(HttpErrorModel httpErrorModel) {
                mUserManageView.getUserUpdateError(httpErrorModel);
            }
        });
    }

    public interface UserManageView {
        void getUserUpdate(ResponseModel responseModel);

        void getUserUpdateError(HttpErrorModel httpErrorModel);
    }
}
