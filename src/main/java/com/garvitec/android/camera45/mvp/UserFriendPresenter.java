/*
 * Connects a friend-management view to a UserFriendSource. Each public method starts one source
 * request (list, add or delete) and forwards the resulting model to the matching FriendManageView
 * method. No results are stored here, so the three calls can be made in any order. Replies reach
 * the view in whatever order the source delivers them.
 */
package com.garvitec.android.camera45.mvp;

import com.garvitec.android.camera45.model.AddFriendModel;
import com.garvitec.android.camera45.model.FriendModel;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.mvp.data.UserFriendSource;

/**
 * UserFriendPresenter
 * 好友列表Presenter
 */
public class UserFriendPresenter {

    private FriendManageView mFriendManageView;

    private UserFriendSource mUserFriendSource;

    public UserFriendPresenter(UserFriendSource userFriendSource, FriendManageView friendManageView) {
        mUserFriendSource = userFriendSource;
        mFriendManageView = friendManageView;
    }

    /**
     * classId is passed into the source's userId parameter.
     */
    public void getUserFriendList(int classId) {
        mUserFriendSource.getUserFriendListData(classId, new UserFriendSource.UserFriendListCallback() {
            @Override
            public void getUserFriendList(FriendModel friendModel) {
                mFriendManageView.getUserFriendList(friendModel);
            }
        });
    }

    /**
     * name becomes the source's nickName, and the AddFriendModel reply is passed through without
     * inspection.
     */
    public void getUserFriendAdd(int classId, String name) {
        mUserFriendSource.getUserFriendAddData(classId, name, new UserFriendSource.UserFriendAddCallback() {
            @Override
            public void getUserFriendAdd(AddFriendModel addFriendModel) {
                mFriendManageView.getUserFriendAdd(addFriendModel);
            }
        });
    }

    /**
     * relationId names the friendship to remove, and the outcome comes back as a generic
     * ResponseModel.
     */
    public void getUserFriendDel(int classId, int relationId) {
        mUserFriendSource.getUserFriendDelData(classId, relationId, new UserFriendSource.UserFriendDelCallback() {
            @Override
            public void getUserFriendDel(ResponseModel responseModel) {
                mFriendManageView.getUserFriendDel(responseModel);
            }
        });
    }

    /**
     * None of these methods is a separate error hook, so the view must judge success from the
     * models themselves.
     */
    public interface FriendManageView {
        void getUserFriendList(FriendModel friendModel);

        void getUserFriendAdd(AddFriendModel addFriendModel);

        void getUserFriendDel(ResponseModel responseModel);
    }
}
