/*
 * Downloads an APK whose name and URL are stored in preferences, shows its progress in a
 * notification, and starts installation when done. startUpdate creates the notification, then
 * startDownloadThread reads the preferences and streams the file on a background thread. That
 * thread reports through progressHandler: message 202 refreshes the notification from the shared
 * progress field. Message 203 installs the APK, removes the notification and stops
 * UpdateAppService. On failure, the handler puts the name and URL back into preferences, so a
 * later startUpdate can try again.
 */
package com.garvitec.android.camera45.update2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.service.UpdateAppService;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDownloader {
    /**
     * Static, so every instance shares the context most recently passed to the constructor.
     */
    private static Context appContext;
    private String downloadUrl;

    private String fileName;
    private String savePath = null;
    private int progress = 0;
    /**
     * Loop condition for the download; cleared when the stream ends.
     */
    private boolean downloading = true;

    public UpdateDownloader(Context context) {
        appContext = context;
    }

    /*
     * 开始下载更新
     */
    public void startUpdate() {
        fileName = AppPreferences.getApkName(appContext);
        downloadUrl = AppPreferences.getApkUrl(appContext);
        if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(downloadUrl)){
            return;
        }
        // The notification must exist before the thread starts, because progress messages update
        // it.
        showProgressNotification();
        startDownloadThread();
        // Cleared only after startDownloadThread has read both values on this thread; clearing
        // first would make it return without downloading.
        AppPreferences.setApkName(appContext,"");
        AppPreferences.setApkUrl(appContext,"");
    }

    private NotificationManager notificationManager;
    private Notification notification;

    private void showProgressNotification() {
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        @SuppressWarnings("deprecation")
        Notification notification = new Notification(R.mipmap.ic_45camera, "45度", System.currentTimeMillis());
        this.notification = notification;
        notification.contentView = new RemoteViews(appContext.getPackageName(), R.layout.notification_item);
        notification.contentView.setTextViewText(R.id.notificationPercent, progress + "%");
        notification.contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
        notification.contentIntent = pendingIntent;
        // The same id is used to update and cancel this notification.
        notificationManager.notify(123456789, notification);

    }

    private void updateProgressNotification() {
        // progress is read from the field at handling time, so the text shows the latest value,
        // not the one current when the message was sent.
        if (progress == 100) {
            notification.contentView.setTextViewText(R.id.notificationTitle, "下载完成 ");
        } else {
            notification.contentView.setTextViewText(R.id.notificationTitle, "正在下载");
        }
        notification.contentView.setTextColor(R.id.notificationTitle, Color.BLACK);
        notification.contentView.setTextViewText(R.id.notificationPercent, progress + "%");
        notification.contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
        notificationManager.notify(123456789, notification);
    }

    /**
     * Built with no Looper argument, so it runs on the thread that constructs this object, which
     * must have a Looper; the notification is touched on that thread.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 202:
                    updateProgressNotification();
                    break;
                case 203:
                    installApk();//下载完成自动安装
                    notificationManager.cancel(123456789);
                    Intent intent = new Intent(appContext, UpdateAppService.class);
                    appContext.stopService(intent);
                    break;
            }
            // Drops queued copies of the same message; since progress is read from the field,
            // skipped 202 messages lose nothing.
            progressHandler.removeMessages(msg.what);
        }
    };

    public void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is formed by plain concatenation, so the update directory string must end with
        // a separator.
        File file = new File(FileUtils.getUpdateDir(appContext) + fileName);
        // 此段是解决android N上安装失败的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(appContext.getApplicationContext(), appContext.getPackageName() + ".fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {

            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        appContext.startActivity(intent);
    }

    private void startDownloadThread() {
        fileName = AppPreferences.getApkName(appContext);
        downloadUrl = AppPreferences.getApkUrl(appContext);
        if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(downloadUrl)){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                savePath = FileUtils.getUpdateDir(appContext);//本地保存路径
                if (savePath != null) {
                    File fileDir = new File(savePath);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                }
                String apkPath = savePath + fileName;
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length, in which case
                    // progress stays 0 until the end.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    // 判断文件目录是否存在
                    File fileDir = new File(savePath);
                    if (!fileDir.exists()) {
                        fileDir.mkdir();
                    }
                    File file = new File(apkPath);
                    fos = new FileOutputStream(file);
                    int count = 0;
                    byte buf[] = new byte[1024];

                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // Example: 1,024,000 of 2,048,000 bytes gives (int)(0.5 * 100) = 50.
                        progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                        // 更新进度
                        progressHandler.sendEmptyMessage(202);
                        // read returns -1 at end of stream; the loop then sets progress to 100 and
                        // asks the handler to install.
                        if (numread <= 0) {
                            downloading = false;
                            // 下载完成通知安装
                            progress = 100;
                            progressHandler.sendEmptyMessage(203);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (downloading);

                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the handler so the preferences, the notification and the service
                    // are handled on its thread, not on this worker.
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.setApkName(appContext, fileName);
                            AppPreferences.setApkUrl(appContext, downloadUrl);
                            notificationManager.cancel(123456789);
                            appContext.stopService(new Intent(appContext, UpdateAppService.class));
                        }
                    });
                } finally {
                    // The streams may already be closed by the try block; closeQuietly skips null
                    // and only logs an IOException.
                    closeQuietly(fos);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
