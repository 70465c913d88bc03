/*
 * Holds the login-related requests. One is a third-party login that sends profile and token
 * fields; the other two post to a path supplied entirely by the caller. Each forwards the reply as
 * an unparsed JSONObject to its callback. Errors are logged at error level under the "debug" tag
 * without calling back. The methods keep no state between calls, so any order in which a caller
 * chains them is set outside this class.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import android.util.Log;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.UserLoginSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginDataSource implements UserLoginSource {
    @Override
    public void getUserLoginInfoData(String nickname, String gender, String country, String province,
                                     String city, String avatarUrl, String openid, String accessToken,
                                     String from, String unionid, final UserLoginInfoCallback userLoginInfoCallback) {
        // Argument names map to the server keys shown here: avatarUrl is sent as avatar_url and
        // accessToken as access_token, while the rest keep their names.
        Map<String, String> params = new HashMap<String, String>();
        params.put("nickname", nickname);
        params.put("gender", gender);
        params.put("country", country);
        params.put("province", province);
        params.put("city", city);
        params.put("avatar_url", avatarUrl);
        params.put("openid", openid);
        params.put("access_token", accessToken);
        params.put("from", from);
        params.put("unionid", unionid);

        // This is the only request in the class made with getJson; the other two use postJson.
        HttpClientProvider.getClient().getJson(AppConstants.LOGIN_QQ_URL, params, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                userLoginInfoCallback.getUserLoginInfo(result);
            }

            @Override
            public void onError(HttpErrorModel err) {
                Log.e("debug", "onError:" + err);
            }
        });
    }

    @Override
    public void getRequestCodeData(String requesCodeUrlPath, final RequestCodeCallback requestCodeCallback) {
        // No parameter map is built, so anything the request needs must already be in
        // requesCodeUrlPath.
        HttpClientProvider.getClient().postJson(requesCodeUrlPath, null, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                requestCodeCallback.getRequestCode(result);
            }

            @Override
            public void onError(HttpErrorModel err) {
                Log.e("debug", "onError:" + err);
            }
        });
    }

    @Override
    public void getPersonalInfoData(String sessionIdUrlPath, final PersonalInfoCallback personalInfoCallback) {
        // Same shape as getRequestCodeData: the caller-supplied sessionIdUrlPath is posted with
        // null parameters, and the JSON reply goes to getPersonalInfo.
        HttpClientProvider.getClient().postJson(sessionIdUrlPath, null, new HttpClient.Callback<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                personalInfoCallback.getPersonalInfo(result);
            }

            @Override
            public void onError(HttpErrorModel err) {
                Log.e("debug", "onError:" + err);
            }
        });
    }
}
