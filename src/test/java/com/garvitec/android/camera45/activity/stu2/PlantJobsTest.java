/*
 * Drives plant identification and the illustrated book under Robolectric: photos on the identify
 * screen, the result page and its script bridge, browsing and deleting identified photos, and
 * collecting a book entry. identify feeds the camera controller a one-colour JPEG and returns the
 * intent the screen starts, so each test chooses the outcome by colour alone. The same colour can
 * lead to different screens, depending on the start extras and on the stored user. Records are
 * written through each model's save and read back through PhotoDao, and AppPreferences holds the
 * login and book progress that the screens check.
 */
package com.garvitec.android.camera45.activity.stu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.activity.illustrated.CollectFailDetailActivity;
import com.garvitec.android.camera45.activity.illustrated.CollectSuccessDetailActivity;
import com.garvitec.android.camera45.activity.illustrated.IllustrationListActivity;
import com.garvitec.android.camera45.activity.illustrated.MatchingFailActivity;
import com.garvitec.android.camera45.activity.illustrated.MatchingSuccessActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.IllustrationIdenDataModel;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.camera.CameraController;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.garvitec.android.camera45.webview.LoginWebviewActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Plant identification and the illustrated book, each job from its start, on the backend stand-in.
 * Native graphics keep the photo's colour through rotation and scaling, so the stand-in sees it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlantJobsTest extends JobsTestSupport {
    /**
     * Before each test, stores a login with token t and adds a back camera at index 0 for the
     * identify screen.
     */
    @Before
    public void login() {
        storeLogin("t");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void identifiesAPlantSavesReadsAloudAndSharesIt() throws Exception {
        // This colour is identified as item 1 and opens the success page.
        Intent result = identify(new Intent(app, StuIdenActivity.class), 0xd23c5a);
        assertEquals(StuIdenSuccessWebviewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("itemId", 0));
        StuIdenSuccessWebviewActivity page = Robolectric.buildActivity(StuIdenSuccessWebviewActivity.class, result).setup().get();
        // The identification is also saved locally with its item name.
        List<StuIdenDataModel> saved = PhotoDao.getInstance().findStuIdens();
        assertEquals("月季", saved.get(0).getItemName());
        // The page's JavaScript interface named jsBridge is called directly, the way the page's
        // script would call it.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jsBridge");
        js(bridge, "speechPlayAction", "{\"content\":\"月季四季开花\"}");
        // Reading aloud logs the content under the 45camera tag.
        assertTrue(ShadowLog.getLogsForTag("45camera").stream().anyMatch(l -> l.msg.endsWith("月季四季开花")));
        js(bridge, "shareAction", "{}");
        // Runs the pending main-looper tasks before checking for the share dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // This colour gets no match and opens StuUnrecognizedActivity.
        result = identify(new Intent(app, StuIdenActivity.class), 0xff00ff);
        assertEquals(StuUnrecognizedActivity.class.getName(), result.getComponent().getClassName());

        // With user id 999 stored, the same colour that matched above sends the app home and
        // clears the stored user id and token.
        AppPreferences.setUserID(app, 999);
        result = identify(new Intent(app, StuIdenActivity.class), 0xd23c5a);
        assertEquals(HomeActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, AppPreferences.getUserID(app));
        assertEquals("", AppPreferences.getLoginToken(app));
    }

    @Test
    public void browsesAndDeletesIdentifiedPhotosAllTogetherOrByCategory() throws Exception {
        // Two records in different categories (cid 1 and 2); their files need not exist.
        record(1, "月季", 1, "IMG_1.jpg");
        record(4, "银杏", 2, "IMG_2.jpg");
        StuImgListActivity list = Robolectric.buildActivity(StuImgListActivity.class).setup().get();
        RecyclerView all = list.findViewById(R.id.stuPhotoFram).findViewById(R.id.imgRecyclerView);
        // The all-photos list shows three children for these two records.
        await(() -> all.getChildCount() == 3);
        // In edit mode, delete-all is opened and then cancelled, which removes nothing; a single
        // delete confirmed with completeImg then removes the 银杏 record and keeps 月季.
        list.findViewById(R.id.editImg).performClick();
        all.getChildAt(1).performClick();
        list.findViewById(R.id.deleteAllText).performClick();
        ShadowDialog.getLatestDialog().cancel();
        all.getChildAt(1).performClick();
        list.findViewById(R.id.deleteText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.completeImg).performClick();
        List<StuIdenDataModel> left = PhotoDao.getInstance().findStuIdens();
        assertEquals(1, left.size());
        assertEquals("月季", left.get(0).getItemName());

        // Switches to the album tab, and pending main-looper work runs before its list is read.
        list.findViewById(R.id.stuAlbumRel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cats = list.findViewById(R.id.stuAlbumFram).findViewById(R.id.imgRecyclerView);
        // Two category tiles; the first opens the album list and passes 花卉 as the name extra.
        await(() -> cats.getChildCount() == 2);
        cats.getChildAt(0).performClick();
        Intent toAlbum = shadowOf(list).getNextStartedActivity();
        assertEquals("花卉", toAlbum.getStringExtra("name"));
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, toAlbum).setup().get();
        RecyclerView photos = album.findViewById(R.id.imgRecyclerView);
        await(() -> photos.getChildCount() == 2);
        photos.getChildAt(0).performClick();
        Intent page = shadowOf(album).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The URL carries the item id and its name, percent-encoded.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("3/index.php?id=1&name=%E6%9C%88%E5%AD%A3"));
    }

    @Test
    public void collectsAPlantAfterLoginAndCameraPermission() throws Exception {
        // Without a login token, the first plant opens its fail page.
        AppPreferences.setLoginToken(app, "");
        IllustrationListActivity book = Robolectric.buildActivity(IllustrationListActivity.class).setup().get();
        Intent detail = pickFirstPlant(book);
        assertEquals(CollectFailDetailActivity.class.getName(), detail.getComponent().getClassName());
        CollectFailDetailActivity fail = Robolectric.buildActivity(CollectFailDetailActivity.class, detail).setup().get();
        // The camera button asks for login first, and the dialog's loginImg opens the login web
        // page.
        fail.findViewById(R.id.cameraImg).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.loginImg).performClick();
        assertEquals(LoginWebviewActivity.class.getName(), shadowOf(fail).getNextStartedActivity().getComponent().getClassName());

        AppPreferences.setLoginToken(app, "t");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fail.findViewById(R.id.cameraImg).performClick();
        // Once logged in, the camera button asks for permissions with request code 7.
        assertEquals(7, shadowOf(fail).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After both permissions are granted, the result is delivered by hand with 0
        // (PERMISSION_GRANTED) for each, so the screen goes on to the identify screen.
        fail.onRequestPermissionsResult(7, shadowOf(fail).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        Intent camera = shadowOf(fail).getNextStartedActivity();
        assertEquals(StuIdenActivity.class.getName(), camera.getComponent().getClassName());
        // The identify screen opens in book mode and carries the chosen plant under data_model.
        assertTrue(camera.getBooleanExtra("isIllustrationPage", false));
        IllustrationListModel.IllustrationList.PlantList plant =
                (IllustrationListModel.IllustrationList.PlantList) camera.getSerializableExtra("data_model");
        assertEquals(1, plant.getId());

        // Storing the book id and a collected record for item 1 makes the same first plant open
        // the success page instead.
        AppPreferences.setIllustrationId(1);
        IllustrationIdenDataModel collected = new IllustrationIdenDataModel();
        collected.setUid(1);
        collected.setItemId(1);
        collected.setItemName("月季");
        collected.setTpl(3);
        collected.setFilePath("/sdcard/IMG_1.jpg");
        collected.setCameraDate(System.currentTimeMillis());
        collected.save();
        detail = pickFirstPlant(book);
        assertEquals(CollectSuccessDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(CollectSuccessDetailActivity.class, detail).setup().get();
        // The date text is filled after the page loads its record.
        await(() -> ((TextView) success.findViewById(R.id.date)).getText().length() > 0);
        success.findViewById(R.id.detailImg).performClick();
        // detailImg passes the collected photo's path on.
        assertEquals("/sdcard/IMG_1.jpg", shadowOf(success).getNextStartedActivity().getStringExtra("filePath"));
    }

    @Test
    public void checksThatAPhotoShowsTheChosenPlant() throws Exception {
        // A plant built from JSON with id 1 is the one the photo must match.
        IllustrationListModel.IllustrationList.PlantList plant = new Gson().fromJson(
                "{\"id\":1,\"title\":\"月季\"}", IllustrationListModel.IllustrationList.PlantList.class);
        Intent start = new Intent(app, StuIdenActivity.class).putExtra("isIllustrationPage", true).putExtra("data_model", plant);
        // In book mode, the colour identified as item 1 opens MatchingSuccessActivity.
        Intent result = identify(start, 0xd23c5a);
        assertEquals(MatchingSuccessActivity.class.getName(), result.getComponent().getClassName());
        // Setting up the success screen stores book id 1, saves the photo both as an
        // identification and as a collected record (each file with bytes), and adds one score
        // record for today under 8.
        Robolectric.buildActivity(MatchingSuccessActivity.class, result).setup();
        assertEquals(1, AppPreferences.getIllustrationId(1));
        StuIdenDataModel photo = PhotoDao.getInstance().findStuIdens().get(0);
        IllustrationIdenDataModel collected = PhotoDao.getInstance().findIllustrationIdens().get(0);
        assertEquals(1, collected.getItemId());
        assertTrue(new File(photo.getFilePath()).length() > 0);
        assertTrue(new File(collected.getFilePath()).length() > 0);
        assertEquals(1, PhotoDao.getInstance().findScoreRecordsByDate(DateUtil.currentDateCompact(), 8).size());

        // A colour that doesn't match item 1 opens MatchingFailActivity.
        result = identify(start, 0xf2c230);
        assertEquals(MatchingFailActivity.class.getName(), result.getComponent().getClassName());
    }

    /**
     * Waits until the first group's inner list holds three plant views, lets one second of
     * main-looper time pass, clicks the first view and returns the intent it started.
     */
    private Intent pickFirstPlant(IllustrationListActivity book) throws Exception {
        RecyclerView groups = book.findViewById(R.id.illustrationListRecy);
        await(() -> groups.getChildCount() > 0 && ((RecyclerView) groups.getChildAt(0).findViewById(R.id.listImg)).getChildCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) groups.getChildAt(0).findViewById(R.id.listImg)).getChildAt(0).performClick();
        return shadowOf(book).getNextStartedActivity();
    }

    /**
     * Saves an identification for user 1 with tpl 3 and a /sdcard path; the file itself is not
     * created.
     */
    private static void record(int itemId, String name, int cid, String file) {
        StuIdenDataModel m = new StuIdenDataModel();
        m.setUid(1);
        m.setItemId(itemId);
        m.setItemName(name);
        m.setCid(cid);
        m.setTpl(3);
        m.setFileName(file);
        m.setFilePath("/sdcard/" + file);
        m.save();
    }

    /** Takes a picture of one colour on the identify screen; returns the screen it opens. */
    private Intent identify(Intent start, int rgb) throws Exception {
        Activity iden = Robolectric.buildActivity(StuIdenActivity.class, start).setup().get();
        iden.findViewById(R.id.cameraImg).performClick();
        // Full alpha is OR-ed in, so for example 0xff000000 | 0xd23c5a gives 0xffd23c5a, an opaque
        // colour for the generated JPEG.
        CameraController.getInstance().onPictureTaken(jpeg(0xff000000 | rgb), null);
        return started(iden);
    }
}
