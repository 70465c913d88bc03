package com.garvitec.android.camera45.mvp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.DiaryFutherModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.POIDetail;
import com.garvitec.android.camera45.mvp.data.DiaryFutherSource;
import com.garvitec.android.camera45.mvp.data.DiarySource;
import com.garvitec.android.camera45.mvp.data.POIDataSource;
import com.garvitec.android.camera45.mvp.data.remote.DiaryDataSource;
import com.garvitec.android.camera45.mvp.data.remote.DiaryFutherDataSource;
import com.garvitec.android.camera45.mvp.data.remote.NetworkPOIDataSource;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.http.HttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

/** The data sources against the backend stand-in, reached through the camera45.server setting. */
@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

    private BackendServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("camera45.server", base);
    }

    @After
    public void tearDown() {
        System.clearProperty("camera45.server");
        server.stop();
    }

    @Test
    public void poiListComesNearestFirst() throws Exception {
        AtomicReference<AugmentedPOI[]> pois = new AtomicReference<>();
        new NetworkPOIDataSource(RuntimeEnvironment.getApplication()).getPOIs(31.2272, 121.4921, 1, new POIDataSource.GetPOIsCallback() {
            public void onGetPOIs(AugmentedPOI[] annotations) { pois.set(annotations); }
            public void onPOINotAvailable(String error) { fail(error); }
        });
        assertEquals("豫园", await(pois)[0].getTitle());
    }

    @Test
    public void poiDetailIsParsedIntoItsModel() throws Exception {
        AtomicReference<POIDetail> detail = new AtomicReference<>();
        new NetworkPOIDataSource(RuntimeEnvironment.getApplication()).getPOIDetail(5, new POIDataSource.GetPOIDetailCallback() {
            public void onGetPOIDetail(POIDetail poiDetail) { detail.set(poiDetail); }
            public void onPOIDetailNotAvailable(String error) { fail(error); }
        });
        assertEquals("东方明珠", await(detail).getPoi().getName());
    }

    @Test
    public void diaryUploadIsStoredAndShownAtItsPlace() throws Exception {
        File photo = File.createTempFile("diary", ".jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(photo.toPath(), bytes);
        AtomicReference<String> added = new AtomicReference<>();
        new DiaryDataSource().getDiaryAddData(1, "hi", "31.2272", "121.4921", "emoji_1", 2,
                Collections.singletonList("file_0"), Collections.singletonList(photo), new DiarySource.DiaryAddCallback() {
                    public void getDiaryAdd(String info) { added.set(info); }
                    public void getError(HttpErrorModel error) { fail(error.toString()); }
                });
        assertEquals(0, new JSONObject(await(added)).getInt("err"));

        AtomicReference<DiaryFutherModel> further = new AtomicReference<>();
        new DiaryFutherDataSource().getDiaryFutherData(1, 2, null, null, new DiaryFutherSource.DiaryFutherCallback() {
            public void getDiaryFuther(DiaryFutherModel model) { further.set(model); }
            public void getError(HttpErrorModel error) { fail(error.toString()); }
        });
        assertEquals("小明", await(further).getList().get(0).getNick());

        String page = new String(read(HttpClient.serverUrl(AppConstants.PUBLIC_DIARY_INDEX_URL + "?location_id=2")), "UTF-8");
        Matcher media = Pattern.compile("/files/u/[^\"]+").matcher(page);
        assertTrue(page, media.find());
        assertArrayEquals(bytes, read(base + media.group()));
    }

    @Test
    public void statusUpdateReportsNoNetworkWhenTheServerIsDown() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("camera45.server", "http://127.0.0.1:" + closed.getLocalPort());
        AtomicReference<HttpErrorModel> error = new AtomicReference<>();
        new DiaryDataSource().getDiaryStatusUpdate(1, 1, "delete", new DiarySource.DiaryStatusUpdateCallback() {
            public void getDiaryStatusUpdate(JSONObject info) { fail(info.toString()); }
            public void getError(HttpErrorModel e) { error.set(e); }
        });
        assertEquals(0, await(error).getStatusCode());
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }
}
