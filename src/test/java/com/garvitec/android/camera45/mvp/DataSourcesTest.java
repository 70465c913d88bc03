/*
 * Checks that DiaryDataSource reports an unreachable server through the error callback with status
 * code 0 instead of calling the success callback. The camera45.server system property is pointed
 * at a port that has just been freed. Callbacks may be posted to the main looper, so the wait
 * helper keeps idling it.
 */
package com.garvitec.android.camera45.mvp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.DiarySource;
import com.garvitec.android.camera45.mvp.data.remote.DiaryDataSource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/** The data sources reached through the camera45.server setting. */
@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

    @After
    public void tearDown() {
        // Clears the property so a later test does not inherit the dead address.
        System.clearProperty("camera45.server");
    }

    @Test
    public void statusUpdateReportsNoNetworkWhenTheServerIsDown() throws Exception {
        // Port 0 lets the OS pick a free port, and closing the socket at once leaves a port with
        // no listener.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("camera45.server", "http://127.0.0.1:" + closed.getLocalPort());
        AtomicReference<HttpErrorModel> error = new AtomicReference<>();
        new DiaryDataSource().getDiaryStatusUpdate(1, 1, "delete", new DiarySource.DiaryStatusUpdateCallback() {
            // Any success callback fails the test with the returned JSON as its message.
            public void getDiaryStatusUpdate(JSONObject info) { fail(info.toString()); }
            public void getError(HttpErrorModel e) { error.set(e); }
        });
        assertEquals(0, await(error).getStatusCode());
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about 10 seconds, idling the main looper each
     * round so callbacks posted there run. It returns null if nothing arrived in time, which makes
     * the caller's getStatusCode() throw.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }
}
