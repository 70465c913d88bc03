/*
 * Entry screen that sets no layout, clears MainApp.finishRequested and hands navigation to a new
 * SplashRedirector started with this activity and a true flag.
 */
package com.garvitec.android.camera45.activity;

import android.os.Bundle;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.utils.SplashRedirector;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MainApp.finishRequested = false;
        
        SplashRedirector redirector = new SplashRedirector();
        redirector.start(this, true);
    }
}
