/*
 * Exercises the AR places, place list, place page, place video, photo wall, score, story and
 * voice-camera screens under Robolectric, against the server JobsTestSupport starts for the class.
 * Before each test, a fresh QQ user signs in, becomes a friend of user 1 and gets fixed stored
 * coordinates. Camera 0 and the needed permissions are also set up. Tests build each screen from
 * the intent the previous one started, fire page-bridge calls and camera callbacks by hand, and
 * check the intents, popups, files and database rows that result.
 */
package com.garvitec.android.camera45.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.DiaryPhotoShareActivity;
import com.garvitec.android.camera45.activity.gowhere.GoWhereARActivity;
import com.garvitec.android.camera45.activity.gowhere.GoWhereMediaActivity;
import com.garvitec.android.camera45.activity.gowhere.GoWherePoiDetailActivity;
import com.garvitec.android.camera45.activity.gowhere.PoiListActivity;
import com.garvitec.android.camera45.activity.photowall.PhotoWallActivityV2;
import com.garvitec.android.camera45.activity.photowall.PhotoWallDetailActivityV2;
import com.garvitec.android.camera45.activity.photowall.WallPaperActivity;
import com.garvitec.android.camera45.activity.score.ScoreActivity;
import com.garvitec.android.camera45.activity.score.ScoreShareActivity;
import com.garvitec.android.camera45.activity.story.StoryActivity;
import com.garvitec.android.camera45.activity.story.StoryCameraActivity;
import com.garvitec.android.camera45.activity.story.StoryDetailsActivity;
import com.garvitec.android.camera45.activity.story.StoryImgShareActivity;
import com.garvitec.android.camera45.activity.voice.VoiceCameraActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.CameraController;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.PreferenceStore;
import com.garvitec.android.camera45.view.LineProgressBar;
import com.garvitec.android.camera45.view.NotificationPopup;
import com.garvitec.android.camera45.webview.NewWebViewActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** AR places, photo wall, scores, stories and the voice camera, each job from its start. */
public class PlacesJobsTest extends JobsTestSupport {
    /**
     * The id the server gave this test's user; expected URLs and database lookups use it.
     */
    private int uid;

    /** Signs in a new user who befriends 小明 (seeded near the Bund), and stands at 豫园. */
    @Before
    public void login() throws Exception {
        // The friend-add reply is not read; only its effect on the server counts, which lets the
        // place screens list user 1 as a friend.
        uid = qqLogin("ar", "xiaohong").getInt("id");
        get("user_friend_add.php?uid=" + uid + "&fid=1");
        standAtYuyuan();
        // Orientation 90 here is what the voice camera test later expects as the display
        // orientation and the picture rotation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void arShowsNearbyPlacesAsMarkersAndFallsBackToTheListWithoutSensors() throws Exception {
        LocationManager lm = app.getSystemService(LocationManager.class);
        // GPS is enabled, and its last fix equals the stored coordinates, so the AR screen and its
        // distances start from that point.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2272);
        here.setLongitude(121.4921);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        GoWhereARActivity ar = Robolectric.buildActivity(GoWhereARActivity.class).setup().get();
        ViewGroup markers = ar.findViewById(R.id.marker_view);
        await(() -> markers.getChildCount() > 0);
        assertEquals("豫园", text(markers.getChildAt(0), R.id.marker_title));
        assertEquals("1.43Km", text(markers.getChildAt(1), R.id.distance));
        // The cache key holds the coordinates to three decimals: 31.2272 becomes 31.227 and
        // 121.4921 becomes 121.492.
        assertTrue(PreferenceStore.getInstance(app).getValue("31.227_121.492_0").contains("豫园"));

        // Sensor listeners fail only while this second screen is built and are restored straight
        // after. Without sensors, the screen finishes and starts the place list.
        shadowOf(app.getSystemService(SensorManager.class)).setForceListenersToFail(true);
        GoWhereARActivity blind = Robolectric.buildActivity(GoWhereARActivity.class).setup().get();
        shadowOf(app.getSystemService(SensorManager.class)).setForceListenersToFail(false);
        assertTrue(blind.isFinishing());
        assertEquals(PoiListActivity.class.getName(), shadowOf(blind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsNearbyPlacesWithAFriendNearThem() throws Exception {
        ActivityController<PoiListActivity> c = Robolectric.buildActivity(PoiListActivity.class).setup();
        PoiListActivity list = c.get();
        RecyclerView pois = list.findViewById(R.id.poi_list_recyclerview);
        ViewGroup friends = list.findViewById(R.id.poi_list_friends);
        await(() -> pois.getChildCount() > 0 && friends.getChildCount() > 0);
        assertEquals("\u2022豫园", text(pois.getChildAt(0), R.id.nameText));
        assertEquals("小明", text(friends.getChildAt(0), R.id.poi_list_friend_name));
        assertEquals("1.32Km", text(friends.getChildAt(0), R.id.poi_list_friend_distance));
        assertEquals("距离：1.44Km", text(pois.getChildAt(1), R.id.distanceText));
        // Scrolling to the end loads more rows until there are six. After stop, restart and
        // resume, an await over 50 clock-moving rounds must return false, meaning the count never
        // left six.
        pois.scrollBy(0, 5000);
        await(() -> pois.getAdapter().getItemCount() == 6);
        c.pause().stop().restart().resume();
        assertFalse(await(() -> pois.getAdapter().getItemCount() != 6, 50, true));
    }

    @Test
    public void placePageShowsAndReadsTheSummaryWithFriendsWhoWereThere() throws Exception {
        // Gson accepts this literal's unquoted keys and single quotes.
        AugmentedPOI poi = new Gson().fromJson("{id:2,title:'豫园',lat:31.2272,lon:121.4921}", AugmentedPOI.class);
        GoWherePoiDetailActivity page = Robolectric.buildActivity(GoWherePoiDetailActivity.class,
                new Intent(app, GoWherePoiDetailActivity.class).putExtra("extra_poi", poi)).setup().get();
        await(() -> "豫园是一座古典园林。".equals(text(page, R.id.poi_detail_summary)));
        // The summary shown is also logged under the 45camera tag, and the friends group then gets
        // one entry.
        assertTrue(ShadowLog.getLogsForTag("45camera").stream().anyMatch(l -> l.msg.endsWith("豫园是一座古典园林。")));
        ViewGroup friends = page.findViewById(R.id.poi_detail_friends_group);
        await(() -> friends.getChildCount() == 1);
    }

    @Test
    public void playsAPlaceVideoAndClosesAtItsEnd() throws Exception {
        // A bare Activity serves only as the host for launchForBus, whose started intent is read
        // back for its url.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoWhereMediaActivity.launchForBus(host, 102);
        Intent intent = shadowOf(host).getNextStartedActivity();
        String url = intent.getStringExtra("extra_url");
        assertEquals("https://video-cdn.example/flv/bus_102_600p.m3u8", url);
        // The stream is registered with ShadowMediaPlayer as 1000 ms long with no preparation
        // delay, so playback can end as the clock moves.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        GoWhereMediaActivity media = Robolectric.buildActivity(GoWhereMediaActivity.class, intent).setup().get();
        SurfaceView surface = media.findViewById(R.id.go_where_surface);
        // The fake surface's callbacks are called by hand with its holder, over a copy of the list
        // so that a callback may change it. await then moves the clock until the screen finishes.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(surface.getHolder());
        }
        await(media::isFinishing);
    }

    /** The device's wallpaper service (Robolectric's own shadow of it does not load on SDK 35). */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * The last bitmap passed to setBitmap, read by the photo wall test.
         */
        static Bitmap current;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Returns an instance made through Robolectric's shadow machinery in place of the
            // platform lookup.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            current = bitmap;
        }
    }

    @Test
    @Config(shadows = Wallpapers.class)
    public void browsesThePhotoWallDeletesMyPhotoAndSetsAWallpaper() throws Exception {
        PhotoWallActivityV2 wall = Robolectric.buildActivity(PhotoWallActivityV2.class).setup().get();
        WebView web = wall.findViewById(R.id.photoWallWebview);
        // The wall loads the explorer page for this user, and the my-wall button switches it to
        // the user's own social page.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/rest_v16/explorer.php?uid=" + uid + "&"));
        wall.findViewById(R.id.myPhotowallText).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/rest_v16/my_social.php?uid=" + uid + "&"));
        Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");

        // socialAction's url, id and uid become the detail screen's targetUrl:
        // base/rest_v16/photo.php followed by ?id=7&uid= and the user's id.
        js(bridge, "socialAction", "{\"url\":\"" + base + "/rest_v16/photo.php\",\"id\":7,\"uid\":" + uid + "}");
        Intent toPhoto = started(wall);
        assertEquals(base + "/rest_v16/photo.php?id=7&uid=" + uid, toPhoto.getStringExtra("targetUrl"));
        ActivityController<PhotoWallDetailActivityV2> shownPhoto = Robolectric.buildActivity(PhotoWallDetailActivityV2.class, toPhoto).setup();
        PhotoWallDetailActivityV2 photo = shownPhoto.get();
        // jsOnBridgeThread calls the bridge off the main thread, as a page script would, then runs
        // what it posted. The sheet for a reachable image hides the wallpaper option. Once the QQ
        // package exists, its button starts an activity in that package.
        jsOnBridgeThread(photo.findViewById(R.id.webview), "shareAction", "{\"url\":\"" + base + "/files/3366cc.png\"}");
        View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, sheet.findViewById(R.id.shareWallpaper).getVisibility());
        shadowOf(app.getPackageManager()).addPackage("com.tencent.mobileqq");
        sheet.findViewById(R.id.shareQq).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(photo).getNextStartedActivity().getComponent().getPackageName());
        // An image url on port 1 cannot be fetched, so the QQ button shows a NotificationPopup and
        // starts nothing.
        jsOnBridgeThread(photo.findViewById(R.id.webview), "shareAction", "{\"url\":\"http://127.0.0.1:1/gone.png\"}");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shareQq).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof NotificationPopup);
        assertNull(shadowOf(photo).getNextStartedActivity());
        // The menu's second item opens the delete confirmation page for this user and photo 7.
        photo.findViewById(R.id.more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.twoItem).performClick();
        Intent delete = shadowOf(photo).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), delete.getComponent().getClassName());
        assertTrue(delete.getStringExtra("url").contains("/rest_v16/photo_del_confirm.php?uid=" + uid + "&"));
        assertTrue(delete.getStringExtra("url").endsWith("&id=7"));
        // pageInfoAction sets the image that the menu's first item shares. A reachable one leads
        // to DiaryPhotoShareActivity; an unreachable one leads to a NotificationPopup and no
        // screen.
        jsOnBridgeThread(photo.findViewById(R.id.webview), "pageInfoAction", "{\"url\":\"" + base + "/files/3366cc.png\"}");
        photo.findViewById(R.id.more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.firstItem).performClick();
        assertEquals(DiaryPhotoShareActivity.class.getName(), started(photo).getComponent().getClassName());
        jsOnBridgeThread(photo.findViewById(R.id.webview), "pageInfoAction", "{\"url\":\"http://127.0.0.1:1/gone.png\"}");
        photo.findViewById(R.id.more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.firstItem).performClick();
        await(() -> shadowOf(app).getLatestPopupWindow() instanceof NotificationPopup);
        assertNull(shadowOf(photo).getNextStartedActivity());
        shownPhoto.destroy();
        // Waits until no thread is running code of the destroyed detail screen before the
        // wallpaper part starts.
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(PhotoWallDetailActivityV2.class.getName())));

        js(bridge, "wallpaperAction", "{\"idx\":\"1\",\"urls\":[{\"url\":\"" + base + "/files/3366cc.png\"}]}");
        WallPaperActivity paper = Robolectric.buildActivity(WallPaperActivity.class, started(wall)).setup().get();
        // The download button runs this on a worker thread, and Robolectric shows no popup from one.
        ReflectionHelpers.callInstanceMethod(paper, "downloadWallpaper", ReflectionHelpers.ClassParameter.from(String.class, base + "/files/3366cc.png"));
        sheet = shadowOf(app).getLatestPopupWindow().getContentView();
        // Setting the wallpaper must hand the downloaded image to the shadowed service, and its
        // first pixel must equal 0xff3366cc. This sheet also hides the more option while keeping
        // QQ sharing.
        sheet.findViewById(R.id.shareWallpaper).performClick();
        assertEquals(0xff3366cc, Wallpapers.current.getPixel(0, 0));
        assertEquals(View.GONE, sheet.findViewById(R.id.shareMore).getVisibility());
        sheet.findViewById(R.id.shareQq).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(paper).getNextStartedActivity().getComponent().getPackageName());

        // The login token is overwritten, and a fresh detail screen for the same photo answers an
        // empty share call with a NotificationPopup.
        AppPreferences.setLoginToken(app, "");
        PhotoWallDetailActivityV2 guest = Robolectric.buildActivity(PhotoWallDetailActivityV2.class, toPhoto).setup().get();
        jsOnBridgeThread(guest.findViewById(R.id.webview), "shareAction", "{}");
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof NotificationPopup);
    }

    @Test
    public void showsMyAbilityLevelAndSharesMyLocalRanking() throws Exception {
        String today = DateUtil.currentDateCompact();
        // Saves one record for today for each record id from 1 to 8. The screen then shows level 1
        // at 8%, and the stored score sum must equal AppUtils' total.
        for (int recordId = 1; recordId <= 8; recordId++) {
            AppUtils.saveScoreRecord(app, uid, today, recordId, 1, 0, 0);
        }
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        assertEquals("Lv.1", text(score, R.id.levelText));
        assertEquals("8%", text(score, R.id.levelPerText));
        assertEquals(AppUtils.getTotalScore(), AppPreferences.getScoreSum(app));
        assertTrue(AppUtils.getTotalScore() > 0);

        score.findViewById(R.id.shareImg).performClick();
        // The share screen is built from the intent the share button started. It must show the
        // local ranking and write share.jpg under the score storage dir.
        ScoreShareActivity share = Robolectric.buildActivity(ScoreShareActivity.class, shadowOf(score).getNextStartedActivity()).setup().get();
        await(() -> text(share, R.id.rangeText).contains("10000米区域内NO.2"));
        File card = new File(BitmapUtils2.getStorageDir(share, "/score") + "/share.jpg");
        await(card::exists);
    }

    @Test
    public void takesAStorysFourPhotosInOrderAndSharesTheComic() throws Exception {
        StoryActivity stories = Robolectric.buildActivity(StoryActivity.class).setup().get();
        View wheel = stories.findViewById(R.id.mWheelView);
        // A tap at x 10, halfway down the wheel, must start the story details screen.
        float y = wheel.getHeight() / 2f;
        tap(wheel, 10, y);
        StoryDetailsActivity details = Robolectric.buildActivity(StoryDetailsActivity.class, started(stories)).setup().get();
        assertEquals("小兔子去郊游", text(details, R.id.nameText));
        details.findViewById(R.id.cameraImg).performClick();
        ActivityController<StoryCameraActivity> shown = Robolectric.buildActivity(StoryCameraActivity.class, started(details)).setup();
        StoryCameraActivity camera = shown.get();
        // Pausing must release the camera that CameraController holds, and resuming must open it
        // again.
        shown.pause();
        assertNull(ReflectionHelpers.getField(CameraController.getInstance(camera), "camera"));
        shown.resume();
        assertNotNull(ReflectionHelpers.getField(CameraController.getInstance(camera), "camera"));

        // The activity's own picture callback is fed one-colour JPEGs. After the first, second and
        // third photos, the next page view must show; the fourth photo starts the share screen.
        Camera.PictureCallback shutter = ReflectionHelpers.getField(camera, "pictureCallback");
        for (int page : new int[] {R.id.img2, R.id.img3, R.id.img4}) {
            shutter.onPictureTaken(jpeg(0), null);
            await(() -> camera.findViewById(page).getVisibility() == View.VISIBLE);
        }
        shutter.onPictureTaken(jpeg(0), null);
        Intent toShare = started(camera);
        Bitmap comic = BitmapFactory.decodeFile(toShare.getStringExtra("bitmapFile"));
        // The comic's width is four times its height, and the first camera photo saved for this
        // user must exist on disk.
        assertEquals(4 * comic.getHeight(), comic.getWidth());
        assertTrue(new File(PhotoDao.getInstance().findCameraPhotosByUid(uid).get(0).getFilePath()).exists());

        StoryImgShareActivity share = Robolectric.buildActivity(StoryImgShareActivity.class, toShare).setup().get();
        assertTrue(((ImageView) share.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
        // The weixin button must start a chooser intent.
        share.findViewById(R.id.weixin).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
    }

    /** A device camera that reports its scene mode and delivers a picture later, as real ones do. */
    @Implements(Camera.class)
    public static class SceneCamera extends ShadowCamera {
        /**
         * Holds the jpeg callback from the last takePicture. The shadow never calls it, so the
         * test decides when the picture arrives.
         */
        static Camera.PictureCallback shutter;

        @Implementation
        protected Camera.Parameters getParameters() {
            // Adds a scene-mode of auto to the parameters the base shadow returns.
            Camera.Parameters p = super.getParameters();
            p.set("scene-mode", "auto");
            return p;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback r, Camera.PictureCallback jpeg) {
            shutter = jpeg;
        }
    }

    @Test
    @Config(shadows = SceneCamera.class)
    public void voiceCameraRecordsWhileShowingThePreviewAndTakesAPhoto() throws Exception {
        VoiceCameraActivity voice = Robolectric.buildActivity(VoiceCameraActivity.class).setup().get();
        // cameraHolder and videoRecorder are read by reflection. The preview must run on the
        // screen's surface with display orientation 90, and audio must record to a .aac file under
        // today's folder in the media dir.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(voice, "cameraHolder"), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(((SurfaceView) voice.findViewById(R.id.voiceSurfaceView)).getHolder(), shadowOf(camera).getPreviewDisplay());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        MediaRecorder mic = ReflectionHelpers.getField(ReflectionHelpers.getField(voice, "videoRecorder"), "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mic).getState());
        String clip = shadowOf(mic).getOutputPath();
        assertTrue(clip, clip.startsWith(AppConstants.getMediaDir(app) + DateUtil.currentDateCompact() + "/") && clip.endsWith(".aac"));

        // The shutter button shows the blur view and sets rotation 90. Delivering the picture must
        // then save a non-empty photo whose audio path is the clip being recorded.
        voice.findViewById(R.id.voiceCameraImg).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.blurView).getVisibility());
        assertEquals("90", camera.getParameters().get("rotation"));
        SceneCamera.shutter.onPictureTaken(jpeg(0xff336699), camera);
        assertTrue(new File(PhotoDao.getInstance().findVoicePhotos().get(0).getFilePath()).length() > 0);
        assertEquals(clip, PhotoDao.getInstance().findVoicePhotos().get(0).getAudioFilePath());
        // The recorder is read again just before the switch tap, and that recorder must be
        // released by it.
        mic = ReflectionHelpers.getField(ReflectionHelpers.getField(voice, "videoRecorder"), "recorder");
        voice.findViewById(R.id.voiceSwitchImg).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());

        // The video button records through the same camera. Completing the progress bar must
        // release the recorder and store its output path as a camera photo of this user.
        voice.findViewById(R.id.voiceCameraVideo).performClick();
        MediaRecorder film = ReflectionHelpers.getField(voice, "mediaRecorder");
        assertTrue(shadowOf(film).getCamera() == camera && shadowOf(film).getState() == ShadowMediaRecorder.STATE_RECORDING);
        ((LineProgressBar) voice.findViewById(R.id.lineProgressBar)).getmOnProgressListener().onProgressComplete();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(film).getState());
        String vid = shadowOf(film).getOutputPath();
        assertEquals(vid, PhotoDao.getInstance().findCameraPhotosByFileName(uid, new File(vid).getName()).get(0).getFilePath());
    }
}
