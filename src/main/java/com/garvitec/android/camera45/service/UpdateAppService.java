package com.garvitec.android.camera45.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvitec.android.camera45.update2.UpdateDownloader;

/**
 * Downloads the APK stored in the preferences (apk_name/apk_url) with a progress notification and
 * installs it; UpdateDownloader stops the service when the download is done.
 */
public class UpdateAppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new UpdateDownloader(this).startUpdate();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
