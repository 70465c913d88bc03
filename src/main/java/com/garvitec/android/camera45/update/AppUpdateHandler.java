/*
 * Checks for a newer build, offers it in an UpdateDialog, downloads the package and starts the
 * system installer. checkUpdate asks an AppUpdatePresenter, which calls back getVersionUpdate;
 * that stores the latest version and url and shows the dialog only when the latest version exceeds
 * the installed versionCode. The update button runs downloadApk on a worker thread, which updates
 * shared progress fields and posts message 1 for progress or 2 for install to handler.
 */
package com.garvitec.android.camera45.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.dialog.UpdateDialog;
import com.garvitec.android.camera45.model.VersionModel;
import com.garvitec.android.camera45.mvp.AppUpdatePresenter;
import com.garvitec.android.camera45.mvp.data.remote.AppUpdateDataSource;
import com.garvitec.android.camera45.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdateHandler implements AppUpdatePresenter.AppUpdateView {
    /**
     * downloadApk and installApk both append this name to FileUtils.getUpdateDir, so their paths
     * agree only while both are built the same way.
     */
    private final String apkFileName = "45camera.apk";//安装包名字
    private AppUpdatePresenter presenter;
    private UpdateDialog dialog;
    private String versionName;
    private String url;
    private String latestVersion;
    private Context context;
    /**
     * Written by the download thread and read when handler processes a message.
     */
    private int progress;
    private int downloadedBytes;
    private int totalBytes;
    /**
     * new Handler() binds to the Looper of the constructing thread, so this object must be built
     * on a thread with a Looper, such as the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog.setProgress(progress);
                    break;
                case 2:
                    installApk();
                    break;

                default:
                    break;
            }
            // progress is read at handling time, so dropping queued duplicates keeps the dialog on
            // the newest value.
            handler.removeMessages(msg.what);
        }
    };
    private boolean isFirstCheck = true;
    boolean downloading = true;

    public AppUpdateHandler(Context c) {
        context = c;
    }

    public void checkUpdate() {
        requestVersionUpdate();
    }

    //判断服务请求版本号是否大于当前版本号,如果大于则最新
    private boolean isRemoteVersionNewer(String remoteVersion) {
        if (TextUtils.isEmpty(remoteVersion)) return false;
        try {
            // Compares with versionCode as floats, e.g. remote "20" and installed 18 give true;
            // equal values give false.
            String currentVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
            float remoteVersionF = Float.parseFloat(remoteVersion);
            float currentVersionF = Float.parseFloat(currentVersion);
            if (remoteVersionF > currentVersionF) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs latestVersion from getVersionUpdate; e.g. "23" against installed 22 returns true.
     */
    private boolean isUpdateAvailable() {
        float latestVersionF = Float.parseFloat(latestVersion);
        float currentVersionF = Float.parseFloat(getCurrentVersionName());
        return latestVersionF > currentVersionF;
    }

    /**
     * Returns the installed versionCode, not versionName, as a string, e.g. 22 becomes "22".
     */
    private String getCurrentVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packageInfo.versionCode + "";
        return version;
    }

    private void requestVersionUpdate() {
        if (isFirstCheck) {
            isFirstCheck = false;
        }
        // A new presenter per call, with this object as the view that receives getVersionUpdate.
        presenter = new AppUpdatePresenter(new AppUpdateDataSource(), this);
        //获取版本信息
        presenter.getVersionUpdate("android", getCurrentVersionName());
    }

    private void showUpdateDialog(final boolean isForceUpdate, String desc, String version) {
        AppPreferences.setFristDownloadH5(context, 0);
        // A fresh dialog replaces the field each call, and the listeners below act on that field.
        dialog = new UpdateDialog(context);
        dialog.show();

        // Empty or null desc hides the description view.
        if (TextUtils.isEmpty(desc)) {
            dialog.getDecView().setVisibility(View.GONE);
        } else {
            dialog.getDecView().setVisibility(View.VISIBLE);
            dialog.getDecView().setText(desc);
        }
        //点击升级
        dialog.setUpdateListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.showProgress();
                //下载apk
                downloadApk();
            }
        });
        //点击暂不更新
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a forced update System.exit ends the process, so declining leaves the app.
                if (isForceUpdate) {
                    System.exit(0);
                }
                dialog.dismiss();
            }
        });
        //取消
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The parameter named dialog shadows the field, hence
                // AppUpdateHandler.this.dialog.
                AppUpdateHandler.this.dialog.dismiss();
            }
        });
        // Forced updates only: back exits the process and returning true consumes the event; other
        // keys keep default handling.
        if (isForceUpdate) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        System.exit(0);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void downloadApk() {
        // Without a url from getVersionUpdate, no download thread starts.
        if (TextUtils.isEmpty(url)) return;
        Log.i("45camera","================="+url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset per run so the loop runs again after an earlier download finished.
                downloading = true;
                File file;
                String to = FileUtils.getUpdateDir(context);
                String filePath;
                if (to != null) {
                    file = new File(to);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
                // No separator is added, so getUpdateDir must return a path ending in one.
                filePath = to + apkFileName;
                File tmpFile = new File(filePath);
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL downloadUrl = new URL(url);
                    httpURLConnection = (HttpURLConnection) downloadUrl
                            .openConnection();
                    httpURLConnection.connect();
                    // getContentLength gives -1 when unknown; the totalBytes > 0 check then leaves
                    // progress unchanged.
                    totalBytes = httpURLConnection.getContentLength();
                    inputStream = httpURLConnection.getInputStream();
                    File filePackage = new File(to);
                    if (!filePackage.exists()) {
                        filePackage.mkdir();
                    }
                    fileOutputStream = new FileOutputStream(tmpFile);
                    downloadedBytes = 0;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    do {
                        len = inputStream.read(buf);
                        downloadedBytes += len;
                        if (totalBytes > 0) {
                            // e.g. 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                            progress = (int) (((float) downloadedBytes / (float) totalBytes) * 100);
                        }
                        handler.sendEmptyMessage(1);
                        if (len <= 0) {
                            downloading = false;
                            // read returned -1 at end of stream; counters are forced to complete
                            // and message 2 asks the handler to run installApk.
                            progress = 100;
                            downloadedBytes = totalBytes;
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        fileOutputStream.write(buf, 0, len);
                    } while (downloading);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Separate try blocks so a failing close does not skip the rest.
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (httpURLConnection != null) httpURLConnection.disconnect();
                }
            }
        }).start();
    }

    public void installApk() {
        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(FileUtils.getUpdateDir(context) + apkFileName);
        // A file failing the package and signature check is deleted and not installed.
        if (!isSignedLikeInstalledApp(apkFile)) {
            Log.w("45camera", "downloaded apk does not match installed package signature");
            apkFile.delete();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android N以上
            // From Android N a file URI can not be passed to another app, so a FileProvider
            // content URI with read permission is used; the authority must match a provider
            // declared in the manifest or getUriForFile throws IllegalArgumentException.
            apkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileProvider", apkFile);
            apkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(apkIntent);
    }

    private boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An unparsable file (null info), no signatures or another package name all count as a
            // mismatch.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Set comparison ignores order, e.g. one archive signature equal to the single
            // installed one gives true.
            return new HashSet<android.content.pm.Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<android.content.pm.Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Presenter callback: sets latestVersion and url before isUpdateAvailable and any download
     * read them.
     */
    @Override
    public void getVersionUpdate(VersionModel versionModel) {
        Log.i("45camera","versionModel==========="+versionModel.toString());
        String minVersion = versionModel.getMin();
        latestVersion = versionModel.getLatest();
        versionName = versionModel.getVersion();
        url = versionModel.getUrl();
        String apkName = "45度";
        // Stores a fixed apk label and the url on every response, whether or not an update is
        // offered.
        AppPreferences.setApkName(context, apkName);
        AppPreferences.setApkUrl(context, url);
        String desc = versionModel.getDesc();
        // Forced when minVersion exceeds the installed versionCode: min "20" with installed 21
        // gives an optional dialog; installed 18 gives a forced one.
        boolean isForceUpdate = isRemoteVersionNewer(minVersion);

        if (isUpdateAvailable()) {
            showUpdateDialog(isForceUpdate, desc, versionName);
        }
    }
}
