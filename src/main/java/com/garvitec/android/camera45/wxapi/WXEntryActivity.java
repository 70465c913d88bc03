/*
 * Receives the WeChat SDK's callback intents, both the one that starts it and later ones, and
 * passes them to the SDK's handler, then closes at once. Each response is kept in a static field,
 * overwriting the one before, so other screens can read it after this activity is gone.
 */
package com.garvitec.android.camera45.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvitec.android.camera45.utils.WeChatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Started by the WeChat SDK with its answer; keeps the last response for the login screens to read
 * on resume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static BaseResp lastResp;

    public static BaseResp getLastResp() {
        return lastResp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatManager.getInstance(this);
        WeChatManager.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest callback rather than the one that started
        // the activity.
        setIntent(intent);
        WeChatManager.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        lastResp = resp;
        finish();
    }
}
