/*
 * Shows one photo page in a WebView with a menu to share it and to delete or report it. onCreate
 * takes the page address, photo id, owner uid and tab type from the intent. initViews compares the
 * owner uid with the signed-in user to decide whether the second menu item deletes or reports.
 * Page script calls DetailJsBridge on a background thread: shareAction downloads an image into a
 * temp file and opens the share popup, while pageInfoAction records the address that the menu's
 * share item later downloads on its own worker thread. imageFile, shareBitmap and pageUrl are
 * written on those background threads and read on the main thread, and onDestroy quits the loopers
 * of share workers still registered.
 */
package com.garvitec.android.camera45.activity.photowall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.DiaryPhotoShareActivity;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.PopupUtils;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.NotificationPopup;
import com.garvitec.android.camera45.view.SharePopup;
import com.garvitec.android.camera45.view.SharePopupWindow;
import com.garvitec.android.camera45.webview.NewWebViewActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.garvitec.android.camera45.utils.http.HttpClient;

public class PhotoWallDetailActivityV2 extends BaseActivity implements View.OnClickListener {


    private McImageView backButton;
    private McImageView moreButton;
    private View header;

    private WebView webView;
    private String targetUrl;
    private int type;
    private McTextView errorText;
    /**
     * Owner id from the intent. It is compared as a string with myUid, which is the numeric
     * signed-in user id turned into text.
     */
    private String uid = "";
    private String myUid = "";
    private String photoId = "";
    /**
     * Chosen in initViews together with menuIconRes. The menu's second item opens the
     * delete-confirm page for 1 and the abuse page for 2.
     */
    private int actionType = 1; //1-删除 2-举报
    private SharePopupWindow sharePopup;
    private PopupWindow notificationPopup;
    private int menuIconRes;
    Intent shareIntent;
    /**
     * Login token read once in initViews. An empty value makes shareAction show a login prompt
     * instead of sharing.
     */
    private String token = "";
    private String sharePath;

    /**
     * Image address reported by the page through pageInfoAction. It is empty until then, and
     * shareFromUrl refuses to run while it is empty.
     */
    private String pageUrl = "";

    private SharePopup shareDialog;
    /**
     * Temp file from the last saveAndShareImage. It stays null when saving fails, and each share
     * handler checks it before use.
     */
    private File imageFile = null;

    private Bitmap shareBitmap;

    private File shareFile;

    /**
     * Loopers of share worker threads. Guarded by its own monitor because workers add to it on
     * their threads while onDestroy quits and clears it on the main thread.
     */
    private final List<Looper> shareLoopers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_wall_detail_v2);
        targetUrl = getIntent().getStringExtra("targetUrl");
        type = getIntent().getIntExtra("type", 1);
        uid = getIntent().getStringExtra("uid");
        photoId = getIntent().getStringExtra("id");
        Log.i("45camera", "url======" + targetUrl+"type==="+type+"uid===="+uid + "myUid======" + AppPreferences.getUserID(this));
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }


    private void initViews() {
        backButton = (McImageView) findViewById(R.id.imgBack);

        header = findViewById(R.id.header);
        header.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        moreButton = (McImageView) findViewById(R.id.more);
        moreButton.setImageResource(R.drawable.photo_more_img);
        moreButton.setVisibility(View.VISIBLE);

        header = findViewById(R.id.header);

        webView = (WebView) findViewById(R.id.webview);
        errorText = (McTextView) findViewById(R.id.errorText);
        token = AppPreferences.getLoginToken(this);
        myUid = "" + AppPreferences.getUserID(this);
        // Example: signed-in user id 42 gives myUid "42". An intent uid of "42" selects the delete
        // icon and action 1, while any other uid selects the report icon and action 2.
        if (uid.equals(myUid)){
            menuIconRes = R.drawable.photowall_del_img;
            actionType = 1;
        }else{
            menuIconRes = R.drawable.photowall_abuse_img;
            actionType = 2;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume when the network is up, so returning from the share, delete or
        // report screens refetches the page.
        if (AppUtils.isNetworkConnected(this)) {
            loadPage();
        }
    }

    private void loadPage() {
        loadWebPage(targetUrl);
    }

    /**
     * Hides the error text and re-applies the WebView setup with a progress client, the shared
     * webViewClient and a new DetailJsBridge. It then loads the address after HttpClient.serverUrl
     * transforms it. There is no spinner on this screen; the view is just hidden and shown.
     */
    private void loadWebPage(String url) {

        errorText.setVisibility(View.GONE);
        WebViewUtils.configureWebViewDefault(this, webView, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                if (progress == 100) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }, webViewClient, new DetailJsBridge());
        webView.loadUrl(HttpClient.serverUrl(url));
    }


    /**
     * Builds a new popup on each call and anchors it at the header's left edge. Callers on
     * background threads reach it through runOnUiThread, as the bridge does.
     */
    private void showNotification(int imgResId, int notificationTxtResId) {
        notificationPopup = new NotificationPopup(this, imgResId, notificationTxtResId, R.drawable.bg_red_popup_notification);
        notificationPopup.showAtLocation(header, Gravity.LEFT, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.more:
                // Builds the menu with share, delete-or-report and close icons. menuClickListener
                // dismisses it through this field, so the field holds the popup that was last
                // opened.
                sharePopup = new SharePopupWindow(this, menuClickListener, true,R.drawable.photowall_share_img,menuIconRes,R.drawable.photowall_close_img);
                PopupUtils.showPopupCentered(this, sharePopup);
                break;
        }
    }

    /**
     * Called from the JS bridge thread, so the download and the file write happen off the main
     * thread, and the dialog is handed to it. If the temp directory cannot be created, it returns
     * before any dialog is shown.
     */
    private void saveAndShareImage(String url) {
        // Creates the temp directory if needed. If mkdirs fails, nothing is downloaded and no
        // popup appears.
        File file = new File(AppConstants.getTempDir(this));
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return;
            }
        }
        shareBitmap = null;
        shareBitmap = FileUtils.downloadBitmap(url);
        // Timestamp file name with one-second resolution, so two shares in the same second write
        // to the same file. The path is the temp dir string plus the name, with no separator added
        // here.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        String filePathAndName = AppConstants.getTempDir(this) + fileName;
        imageFile = null;
        try {
            // Saved at quality 100. On IOException imageFile stays null; the popup is still shown,
            // and every share button then reports the missing file.
            imageFile = FileUtils.saveBitmapWithQuality(shareBitmap, 100, filePathAndName);
        } catch (IOException e) {
            Log.e("45camera", e.getMessage());
        }
        // The popup must be built on the main thread. The save and wallpaper options are hidden,
        // leaving only the share targets.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog = new SharePopup(PhotoWallDetailActivityV2.this, shareListener);
                PopupUtils.showPopupCentered(PhotoWallDetailActivityV2.this, shareDialog);
                shareDialog.setSaveVisible(false);
                shareDialog.getContentView().findViewById(R.id.shareWallpaper).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each handler first checks that imageFile exists and otherwise shows the no-file notice. The
     * first three send the file to one specific app when its install check passes and fall back to
     * a text share when it fails. onMoreShare hands the file to the general share helper with no
     * install check.
     */
    SharePopup.ShareListener shareListener = new SharePopup.ShareListener() {


        @Override
        public void onWeixinShare() {
            if (imageFile == null || !imageFile.exists()) {
                showNotification(0, R.string.photo_wall_detail_activity_no_file);
                return;
            }
            if (ShareUtils.isWechatInstalled(PhotoWallDetailActivityV2.this)) {
                ShareUtils.shareToWechat(PhotoWallDetailActivityV2.this, imageFile.getAbsolutePath());
            } else {
                ShareUtils.shareText(PhotoWallDetailActivityV2.this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        }

        @Override
        public void onWeixinTimelineShare() {
            if (imageFile == null || !imageFile.exists()) {
                showNotification(0, R.string.photo_wall_detail_activity_no_file);
                return;
            }
            if (ShareUtils.isWechatInstalled(PhotoWallDetailActivityV2.this)) {
                ShareUtils.shareToMoments(PhotoWallDetailActivityV2.this, imageFile.getAbsolutePath());
            } else {
                ShareUtils.shareText(PhotoWallDetailActivityV2.this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onQqShare() {
            if (imageFile == null || !imageFile.exists()) {
                showNotification(0, R.string.photo_wall_detail_activity_no_file);
                return;
            }
            if (ShareUtils.isQQInstalled(PhotoWallDetailActivityV2.this)) {
                ShareUtils.shareToQQ(context, imageFile.getAbsolutePath());
            } else {
                ShareUtils.shareText(PhotoWallDetailActivityV2.this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
            }

        }

        @Override
        public void onMoreShare() {
            if (imageFile == null || !imageFile.exists()) {
                showNotification(0, R.string.photo_wall_detail_activity_no_file);
                return;
            }
            ShareUtils.shareToMore(context, imageFile.getAbsolutePath());
        }
    };

    final class DetailJsBridge {

        @JavascriptInterface
        public void shareAction(String result) {
            // An empty token means the user is not logged in, so a prompt is shown on the main
            // thread and nothing is downloaded.
            if (token.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(android.R.drawable.ic_menu_report_image, R.string.photo_wall_detail_activity_please_login);
                    }
                });
            } else {
                Log.i("45camera", "shareAction:::::::::::::::::::::::::::::::::::::::::::" + result);
                JSONObject json = null;
                String url = "";
                try {
                    json = new JSONObject(result);
                    // Malformed JSON or a missing url key leaves url empty, and saveAndShareImage
                    // is still called with the empty string.
                    url = json.getString("url");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveAndShareImage(url);
            }
        }

        @JavascriptInterface
        public void wallpaperAction(String result) {
            Log.i("45camera", ":::::::::::::::::::::::::::::::::::::::::::" + result);
        }

        @JavascriptInterface
        public void pageInfoAction(String result){
            Log.i("45camera", "pageInfoAction:::::::::::::::::::::::::::::::::::::::::::" + result);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                pageUrl = json.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from a menu click on the main thread, so the download moves to a new thread. The worker
     * downloads pageUrl and caches it as a fixed share.jpg under the photowall folder, so each
     * share overwrites the last. It then opens DiaryPhotoShareActivity with that path; a failed
     * download shows the no-file notice and ends the thread early.
     */
    private void shareFromUrl() {

        if (TextUtils.isEmpty(pageUrl)) {
            showNotification(0, R.string.photo_wall_detail_activity_no_net);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this worker thread a Looper for the code below. loop() does not return
                // until that looper is quit, so the thread stays alive until onDestroy.
                Looper.prepare();
                // Registered before any work so onDestroy can find and quit this looper.
                synchronized (shareLoopers) {
                    shareLoopers.add(Looper.myLooper());
                }
                shareBitmap = null;
                shareBitmap = FileUtils.downloadBitmap(pageUrl);
                if (shareBitmap == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNotification(0, R.string.photo_wall_detail_activity_no_file);
                        }
                    });
                    return;
                }

                shareFile = new File(BitmapUtils2.saveBitmapToCache(shareBitmap, PhotoWallDetailActivityV2.this, "/photowall", "share.jpg"));
                // The path is rebuilt from the storage dir plus the fixed name rather than taken
                // from saveBitmapToCache's result. Both must name the same file for the share
                // screen to find the image.
                sharePath = BitmapUtils2.getStorageDir(PhotoWallDetailActivityV2.this, "/photowall") + "/share.jpg";
                Intent intent = new Intent(PhotoWallDetailActivityV2.this, DiaryPhotoShareActivity.class);
                intent.putExtra("filePath", sharePath);
                startActivity(intent);
                Looper.loop();
            }
        }).start();
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu is dismissed first, whichever item was tapped.
            sharePopup.dismiss();
            switch (v.getId()) {
                case R.id.firstItem:
                    shareFromUrl();
                    break;
                case R.id.twoItem:
                    shareIntent = new Intent(PhotoWallDetailActivityV2.this, NewWebViewActivity.class);
                    // Both branches sign the page address with the photo id and mark the caller as
                    // the photo wall page. actionType from initViews picks the delete confirmation
                    // for the owner and the abuse page for anyone else.
                    if (actionType == 1) {
                        shareIntent.putExtra("url", UrlBuilder.buildSignedUrl(PhotoWallDetailActivityV2.this,
                                "https://api.45pai.com/rest_v16/photo_del_confirm.php",
                                true, photoId));
                        shareIntent.putExtra("isFromPhotoWallPage", true);
                        Log.i("45camera", "delete========" +UrlBuilder.buildSignedUrl(PhotoWallDetailActivityV2.this,
                                "https://api.45pai.com/rest_v16/photo_del_confirm.php",
                                true, photoId));
                    } else if (actionType == 2) {
                        shareIntent.putExtra("url", UrlBuilder.buildSignedUrl(PhotoWallDetailActivityV2.this,
                                "https://api.45pai.com/rest_v16/abuse.php",
                                true, photoId));
                        shareIntent.putExtra("isFromPhotoWallPage", true);
                        Log.i("45camera", "delete========" +UrlBuilder.buildSignedUrl(PhotoWallDetailActivityV2.this,
                                "https://api.45pai.com/rest_v16/abuse.php",
                                true, photoId));
                    }
                    startActivity(shareIntent);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blanks the page, then quits every registered share looper so its Looper.loop call
        // returns and the worker thread ends. Clearing the list drops the references.
        webView.loadUrl("about:blank");
        synchronized (shareLoopers) {
            for (Looper looper : shareLoopers) {
                looper.quit();
            }
            shareLoopers.clear();
        }
    }

    /**
     * Same rule as on the wall screen, but based on targetUrl from the intent. Host and scheme
     * must both match ignoring case; a null targetUrl, a null target or a relative link gives
     * false.
     */
    private boolean isPageHost(String target) {
        if (targetUrl == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(targetUrl);
        Uri next = Uri.parse(target);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(next.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(next.getScheme());
    }

    /**
     * Hands only http and https links to the system viewer and drops other schemes without notice.
     * A missing handler app is logged rather than thrown.
     */
    private void openExternally(String target) {
        Uri uri = Uri.parse(target);
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w("45camera", "no activity for " + target);
        }
    }

    private WebViewClient webViewClient = new WebViewUtils.TrustingWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in every case means only same-site links load in place. Other web
            // links go to an outside app, and any other scheme is ignored.
            if (isPageHost(url)) {
                view.loadUrl(url);
            } else {
                openExternally(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            webView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the view for every load, including in-place link loads, until progress 100 or
            // onPageFinished shows it again.
            webView.setVisibility(View.GONE);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stays visible until the next loadWebPage hides it.
            errorText.setVisibility(View.VISIBLE);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Certificate errors cancel the load without showing errorText.
            handler.cancel();
        }

    };
}
