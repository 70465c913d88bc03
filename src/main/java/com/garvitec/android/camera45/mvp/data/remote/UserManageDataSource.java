/*
 * Sends a profile update (nick, gender, birthday) for one user and reports back through a callback
 * with two outcomes. Parsed ResponseModel replies go to getUserUpdate and HttpErrorModel failures
 * go to getError. This is the one data source shown whose caller hears about both success and
 * failure.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.mvp.data.UserManageSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class UserManageDataSource implements UserManageSource {
    @Override
    public void getUserUpdateData(int uid, String nick, String gender, String birthday, final UserManageCallback userManageCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // uid is turned into its decimal text; the string fields are stored as given, so a null
        // one stays null.
        params.put("uid", "" + uid);
        params.put("nick", nick);
        params.put("gender", gender);
        params.put("birthday", birthday);

        HttpClientProvider.getClient().getObject(AppConstants.USER_UPDATE_URL, params, ResponseModel.class,
                new HttpClient.Callback<ResponseModel>() {
                    @Override
                    public void onResponse(ResponseModel result) {
                        userManageCallback.getUserUpdate(result);
                    }

                    @Override
                    public void onError(HttpErrorModel err) {
                        // Passing the error on means the callback learns of a failure as well as a
                        // success.
                        userManageCallback.getError(err);
                    }
                });
    }
}
