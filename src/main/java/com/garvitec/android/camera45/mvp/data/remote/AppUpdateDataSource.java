/*
 * Asks the server for the app's version information. The access token and program name are posted
 * as form fields, the shared HTTP client parses the reply into a VersionModel, and that model is
 * handed to the caller's callback once it arrives.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.VersionModel;
import com.garvitec.android.camera45.mvp.data.AppUpdateSource;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;
import java.util.Map;

public class AppUpdateDataSource implements AppUpdateSource  {


    @Override
    public void getAppVersionUpdate(String accessToken ,String programName, final VersionUpdateCallback versionUpdateCallback) {

        // The token is sent under the key t and the program name under code; both values are sent
        // exactly as the caller gave them.
        Map<String,String> params = new HashMap<>();
        params.put("t", accessToken);
        params.put("code", programName);
        // The method returns at once, and the parsed VersionModel reaches onGetAppVersionUpdate
        // later from the client's callback.
        HttpClientProvider.getClient().postObject("https://api.server.example/rest_v16/version.php", params, VersionModel.class, new HttpClient.Callback<VersionModel>() {
            @Override
            public void onResponse(VersionModel res) {

                versionUpdateCallback.onGetAppVersionUpdate(res);

            }

            @Override
            public void onError(HttpErrorModel err) {

            }
        });
    }


}
