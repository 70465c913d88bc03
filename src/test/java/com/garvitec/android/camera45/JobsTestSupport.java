package com.garvitec.android.camera45;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.BackendServer;

/** What the job tests share: the backend stand-in for the class, the app, and their helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobsTestSupport {
    private static BackendServer server;
    protected static String base;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("camera45.server", base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("camera45.server");
        server.stop();
    }

    @Before
    public void setApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** What the login screens store for user 小明 (id 1); a null token is left unset. */
    public static void storeLogin(String token) {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setUserID(app, 1);
        if (token != null) AppPreferences.setLoginToken(app, token);
        AppPreferences.setName(app, "小明");
    }

    /** Signs in through the stand-in's QQ login and stores the reply as the login screens do. */
    public static JSONObject qqLogin(String openid, String nickname) throws Exception {
        JSONObject me = get("login_qq.json.php?from=qq&openid=" + openid + "&nickname=" + nickname);
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setLoginToken(app, me.getString("token"));
        AppPreferences.setUserID(app, me.getInt("id"));
        AppPreferences.setName(app, me.getString("name"));
        return me;
    }

    public static JSONObject get(String path) throws Exception {
        try (Scanner s = new Scanner(new URL(base + "/rest_v16/" + path).openStream(), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    public static void standAtYuyuan() {
        AppPreferences.setLatitude(RuntimeEnvironment.getApplication(), "31.2272");
        AppPreferences.setLongitude(RuntimeEnvironment.getApplication(), "121.4921");
    }

    /** FileProvider keeps its roots in a static cache, which would outlive a test's storage dirs. */
    public static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper, its clock moving, until done. */
    public static void await(Callable<Boolean> done) throws Exception {
        assertTrue(await(done, 250, true));
    }

    /** As await, but runs only what is due, the clock standing. */
    public static void awaitIdle(Callable<Boolean> done) throws Exception {
        assertTrue(await(done, 250, false));
    }

    public static boolean await(Callable<Boolean> done, int rounds, boolean clock) throws Exception {
        for (int i = 0; i < rounds; i++) {
            if (done.call()) return true;
            if (clock) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            else shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.call();
    }

    /** Waits for the next screen started and returns it. */
    public static Intent started(Activity a) throws Exception {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Calls the page bridge's method (of a WebView's jsBridge, or the bridge given) as the page's script does. */
    public static void js(Object bridge, String method, String arg) throws Exception {
        if (bridge instanceof WebView) bridge = shadowOf((WebView) bridge).getJavascriptInterface("jsBridge");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    /** Calls a page's bridge method on a thread of its own, as a WebView does, then runs what it posted. */
    public static void jsOnBridgeThread(Object bridge, String method, String arg) throws Exception {
        Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                js(bridge, method, arg);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        page.start();
        page.join();
        if (failed[0] != null) throw new AssertionError(failed[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static int resId(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    public static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A 64x48 JPEG of one colour. */
    public static byte[] jpeg(int argb) {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static File jpeg(File f, int argb) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(jpeg(argb));
        }
        return f;
    }

    /** A JPEG at path under the app's media dir. */
    public static File file(String path, int argb) throws Exception {
        return jpeg(new File(AppConstants.getMediaDir(RuntimeEnvironment.getApplication()), path), argb);
    }
}
