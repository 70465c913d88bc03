/*
 * Standalone FragmentActivity with the same setup as BaseActivity: translucent status, static
 * display metrics, an ImageLoader, a connectivity receiver and a TimerService binding held from
 * onResume to onStop. It adds a portrait lock in onCreate. Immersive mode is applied already in
 * onCreate, then again on focus change and resume. Unlike BaseActivity it ignores
 * MainApp.finishRequested and removes no stored keys on leaving the foreground, and its
 * applyImmersiveMode keeps the status bar shown on tall screens and adds a reflective step on
 * Android N and later.
 */
package com.garvitec.android.camera45;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvitec.android.camera45.receiver.NetworkStateReceiver;
import com.garvitec.android.camera45.service.TimerService;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.EmuiUtils;
import com.garvitec.android.camera45.utils.PicassoConfig;
import com.garvitec.android.camera45.utils.image.ImageLoader;
import com.squareup.picasso.OkHttpDownloader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PortraitActivity extends FragmentActivity {

    /**
     * Separate from BaseActivity's static; shared by all PortraitActivity instances and
     * overwritten by each onCreate.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    // 应用上下文
    protected Context context;

    // 屏幕高度(单位:像素)
    protected int screenHeight;
    // 屏幕宽度(单位:像素)
    protected int screenWidth;

    private BroadcastReceiver networkReceiver; // 网络服务监听器
    // 加载图片的工具
    private ImageLoader imageLoader;

    /**
     * Holds the result of the last bindService in onResume, so onStop unbinds only after a
     * successful bind.
     */
    private boolean serviceBound = false;
    /**
     * Starts true and is written only in onDestroy; onStart logs when it is false.
     */
    private boolean foreground = true;

    private Intent timerIntent;
    private TimerConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setupWindow();

        // Applied here as well as on resume and focus change, so the flags are in place from
        // creation on.
        applyImmersiveMode((Activity) context, true);

        // 获取屏幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;

        // The display size is read before the lock, so screenWidth and screenHeight reflect the
        // orientation the device was in at creation.
        setPortraitOrientation();

        // 初始化页面加载以及缓存策略
        initImageLoader();

        // 添加网络监听
        networkReceiver = new NetworkStateReceiver();
        // Unregistered in onDestroy, pairing one registration with each instance.
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        timerIntent = new Intent(this, TimerService.class);
        serviceConnection = new TimerConnection();

    }

    /**
     * 功能描述:初始化ImageLoader配置
     */
    public void initImageLoader() {
        File cacheDir = new File(getExternalCacheDir(), "tempcache");
        // One tempcache directory serves as both the downloader cache and the Picasso config
        // cache.
        imageLoader = ImageLoader.getInstance(this, PicassoConfig.create(this,
                new OkHttpDownloader(cacheDir),cacheDir, null));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        applyImmersiveMode((Activity) context, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        applyImmersiveMode((Activity) context, true);
        AppPreferences.setCurrentActivity(getClass().getName());

        // BIND_AUTO_CREATE starts TimerService when needed; the return value decides whether
        // onStop unbinds.
        serviceBound = bindService(timerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver);
        }

        // Only logs here; no preference key is removed.
        foreground = isAppInForeground();
        if(!foreground){
            Log.d("45camera", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logs only when the onDestroy check recorded the app as not in the foreground.
        if (!foreground) {
            // returned from background
            Log.d("45camera", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 功能描述:设置为全屏
     */
    public void setupWindow() {
        EmuiUtils.applyTranslucentStatus(this);
    }

    /**
     *  设置沉浸状态栏
     * @param activity
     * @param applyFlags
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyImmersiveMode(Activity activity, boolean applyFlags) {
        // Same tall-screen test as BaseActivity, but the status bar stays visible: only the
        // layout-fullscreen and stable flags are set, with status bar color 0.
        if(applyFlags && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // Height over width of the full display: 2340x1080 gives about 2.17 and takes this
            // branch, while 1920x1080 gives about 1.78 and falls through.
            float density = (float) metrics.heightPixels / (float) metrics.widthPixels;
            if(density >= 2.0f) {
                Window window = activity.getWindow();
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(0);
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setNavigationBarColor(0xffffffff);
                return;
            }
        }

        // Runs whatever applyFlags is. It writes 0 into the decor view's
        // mSemiTransparentStatusBarColor by reflection and returns; if the class lookup, field
        // lookup or write throws, the exception is ignored and the fallback below runs.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 去掉状态栏的半透明背景
            try {
                Class<?> decorViewClass = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClass.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                // setAccessible allows writing the private field on this activity's own decor
                // view.
                field.setInt(activity.getWindow().getDecorView(), 0);
                return;
            } catch (Exception ignored) {
            }
        }

        if(applyFlags && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A different fixed value from BaseActivity's, used below Android N and on N and later
            // when the reflective write threw, and only when applyFlags is true.
            activity.getWindow().getDecorView().setSystemUiVisibility(5890);
        }

    }

    //设置竖屏显示，不随屏幕方向旋转
    protected void setPortraitOrientation() {
        // Called from onCreate; being protected, subclasses can override it to pick another
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 功能描述:判断当前应用程序处于前台还是后台
     */
    public boolean isAppInForeground() {
        // Returns true at the first process with this app's process name and foreground
        // importance; a null or empty list gives false.
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> foregroundApps = activityManager.getRunningAppProcesses();
        if (foregroundApps != null && foregroundApps.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : foregroundApps) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        process.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Empty callbacks: binding keeps TimerService bound from resume to stop, and the binder is not
     * used.
     */
    class TimerConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
