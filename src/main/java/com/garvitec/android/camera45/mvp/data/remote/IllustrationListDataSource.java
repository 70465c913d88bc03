/*
 * Fetches the illustration list for one user. The user id is posted as a form field, the shared
 * client parses the reply into an IllustrationListModel, and either the model or the error is
 * passed to the caller's callback.
 */
package com.garvitec.android.camera45.mvp.data.remote;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.mvp.data.IllustrationListSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;

import java.util.HashMap;

public class IllustrationListDataSource implements IllustrationListSource {
    @Override
    public void getIllustrationListData(final IllustrationListCheckCallback mIllustrationListCheckCallback, int uid) {
        HashMap hashMap = new HashMap();
        // A raw HashMap holding one entry, with the user id as decimal text under uid.
        hashMap.put("uid", uid+"");

        // The reply is parsed into IllustrationListModel before getIllustrationList receives it.
        HttpClientProvider.getClient().postObject(AppConstants.ILLUSTRATION_LIST_URL, hashMap, IllustrationListModel.class, new HttpClient.Callback<IllustrationListModel>() {
            @Override
            public void onResponse(IllustrationListModel res) {
                mIllustrationListCheckCallback.getIllustrationList(res);
            }

            @Override
            public void onError(HttpErrorModel err) {
                // Errors are forwarded, so the caller learns of failures too.
                mIllustrationListCheckCallback.getError(err);
            }
        });
    }
}
