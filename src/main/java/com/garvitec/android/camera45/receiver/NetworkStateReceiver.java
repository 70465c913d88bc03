/*
 * Reacts to a broadcast by checking connectivity and, when the device is offline while a listed
 * activity is in front, opens the no-network screen.
 */
package com.garvitec.android.camera45.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garvitec.android.camera45.activity.NoNetworkActivity;
import com.garvitec.android.camera45.storage.ActivityClassNames;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取网络状态
        Log.i("45camera","connect=========="+ AppUtils.isNetworkConnected(context));
        if(!AppUtils.isNetworkConnected(context)){
            // The current activity name comes from preferences; an empty value means none is
            // recorded, so nothing is launched.
            String currentActivity= AppPreferences.getCurrentActivity();
            if(!TextUtils.isEmpty(currentActivity)) {
                for (String className : ActivityClassNames.activityClassNames) {
                    if(currentActivity.equals(className)){
                        Intent noNetworkIntent = new Intent(context, NoNetworkActivity.class);
                        // A receiver's context is not an Activity, so starting an activity from it
                        // needs the new-task flag.
                        noNetworkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(noNetworkIntent);
                    }
                }
            }

        }
    }
}
