/*
 * Drives the older home screen and the account screens reached from it under Robolectric. It
 * clicks views and answers dialogs, popups, permission requests and activity results, then checks
 * which screen started, what AppPreferences holds and which PhotoDao rows exist. Most tests begin
 * with login, which signs in under a given openid and copies the reply's phone, gender and
 * birthday into AppPreferences; media seeds a picture file with its photo row. Started intents,
 * dialogs and popup windows are read back from the Robolectric shadows of the activity and of app,
 * and next consumes started intents as it reads them. The DataSource transform and
 * WXEntryActivity's lastResp are put back by the tests that set them.
 */
package com.garvitec.android.camera45.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvitec.android.camera45.MainActivity;
import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.MenuActivity;
import com.garvitec.android.camera45.activity.SingleImageBrowseActivity;
import com.garvitec.android.camera45.activity.diaryv2.DiaryListActivity;
import com.garvitec.android.camera45.activity.gowhere.GoWhereARActivity;
import com.garvitec.android.camera45.activity.scene.SceneFlowPoiActivity;
import com.garvitec.android.camera45.activity.stu.StuListActivity;
import com.garvitec.android.camera45.activity.userv2.UserParentCenterActivity;
import com.garvitec.android.camera45.activity.voice.VoiceCameraActivity;
import com.garvitec.android.camera45.adapter.FriendAdapter;
import com.garvitec.android.camera45.adapter.PhotoGridAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.sensor.LocationHelper;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.storage.BrowserModelCache;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.SharedListUtils;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.view.NotificationPopup;
import com.garvitec.android.camera45.view.SharePopup;
import com.garvitec.android.camera45.webview.NewWebViewActivity;
import com.garvitec.android.camera45.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;

/** The older home and its account screens, each job from its start, against the backend stand-in. */
public class OldHomeJobsTest extends JobsTestSupport {
    @Before
    public void setUp() {
        // Set before every test, so code that checks the external storage state before reading or
        // writing there finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void oldHomeOpensItsScreensAndPlaysItsVideo() throws Exception {
        login("home1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-slot array lets the create listener below record the player, since a lambda can
        // only capture effectively final locals.
        final MediaPlayer[] player = new MediaPlayer[1];
        // Every data source reports a 1000 ms duration with no preparation delay, so a player can
        // prepare and start without a real media file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        // Any file-descriptor data source becomes the key "asset@" plus its offset, so a player
        // opened from a descriptor gets a DataSource the info provider above can answer;
        // DataSource.reset below restores the default for later tests.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        TextureView movie = main.findViewById(R.id.alphaMovieView);
        // Robolectric draws nothing, so the surface callback is called by hand with a 100 by 100
        // surface, after which the test waits for the recorded player to be playing.
        movie.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        awaitIdle(() -> player[0] != null && player[0].isPlaying());
        DataSource.reset();

        main.findViewById(R.id.mainDiaryImg).performClick();
        assertEquals(DiaryListActivity.class.getName(), next(main));
        main.findViewById(R.id.mainHelpImg).performClick();
        assertEquals(AppHelperActivity.class.getName(), next(main));
        main.findViewById(R.id.mainGoWhereImg).performClick();
        // The first tap only requests permissions, so next finds no started screen.
        assertNull(next(main));
        // grant answers the pending request as the system would, after which the same tap's
        // screen, GoWhereARActivity, is started.
        grant(main);
        assertEquals(GoWhereARActivity.class.getName(), next(main));
        // Tapping the rotating frame and then the video view leads to the student list.
        main.findViewById(R.id.mainRotateAnimationFram).performClick();
        movie.performClick();
        assertEquals(StuListActivity.class.getName(), next(main));
        // Two more taps on the rotating frame follow, each 510 ms of real time after the last. A
        // tap on the video then opens the scene flow page, whose url carries the user id.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(510);
            main.findViewById(R.id.mainRotateAnimationFram).performClick();
        }
        movie.performClick();
        Intent scene = shadowOf(main).getNextStartedActivity();
        assertTrue(scene.getStringExtra("url").contains("sceneflow.php?uid="));

        main.findViewById(R.id.mainScoresImg).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        // The question text is split on runs of non-digits and the first two numbers are
        // multiplied, e.g. "3×4=?" gives ["3", "4"] and the answer 12. This only works when the
        // text starts with a digit, since otherwise q[0] is empty and parseInt throws.
        String[] q = text(gate.findViewById(R.id.dec)).split("[^0-9]+");
        ((TextView) gate.findViewById(R.id.result)).setText(String.valueOf(Integer.parseInt(q[0]) * Integer.parseInt(q[1])));
        // No button is pressed after the answer is typed, so this check depends on the dialog
        // reacting to the text change.
        assertEquals(UserParentCenterActivity.class.getName(), next(main));
    }

    @Test
    public void oldHomeKeepsWeatherH5BundleSchoolAndPlaceUpToDate() throws Exception {
        login("home2");
        // Phone and coordinates are seeded, and the location, phone-state and storage permissions
        // are granted, before the screen is built.
        AppPreferences.setTel(app, "13800000001");
        AppPreferences.setLatitude(app, "31.23");
        AppPreferences.setLongitude(app, "121.47");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The stored weather reply must contain a temp of "22". Its timestamp is kept to show
        // below that a later resume does not replace it.
        awaitIdle(() -> AppPreferences.getWeatherData(app).contains("\"temp\":\"22\""));
        long stamp = AppPreferences.getWeatherTimestamp(app);
        // A dialog holding dataText appears after startup and names the class; the school id list
        // is stored as the single entry "101".
        awaitIdle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dataText) != null);
        assertEquals("阳光幼儿园大一班", text(ShadowDialog.getLatestDialog().findViewById(R.id.dataText)));
        assertEquals(Collections.singletonList("101"), SharedListUtils.getStringList(app, "school_id"));
        // The test waits for the version file under the app's /stu/h5 storage path as the sign
        // that the H5 bundle was written.
        File version = new File(FileUtils.getStoragePath(app, "/stu/h5"), "version");
        awaitIdle(version::exists);

        // A new fix passed straight to LocationHelper replaces the stored longitude, 121.47
        // becoming 116.4.
        Location here = new Location("gps");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        LocationHelper.getInstance(c.get()).onLocationChanged(here);
        assertEquals("116.4", AppPreferences.getLongitude(app));
        // With the first-download flag back at 0, a pause and resume starts another download,
        // after which the stored H5 version reads 1. The unchanged weather timestamp shows the
        // resume stored no new weather.
        AppPreferences.setFristDownloadH5(app, 0);
        c.pause().resume();
        awaitIdle(() -> AppPreferences.getDownloadH5Version(app) == 1);
        assertEquals(stamp, AppPreferences.getWeatherTimestamp(app));
        // An emptied version file and both flags back at 0 make the next resume write the file
        // again, so the wait ends once it has content.
        Files.write(version.toPath(), new byte[0]);
        AppPreferences.setDownloadH5Version(app, 0);
        AppPreferences.setFristDownloadH5(app, 0);
        c.pause().resume();
        awaitIdle(() -> version.length() > 0);
    }

    @Test
    public void menuOpensTheVoiceCameraOnceAllowed() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The tap first asks for permissions, so next finds nothing; once grant answers, the voice
        // camera starts with isMainPage set.
        menu.findViewById(R.id.menuVoiceImg).performClick();
        assertNull(next(menu));
        grant(menu);
        Intent voice = shadowOf(menu).getNextStartedActivity();
        assertEquals(VoiceCameraActivity.class.getName(), voice.getComponent().getClassName());
        assertTrue(voice.getBooleanExtra("isMainPage", false));
    }

    @Test
    public void wechatLoginStoresTheUserAndGoesBackWhereItCameFrom() throws Exception {
        // onResp is called directly on a freshly created WXEntryActivity with an auth code, and
        // the login screen built next completes sign-in, as the checks below show.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-login";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // isFromStuListPage makes the finished login go on to the student list.
        Intent i = new Intent(app, LoginActivity.class).putExtra("isFromStuListPage", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        awaitIdle(login::isFinishing);
        assertEquals(StuListActivity.class.getName(), next(login));
        assertTrue(AppPreferences.getName(app).startsWith("微信用户"));
        assertTrue(AppPreferences.getUserID(app) > 0 && !AppPreferences.getLoginToken(app).isEmpty());
        // lastResp is static, so it is cleared by reflection to keep this response from reaching
        // later tests.
        Field last = WXEntryActivity.class.getDeclaredField("lastResp");
        last.setAccessible(true);
        last.set(null, null);
    }

    @Test
    public void settingsUploadTheAvatarAndShowTheFriendCode() throws Exception {
        // The reply's id is kept to check the feedback url below.
        int uid = login("setting").getInt("id");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The avatar tap opens a popup whose second item starts the camera for a result.
        s.findViewById(R.id.avatarImg).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.twoItem).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Returning RESULT_OK from the camera makes the screen start a crop for a result.
        shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
        // A JPEG is written at the path the crop was asked to output to before its result is
        // delivered, so the screen finds a picture there; the avatar then becomes a url under
        // base/files/u/.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0);
        shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, null);
        awaitIdle(() -> AppPreferences.getAvatar(app).startsWith(base + "/files/u/"));

        // The watermark flag flips between 0 and 1, 0 becoming 1 and 1 becoming 0. The check holds
        // only if the stored value is one of those.
        int mark = AppPreferences.getWatermark(app);
        s.findViewById(R.id.settingWatermarkImg).performClick();
        assertEquals(1 - mark, AppPreferences.getWatermark(app));
        s.findViewById(R.id.settingSuggestImg).performClick();
        assertTrue(shadowOf(s).getNextStartedActivity().getStringExtra("url").contains("feedback.php?uid=" + uid));
        assertEquals("V1.0", text(s.findViewById(R.id.tv_version)));
        // The scan tap shows the user's QR code, so qrImg gains a drawable.
        s.findViewById(R.id.iv_scan_pic).performClick();
        assertTrue(((ImageView) s.findViewById(R.id.qrImg)).getDrawable() != null);
    }

    @Test
    public void editsTheProfileAndBindsAPhone() throws Exception {
        login("profile");
        ActivityController<UserManageActivity> mc = Robolectric.buildActivity(UserManageActivity.class).setup();
        UserManageActivity m = mc.get();
        ((TextView) m.findViewById(R.id.usernameEdit)).setText("小红");
        m.findViewById(R.id.boyImg).performClick();
        m.findViewById(R.id.birthdayDateText).performClick();
        // DatePickerDialog months start at 0, so month 11 is December and the birthday saved later
        // reads "2020-12-30".
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, 2020, 11, 30);
        m.findViewById(R.id.telText).performClick();
        Intent bind = shadowOf(m).getNextStartedActivity();
        // The url extra is passed through HttpClient.serverUrl before opening, and the \A
        // delimiter makes Scanner return the whole response as one token.
        String page = new Scanner(new URL(HttpClient.serverUrl(bind.getStringExtra("url"))).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("<form"));
        NewWebViewActivity web = Robolectric.buildActivity(NewWebViewActivity.class, bind).setup().get();
        // The page reports the bound phone through closeViewAction, which closes the web screen.
        js(web.findViewById(R.id.webview), "closeViewAction", "13900000062");
        assertTrue(web.isFinishing());
        // After a pause and resume the profile screen shows the number the page reported.
        mc.pause().resume();
        assertEquals("13900000062", text(m.findViewById(R.id.telNumber)));
        // Back saves the edits. Once the screen finishes, the name, gender "1" for the boy choice
        // and the birthday are in AppPreferences.
        m.onBackPressed();
        awaitIdle(m::isFinishing);
        assertEquals("小红", AppPreferences.getName(app));
        assertEquals("1", AppPreferences.getGender(app));
        assertEquals("2020-12-30", AppPreferences.getBirthday(app));
    }

    @Test
    public void addsAFriendByScanningItsCodeAndDeletesIt() throws Exception {
        // friend-b signs in first only to obtain its id and name; friend-a signs in last and is
        // the user whose friend list is shown.
        JSONObject friend = login("friend-b");
        login("friend-a");
        FriendManageActivity f = Robolectric.buildActivity(FriendManageActivity.class).setup().get();
        // With no friends yet, the empty view's scan button shows; tapping it starts the scanner
        // for a result.
        View empty = f.findViewById(R.id.noDataScanImg);
        awaitIdle(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(f).getNextStartedActivityForResult();
        // Camera permission is granted before the scanner is built, and the main looper is idled
        // so its capture fragment is attached before it is looked up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanAddFriendActivity scan = Robolectric.buildActivity(ScanAddFriendActivity.class, toScan.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        Bitmap qr = CodeUtils.createImage("45camera://friend?id=" + friend.getInt("id") + "&t=" + friend.getString("name"), 200, 200, null);
        int[] px = new int[200 * 200];
        qr.getPixels(px, 0, 200, 0, 0, 200, 200);
        // The frame follows the YUV 4:2:0 size, 200 × 200 × 3 / 2 = 60000 bytes. The first 40000
        // luma bytes are 0 for black pixels and 255 otherwise, and the chroma bytes stay 0.
        byte[] frame = new byte[200 * 200 * 3 / 2];
        for (int i = 0; i < px.length; i++) frame[i] = (byte) (px[i] == Color.BLACK ? 0 : 255);
        Camera cam = Camera.open();
        Camera.Parameters p = cam.getParameters();
        // The preview size is set to the frame's 200 by 200, so the fragment reads the frame with
        // matching dimensions.
        p.setPreviewSize(200, 200);
        cam.setParameters(p);
        // Feeding the frame straight to onPreviewFrame makes the scanner finish, and its result is
        // forwarded to the friend screen as the system would.
        capture.onPreviewFrame(frame, cam);
        assertTrue(scan.isFinishing());
        shadowOf(f).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        ListView list = f.findViewById(R.id.setting_friend_listview);
        // The friend then appears as the single row. Deleting it through the row's button and the
        // confirm dialog brings back the empty view.
        awaitIdle(() -> list.getAdapter().getCount() == 1);
        assertEquals(friend.getString("name"), ((FriendAdapter) list.getAdapter()).getFriend(0).name);
        list.getAdapter().getView(0, null, list).findViewById(R.id.delImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
        awaitIdle(() -> f.findViewById(R.id.noDataImg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void browsesPlaysAndDeletesDiaryMedia() throws Exception {
        int uid = login("diary").getInt("id");
        // One picture and one video are seeded on the same day, so both sit in the first day row.
        media(uid, "IMG_20240101_1.jpg", 0);
        media(uid, "VID_20240101_2.mp4", 0);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UserDiaryManageActivity diary = Robolectric.buildActivity(UserDiaryManageActivity.class).setup().get();
        ListView days = diary.findViewById(R.id.setting_img_listview);
        GridView grid = days.getChildAt(0).findViewById(R.id.gridview);
        // The grid's order is not assumed: photo is the position of the picture and 1 - photo that
        // of the video.
        int photo = "IMG_20240101_1.jpg".equals(((PhotoGridAdapter) grid.getAdapter()).getPhoto(0).getFileName()) ? 0 : 1;

        // Each tap starts MediaPlayerActivity for a result, and the screen is built from that
        // intent; a stop icon on its play button shows playback began.
        grid.performItemClick(null, 1 - photo, 0);
        MediaPlayerActivity video = Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(diary).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(R.drawable.diary_video_stop, resId(video.findViewById(R.id.diary_detail_play_video_btn_image)));
        grid.performItemClick(null, photo, 0);
        ShadowActivity.IntentForResult open = shadowOf(diary).getNextStartedActivityForResult();
        MediaPlayerActivity voice = Robolectric.buildActivity(MediaPlayerActivity.class, open.intent).setup().get();
        // For the picture, it is the other play button that shows the stop icon.
        assertEquals(R.drawable.diary_video_stop, resId(voice.findViewById(R.id.diary_detail_play_btn_image)));
        // Tapping the picture opens the single image browser; after its result the picture is the
        // model held in BrowserModelCache.
        voice.findViewById(R.id.diary_detail_img).performClick();
        ShadowActivity.IntentForResult full = shadowOf(voice).getNextStartedActivityForResult();
        assertEquals(SingleImageBrowseActivity.class.getName(), full.intent.getComponent().getClassName());
        shadowOf(voice).receiveResult(full.intent, Activity.RESULT_OK, null);
        assertEquals("IMG_20240101_1.jpg", BrowserModelCache.getInstance().getBrowserModel().getFileName());
        // The delete button finishes the player screen, and its result is handed back to the diary
        // list.
        voice.findViewById(R.id.diary_detail_img_share_delete).performClick();
        assertTrue(voice.isFinishing());
        shadowOf(diary).receiveResult(open.intent, Activity.RESULT_OK, null);

        diary.findViewById(R.id.right_text).performClick();
        // Idling 100 ms of looper time lets queued work run before the first cell of the first day
        // is picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((GridView) days.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // right_text is tapped twice more and then delete; afterwards exactly one row carries
        // recycle flag 1.
        for (int id : new int[] {R.id.right_text, R.id.right_text, R.id.setting_del_tv}) diary.findViewById(id).performClick();
        assertEquals(1, PhotoDao.getInstance().findCameraPhotosByRecycleFlag(uid, 1).size());
        // The remaining item is picked and deleted the same way, which empties the list and leaves
        // both rows in the bin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((GridView) days.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        diary.findViewById(R.id.setting_del_tv).performClick();
        assertEquals(View.VISIBLE, diary.findViewById(R.id.noDataImg).getVisibility());
        assertEquals(2, PhotoDao.getInstance().findCameraPhotosByRecycleFlag(uid, 1).size());

        media(uid, "IMG_20240101_3.jpg", 0);
        CameraPhotosModel unreadable = PhotoDao.getInstance().findCameraPhotosByFileName(uid, "IMG_20240101_3.jpg").get(0);
        // Using the third picture's audio path as a data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getAudioFilePath()), new IOException("unreadable"));
        // With InvalidStateBehavior.ASSERT any player call made in an invalid state throws, so
        // building the screen without an exception shows no such call follows the failed load.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Robolectric.buildActivity(MediaPlayerActivity.class, new Intent(app, MediaPlayerActivity.class).putExtra("photo_model", unreadable)).setup();
    }

    @Test
    public void recycleBinRestoresOneAndDeletesTheOtherForGood() throws Exception {
        int uid = login("bin").getInt("id");
        // Both files start in the bin; the first file is kept to check it leaves the disk.
        File gone = media(uid, "IMG_20240102_1.jpg", 1);
        media(uid, "IMG_20240102_2.jpg", 1);
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        RecyclerView grid = bin.findViewById(R.id.recyclerViewImg);
        View choose = bin.findViewById(R.id.right_text);
        // right_text is tapped before cells are picked. Restoring the second picture sets its
        // recycle flag back to 0.
        choose.performClick();
        cell(grid, "IMG_20240102_2.jpg").performClick();
        bin.findViewById(R.id.restoreImg).performClick();
        assertEquals(0, PhotoDao.getInstance().findCameraPhotosByFileName(uid, "IMG_20240102_2.jpg").get(0).getRecycleFlag());

        // The first picture is picked and deleted through the popup's confirm button, which
        // removes its file and its row while the restored row stays.
        cell(grid, "IMG_20240102_1.jpg").performClick();
        bin.findViewById(R.id.delImg).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_del).performClick();
        assertTrue(!gone.exists() && PhotoDao.getInstance().findCameraPhotosByFileName(uid, "IMG_20240102_1.jpg").isEmpty());
        assertEquals(1, PhotoDao.getInstance().findCameraPhotosByFileName(uid, "IMG_20240102_2.jpg").size());
        // With both items gone from the bin, its empty view shows.
        assertEquals(View.VISIBLE, bin.findViewById(R.id.noDataImg).getVisibility());
    }

    @Test
    public void helpAndWebPagesLoadAndAnswerTheirBridge() throws Exception {
        login("web");
        AppHelperActivity help = Robolectric.buildActivity(AppHelperActivity.class).setup().get();
        // The help screen loads the server's Android help page.
        assertEquals(base + "/help_v2/android.php", shadowOf((WebView) help.findViewById(R.id.helper_webview)).getLastLoadedUrl());

        String url = base + "/rest_v16/sceneflow.php";
        // isMainPage is set on this page; with it, the back button below asks for permissions and
        // then opens the AR screen.
        Intent i = new Intent(app, NewWebViewActivity.class).putExtra("url", url).putExtra("isMainPage", true);
        NewWebViewActivity web = Robolectric.buildActivity(NewWebViewActivity.class, i).setup().get();
        WebView wv = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        // sceneChangeAction with id 3 starts the scene screen with cid 3.
        js(wv, "sceneChangeAction", "{\"id\":3,\"title\":\"动物园\"}");
        Intent scene = shadowOf(web).getNextStartedActivity();
        assertEquals(SceneFlowPoiActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals(3, scene.getIntExtra("cid", 0));
        // Sharing a picture from the server opens SharePopup with the wallpaper option hidden.
        jsOnBridgeThread(wv, "shareAction", "{\"url\":\"" + base + "/files/ff8800.png\"}");
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof SharePopup);
        assertEquals(View.GONE, shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shareWallpaper).getVisibility());
        // A picture url on port 1 of the loopback address is shared next, and tapping shareMore
        // then leaves a NotificationPopup as the latest popup.
        jsOnBridgeThread(wv, "shareAction", "{\"url\":\"http://127.0.0.1:1/gone.png\"}");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shareMore).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof NotificationPopup);
        // A link to another host leads to an ACTION_VIEW intent.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://elsewhere.example/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
        web.findViewById(R.id.imgBack).performClick();
        grant(web);
        assertEquals(GoWhereARActivity.class.getName(), next(web));
    }

    /** Signs in through the stand-in's QQ login and stores the reply as the login screens do. */
    private JSONObject login(String openid) throws Exception {
        // The openid is passed for both arguments. The reply must hold tel, gender and birthday,
        // or getString throws JSONException.
        JSONObject me = qqLogin(openid, openid);
        AppPreferences.setTel(app, me.getString("tel"));
        AppPreferences.setGender(app, me.getString("gender"));
        AppPreferences.setBirthday(app, me.getString("birthday"));
        return me;
    }

    /**
     * Writes a JPEG into the files dir and saves a CameraPhotosModel row for it, owned by uid and
     * with the given recycle flag. The file is returned so tests can check it is deleted.
     */
    private File media(int uid, String name, int recycled) throws Exception {
        File f = jpeg(new File(app.getFilesDir(), name), 0);
        CameraPhotosModel m = new CameraPhotosModel();
        m.setUID(uid);
        m.setFileName(name);
        m.setFilePath(f.getPath());
        // The audio path is the picture path plus .aac, and no file is written there.
        m.setAudioFilePath(f.getPath() + ".aac");
        // A name ending in .mp4 is stored as type 2, anything else as type 1.
        m.setFileType(name.endsWith(".mp4") ? 2 : 1);
        m.setVoicePageFlag(1);
        // The date is the second underscore-separated part, e.g. "IMG_20240101_1.jpg" gives
        // "20240101". A name with no underscore throws ArrayIndexOutOfBoundsException.
        m.setDate(name.split("_")[1]);
        m.setCameraDate(System.currentTimeMillis());
        m.setRecycleFlag(recycled);
        m.save();
        return f;
    }

    /**
     * Returns the picture view of the cell whose item has the given file name. The 100 ms idle
     * lets pending layout run, and only attached children are searched, so an item not laid out
     * fails with an AssertionError naming the file.
     */
    private static View cell(RecyclerView grid, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder h = grid.getChildViewHolder(grid.getChildAt(i));
            // The adapter is named in full because the imported PhotoGridAdapter is a different
            // class, from the adapter package.
            if (((com.garvitec.android.camera45.activity.user.adapter.PhotoGridAdapter) grid.getAdapter()).getItem(h.getAdapterPosition()).getFileName().equals(name)) {
                return h.itemView.findViewById(R.id.iv_pic);
            }
        }
        throw new AssertionError(name);
    }

    /** Grants what the screen asked for last and hands the answer back as the system does. */
    private void grant(Activity a) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(req.requestedPermissions);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is reported granted.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
    }

    /** The next screen started, passing over permission requests. */
    private static String next(Activity a) {
        // Started intents are consumed as they are read. Ones without a component, such as a
        // permission request, are discarded, and null means none with a component is left.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        return null;
    }

    private static String text(View v) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) v).getText().toString();
    }
}
