/*
 * Abstract FragmentActivity base that sets up each screen the same way: onCreate applies the
 * translucent status bar, records the screen size in a static DisplayMetrics, builds the
 * ImageLoader, registers a connectivity receiver and prepares a TimerService binding. The binding
 * is made in onResume and released in onStop, guarded by serviceBound, while the receiver lives
 * from onCreate to onDestroy. applyImmersiveMode runs again on every focus change and resume, so
 * the bar flags are set once more each time. Subclasses also get launch helpers, a styled Snackbar
 * and a WebView link router that keeps same-host links in the view.
 */
package com.garvitec.android.camera45;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvitec.android.camera45.receiver.NetworkStateReceiver;
import com.garvitec.android.camera45.service.TimerService;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.EmuiUtils;
import com.garvitec.android.camera45.utils.PicassoConfig;
import com.garvitec.android.camera45.utils.image.ImageLoader;
import com.squareup.picasso.OkHttpDownloader;

import java.io.File;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Static, so one object is shared by every instance of this class and its subclasses; each
     * onCreate overwrites it, and screenHeight and screenWidth copy its values at that moment.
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
     * Holds the result of the last bindService call in onResume, so onStop skips unbindService
     * when that bind failed.
     */
    private boolean serviceBound = false;
    /**
     * Starts true and is written only in onDestroy from isAppInForeground; onStart logs a return
     * to the foreground when it is false.
     */
    private boolean foreground = true;

    private Intent timerIntent;
    private BaseTimerConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setupWindow();

        // 获取屏幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // getMetrics reports the usable display area, which can leave out system bars;
        // applyImmersiveMode uses getRealMetrics for the full display instead.
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;

        // 初始化页面加载以及缓存策略
        initImageLoader();

        // 添加网络监听
        networkReceiver = new NetworkStateReceiver();
        // Registered once per instance here and unregistered in onDestroy, so the two calls stay
        // paired.
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // Only built here; the bind itself happens in onResume each time the screen comes back.
        timerIntent = new Intent(this, TimerService.class);
        serviceConnection = new BaseTimerConnection();

    }

    /**
     * 功能描述:初始化ImageLoader配置
     */
    public void initImageLoader() {
        // The same tempcache directory under the external cache dir backs both the OkHttp
        // downloader's cache and the Picasso config handed to ImageLoader.getInstance.
        File cacheDir = new File(getExternalCacheDir(), "tempcache");
        imageLoader = ImageLoader.getInstance(this, PicassoConfig.create(this,
                new OkHttpDownloader(cacheDir),cacheDir, null));
    }

    /**
     * 功能描述:获取ImageLoader
     */
    public ImageLoader getImageLoader() {
        // Null until onCreate has called initImageLoader.
        return this.imageLoader;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // hasFocus is not checked, so the flags are applied on both gaining and losing focus.
        applyImmersiveMode((Activity) context, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // finishRequested is a static on MainApp, false by default; once set, each BaseActivity
        // that restarts finishes itself instead of showing again.
        if(MainApp.finishRequested){
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        applyImmersiveMode((Activity) context, true);
        // getClass gives the concrete subclass, so the subclass name is stored as the current
        // screen.
        AppPreferences.setCurrentActivity(getClass().getName());

        // BIND_AUTO_CREATE starts TimerService if it is not running; the return value decides
        // whether onStop unbinds.
        serviceBound = bindService(timerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver);
        }

        // When no process of this app has foreground importance, the stored homeClickPotData key
        // is removed.
        foreground = isAppInForeground();
        if(!foreground){
            Log.d("45camera", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
            AppPreferences.removeKey("homeClickPotData");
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

        if (!foreground) {
            // returned from background
            Log.d("45camera", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    /**
     *  设置沉浸状态栏
     */
    public void setupWindow(){
        EmuiUtils.applyTranslucentStatus(this);
    }

    /**
     *  设置沉浸状态栏
     * @param activity
     * @param applyFlags
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyImmersiveMode(Activity activity, boolean applyFlags) {
        // Nothing happens when applyFlags is false. On Android M and later with a tall screen, bar
        // colors and layout flags are set and the method returns; every other case on KitKat and
        // later gets a fixed visibility value.
        if(applyFlags && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // Despite its name this is the height-to-width ratio of the full display: 2160x1080
            // gives 2.0 and takes this branch, 1920x1080 gives about 1.78 and falls through, and
            // landscape gives a value below 1.
            float density = (float) metrics.heightPixels / (float) metrics.widthPixels;
            if(density >= 2.0f) {
                Window window = activity.getWindow();
                View decor = window.getDecorView();
                //设置状态栏颜色 修改了顶部颜色
                window.setStatusBarColor(activity.getResources().getColor(R.color.black_bg));

                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_FULLSCREEN);
                //设置虚拟导航栏颜色 
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // The translucent-navigation flag is cleared first because it would override the
                // navigation bar color set here.
                window.setNavigationBarColor(0xffffffff);
                // Returning skips the fallback below, whose single setSystemUiVisibility call
                // would replace the flags just set.
                return;

            }
        }

        if(applyFlags && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setSystemUiVisibility replaces any flags the decor view held with this fixed value.
            activity.getWindow().getDecorView().
                    setSystemUiVisibility(5894);
        }

    }

    /**
     * 功能描述:跳转到下一个Activity
     *
     * @param clazz 跳转的activity类
     */
    public void launchActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * The result arrives in onActivityResult tagged with requestCode.
     */
    public void launchActivityForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this,clazz);
        startActivityForResult(intent,requestCode);
    }

    //提示消息
    protected void showMessage(String msg) {
        showSnackbar(msg);
    }

    /**
     * 功能描述:使用SnackBar进行提醒(message)
     *
     * @param msg
     */
    protected void showSnackbar(String msg) {
        // Anchored at the root of the decor view, from which Snackbar looks for a parent to attach
        // to.
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView()
                .getRootView(), msg, Snackbar.LENGTH_SHORT);
        View snackView = snackbar.getView();
        // snackbar_text is the message TextView in the design library's Snackbar layout; the cast
        // and the restyling depend on that id.
        TextView tv = ((TextView) snackView.findViewById(R.id.snackbar_text));
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        snackView.setBackgroundColor(Color.parseColor("#663333"));
        snackbar.show();
    }

    /**
     * Returns true at the first running process that has this app's process name and foreground
     * importance; a null or empty list gives false.
     */
    public boolean isAppInForeground() {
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
     * Both callbacks are empty, so the binding only keeps TimerService bound from resume to stop;
     * no code here uses the binder.
     */
    class BaseTimerConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * A link on the page's own host loads in view, whose bridge serves that page; any other link
     * opens outside the app.
     */
    protected void loadOnPageHost(WebView view, String pageUrl, String url) {
        // The host comparison ignores case: hosts differing only in letter case load in the view.
        // A null pageUrl or a url without a host never matches, so such links take the ACTION_VIEW
        // path.
        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
            view.loadUrl(url);
        } else {
            try {
                // With no app to handle the link, ActivityNotFoundException is printed and
                // dropped, and nothing visible happens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
