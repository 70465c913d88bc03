/*
 * Sends and listens for a login broadcast on the app's own action string, so one part of the app
 * can notify any receiver registered here.
 */
package com.garvitec.android.camera45.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginBroadcaster {
    public void sendLoginBroadcast(Context context){
        Intent intent=new Intent("com.garvitec.android.camera45.login");
        context.sendBroadcast(intent);
    }

    public void registerLoginReceiver(Context context,BroadcastReceiver receiver){
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.garvitec.android.camera45.login");
        // The filter action must equal the one sent above, or the receiver never fires.
        context.registerReceiver(receiver,filter);
    }

    public void unregisterLoginReceiver(Context context,BroadcastReceiver receiver){
        if(receiver!=null){
            context.unregisterReceiver(receiver);
        }
    }
}
