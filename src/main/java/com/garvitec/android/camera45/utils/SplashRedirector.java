/*
 * Moves the user from a splash screen to either the first-login activity or the home activity,
 * then finishes the splash activity. start stores the context and login flag, and navigateNext
 * posts the switch to the calling thread's message queue.
 */
package com.garvitec.android.camera45.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.garvitec.android.camera45.activity.FristLoginActivity;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.storage.AppPreferences;

public class SplashRedirector {

    private Context context;
    private boolean needLogin = true;

    public void start(final Context context, boolean needLogin) {
        this.context = context;
        this.needLogin = needLogin;
        navigateNext();
    }


    private void navigateNext() {
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one. A delay of 0 still defers the switch until the current message has been
        // handled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // First login is shown only when login is needed and the stored splash flag is
                // empty. A non-empty flag, or needLogin false, goes straight to home.
                if (needLogin && TextUtils.isEmpty(AppPreferences.getSplashFirst())) {
                    intent = new Intent(context, FristLoginActivity.class);
                } else {
                    intent = new Intent(context, HomeActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The context is cast to Activity after the next screen is started, so start needs
                // an Activity context; any other context throws ClassCastException after the new
                // activity has already launched.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        }, 0);
    }
}
