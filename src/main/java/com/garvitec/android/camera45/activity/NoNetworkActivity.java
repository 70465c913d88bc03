/*
 * Shows a no-network screen whose retry button checks the connection through AppUtils. The screen
 * closes only when a connection is present, which returns the user to the screen beneath it.
 */
package com.garvitec.android.camera45.activity;

import android.os.Bundle;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppUtils;

/**
 * Opened by NetworkStateReceiver when the connection drops; retry goes back once it is up again.
 */
public class NoNetworkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_network);
        findViewById(R.id.noNetworkRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the device is still offline, the tap does nothing: the screen stays and no
                // message is shown.
                if (AppUtils.isNetworkConnected(NoNetworkActivity.this)) {
                    finish();
                }
            }
        });
    }
}
