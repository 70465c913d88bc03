/*
 * Drives the diary screens end to end under Robolectric: listing saved entries grouped by day,
 * taking a photo into the editor, publishing photo and video diaries, changing an entry's public
 * status, sharing and deleting it, and showing a place's latest diary. Each test builds real
 * activities, clicks their views and follows the intents they start. Entries are written straight
 * into the database through entry and read back through PhotoDao. Server failures come from
 * pointing the camera45.server system property at port 1 on the local host, and each test sets it
 * back to base before the steps that need the server. makePublic and chooseStatus walk the status
 * dialog, so they need an activity that has the openLin view.
 */
package com.garvitec.android.camera45.activity.diaryv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.gowherev2.GoWherePoiDetailActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.DiaryPhotoModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.data.DiarySource;
import com.garvitec.android.camera45.mvp.data.remote.DiaryDataSource;
import com.garvitec.android.camera45.utils.camera.CameraController;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The diary's jobs, each from its start, against the backend stand-in. */
public class DiaryJobsTest extends JobsTestSupport {
    /**
     * Before each test, stores a login and the current place; the later waits for 豫园 in
     * locationText and the checks on location id 2 rely on the place set here.
     */
    @Before
    public void login() {
        storeLogin(null);
        standAtYuyuan();
    }

    @Test
    public void browsesDiaryByDateAndSpeaksTheEmptyPrompt() throws Exception {
        // With no entries saved, the list shows the noContent view and logs the spoken prompt
        // under the 45camera tag.
        org.robolectric.android.controller.ActivityController<DiaryListActivity> c = Robolectric.buildActivity(DiaryListActivity.class).setup();
        DiaryListActivity list = c.get();
        await(() -> list.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
        await(() -> ShadowLog.getLogsForTag("45camera").stream().anyMatch(l -> l.msg.contains("你有写日记的习惯吗")));

        // Three entries on two days: the first two are 60 000 ms apart, and the third is 260 000
        // 000 ms (about 72 hours) after the first, so it falls on a later day.
        entry("IMG_a.jpg", 1700040000000L);
        entry("IMG_b.jpg", 1700040060000L);
        entry("IMG_c.jpg", 1700300000000L);
        // Pausing and resuming makes the list load again and pick up the rows saved after it was
        // created.
        c.pause().resume();
        RecyclerView days = list.findViewById(R.id.diaryRecyclerView);
        // One child per day, newest first: child 0 is the day of 1700300000000 with one entry, and
        // child 1 holds the two earlier entries.
        await(() -> days.getChildCount() == 2);
        RecyclerView firstDay = (RecyclerView) days.getChildAt(0);
        // Each day's inner list has one view per entry plus child 0, which carries the count and
        // the date, so 2 children mean one entry and 3 mean two.
        await(() -> firstDay.getChildCount() == 2);
        assertEquals("1篇", text(firstDay.getChildAt(0), R.id.diaryNumText));
        assertEquals(new SimpleDateFormat("MM月dd日").format(new Date(1700300000000L)), text(firstDay.getChildAt(0), R.id.dateText));
        RecyclerView secondDay = (RecyclerView) days.getChildAt(1);
        await(() -> secondDay.getChildCount() == 3);
        assertEquals("2篇", text(secondDay.getChildAt(0), R.id.diaryNumText));
    }

    @Test
    public void takesAPhotoThatGoesToThePhotoEditor() throws Exception {
        // A back-facing camera at index 0 and the needed permissions are set up before the list is
        // built, so the camera screen can open a camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiaryListActivity list = Robolectric.buildActivity(DiaryListActivity.class).setup().get();
        list.findViewById(R.id.cameraImg).performClick();
        // The list's camera button starts the camera screen, and that intent is used to build it.
        Intent toCamera = shadowOf(list).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();

        camera.findViewById(R.id.cameraImg).performClick();
        // The picture callback is called directly with generated JPEG bytes, as the camera would
        // call it after the shutter click.
        CameraController.getInstance().onPictureTaken(jpeg(0), null);
        Intent toEditor = shadowOf(camera).getNextStartedActivity();
        assertEquals(DiaryCameraImgEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        // The editor gets the saved photo paths under imgList; the first must be the SMALL_IMG_
        // copy and must not be empty.
        List<String> photos = (List<String>) toEditor.getSerializableExtra("imgList");
        assertTrue(new File(photos.get(0)).getName().startsWith("SMALL_IMG_"));
        assertTrue(new File(photos.get(0)).length() > 0);
    }

    @Test
    public void publishesAPhotoDiaryAndOpensItsPublicPage() throws Exception {
        // Both the SMALL_IMG_ copy and the full IMG_3.jpg exist on disk; only the small one goes
        // in imgList, while fileName names the full one.
        File small = file("photo/SMALL_IMG_3.jpg", 0);
        file("photo/IMG_3.jpg", 0);
        Intent intent = new Intent(app, DiaryCameraImgEditorActivity.class)
                .putExtra("imgList", new ArrayList<>(Collections.singletonList(small.getPath())))
                .putExtra("fileName", "IMG_3.jpg").putExtra("fileType", 1);
        DiaryCameraImgEditorActivity editor = Robolectric.buildActivity(DiaryCameraImgEditorActivity.class, intent).setup().get();
        // decText stays hidden when the editor is opened with these extras.
        assertEquals(View.GONE, editor.findViewById(R.id.decText).getVisibility());
        makePublic(editor);
        editor.findViewById(R.id.submitImg).performClick();

        // Publishing runs in the background, so the wait ends only when user 1's camera row for
        // IMG_3.jpg is marked socialed.
        await(() -> PhotoDao.getInstance().findCameraPhotosByFileName(1, "IMG_3.jpg").get(0).isSocialed());
        // Confirming the completion dialog opens the public page in the web view, with location id
        // 2 in its query.
        ShadowDialog.getLatestDialog().findViewById(R.id.completeImg).performClick();
        Intent page = shadowOf(editor).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("diary_index.php?location_id=2&"));
        // A uuid above zero shows that the diary row, found by the entry's camera date, got its
        // server id.
        assertTrue(diaryRows(PhotoDao.getInstance().findCameraPhotosByFileName(1, "IMG_3.jpg").get(0)).get(0).getUuid() > 0);

        // A second editor on the same intent tests the failure path.
        DiaryCameraImgEditorActivity offline = Robolectric.buildActivity(DiaryCameraImgEditorActivity.class, intent).setup().get();
        makePublic(offline);
        // Requests to port 1 on the local host fail, so the publish is rejected and the status
        // text falls back to 不公开.
        System.setProperty("camera45.server", "http://127.0.0.1:1");
        offline.findViewById(R.id.submitImg).performClick();
        await(() -> "不公开".equals(text(offline, R.id.statusTxt)));
        // With the server restored and the status now not public, submitting again goes back to
        // the diary list.
        System.setProperty("camera45.server", base);
        offline.findViewById(R.id.submitImg).performClick();
        assertEquals(DiaryListActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishesAVideoDiaryWithItsPlace() throws Exception {
        // A video and its thumbnail file; the thumbnail path goes under the extra key
        // videoThumbnaiPath, spelled as it stands.
        File video = file("video/VID_4.mp4", 0);
        File thumb = file("video/VID_4.mp4_SIZE_512.jpg", 0);
        Intent intent = new Intent(app, DiaryCameraVideoEditorActivity.class).putExtra("videoPath", video.getPath())
                .putExtra("videoThumbnaiPath", thumb.getPath()).putExtra("fileType", 2).putExtra("fileName", "VID_4.mp4");
        DiaryCameraVideoEditorActivity editor = Robolectric.buildActivity(DiaryCameraVideoEditorActivity.class, intent).setup().get();
        makePublic(editor);
        editor.findViewById(R.id.submitImg).performClick();

        // Right after submit the row is saved but not yet socialed, because the server reply comes
        // later.
        CameraPhotosModel saved = PhotoDao.getInstance().findCameraPhotosByFileName(1, "VID_4.mp4").get(0);
        assertEquals(false, saved.isSocialed());
        // The wait ends once the diary row has a server uuid. The camera row is read again after
        // that, because saved was read before the reply.
        await(() -> diaryRows(saved).get(0).getUuid() > 0);
        CameraPhotosModel published = PhotoDao.getInstance().findCameraPhotosByFileName(1, "VID_4.mp4").get(0);
        assertTrue(published.isSocialed());
        // The place set up in login is copied onto the published row: the coordinates as strings
        // and location id 2.
        assertEquals("31.2272", published.getLatitude());
        assertEquals("121.4921", published.getLongitude());
        assertEquals(2, published.getLocationId());
    }

    @Test
    public void opensAnEntryTogglesItsStatusSharesAndDeletesIt() throws Exception {
        // The entry starts private at 豫园, and the detail screen gets the model under photo_model.
        CameraPhotosModel model = entry("IMG_5.jpg", 1700000000000L);
        DiaryCameraDetailActivity detail = Robolectric.buildActivity(DiaryCameraDetailActivity.class,
                new Intent(app, DiaryCameraDetailActivity.class).putExtra("photo_model", model)).setup().get();
        View loading = detail.findViewById(R.id.loadingFram);

        // Choosing public must update the status text and also hide loadingFram once the request
        // ends.
        chooseStatus(detail, R.id.completeImg);
        await(() -> "公开".equals(text(detail, R.id.statusTxt)) && loading.getVisibility() == View.GONE);
        assertTrue(diaryRows(model).get(0).getUuid() > 0);

        System.setProperty("camera45.server", "http://127.0.0.1:1");
        // With the server failing, choosing cancelImg shows the loading view, which hides again
        // when the request fails, and the row stays socialed.
        chooseStatus(detail, R.id.cancelImg);
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> loading.getVisibility() == View.GONE);
        System.setProperty("camera45.server", base);
        assertTrue(PhotoDao.getInstance().findCameraPhotosByFileName(1, "IMG_5.jpg").get(0).isSocialed());
        // The same choice against the working server clears socialed.
        chooseStatus(detail, R.id.cancelImg);
        await(() -> !PhotoDao.getInstance().findCameraPhotosByFileName(1, "IMG_5.jpg").get(0).isSocialed());

        detail.findViewById(R.id.imgRight).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // imgRight2 asks for confirmation. Confirming finishes the screen and leaves user 1's only
        // row with recycle flag 1, so deleting marks the row instead of removing it.
        detail.findViewById(R.id.imgRight2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.completeImg).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(1, PhotoDao.getInstance().findCameraPhotosByRecycleFlag(1, 1).size());
    }

    @Test
    public void showsTheLatestPublicDiaryAtAPlace() throws Exception {
        // A one-element array lets the anonymous callback store its result, because it can only
        // capture effectively final locals.
        final String[] reply = new String[1];
        // Publishes a diary for user 1 at location 2 straight through the data source, with one
        // file and the name list file_0.
        new DiaryDataSource().getDiaryAddData(1, "", "31.2272", "121.4921", "emoji_20", 2, Collections.singletonList("file_0"),
                Collections.singletonList(file("place/IMG_6.jpg", 0)), new DiarySource.DiaryAddCallback() {
                    public void getDiaryAdd(String info) { reply[0] = info; }
                    public void getError(HttpErrorModel error) { reply[0] = "" + error; }
                });
        // Either callback fills reply, so this wait ends on success or on error; the place page
        // below shows which one happened.
        await(() -> reply[0] != null);
        // The page for poiId 2 must show the newest public diary's text and make showDiary
        // visible.
        GoWherePoiDetailActivity place = Robolectric.buildActivity(GoWherePoiDetailActivity.class,
                new Intent(app, GoWherePoiDetailActivity.class).putExtra("poiId", 2)).setup().get();
        await(() -> "小明发布一篇日记".equals(text(place, R.id.diaryDec)));
        assertEquals(View.VISIBLE, place.findViewById(R.id.showDiary).getVisibility());
    }

    /**
     * Waits for the location lookup to fill locationText before choosing public, so the published
     * diary carries the place.
     */
    private void makePublic(Activity editor) throws Exception {
        await(() -> "豫园".equals(text(editor, R.id.locationText)));
        chooseStatus(editor, R.id.completeImg);
        assertEquals("公开", text(editor, R.id.statusTxt));
    }

    /**
     * Opens the status dialog through openLin, checks its question, then clicks the given button:
     * completeImg makes the entry public and cancelImg makes it private.
     */
    private static void chooseStatus(Activity screen, int choice) {
        screen.findViewById(R.id.openLin).performClick();
        assertEquals("要把这篇日记公开吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dec));
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** A saved private photo diary of user 1 at 豫园. */
    private CameraPhotosModel entry(String name, long time) throws Exception {
        // Writes two rows, a DiaryPhotoModel whose uniqueIden is the time as text and a
        // CameraPhotosModel with the same time as its camera date, so diaryRows can find the first
        // from the second.
        File photo = file("saved/" + name, 0);
        DiaryPhotoModel row = new DiaryPhotoModel();
        row.setFilePath(photo.getPath());
        row.setThubnaiPath(photo.getPath());
        row.setFileType(1);
        row.setFileName(name);
        row.setUniqueIden(time + "");
        row.save();
        CameraPhotosModel m = new CameraPhotosModel();
        m.setUID(1);
        m.setFileName(name);
        m.setFilePath(photo.getPath());
        m.setThumnailPath(photo.getPath());
        m.setFileType(1);
        m.setVoicePageFlag(1);
        m.setCameraDate(time);
        m.setLatitude("31.2272");
        m.setLongitude("121.4921");
        m.setLocation("豫园");
        m.setLocationId(2);
        m.save();
        // Returns the row as read back from the database rather than m, so callers see what was
        // stored.
        return PhotoDao.getInstance().findCameraPhotosByFileName(1, name).get(0);
    }

    /**
     * Finds the diary rows whose uniqueIden equals the camera date as decimal text; for example
     * 1700000000000 becomes "1700000000000".
     */
    private static List<DiaryPhotoModel> diaryRows(CameraPhotosModel m) {
        return PhotoDao.getInstance().findDiaryPhotosByIden(m.getCameraDate() + "");
    }
}
