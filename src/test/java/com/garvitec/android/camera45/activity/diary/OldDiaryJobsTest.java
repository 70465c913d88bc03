/*
 * Robolectric tests that walk the older diary, kindergarten, share and identification screens as a
 * user would. Each test seeds state first: preferences, files made by file(), and rows saved
 * through the models and read back through the PhotoDao singleton. It then builds screens with
 * start(), follows the intent each screen fires into the next screen and checks both the views and
 * the stored data. Screen loading is polled with await(), because lists and records appear after
 * setup returns. The bind() and page() helpers reach list rows and pager pages that are not laid
 * out.
 */
package com.garvitec.android.camera45.activity.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.DiaryPhotoShareActivityV2;
import com.garvitec.android.camera45.activity.stu.IdentificationFlowerActivity;
import com.garvitec.android.camera45.activity.stu.IdentificationFlowerPreviewActivity;
import com.garvitec.android.camera45.activity.stu.StuListActivity;
import com.garvitec.android.camera45.activity.stu.StuListDetailActivity;
import com.garvitec.android.camera45.activity.stu.StuUnKnowActivity;
import com.garvitec.android.camera45.activity.stu.StuUnrecognizedActivity;
import com.garvitec.android.camera45.activity.stu.StuWebviewActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.db.ScoreManager;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.StuPhotosDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.SharedListUtils;
import com.garvitec.android.camera45.utils.camera.CameraController;
import com.garvitec.android.camera45.webview.NewWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

/** The older diary, kindergarten, share and identification screens, each job from its start. */
public class OldDiaryJobsTest extends JobsTestSupport {
    /**
     * Runs before every test so each job starts signed in as user 1. That ID is also stamped on
     * the rows made by photo() and by the category test, so those rows belong to the signed-in
     * user.
     */
    @Before
    public void login() throws Exception {
        clearFileProviderCache();
        AppPreferences.setUserID(app, 1);
        AppPreferences.setLoginToken(app, "token");
        standAtYuyuan();
    }

    @Test
    public void browsesTheVoiceDiaryTimelineWithDateAndWeather() throws Exception {
        // The diary header is expected to show the weather_cloudy icon for img "1", as asserted at
        // the end.
        AppPreferences.setWeatherData(app, "{\"img\":\"1\",\"temp\":\"22\"}");
        // The first two photos are 3,600,000 ms (one hour) apart. The test expects them together
        // in row 1's inner list, which holds 2 items.
        photo("IMG_a.jpg", 1699963200000L, null);
        photo("IMG_b.jpg", 1699966800000L, null);
        photo("IMG_c.jpg", 1700481600000L, null);
        photo("IMG_z.jpg", 1671537600000L, null);
        DiaryActivityNew diary = start(DiaryActivityNew.class, new Intent());
        RecyclerView list = diary.findViewById(R.id.diary_image_list);
        // The adapter may not be attached yet when setup returns, so the test polls for it before
        // counting rows.
        await(() -> list.getAdapter() != null);
        // Four photos give five rows, so the list holds more rows than photos.
        assertEquals(5, list.getAdapter().getItemCount());
        // bind() is used because rows further down may never be laid out on the small test screen.
        assertEquals("20", text(bind(list, 0), R.id.dayText));
        assertEquals(View.GONE, bind(list, 0).findViewById(R.id.monthText).getVisibility());
        assertEquals("11月", text(bind(list, 1), R.id.monthText));
        assertEquals(2, ((RecyclerView) bind(list, 1).findViewById(R.id.imgRecyclerView)).getAdapter().getItemCount());
        assertEquals("2023年", text(bind(list, 2), R.id.yearText));
        assertEquals("2022年", text(bind(list, 4), R.id.yearText));
        assertEquals(R.drawable.weather_cloudy, resId(diary.findViewById(R.id.diary_info_weather_image)));
    }

    @Test
    public void takesAPhotoWithAVoiceClip() throws Exception {
        // ShadowCamera reports no cameras until one is registered, and the permissions are granted
        // up front so no request dialog interrupts the flow.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiaryActivityNew diary = start(DiaryActivityNew.class, new Intent());
        // With no photos saved, the diary shows its empty view, and tapping that view opens the
        // camera screen.
        await(() -> diary.findViewById(R.id.diary_no_data).getVisibility() == View.VISIBLE);
        diary.findViewById(R.id.diary_no_data).performClick();
        DiaryCameraActivity camera = start(DiaryCameraActivity.class, shadowOf(diary).getNextStartedActivity());
        camera.findViewById(R.id.voiceCameraImg).performClick();
        // Feeds a generated JPEG straight into the controller's picture callback in place of a
        // real capture.
        CameraController.getInstance().onPictureTaken(jpeg(0xff336699), null);
        // Waits for the record and also for a non-empty file, since the row can exist before the
        // image bytes are on disk.
        await(() -> PhotoDao.getInstance().findVoicePhotos().size() == 1
                && new File(PhotoDao.getInstance().findVoicePhotos().get(0).getFilePath()).length() > 0);
        // The voice clip recorded alongside the photo is stored as an .aac file.
        assertTrue(PhotoDao.getInstance().findVoicePhotos().get(0).getAudioFilePath().endsWith(".aac"));
    }

    @Test
    public void pagesThroughPhotoAndVideoPlaysTheVoiceAndDeletes() throws Exception {
        File voice = file("voice/1.aac", 0);
        // Registers a 600,000 ms duration with no preparation delay for the clip's path; without
        // it the shadow player has no info for this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The video is 100,000 ms newer than the image. The test expects the video at page 0 and
        // the opened image at page 1.
        photo("VID_e.mp4", 1700000100000L, null);
        CameraPhotosModel shown = photo("IMG_d.jpg", 1700000000000L, voice.getPath());
        // A separate throwaway detail screen is set up and recreated, which runs its save and
        // restore path before the real screen is checked.
        Robolectric.buildActivity(DiaryDetailActivity.class, new Intent(app, DiaryDetailActivity.class).putExtra("photo_model", shown)).setup().recreate();
        DiaryDetailActivity detail = start(DiaryDetailActivity.class, new Intent().putExtra("photo_model", shown));
        ViewPager pager = detail.findViewById(R.id.diaryDetailViewPger);
        assertEquals(1, pager.getCurrentItem());
        ImageView play = page(pager, 1).findViewById(R.id.diary_detail_play_btn_image);
        // On opening, the button shows diary_stop; one click switches it to diary_play.
        assertEquals(R.drawable.diary_stop, resId(play));
        play.performClick();
        assertEquals(R.drawable.diary_play, resId(play));

        pager.setCurrentItem(0);
        // On the video page the "more" button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.more).getVisibility());
        page(pager, 0).findViewById(R.id.diary_detail_video_delete).performClick();
        // Deleting asks for confirmation; the test confirms in the latest dialog, which finishes
        // the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
        assertTrue(detail.isFinishing());
        // After the video is deleted, only the image is left among unrecycled voice photos.
        assertEquals("IMG_d.jpg", PhotoDao.getInstance().findVoiceUnrecycledPhotos().get(0).getFileName());
        assertEquals(1, PhotoDao.getInstance().findVoiceUnrecycledPhotos().size());
    }

    @Test
    public void browsesTheKindergartenTimelinePageByPageAndSharesAPhoto() throws Exception {
        // The phone number and the school ID lists must be present for the kindergarten entry to
        // load its timeline.
        AppPreferences.setTel(app, "13800000001");
        SharedListUtils.putStringList(app, "tel", Collections.singletonList("13800000001"));
        SharedListUtils.putStringList(app, "school_id", Collections.singletonList("101"));
        DiaryActivityNew diary = start(DiaryActivityNew.class, new Intent());
        diary.findViewById(R.id.kinderDiaryList).performClick();
        // Opening the kindergarten diary first shows a tip dialog that has to be confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tipConfirm).performClick();
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<KindergartenDiaryActivity> c = Robolectric.buildActivity(KindergartenDiaryActivity.class, shadowOf(diary).getNextStartedActivity()).setup();
        RecyclerView list = c.get().findViewById(R.id.kindergarten_diary_list);
        // The first page fills 6 rows. Scrolling 5000 px down reaches the end and loads the next
        // page, bringing the count to 9.
        await(() -> list.getAdapter().getItemCount() == 6);
        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("22", text(bind(list, 5), R.id.dayText));
        assertEquals("7月", text(bind(list, 5), R.id.monthText));
        assertEquals("2023年", text(bind(list, 6), R.id.yearText));
        assertEquals("08", text(bind(list, 7), R.id.dayText));
        assertEquals("2022年", text(bind(list, 8), R.id.yearText));

        // Row 5 must be laid out before its inner image list has a child that can be clicked.
        list.scrollToPosition(5);
        await(() -> list.getLayoutManager().findViewByPosition(5) != null);
        ((RecyclerView) list.getLayoutManager().findViewByPosition(5).findViewById(R.id.imgRecyclerView)).getChildAt(0).performClick();
        // The detail intent is captured first. Pausing and resuming then reloads the list back to
        // its first 6 rows.
        Intent toDetail = shadowOf(c.get()).getNextStartedActivity();
        c.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 6);

        // Built by hand rather than with start() so the controller stays available for the
        // recreate at the end.
        ActivityController<KindergartenDiaryDetailActivity> opened = Robolectric.buildActivity(KindergartenDiaryDetailActivity.class, new Intent(toDetail).setClass(app, KindergartenDiaryDetailActivity.class)).setup();
        KindergartenDiaryDetailActivity detail = opened.get();
        ViewPager pager = detail.findViewById(R.id.diaryDetailViewPger);
        await(() -> pager.getAdapter() != null);
        // The tapped photo in row 5 is expected to open as the item with ID 6.
        assertEquals(6, detail.getItem(pager.getCurrentItem()).getId());
        detail.findViewById(R.id.more).performClick();
        Intent share = started(detail);
        assertEquals(DiaryPhotoShareActivity.class.getName(), share.getComponent().getClassName());
        // Sharing writes the shown photo to a real file before handing its path to the share
        // screen.
        assertTrue(new File(share.getStringExtra("filePath")).length() > 0);
        // Recreating the detail screen runs its save and restore path with the pager already
        // loaded.
        opened.recreate();
    }

    @Test
    public void sharesAPhotoInColouredFramesAndALearnedPlantCard() throws Exception {
        // The same intent is reused for several screens; start() copies it each time, so it stays
        // unchanged.
        Intent photo = new Intent().putExtra("filePath", file("share/IMG_f.jpg", 0xff88aa44).getPath());
        assertSharesImage(start(DiaryPhotoShareActivity.class, photo), "/diary");
        DiaryPhotoShareActivityV2 framed = start(DiaryPhotoShareActivityV2.class, photo);
        // The framed screen's first page must differ from the plain source bitmap, which shows
        // that a frame was drawn over it.
        assertFalse(((BitmapDrawable) ((ImageView) ((ViewPager) framed.findViewById(R.id.galleryViewpager)).getChildAt(0)).getDrawable()).getBitmap()
                .sameAs(BitmapUtils2.loadBitmapFile(app, photo.getStringExtra("filePath"))));
        assertSharesImage(framed, "/diary");
        // Sharing adds exactly one score record for the current compact date under the 4 passed to
        // getRecords.
        assertEquals(1, ScoreManager.getInstance().getRecords(DateUtil.currentDateCompact(), 4).size());

        // Written fully qualified because the unqualified StuPhotoShareActivity used later
        // resolves to this test's own package, and the two classes share a simple name.
        com.garvitec.android.camera45.activity.StuPhotoShareActivity card = start(com.garvitec.android.camera45.activity.StuPhotoShareActivity.class,
                new Intent(photo).putExtra("name", "月季").putExtra("isFromStuPage", true));
        assertTrue(text(card, R.id.stuText).contains("月季"));
        assertSharesImage(card, "/stu");
        // A path with no file behind it must still let the screen set up and be destroyed without
        // throwing.
        Robolectric.buildActivity(com.garvitec.android.camera45.activity.StuPhotoShareActivity.class,
                new Intent(app, com.garvitec.android.camera45.activity.StuPhotoShareActivity.class).putExtra("filePath", "/missing.jpg")).setup().destroy();
    }

    @Test
    public void browsesIdentifiedPhotosByCategoryAndACategorysItems() throws Exception {
        StuPhotosDataModel m = new StuPhotosDataModel();
        m.setUID(1);
        m.setCid(1);
        m.setItemID(1);
        m.setItemName("月季");
        m.setIdNumber(2);
        m.setCidNumber(1);
        // The category test needs a real image file, since the album grid and detail screens show
        // it.
        m.setFilePath(file("stuMedia/1.jpg", 0xffd23c5a).getPath());
        m.save();
        StuListActivity albums = start(StuListActivity.class, new Intent());
        RecyclerView grid = albums.findViewById(R.id.stuImgRecyclerView);
        // One saved item is expected to show as two cells in the album grid.
        await(() -> grid.getChildCount() == 2);
        assertEquals("花卉", text(grid.getChildAt(0), R.id.recyclerview_stu_name_text));
        grid.getChildAt(0).performClick();
        StuListDetailActivity detail = start(StuListDetailActivity.class, shadowOf(albums).getNextStartedActivity());
        assertEquals("花卉", text(detail, R.id.center_title));
        assertEquals("月季", text(detail, R.id.stuNameText));
        // The count of 2 in this text matches the setIdNumber(2) saved above.
        assertEquals("成功识别的次数：2次", text(detail, R.id.stuSuccessNumberText));
        // The detail screen fills in items for category 1 asynchronously. The item it adds is
        // expected to be 2 or 3, not the saved item 1.
        await(() -> PhotoDao.getInstance().findItemsByCid(1).size() == 1);
        int suggested = PhotoDao.getInstance().findItemsByCid(1).get(0).getItemId();
        assertTrue(suggested == 2 || suggested == 3);
    }

    @Test
    public void identifiesAFlowerWithTheOldCameraAndSharesIt() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        IdentificationFlowerActivity camera = start(IdentificationFlowerActivity.class, new Intent());
        // The shadow camera hands out an empty JPEG: the capture is delivered as the camera would.
        Field f = IdentificationFlowerActivity.class.getDeclaredField("pictureCallback");
        // The picture callback is a private field, so reflection is used to reach it and call it
        // as the camera would.
        f.setAccessible(true);
        Camera.PictureCallback shot = (Camera.PictureCallback) f.get(camera);

        shot.onPictureTaken(jpeg(0xffd23c5a), null);
        Intent recognised = started(camera);
        assertEquals(StuWebviewActivity.class.getName(), recognised.getComponent().getClassName());
        StuWebviewActivity result = start(StuWebviewActivity.class, recognised);
        // The recognition result is stored under category 1 with the name 月季.
        await(() -> PhotoDao.getInstance().findStuPhotosByCid(1).size() == 1);
        assertEquals("月季", PhotoDao.getInstance().findStuPhotosByCid(1).get(0).getItemName());
        result.findViewById(R.id.more).performClick();
        // This StuPhotoShareActivity is the one in the test's own package, not the one used in the
        // share test.
        StuPhotoShareActivity card = start(StuPhotoShareActivity.class, shadowOf(result).getNextStartedActivity());
        assertTrue(text(card, R.id.stuText).contains("月季"));
        assertSharesImage(card, "/stu");

        // The temporary plant image passed to the result screen is handed on as the preview's
        // bitmap extra.
        Intent photo = new Intent().putExtra("identificationFlowerBitmap", result.getIntent().getStringExtra("plantTmpImg"));
        IdentificationFlowerPreviewActivity preview = start(IdentificationFlowerPreviewActivity.class,
                new Intent(photo).putExtra("isSuccess", true).putExtra("name", "月季").putExtra("uuid", "u1"));
        assertEquals("月季", text(preview, R.id.name));
        preview.findViewById(R.id.share).performClick();
        Intent web = shadowOf(preview).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The user ID 1 comes from login and h=u1 from the uuid extra.
        assertTrue(web.getStringExtra("url").endsWith("stu_share.php?uid=1&h=u1"));
        StuUnKnowActivity unknown = start(StuUnKnowActivity.class, photo);
        assertNotNull(((ImageView) unknown.findViewById(R.id.cameraImg)).getDrawable());
        StuUnrecognizedActivity unrecognized = start(StuUnrecognizedActivity.class, photo);
        unrecognized.findViewById(R.id.videoHelpImg).performClick();
        assertEquals(View.VISIBLE, unrecognized.findViewById(R.id.animationRel).getVisibility());
    }

    /** The screen saved its card under dir and hands that file to the chooser of "more". */
    private void assertSharesImage(Activity screen, String dir) throws Exception {
        // The condition never holds, so this call returns only once its limit is spent. That wait
        // gives the screen time to save its card before "more" is tapped.
        await(() -> false, 10, true);
        screen.findViewById(R.id.moreImg).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The share intent is wrapped in the chooser's EXTRA_INTENT, and the image Uri travels in
        // that inner intent's EXTRA_STREAM.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri string serves as the failure message, so a mismatch shows the actual path.
        assertTrue(stream.toString(), stream.getPath().endsWith(dir + "/share.jpg"));
        // Checks the file on disk as well as the Uri, so an empty or unsaved card also fails.
        assertTrue(new File(BitmapUtils2.getStorageDir(app, dir), "share.jpg").length() > 0);
    }

    /**
     * Saves a photo row for user 1 with a coloured image under media/. A name ending in .mp4 gets
     * file type 2 and any other name gets 1. The row is then read back by file name so the
     * returned model carries its stored ID; with duplicate names the first match is returned.
     */
    private CameraPhotosModel photo(String name, long time, String audio) throws Exception {
        CameraPhotosModel m = new CameraPhotosModel();
        m.setUID(1);
        m.setFileName(name);
        m.setFilePath(file("media/" + name, 0xff6699cc).getPath());
        m.setFileType(name.endsWith(".mp4") ? 2 : 1);
        m.setVoicePageFlag(1);
        m.setCameraDate(time);
        m.setAudioFilePath(audio);
        m.save();
        return PhotoDao.getInstance().findCameraPhotosByFileName(1, name).get(0);
    }

    /**
     * Copies the intent before retargeting it at type, so the caller's intent stays reusable.
     * setup() takes the screen through create, start and resume before it is returned.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, new Intent(intent).setClass(app, type)).setup().get();
    }

    /**
     * Asks the pager's adapter for the fragment at position and returns its view. The cast assumes
     * the adapter hands out support Fragments.
     */
    private static View page(ViewPager pager, int position) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** A holder of the list's adapter bound at position, whether on screen or not. */
    private static View bind(RecyclerView list, int position) {
        // Creates and binds a fresh holder of the row's view type each call. Its view is detached
        // from the list, so it is suited to reading text, while clicks in the test go to laid-out
        // views.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }
}
