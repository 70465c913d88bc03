package com.garvitec.android.camera45.activity.stu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.WebView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.camera.CameraController;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

/** Plant identification and the illustrated book, each job from its start, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlantJobsTest {
    private static BackendServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("camera45.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("camera45.server");
        server.stop();
    }

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setUserID(app, 1);
        AppPreferences.setLoginToken(app, "t");
        AppPreferences.setName(app, "小明");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void identifiesAPlantSavesReadsAloudAndSharesIt() throws Exception {
        Intent result = identify(new Intent(app, StuIdenActivity.class), 0xd23c5a);
        assertEquals(StuIdenSuccessWebviewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("itemId", 0));
        StuIdenSuccessWebviewActivity page = Robolectric.buildActivity(StuIdenSuccessWebviewActivity.class, result).setup().get();
        List<StuIdenDataModel> saved = PhotoDao.getInstance().findStuIdens();
        assertEquals("月季", saved.get(0).getItemName());
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jsBridge");
        call(bridge, "speechPlayAction", "{\"content\":\"月季四季开花\"}");
        assertTrue(ShadowLog.getLogsForTag("45camera").stream().anyMatch(l -> l.msg.endsWith("月季四季开花")));
        call(bridge, "shareAction", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        result = identify(new Intent(app, StuIdenActivity.class), 0xff00ff);
        assertEquals(StuUnrecognizedActivity.class.getName(), result.getComponent().getClassName());

        AppPreferences.setUserID(app, 999);
        result = identify(new Intent(app, StuIdenActivity.class), 0xd23c5a);
        assertEquals(HomeActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, AppPreferences.getUserID(app));
        assertEquals("", AppPreferences.getLoginToken(app));
    }

    /** Takes a picture of one colour on the identify screen; returns the screen it opens. */
    private Intent identify(Intent start, int rgb) throws Exception {
        Activity iden = Robolectric.buildActivity(StuIdenActivity.class, start).setup().get();
        iden.findViewById(R.id.cameraImg).performClick();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff000000 | rgb);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        CameraController.getInstance().onPictureTaken(jpeg.toByteArray(), null);
        await(() -> shadowOf(iden).peekNextStartedActivity() != null);
        return shadowOf(iden).getNextStartedActivity();
    }

    private static void call(Object bridge, String name, String json) throws Exception {
        Method m = bridge.getClass().getMethod(name, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
