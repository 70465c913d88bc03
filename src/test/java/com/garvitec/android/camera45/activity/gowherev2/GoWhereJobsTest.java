/*
 * Drives the go-where map, place pages, virtual scenes and the camera-and-sensor screens for
 * nearby places and scenes under Robolectric. Each test builds an activity, waits for the views it
 * loads from the server, clicks them, and checks the intent started, what was spoken (read from
 * the 45camera log) or what was stored in AppPreferences and PhotoDao. Phone movement is simulated
 * by adding shadow sensors before an activity is built and then sending events to the registered
 * listeners through turn. One test points the camera45.server system property at a failing address
 * and sets it back to base before the screens that need data.
 */
package com.garvitec.android.camera45.activity.gowherev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.ItemDetailActivity;
import com.garvitec.android.camera45.activity.diaryv2.CameraActivity;
import com.garvitec.android.camera45.activity.scene.SceneFlowPoiActivity;
import com.garvitec.android.camera45.activity.scene.SceneFlowPoiListActivity;
import com.garvitec.android.camera45.activity.stu2.StuIdenActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.GoWhereMapList;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.PoiItemView;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.xujiaji.happybubble.BubbleDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The go-where and scene jobs, each from its start, against the backend stand-in. */
public class GoWhereJobsTest extends JobsTestSupport {
    /**
     * Before each test, stores a login with token t and the current place.
     */
    @Before
    public void login() {
        storeLogin("t");
        standAtYuyuan();
    }

    @Test
    public void picksAnAreaOnTheMapAndALockedOneOnlySpeaksItsTip() throws Exception {
        // Map tiles are the listRel children tagged with a ListBean; all other children are
        // skipped.
        GoWhereMapListActivity a = Robolectric.buildActivity(GoWhereMapListActivity.class).setup().get();
        await(() -> children(a.findViewById(R.id.listRel), GoWhereMapList.ListBean.class).size() == 2);
        List<View> tiles = children(a.findViewById(R.id.listRel), GoWhereMapList.ListBean.class);
        // Tile 1 only speaks its tip and starts nothing, so the next started activity is null.
        tiles.get(1).performClick();
        assertTrue(spoken("继续探索已解锁的区域吧"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Tile 0 opens the map's place list with id 1 and stores 豫园 as the next map name.
        tiles.get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoWhereMapPoiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", 0));
        assertEquals("豫园", AppPreferences.getMapNextName());
    }

    @Test
    public void hearsAPlaceCollectsItsStarAndUnlocksTheNextArea() throws Exception {
        // Presets the next map name that the unlock message shows later.
        AppPreferences.setMapNextName("豫园");
        GoWhereMapPoiActivity a = Robolectric.buildActivity(GoWhereMapPoiActivity.class,
                new Intent(app, GoWhereMapPoiActivity.class).putExtra("id", 1)).setup().get();
        RecyclerView sections = a.findViewById(R.id.mapPoiRecyclerview);
        // Waits for one section whose poiImg group holds two place views.
        await(() -> sections.getChildCount() == 1 && ((ViewGroup) sections.getChildAt(0).findViewById(R.id.poiImg)).getChildCount() == 2);
        PoiItemView place = (PoiItemView) ((ViewGroup) sections.getChildAt(0).findViewById(R.id.poiImg)).getChildAt(0);
        // Tapping a place shows its description in a BubbleDialog and speaks it.
        place.getPoiImg().performClick();
        BubbleDialog bubble = (BubbleDialog) ShadowDialog.getLatestDialog();
        assertEquals("外滩沿江有许多老建筑。", ((TextView) bubble.findViewById(R.id.text)).getText().toString());
        assertTrue(spoken("外滩沿江有许多老建筑。"));
        // Closing the bubble stores star 1 for map 1. The unlocked map id is stored later, so the
        // test waits for it.
        bubble.findViewById(R.id.relClose).performClick();
        assertEquals(1, AppPreferences.getMapStarId(1));
        await(() -> AppPreferences.getGowhereMapId(1) == 1);
        assertEquals("解锁新区域 - 豫园", text(a, R.id.decText));
    }

    @Test
    public void opensAPlacePageReadsItNavigatesWritesIdentifiesAndShares() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first page is built while requests fail, and its share and play buttons are clicked
        // with nothing loaded; the test passes here only if they don't throw.
        System.setProperty("camera45.server", "http://127.0.0.1:1");
        GoWherePoiDetailActivity unloaded = Robolectric.buildActivity(GoWherePoiDetailActivity.class,
                new Intent(app, GoWherePoiDetailActivity.class).putExtra("poiId", 1)).setup().get();
        unloaded.findViewById(R.id.imgRight).performClick();
        unloaded.findViewById(R.id.playFram).performClick();
        System.setProperty("camera45.server", base);
        // With the server restored, a second page loads the data for poiId 1.
        GoWherePoiDetailActivity a = Robolectric.buildActivity(GoWherePoiDetailActivity.class,
                new Intent(app, GoWherePoiDetailActivity.class).putExtra("poiId", 1)).setup().get();
        await(() -> "外滩".equals(text(a, R.id.title)));
        assertTrue(spoken("外滩沿江有许多老建筑。"));
        a.findViewById(R.id.showLocation).performClick();
        // showLocation starts a geo URI that searches for the place's address with coordinates
        // 0,0.
        assertEquals("geo:0,0?q=中山东一路", shadowOf(a).getNextStartedActivity().getData().toString());
        // goDiary opens the camera screen and passes the place id as locationId.
        a.findViewById(R.id.goDiary).performClick();
        Intent diary = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals(1, diary.getIntExtra("locationId", 0));
        a.findViewById(R.id.goSeeworld).performClick();
        assertEquals(StuIdenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.imgRight).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Sharing writes share.jpg into the cache's share folder in the background; the wait ends
        // once the file has bytes.
        await(() -> new File(BitmapUtils2.getCacheFilePath(a, "/share", "share.jpg")).length() > 0);
    }

    @Test
    public void watchesAVirtualSceneAndOpensAPlace() throws Exception {
        // Scene cid 1 puts two views into virtualScenePot and speaks its opening line.
        VirtualScenePoiActivity a = Robolectric.buildActivity(VirtualScenePoiActivity.class,
                new Intent(app, VirtualScenePoiActivity.class).putExtra("cid", 1)).setup().get();
        ViewGroup pot = a.findViewById(R.id.virtualScenePot);
        await(() -> pot.getChildCount() == 2);
        assertTrue(spoken("准备好了吗，跟着我一起去发掘有趣的地方吧，Go。"));
        // Child 1 opens its page in the web view with id=2 under the stu3 path.
        pot.getChildAt(1).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/rest_v16/public/stu3/index.php?id=2"));
        a.findViewById(R.id.imgRight).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Scene cid 2 first shows six views; after ten seconds of main-looper time only one is
        // left.
        ViewGroup again = Robolectric.buildActivity(VirtualScenePoiActivity.class,
                new Intent(app, VirtualScenePoiActivity.class).putExtra("cid", 2)).setup().get().findViewById(R.id.virtualScenePot);
        await(() -> again.getChildCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, again.getChildCount());
    }

    @Test
    public void findsNearbyPlacesByMovingThePhoneAndListsThemOverTheCamera() throws Exception {
        // Location and camera permissions, the camera feature and a camera at index 0 are all set
        // up before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        // The rotation sensor is added before the activity is built, so a sensor of that type
        // exists when the screen starts.
        Sensor rotation = sensor(Sensor.TYPE_ROTATION_VECTOR);
        GoWherePoiActivity a = Robolectric.buildActivity(GoWherePoiActivity.class).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2272);
        here.setLongitude(121.4921);
        // Sends a GPS fix at 31.2272, 121.4921 to the location listeners; markers appear once the
        // places near it load.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ViewGroup markers = a.findViewById(R.id.marker_view);
        await(() -> markers.getChildCount() > 0);
        // The values are a unit quaternion (x, y, z, w) for a quarter turn about the z axis:
        // 0.7071 ≈ sin 45° = cos 45°, and 2 × 45° = 90°. The marker layer must scroll in response.
        turn(rotation, new float[]{0f, 0f, 0.7071f, 0.7071f});
        await(() -> markers.getScrollX() != 0);
        // The first marker starts a detail intent that carries its AugmentedPOI under extra_poi.
        markers.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("豫园", ((AugmentedPOI) detail.getParcelableExtra("extra_poi")).getTitle());

        // The list screen is built from the intent that goSceneFlowList starts.
        a.findViewById(R.id.goSceneFlowList).performClick();
        GoWherePoiListActivity list = Robolectric.buildActivity(GoWherePoiListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.poi_list_recyclerview);
        await(() -> rows.getChildCount() > 0);
        assertEquals("豫园", text(rows.getChildAt(0), R.id.title));
        // Rows follow the order the list shows them: 豫园 first, and the second row's distance text
        // is checked exactly.
        assertEquals("距离：1.44Km", text(rows.getChildAt(1), R.id.distance));
        // The preview view holds a camera while the list is shown, and that field is null again
        // after a row opens the place page.
        assertNotNull(ReflectionHelpers.getField(list.findViewById(R.id.mySurfaceView), "camera"));
        rows.getChildAt(0).performClick();
        assertEquals(GoWherePoiDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertNull(ReflectionHelpers.getField(list.findViewById(R.id.mySurfaceView), "camera"));
    }

    @Test
    public void looksAroundASceneByTurningThePhoneAndListsItsPlaces() throws Exception {
        // Both sensors are added before the scene is built.
        Sensor rotation = sensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor gyro = sensor(Sensor.TYPE_GYROSCOPE);
        SceneFlowPoiActivity scene = Robolectric.buildActivity(SceneFlowPoiActivity.class,
                new Intent(app, SceneFlowPoiActivity.class).putExtra("cid", 1).putExtra("title", "花园")).setup().get();
        ViewGroup places = scene.findViewById(R.id.scene_view);
        // Waits for the two place views and for the round preview to become visible.
        await(() -> places.getChildCount() == 2 && scene.findViewById(R.id.round_surfaceview).getVisibility() == View.VISIBLE);
        turn(rotation, new float[]{0f, 0f, 0.7071f, 0.7071f});
        await(() -> places.getScrollX() != 0);
        places.getChildAt(0).performClick();
        assertEquals(ItemDetailActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
        // Opening a place also stores one scene-flow record for today under cid 1.
        assertEquals(1, PhotoDao.getInstance().findSceneFlows(DateUtil.currentDateCompact(), 1).size());

        ShadowBuild.setModel("G1109");
        ActivityController<SceneFlowPoiListActivity> c = Robolectric.buildActivity(SceneFlowPoiListActivity.class,
                new Intent(app, SceneFlowPoiListActivity.class).putExtra("cid", 74)).setup();
        SceneFlowPoiListActivity list = c.get();
        RecyclerView rows = list.findViewById(R.id.poi_list_recyclerview);
        await(() -> rows.getChildCount() == 1);
        // Sends one gyroscope reading of 1 rad/s about the y axis before the row is tapped.
        turn(gyro, new float[]{0f, 1f, 0f});
        rows.getChildAt(0).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        // The row opens a web page whose URL ends with id 4.
        assertTrue(page.getStringExtra("url").endsWith("index.php?id=4"));
        c.pause().resume();
        // After pause and resume, the result of this await must be false, meaning the adapter
        // never grows past its one item.
        assertFalse(await(() -> rows.getAdapter().getItemCount() > 1, 50, true));
    }

    /**
     * Creates a shadow sensor of the given type and adds it to the system SensorManager so
     * activities can get it; the sensor is returned for turn.
     */
    private Sensor sensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(s);
        return s;
    }

    /**
     * Sends one event with the given values, stamped with System.nanoTime, to the listeners
     * registered on the system SensorManager.
     */
    private void turn(Sensor s, float[] values) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(s).setValues(values).setTimestamp(System.nanoTime()).build());
    }

    /**
     * Collects, in child order, the direct children whose tag is an instance of the class; a null
     * tag never matches because isInstance(null) is false.
     */
    private static List<View> children(ViewGroup g, Class<?> tag) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) if (tag.isInstance(g.getChildAt(i).getTag())) out.add(g.getChildAt(i));
        return out;
    }

    /**
     * True when a 45camera log message equals the text with the =====desc==== prefix exactly, so a
     * partial match doesn't count.
     */
    private static boolean spoken(String text) {
        return ShadowLog.getLogsForTag("45camera").stream().anyMatch(l -> l.msg.equals("=====desc====" + text));
    }
}
