/*
 * Drives the newer login and the parent's user centre under Robolectric: the login page's bridge
 * and WeChat sign-in, first-login profile filling, the parent centre's switch, feedback and
 * logout, child editing with phone binding, scores and medals, and the recycle bin. Each is
 * checked against AppPreferences, started intents, PhotoDao rows or the server's copy of the
 * profile. login stores the preferences a signed-in user has, and cropAndUpload follows a camera
 * or album result through the crop screen until the uploaded avatar url is stored. pageLogin posts
 * TEL to the server's login page and extracts the JSON the page hands to the bridge, which both
 * signs in and reads back what the server saved. firstPhoto lays out a bin list to reach its first
 * cell.
 */
package com.garvitec.android.camera45.activity.userv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.ScoreRecondDataModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.webview.CustomHeaderWebviewActivity;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.garvitec.android.camera45.webview.LoginWebviewActivity;
import com.garvitec.android.camera45.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** Login and the parent's user centre, each job from its start, against the backend stand-in. */
public class UserJobsTest extends JobsTestSupport {
    /**
     * The same number is posted by pageLogin and reported as the bound phone, so the profile read
     * back belongs to it.
     */
    private static final String TEL = "13800000001";

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clearFileProviderCache();
    }

    @Test
    public void logsInOnThePageOrWithWechatAndSaysQqCannot() throws Exception {
        Intent open = new Intent(app, LoginWebviewActivity.class).putExtra("url", base + "/rest_v16/public/login.php");
        ActivityController<LoginWebviewActivity> c = Robolectric.buildActivity(LoginWebviewActivity.class, open).setup();
        // The object the screen registered as "jsBridge" is taken from the shadow WebView, so its
        // actions can be called as the page would.
        Object bridge = shadowOf((WebView) c.get().findViewById(R.id.mWebview)).getJavascriptInterface("jsBridge");

        // The page's login JSON signs in user 1, 小明, with abgroup 1 and a token. The first
        // broadcast is the login action, and HomeActivity is started.
        js(bridge, "loginAction", pageLogin());
        assertEquals(1, AppPreferences.getUserID(app));
        assertEquals("小明", AppPreferences.getName(app));
        assertEquals(1, AppPreferences.getAbgroup(app));
        assertFalse(AppPreferences.getLoginToken(app).isEmpty());
        assertEquals("com.garvitec.android.camera45.login", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        js(bridge, "loginQQAction", "");
        // The QQ action answers only with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ login unavailable"));

        // WeChat answers the auth request with a code, delivered to WXEntryActivity as its SDK does
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-from-wechat";
        // The response is written into a Bundle with the SDK's token key and value and sent with
        // MMessageActV2. That call starts WXEntryActivity, which is then built from the started
        // intent.
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = b;
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // After a pause and resume the login screen signs in with the response. A user id above 1
        // is a new account, not the page's user 1; it gets actype 0 and UserSettingActivity is
        // started.
        c.pause().resume();
        await(() -> AppPreferences.getUserID(app) > 1);
        assertTrue(AppPreferences.getName(app).startsWith("微信用户"));
        assertEquals(0, AppPreferences.getActype(app));
        assertEquals(UserSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // lastResp is static, so it is cleared by reflection to keep this response from later
        // tests.
        Field last = WXEntryActivity.class.getDeclaredField("lastResp");
        last.setAccessible(true);
        last.set(null, null);
    }

    @Test
    public void fillsInTheProfileAfterTheFirstLogin() throws Exception {
        // actype 0 marks a first login, and the camera permission is granted before the screen is
        // built.
        login(0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        s.findViewById(R.id.avatarImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.firstItem).performClick();
        // A non-negative code tells cropAndUpload a camera intent is waiting before the crop.
        cropAndUpload(s, 2);

        ((EditText) s.findViewById(R.id.nameText)).setText("");
        // Clearing the name shows the empty-nickname toast at once, with no save tap.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.nameText)).setText("小红");
        s.findViewById(R.id.dateText).performClick();
        // The picker is confirmed without scrolling, and the date it keeps is expected to be
        // 2008-09-25.
        ShadowDialog.getLatestDialog().findViewById(R.id.pickerConfirm).performClick();
        assertEquals("2008-09-25", text(s, R.id.dateText));

        // The main-page tap saves and finishes the screen. pageLogin then reads the server's
        // profile, which must hold the new name, the birthday and the uploaded avatar url.
        s.findViewById(R.id.goMainImg).performClick();
        await(s::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        JSONObject me = new JSONObject(pageLogin());
        assertEquals("小红", me.getString("name"));
        assertEquals("2008-09-25", me.getString("birthday"));
        assertEquals(AppPreferences.getAvatar(app), me.getString("avatar"));
    }

    @Test
    public void parentCentreSwitchesOpensFeedbackAndLogsOut() throws Exception {
        login(1);
        UserParentCenterActivity p = Robolectric.buildActivity(UserParentCenterActivity.class).setup().get();
        assertEquals("小明", text(p, R.id.nameText));
        // Identity mode for user 1 starts at 0; the switch turns it on, stored both as true and as
        // 1.
        assertEquals(0, AppPreferences.getIdenM(1));
        p.findViewById(R.id.switchButton).performClick();
        assertTrue(AppPreferences.getUserIdenModel(1));
        assertEquals(1, AppPreferences.getIdenM(1));
        p.findViewById(R.id.feedbackRel).performClick();
        Intent feedback = shadowOf(p).getNextStartedActivity();
        assertEquals(CustomHeaderWebviewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(AppConstants.PUBLIC_FEEDBACK_URL, feedback.getStringExtra("url"));

        // Logout resets the user id to 0, the token to empty and identity mode to 0, then opens
        // HomeActivity and finishes the centre.
        p.findViewById(R.id.exitImg).performClick();
        assertEquals(0, AppPreferences.getUserID(app));
        assertEquals("", AppPreferences.getLoginToken(app));
        assertEquals(0, AppPreferences.getIdenM(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isFinishing());
    }

    @Test
    public void editsTheChildAndOpensPhoneBinding() throws Exception {
        login(1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<UserCenterSettingActivity> c = Robolectric.buildActivity(UserCenterSettingActivity.class).setup();
        UserCenterSettingActivity s = c.get();
        s.findViewById(R.id.avatarImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.twoItem).performClick();
        // The second avatar item picks from the album. A picture is written under DCIM and its
        // file uri returned as the chosen data.
        File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"), 0);
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // -1 tells cropAndUpload no camera intent is pending, since the album result was already
        // delivered.
        cropAndUpload(s, -1);

        ((EditText) s.findViewById(R.id.nameText)).setText("");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.nameText)).setText("小芳");
        s.findViewById(R.id.girlImg).performClick();
        s.findViewById(R.id.dateText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickerConfirm).performClick();
        // 2015-06-01 is the birthday login stored, so confirming the picker unchanged keeps it.
        assertEquals("2015-06-01", text(s, R.id.dateText));

        s.findViewById(R.id.goBindText).performClick();
        Intent bind = shadowOf(s).getNextStartedActivity();
        // The bind url carries uid 1 and an s parameter, and isBindNumberPage is set.
        assertTrue(bind.getStringExtra("url").startsWith(AppConstants.PUBLIC_USER_TEL_BIND_URL + "?uid=1&s="));
        assertTrue(bind.getBooleanExtra("isBindNumberPage", false));
        CustomHeaderWebviewActivity page = Robolectric.buildActivity(CustomHeaderWebviewActivity.class, bind).setup().get();
        // The page reports TEL through closeViewAction and closes; after a pause and resume the
        // screen shows it.
        js(page.findViewById(R.id.mWebview), "closeViewAction", TEL);
        assertTrue(page.isFinishing());
        c.pause().resume();
        assertEquals(TEL, text(s, R.id.telphoneText));

        // Save finishes the screen, and the girl choice is stored as gender "0" both locally and
        // on the server.
        s.findViewById(R.id.saveImg).performClick();
        await(s::isFinishing);
        assertEquals("0", AppPreferences.getGender(app));
        JSONObject me = new JSONObject(pageLogin());
        assertEquals("小芳", me.getString("name"));
        assertEquals("0", me.getString("gender"));
        assertEquals(AppPreferences.getAvatar(app), me.getString("avatar"));
    }

    @Test
    public void showsScoresAndMedalsAndSharesThem() throws Exception {
        login(1);
        // Fifty records with id 1 for user 1 on one day are seeded. With them the page shows a
        // medal count of 1 and ten medals in its list.
        for (int i = 0; i < 50; i++) {
            ScoreRecondDataModel r = new ScoreRecondDataModel();
            r.setUid(1);
            r.setDate("20240101");
            r.setRecordId(1);
            r.save();
        }
        UserScoreActivity s = Robolectric.buildActivity(UserScoreActivity.class).setup().get();
        assertEquals("1", text(s, R.id.medalCountText));
        assertTrue(text(s, R.id.decText).contains("创造力和语言表达能力"));
        RecyclerView medals = s.findViewById(R.id.metalRecyclerView);
        assertEquals(10, medals.getAdapter().getItemCount());

        s.findViewById(R.id.tipText).performClick();
        Intent tip = shadowOf(s).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(AppConstants.SCORE_TIP_URL, tip.getStringExtra("url"));

        s.findViewById(R.id.imgRight).performClick();
        // The main looper is idled so the share dialog is shown before its shareMoreApps button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareMoreApps).performClick();
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // After the chooser starts, exactly one record with id 6 exists.
        assertEquals(1, PhotoDao.getInstance().findScoreRecordsByRecordId(6).size());
    }

    @Test
    public void restoresAndDeletesForGoodFromTheRecycleBin() throws Exception {
        login(1);
        // An identification row with status 1 and a diary photo with recycle flag 1 put one item
        // in each bin tab.
        StuIdenDataModel plant = new StuIdenDataModel();
        plant.setUid(1);
        plant.setStatus(1);
        plant.setFileName("stu_1.jpg");
        plant.setFilePath(jpeg(new File(app.getFilesDir(), "stu_1.jpg"), 0).getPath());
        plant.save();
        File photo = jpeg(new File(app.getFilesDir(), "IMG_1.jpg"), 0);
        CameraPhotosModel diary = new CameraPhotosModel();
        diary.setUID(1);
        diary.setRecycleFlag(1);
        diary.setFileName(photo.getName());
        diary.setFilePath(photo.getPath());
        diary.save();

        UserRecyclePhotoActivity bin = Robolectric.buildActivity(UserRecyclePhotoActivity.class).setup().get();
        View seeWorld = bin.findViewById(R.id.seeWorldFram);
        // Edit mode is turned on and the first cell picked; restoring it moves the row from status
        // 1 to 0.
        bin.findViewById(R.id.editImg).performClick();
        firstPhoto(seeWorld).performClick();
        seeWorld.findViewById(R.id.restoreText).performClick();
        assertTrue(PhotoDao.getInstance().findStuIdensByStatus(1, 1).isEmpty());
        assertEquals(1, PhotoDao.getInstance().findStuIdensByStatus(1, 0).size());

        bin.findViewById(R.id.diaryRel).performClick();
        // The diary tab's fragment is attached only once the main looper runs. Picking its cell,
        // deleting and confirming removes both the row and the file.
        shadowOf(Looper.getMainLooper()).idle();
        View diaries = bin.findViewById(R.id.diaryFram);
        bin.findViewById(R.id.editImg).performClick();
        firstPhoto(diaries).performClick();
        diaries.findViewById(R.id.delText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.completeImg).performClick();
        assertTrue(PhotoDao.getInstance().findCameraPhotosByFileName(1, "IMG_1.jpg").isEmpty());
        assertFalse(photo.exists());
    }

    /** What the login page stores for a user who signed in before (actype 1) or just now (0). */
    private void login(int actype) {
        storeLogin("token");
        AppPreferences.setBirthday(app, "2015-06-01");
        AppPreferences.setGender(app, "1");
        AppPreferences.setAbgroup(app, 1);
        AppPreferences.setActype(app, actype);
    }

    /** The camera or album result goes to the crop app, whose picture is uploaded as the avatar. */
    private void cropAndUpload(Activity screen, int cameraCode) throws Exception {
        // A negative code means the album result was already delivered, so no camera intent is
        // taken. Otherwise the next started intent is the camera, answered with RESULT_OK and no
        // data.
        Intent camera = cameraCode < 0 ? null : shadowOf(screen).getNextStartedActivity();
        if (camera != null) shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop must use the standard crop action. A JPEG is written to crop_photo.jpg in
        // external storage before its result, so the screen has a cropped file to upload.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        jpeg(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg"), 0);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        // The wait ends once the stored avatar ends in /1.jpg, and the AppPreferences avatar must
        // then sit under base/files/u/.
        await(() -> PrefsUtils.getString("avatar", "").endsWith("/1.jpg"));
        assertTrue(AppPreferences.getAvatar(app).startsWith(base + "/files/u/"));
    }

    /** The login page's form posted with the seeded phone number; the page hands this JSON to jsBridge. */
    private static String pageLogin() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/rest_v16/public/login.php").openConnection();
        // setDoOutput turns the request into a POST, whose body is the form field tel.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("tel=" + TEL).getBytes("UTF-8"));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the whole reply is
            // buffered before it is decoded as UTF-8.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        // (?s) lets . span lines, and the greedy groups keep the argument of the last
        // JSON.stringify(...)) before </script>. For example
        // "x(JSON.stringify({"id":1}))</script>" gives {"id":1}. If nothing matches, the whole
        // page is returned and the caller's new JSONObject fails.
        return buf.toString("UTF-8").replaceAll("(?s).*JSON\\.stringify\\((.*)\\)\\)</script>.*", "$1");
    }

    private static View firstPhoto(View fragment) {
        RecyclerView list = fragment.findViewById(R.id.recyclerViewImg);
        // Measuring and laying out at 1080 by 1920 makes the list create its first cells without a
        // window. With no items, findViewHolderForAdapterPosition returns null and the call throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photoImg);
    }
}
