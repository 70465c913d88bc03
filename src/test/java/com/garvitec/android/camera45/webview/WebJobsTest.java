/*
 * Drives the app's web pages by calling the "jsBridge" object registered on each shadow WebView,
 * then checks the visible result. Results include screen orientation, a "javascript:setCanPlay();"
 * load back into the page, opened dialogs, started activities, stored score records and images
 * saved to the gallery. Fields and helpers such as app, base, jpeg, js and awaitIdle come from
 * JobsTestSupport. The asserts show that page and media addresses given under HOST or the public
 * page constants are loaded under base with their path kept.
 */
package com.garvitec.android.camera45.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.CartoonsActivity;
import com.garvitec.android.camera45.activity.ItemDetailActivity;
import com.garvitec.android.camera45.activity.SingleImageBrowseActivity;
import com.garvitec.android.camera45.activity.illustrated.IllustrationListActivity;
import com.garvitec.android.camera45.activity.stu2.StuIdenActivity;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.ScoreRecondDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Web content pages and the players they open; a page's part is its calls on jsBridge. */
public class WebJobsTest extends JobsTestSupport {
    /**
     * Address handed to pages and bridge calls; the asserts expect the same paths under base.
     */
    private static final String HOST = "https://api.photo-service.example";

    @Test
    public void itemPageSpeaksSharesSavesOpensCameraLoginAndBook() throws Exception {
        Intent open = new Intent(app, CustomWebviewActivity.class).putExtra("url", AppConstants.PUBLIC_STU_URL + "3/index.php?id=1")
                .putExtra("collectSuccess", true);
        CustomWebviewActivity page = Robolectric.buildActivity(CustomWebviewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.mWebview);
        // PUBLIC_STU_URL plus "3/index.php?id=1" resolves to /rest_v16/public/stu3/index.php?id=1
        // under base.
        assertEquals(base + "/rest_v16/public/stu3/index.php?id=1", shadowOf(web).getLastLoadedUrl());
        CustomWebviewActivity.JsBridge bridge = (CustomWebviewActivity.JsBridge) shadowOf(web).getJavascriptInterface("jsBridge");

        // With "orientation":1 the page switches to landscape at once, and after idling it is told
        // through setCanPlay that speech may run.
        bridge.speechPlayAction("{\"content\":\"月季四季开花\",\"orientation\":1}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        idle();
        assertEquals("javascript:setCanPlay();", shadowOf(web).getLastLoadedUrl());

        bridge.shareAction("");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Loads a blank page first so the next setCanPlay assertion passes only if speechAction
        // loads it again.
        web.loadUrl("about:blank");
        bridge.speechAction("");
        idle();
        assertEquals("javascript:setCanPlay();", shadowOf(web).getLastLoadedUrl());

        bridge.downloadPhotoAction(HOST + "/files/d23c5a.png");
        assertSavedToGallery();

        // Nobody is logged in yet, so a dialog appears instead of a new screen, and its login
        // image opens LoginWebviewActivity.
        bridge.goStuAction("");
        ShadowDialog.getLatestDialog().findViewById(R.id.loginImg).performClick();
        assertEquals(LoginWebviewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        AppPreferences.setUserID(app, 1);
        AppPreferences.setLoginToken(app, "t");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With a user id, a login token and camera and storage permissions, the same call starts
        // StuIdenActivity directly.
        bridge.goStuAction("");
        assertEquals(StuIdenActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // An id in the JSON sends the user to the illustration list and also finishes this page.
        bridge.gobackAction("{\"id\":1}");
        assertEquals(IllustrationListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void parentCentrePageOpensCameraOrLoginAndGoesBack() throws Exception {
        // Only the user id is set; the token comes later, so the first goStuAction below still
        // asks for login.
        AppPreferences.setUserID(app, 1);
        Intent open = new Intent(app, CustomHeaderWebviewActivity.class).putExtra("url", AppConstants.PUBLIC_FEEDBACK_URL)
                .putExtra("isFeedbackPage", true);
        CustomHeaderWebviewActivity page = Robolectric.buildActivity(CustomHeaderWebviewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.mWebview);
        assertEquals("意见反馈", ((TextView) page.findViewById(R.id.centerTitle)).getText().toString());
        // The isFeedbackPage extra sets the header title and loads feedback.php under base.
        assertEquals(base + "/rest_v16/public/feedback.php", shadowOf(web).getLastLoadedUrl());
        CustomHeaderWebviewActivity.JsBridge bridge = (CustomHeaderWebviewActivity.JsBridge) shadowOf(web).getJavascriptInterface("jsBridge");

        bridge.speechAction("");
        bridge.speechPlayAction("{\"content\":\"谢谢你的意见\"}");
        idle();
        assertEquals("javascript:setCanPlay();", shadowOf(web).getLastLoadedUrl());
        // Speaking on this page stores exactly one score record with recordId 5 for uid 1.
        assertEquals(1, DataSupport.where("recordId = ? and uid = ?", "5", "1").find(ScoreRecondDataModel.class).size());

        bridge.shareAction("");
        idle();
        // The package is registered as installed only after the dialog is open, right before the
        // friend button is clicked, which then starts a ShareToTimeLineUI activity.
        shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
        ShadowDialog.getLatestDialog().findViewById(R.id.shareFriend).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().endsWith("ShareToTimeLineUI"));
        ShadowDialog.getLatestDialog().findViewById(R.id.shareMoreApps).performClick();
        // The more-apps button hands the share to the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());

        bridge.goStuAction("");
        ShadowDialog.getLatestDialog().findViewById(R.id.loginImg).performClick();
        assertEquals(LoginWebviewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        AppPreferences.setLoginToken(app, "t");
        bridge.goStuAction("");
        assertEquals(StuIdenActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Without an id, gobackAction only finishes the page.
        bridge.gobackAction("");
        assertTrue(page.isFinishing());
    }

    @Test
    public void playsTheCartoonThePageAsksForInItsOrientation() throws Exception {
        Intent open = new Intent(app, CustomWebviewActivity.class).putExtra("url", AppConstants.PUBLIC_STU_URL + "3/index.php?id=1");
        CustomWebviewActivity page = Robolectric.buildActivity(CustomWebviewActivity.class, open).setup().get();
        CustomWebviewActivity.JsBridge bridge = (CustomWebviewActivity.JsBridge)
                shadowOf((WebView) page.findViewById(R.id.mWebview)).getJavascriptInterface("jsBridge");
        // "landscape":1 makes the started CartoonsActivity request landscape orientation.
        bridge.playStoryMediaAction("{\"src\":\"" + HOST + "/files/cartoon.mp4\",\"landscape\":1}");
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(CartoonsActivity.class.getName(), play.getComponent().getClassName());

        // ShadowMediaPlayer plays only data sources registered beforehand. The address is under
        // base because that is where the started intent points, and MediaInfo(2000, 0) gives a
        // 2000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(base + "/files/cartoon.mp4")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        CartoonsActivity cartoon = Robolectric.buildActivity(CartoonsActivity.class, play).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, cartoon.getRequestedOrientation());
        View ended = cartoon.findViewById(R.id.cartoonsFram);
        // 500 ms in, the clip is playing and the play button is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, cartoon.findViewById(R.id.videoPlay).getVisibility());
        // Three more seconds runs past the 2000 ms clip, so the end frame is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, ended.getVisibility());
        cartoon.findViewById(R.id.lookOtherRel).performClick();
        assertTrue(cartoon.isFinishing());
        // closeViewAction finishes the page that started the cartoon.
        bridge.closeViewAction("");
        assertTrue(page.isFinishing());
    }

    @Test
    public void browsesAPictureZoomableAndDownloadsIt() throws Exception {
        File jpg = jpeg(new File(app.getFilesDir(), "IMG_1.jpg"), 0);
        Activity browse = Robolectric.buildActivity(SingleImageBrowseActivity.class,
                new Intent(app, SingleImageBrowseActivity.class).putExtra("img", jpg.getPath())).setup().get();
        PhotoView photo = browse.findViewById(R.id.photo_view);
        // MATRIX scale type is what lets PhotoView zoom and pan the picture.
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
        browse.findViewById(R.id.downloadImg).performClick();
        assertSavedToGallery();
        photo.performClick();
        // A tap on the picture closes the browser.
        assertTrue(browse.isFinishing());
    }

    @Test
    public void itemDetailPageReadsAloudInTheAskedOrientation() throws Exception {
        Intent open = new Intent(app, ItemDetailActivity.class).putExtra("url", HOST + "/rest_v16/public/stu3/index.php?id=2");
        // Only created here, so the loaded URL can be checked before the activity is started and
        // resumed.
        ActivityController<ItemDetailActivity> c = Robolectric.buildActivity(ItemDetailActivity.class, open).create();
        Activity detail = c.get();
        WebView web = detail.findViewById(R.id.webview);
        assertEquals(base + "/rest_v16/public/stu3/index.php?id=2", shadowOf(web).getLastLoadedUrl());
        c.start().resume().visible();
        // Calls the page's speechPlayAction through the support class's js helper rather than a
        // bridge reference.
        js(web, "speechPlayAction", "{\"content\":\"向日葵\",\"orientation\":1}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        idle();
        assertEquals("javascript:setCanPlay();", shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.imgBack).performClick();
        assertTrue(detail.isFinishing());
    }

    /**
     * Waits until the media scanner shadow has recorded a path, then checks the first one. The
     * file must sit directly in PICTURES_CAMERA_DIR and must not be empty.
     */
    private static void assertSavedToGallery() throws Exception {
        awaitIdle(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(AppConstants.PICTURES_CAMERA_DIR, saved.getParent());
        assertTrue(saved.length() > 0);
    }

    /**
     * Runs every task already due on the main looper without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
