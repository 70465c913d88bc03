/*
 * Drives HomeActivity under Robolectric against a local backend server, which StartTour.server()
 * starts when camera45.server is unset. Each test builds the screen through home(), which keeps
 * the controller for later pause and resume calls and waits until the stage list has laid out
 * rows. Tests then tap views, send broadcasts or swap system properties, and check the screens
 * started, the dialogs shown and what AppPreferences or the database hold. started() drains
 * Robolectric's record of started activities, so each call sees only what came after the previous
 * one.
 */
package com.garvitec.android.camera45;

import static com.garvitec.android.camera45.JobsTestSupport.awaitIdle;
import static com.garvitec.android.camera45.JobsTestSupport.storeLogin;
import static com.garvitec.android.camera45.JobsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.activity.NoNetworkActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.model.IconModel;
import com.garvitec.android.camera45.model.ScoreRecondDataModel;
import com.garvitec.android.camera45.sensor.LocationHelper;
import com.garvitec.android.camera45.service.TimerService;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The jobs of the home screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Application app;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // A server is started only on the first test; after that the property is set and the same
        // server is reused. The granted permissions let the screen's own permission checks pass.
        // Setting the home guide to true keeps its overlay hidden, except in the guide test, which
        // resets it.
        StartTour.server();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppPreferences.setHomeGuide(app, true);
    }

    private HomeActivity home() throws InterruptedException {
        // setup() runs create, start and resume. The poll then gives up to 150 rounds of idle(20)
        // for the adapter to get items and the list to lay out a child, and it returns even if
        // that never happens.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.homeRecyclerView);
        for (int i = 0; i < 150 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            idle(20);
        }
        return controller.get();
    }

    /**
     * Runs what is queued on the main looper, then sleeps so background threads can finish and
     * post their results, then moves the looper's clock 700 ms so delayed posts also run.
     */
    private static void idle(long sleep) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(sleep);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** The screens started so far, in order, passing over permission requests. */
    private List<Intent> started() {
        List<Intent> l = new ArrayList<>();
        // getNextStartedActivity hands back the newest intent first and removes it, so each one is
        // prepended to rebuild start order. Permission requests are skipped because they are not
        // screens.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) l.add(0, i);
        }
        return l;
    }

    private List<String> screens() {
        List<String> l = new ArrayList<>();
        // Short class names are relative to the package, for example .activity.NoNetworkActivity.
        for (Intent i : started()) l.add(i.getComponent().getShortClassName());
        return l;
    }

    private void login() {
        storeLogin("token");
        AppPreferences.setGender(app, "1");
    }

    private List<View> hotspots(HomeActivity a) {
        // Only the first section row is read, and only children of its line view tagged with
        // HotspotData count, so any other children of that view are left out.
        ViewGroup line = (ViewGroup) ((RecyclerView) a.findViewById(R.id.homeRecyclerView)).getChildAt(0).findViewById(R.id.lineImg);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i).getTag() instanceof HomeStageModel.SectionData.HotspotData) l.add(line.getChildAt(i));
        }
        return l;
    }

    private static List<Integer> clickedIds() {
        List<Integer> l = new ArrayList<>();
        for (IconModel m : AppPreferences.loadIconList("homeClickPotData")) l.add(m.getId());
        return l;
    }

    @Test
    public void stageListsItsSectionsAndTheLoadingDialogGoes() throws Exception {
        HomeActivity a = home();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.homeRecyclerView)).getAdapter().getItemCount());
        assertEquals(5, hotspots(a).size());
        // The first launch's loading dialog must have closed once the stage loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String server = System.getProperty("camera45.server");
        // Nothing is expected to listen on port 1, so this launch's stage request fails, and the
        // loading dialog must still close within 50 rounds. The finally block restores the address
        // so later tests reach the server again.
        System.setProperty("camera45.server", "http://127.0.0.1:1");
        try {
            controller = Robolectric.buildActivity(HomeActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 50 && loading.isShowing(); i++) idle(20);
            assertFalse(loading.isShowing());
        } finally {
            System.setProperty("camera45.server", server);
        }
    }

    @Test
    public void hotspotsOpenTheirPagesAndAreRecordedOnce() throws Exception {
        login();
        HomeActivity a = home();
        List<View> pots = hotspots(a);
        // Hotspots are clicked in layout order, and the five started intents come back in that
        // same order, so each can be checked against its hotspot.
        for (View pot : pots) pot.performClick();
        List<Intent> l = started();
        assertEquals(5, l.size());
        assertTrue(l.get(0).getStringExtra("url").endsWith("/stu3/index.php?id=1&name=%E6%9C%88%E5%AD%A3"));
        assertEquals(".activity.stu2.StuIdenActivity", l.get(1).getComponent().getShortClassName());
        assertTrue(l.get(2).getBooleanExtra("isDiaryEmptyPage", false));
        assertEquals(1, l.get(3).getIntExtra("poiId", 0));
        assertEquals(".activity.gowherev2.VirtualScenePoiActivity", l.get(4).getComponent().getShortClassName());
        assertEquals(1, l.get(4).getIntExtra("cid", 0));
        // SystemClock.sleep moves Robolectric's clock one second before hotspot 0 is tapped again.
        // The recorded list staying at five shows that a repeat tap adds no duplicate id.
        SystemClock.sleep(1000);
        pots.get(0).performClick();
        assertEquals(5, clickedIds().size());
    }

    @Test
    public void loggedOutTapAsksForLoginThenRecordsTheHotspot() throws Exception {
        HomeActivity a = home();
        // Without a login, the fourth hotspot starts nothing and shows the login reminder instead.
        hotspots(a).get(3).performClick();
        assertTrue(started().isEmpty());
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.login_reminder_str), ((TextView) reminder.findViewById(R.id.dec)).getText().toString());
        reminder.findViewById(R.id.loginImg).performClick();
        assertEquals("[.webview.LoginWebviewActivity]", screens().toString());
        assertTrue(clickedIds().isEmpty());
        // The id is recorded only once the login broadcast arrives, and idle(0) delivers it. The
        // fourth hotspot, at index 3, is expected to carry id 4.
        app.sendBroadcast(new Intent("com.garvitec.android.camera45.login"));
        idle(0);
        assertEquals(4, (int) clickedIds().get(0));
    }

    @Test
    public void giftsOpenTheirItemPages() throws Exception {
        HomeActivity a = home();
        View gift = ((ViewGroup) ((RecyclerView) a.findViewById(R.id.homeRecyclerView)).getChildAt(0)
                .findViewById(R.id.animationPot)).getChildAt(0).findViewById(R.id.animation_view);
        // Tap points are given in units where 750 spans the screen width, and they are scaled to
        // pixels. On a screen 1080 px wide, k is 1.44, so (300, 240) becomes (432, 345.6). Each of
        // the four taps must start a page whose url carries an item id.
        float k = a.getResources().getDisplayMetrics().widthPixels / 750f;
        float[][] at = {{300, 240}, {620, 340}, {380, 560}, {110, 470}};
        for (float[] p : at) tap(gift, p[0] * k, p[1] * k);
        List<Intent> l = started();
        assertEquals(4, l.size());
        for (Intent i : l) assertTrue(i.getStringExtra("url").contains("/stu22/index.php?id="));
    }

    @Test
    public void bottomButtonsOpenTheirScreensAfterLogin() throws Exception {
        HomeActivity a = home();
        // While logged out, the diary button starts nothing and shows a dialog, which is dismissed
        // before logging in.
        a.findViewById(R.id.homeDiaryImg).performClick();
        assertTrue(started().isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        login();
        // Pause and resume let the screen read the newly stored login. The sleep then moves the
        // clock a second before the next taps.
        controller.pause().resume();
        SystemClock.sleep(1000);
        a.findViewById(R.id.homeSeeWorldImg).performClick();
        a.findViewById(R.id.homeDiaryImg).performClick();
        a.findViewById(R.id.homeGoWhereImg).performClick();
        a.findViewById(R.id.homeIllustrationImg).performClick();
        assertEquals("[.activity.stu2.StuIdenActivity, .activity.diaryv2.DiaryListActivity, "
                + ".activity.gowherev2.GoWhereMapListActivity, .activity.illustrated.IllustrationListActivity]", screens().toString());
    }

    @Test
    public void parentGateOpensOnlyOnTheRightAnswer() throws Exception {
        login();
        HomeActivity a = home();
        a.findViewById(R.id.avatarBg).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        // Splitting on runs of non-digits yields the question's numbers, so the text must start
        // with a digit. For example, '7 x 8 = ?' gives 7 and 8. The wrong answer, 57, must start
        // nothing, and 56 must open the parent centre. Setting the text alone is enough; there is
        // no submit click.
        String[] q = ((TextView) gate.findViewById(R.id.dec)).getText().toString().split("[^0-9]+");
        TextView answer = (TextView) gate.findViewById(R.id.result);
        answer.setText(String.valueOf(Integer.parseInt(q[0]) * Integer.parseInt(q[1]) + 1));
        assertTrue(started().isEmpty());
        answer.setText(String.valueOf(Integer.parseInt(q[0]) * Integer.parseInt(q[1])));
        assertEquals("[.activity.userv2.UserParentCenterActivity]", screens().toString());
    }

    @Test
    public void guideShowsOnceAndItsTapOutsideTheBoxClosesIt() throws Exception {
        // false marks the guide as not yet seen. The tap at (1, 1) of its first child falls
        // outside the box, and a second home() checks that the guide stays hidden once closed.
        AppPreferences.setHomeGuide(app, false);
        HomeActivity a = home();
        View guide = a.findViewById(R.id.guideFram);
        assertEquals(View.VISIBLE, guide.getVisibility());
        tap(((ViewGroup) guide).getChildAt(0), 1, 1);
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(View.GONE, home().findViewById(R.id.guideFram).getVisibility());
    }

    @Test
    public void headerShowsTheStoredLoginAndRefreshesOnResume() throws Exception {
        HomeActivity a = home();
        TextView name = (TextView) a.findViewById(R.id.userName);
        // The logged-out label shows first; after login(), the resume must show the name that
        // storeLogin saved.
        assertEquals("未登录", name.getText().toString());
        login();
        controller.pause().resume();
        assertEquals("小明", name.getText().toString());
    }

    @Test
    public void newerReleaseOffersTheUpdateAndInstallsIt() throws Exception {
        home();
        idle(100);
        // The first launch, against the seeded release data, shows no dialog with an update
        // button.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.updateImg));
        // A copy of the server's seed, with releases.app.latest set to "2", is written to a temp
        // file and named by camera45.seed. A second server then starts on a free port, and
        // camera45.server points at it.
        org.json.JSONObject seed = new org.json.JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
        seed.getJSONObject("releases").getJSONObject("app").put("latest", "2");
        Path newer = Files.createTempFile("seed", ".json");
        Files.write(newer, seed.toString().getBytes("UTF-8"));
        System.setProperty("camera45.seed", newer.toString());
        String old = System.getProperty("camera45.server");
        server.BackendServer newerServer = server.BackendServer.start(0);
        System.setProperty("camera45.server", "http://127.0.0.1:" + newerServer.getPort());
        try {
            // The installed package gets a signature. The archive expected at 45camera.apk in the
            // update dir reports the same package name and signatures. The stored update value is
            // set back to 0 before the second launch.
            PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            installed.signatures = new Signature[]{new Signature("0102")};
            PackageInfo archive = new PackageInfo();
            archive.packageName = app.getPackageName();
            archive.signatures = installed.signatures;
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(FileUtils.getUpdateDir(app) + "45camera.apk", archive);
            AppPreferences.setUpdateApp(app, 0);
            HomeActivity a = home();
            Dialog update = ShadowDialog.getLatestDialog();
            update.findViewById(R.id.updateImg).performClick();
            List<Intent> l = started();
            // Gives up to 100 rounds of idle(20) for the download to finish and the installer
            // intent to start; that intent is recognised by the package-archive MIME type.
            for (int i = 0; i < 100 && l.isEmpty(); i++) {
                idle(20);
                l = started();
            }
            assertEquals("application/vnd.android.package-archive", l.get(0).getType());
        } finally {
            // Restores the first server's address, drops the seed override and stops only the
            // second server.
            System.setProperty("camera45.server", old);
            System.clearProperty("camera45.seed");
            newerServer.stop();
        }
    }

    @Test
    public void locationIsStoredForTheOtherScreens() throws Exception {
        // Clears LocationHelper's singleton so that getInstance builds a new one for this test's
        // activity.
        org.robolectric.util.ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        HomeActivity a = home();
        assertTrue(AppPreferences.getUpdateApp(app) > 0);
        Location fix = new Location("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // A fix passed straight to the helper is stored as the strings 31.2 and 121.5, together
        // with a first-start flag of "false" and a weather timestamp above 0.
        LocationHelper.getInstance(a).onLocationChanged(fix);
        assertEquals("31.2", AppPreferences.getLatitude(app));
        assertEquals("121.5", AppPreferences.getLongitude(app));
        assertEquals("false", AppPreferences.getFristStartDataFrist(app));
        assertTrue(AppPreferences.getWeatherTimestamp(app) > 0);
        fix = new Location(fix);
        fix.setLatitude(31.3);
        // A second fix at 31.3 goes through the shadowed LocationManager, and the stored location
        // time is zeroed. Pause and resume must then store the new latitude.
        shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
        AppPreferences.setLocationTimestamp(app, 0);
        controller.pause().resume();
        assertEquals("31.3", AppPreferences.getLatitude(app));
    }

    @Test
    public void doubleBackLeavesTheAppAndClosesTheOtherScreens() throws Exception {
        // Another screen is created and stopped first, so the test can check later that it is
        // finished too.
        ActivityController<NoNetworkActivity> other = Robolectric.buildActivity(NoNetworkActivity.class).setup().pause().stop();
        HomeActivity a = home();
        // The first back press only shows the exit toast. The second finishes home and sets
        // MainApp.finishRequested, after which restarting the stopped screen makes it finish.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(a.getString(R.string.mainActivity_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing() && MainApp.finishRequested);
        other.restart();
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void networkDropOpensNoNetworkAndTheTimerSavesUsage() throws Exception {
        home();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast must start NoNetworkActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals("[.activity.NoNetworkActivity]", screens().toString());

        TimerService timer = Robolectric.buildService(TimerService.class).create().get();
        // elapsedSeconds is private, so reflection sets it. At 299, one score record for today
        // with record id 2 must appear. Five more are then saved by hand, and at 599 the count
        // must reach six, one of them added by the timer. awaitIdle runs only due tasks, so the
        // looper clock does not move meanwhile.
        java.lang.reflect.Field seconds = TimerService.class.getDeclaredField("elapsedSeconds");
        seconds.setAccessible(true);
        String today = DateUtil.currentDateCompact();
        seconds.setInt(timer, 299);
        awaitIdle(() -> PhotoDao.getInstance().findScoreRecordsByDate(today, 2).size() == 1);
        for (int i = 0; i < 5; i++) {
            ScoreRecondDataModel m = new ScoreRecondDataModel();
            m.setDate(today);
            m.setRecordId(2);
            m.save();
        }
        seconds.setInt(timer, 599);
        awaitIdle(() -> PhotoDao.getInstance().findScoreRecordsByDate(today, 2).size() == 6);
    }
}
