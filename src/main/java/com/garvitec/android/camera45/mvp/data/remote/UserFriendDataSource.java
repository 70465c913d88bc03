/*
 * Wraps three friend requests for one user: listing friends, adding one and removing one. Each
 * method builds a parameter map and calls the shared client's getObject with its own model class
 * (FriendModel, AddFriendModel or ResponseModel). It then forwards the parsed result to its own
 * callback. The methods share no state, so they can be called in any order, and none of them
 * reports errors to its callback.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.AddFriendModel;
import com.garvitec.android.camera45.model.FriendModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.mvp.data.UserFriendSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class UserFriendDataSource implements UserFriendSource {
    @Override
    public void getUserFriendListData(int uid, final UserFriendListCallback userFriendListCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf and "" + concatenation give the same text for an int, for example 42
        // becomes "42".
        params.put("uid", String.valueOf(uid));

        HttpClientProvider.getClient().getObject(AppConstants.FRIEND_LIST_URL, params, FriendModel.class,
                new HttpClient.Callback<FriendModel>() {
                    @Override
                    public void onResponse(FriendModel result) {
                        userFriendListCallback.getUserFriendList(result);
                    }

                    @Override
                    public void onError(HttpErrorModel err) {

                    }
                });
    }

    @Override
    public void getUserFriendAddData(int uid, String fid, final UserFriendAddCallback userFriendAddCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        // fid arrives here as a String and is stored unchanged, whereas the delete request takes
        // fid as an int.
        params.put("fid", fid);

        // Adding uses FRIEND_ADD_URL and parses into AddFriendModel, which differs from the
        // ResponseModel used for deletion.
        HttpClientProvider.getClient().getObject(AppConstants.FRIEND_ADD_URL, params, AddFriendModel.class,
                new HttpClient.Callback<AddFriendModel>() {
                    @Override
                    public void onResponse(AddFriendModel result) {
                        userFriendAddCallback.getUserFriendAdd(result);
                    }

                    @Override
                    public void onError(HttpErrorModel err) {

                    }
                });
    }

    @Override
    public void getUserFriendDelData(int uid, int fid, final UserFriendDelCallback userFriendDelCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        // Concatenation turns the int fid into its decimal text, so fid 8 is sent as "8".
        params.put("fid", "" + fid);

        HttpClientProvider.getClient().getObject(AppConstants.FRIEND_DEL_URL, params, ResponseModel.class,
                new HttpClient.Callback<ResponseModel>() {
                    @Override
                    public void onResponse(ResponseModel result) {
                        userFriendDelCallback.getUserFriendDel(result);
                    }

                    @Override
                    public void onError(HttpErrorModel err) {

                    }
                });
    }
}
