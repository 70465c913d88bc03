/*
 * Counts seconds on a background thread started in onCreate. Every 300 seconds it saves a score
 * record with type 0 and record id 2 for the stored user and today's compact date. The count stops
 * when stopped is set, either by the lifecycle callbacks or by saveRecord once today's lookup
 * already returns six records.
 */
package com.garvitec.android.camera45.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.model.ScoreRecondDataModel;
import com.garvitec.android.camera45.utils.DateUtil;

public class TimerService extends Service {
    /**
     * Volatile because the lifecycle callbacks write it on the main thread while the counting
     * thread reads it.
     */
    volatile boolean stopped;
    /**
     * Only the counting thread changes this, and it is never reset, so it counts seconds since
     * onCreate.
     */
    int elapsedSeconds;

    @Override
    public void onCreate() {
        super.onCreate();
        new Thread(new Runnable() {
            public void run() {
                // The loop ends once stopped is set, by onUnbind, onDestroy or by saveRecord when the
                // day already has six records.
                while (!stopped) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    elapsedSeconds++;
                    // Fires at 300, 600, 900 seconds and so on, that is every five minutes of
                    // running time.
                    if (elapsedSeconds % 300 == 0) {
                        saveRecord();
                    }
                }
            }
        }).start();
    }

    private void saveRecord() {
        PhotoDao photoDao = PhotoDao.getInstance();
        // The lookup uses today's compact date and the value 2; fewer than six results means one
        // more record is saved.
        if (photoDao.findScoreRecordsByDate(DateUtil.currentDateCompact(), 2).size() < 6) {
            ScoreRecondDataModel model = new ScoreRecondDataModel();
            model.setUid(AppPreferences.getUserID(this));
            model.setDate(DateUtil.currentDateCompact());
            model.setType(0);
            model.setRecordId(2);
            model.save();
        } else {
            stopped = true;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("onStart()", "service" + "的onstart()执行了");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopped = true;
        Log.i("onUnbind()", "service" + "的onUnbind()执行了");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
        Log.i("onDestroy()", "service" + "的onDestroy()执行了");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
