/*
 * Hosts a WebView page whose address and header styling come from intent extras, and lets the page
 * call back into the app through a JavaScript bridge. onCreate reads the launch flags, then
 * initViews styles the header and either loads the page or shows a retry image when offline.
 * loadUrl reconfigures the WebView before every load. The bridge can open a scene screen, store a
 * phone value and close, or download an image and open a share popup whose listener sends the
 * saved file on. Back navigation depends on which screen launched the page and may pass through
 * CameraLocationPermissions before opening the AR screen.
 */
package com.garvitec.android.camera45.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.gowhere.GoWhereARActivity;
import com.garvitec.android.camera45.activity.photowall.PhotoWallActivityV2;
import com.garvitec.android.camera45.activity.scene.SceneFlowPoiActivity;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.PopupUtils;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.CustomVideoView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.NotificationPopup;
import com.garvitec.android.camera45.view.SharePopup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.garvitec.android.camera45.utils.http.HttpClient;

public class NewWebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private McImageView backButton;
    private McImageView centerLogo;
    private FrameLayout frameLayout;
    private McImageView errorImage;

    private View header;
    private RelativeLayout webRoot;
    private CustomVideoView videoView;
    private RelativeLayout animationLayout;

    private PopupWindow popupWindow;
    private Intent sceneIntent;

    private boolean fromPhotoWall = false;

    /**
     * These launch flags are read once in onCreate and never change afterwards. They pick the
     * header colour and title image in initViews and the back behaviour in onClick and onKeyDown.
     */
    private boolean isSceneList = false;
    private boolean fromPoiList =false;
    private boolean isFeedBack=false;
    private boolean isMainPage=false;
    private boolean isBindingNumber=false;
    private boolean isNotNeedHead =false;

    /**
     * The page address from the "url" extra. loadUrl passes it through HttpClient.serverUrl, and
     * shouldOverrideUrlLoading derives the host argument from it too.
     */
    private String url = "";
     /**
      * Read once in initViews. An empty value makes shareAction show a login notice instead of
      * sharing.
      */
     private String token = "";

    /**
     * The image saved by shareImage. Every share option checks that it exists, and it is reset to
     * null at the start of each share so that a failed save is reported as a missing file.
     */
    private File shareFile = null;
    private Bitmap bitmap;

    private SharePopup sharePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view_activity);
        url = getIntent().getStringExtra("url");
        isNotNeedHead = getIntent().getBooleanExtra("isNotNeedHead",false);
        // Each flag defaults to its field's initial false when the extra is absent.
        isFeedBack = getIntent().getBooleanExtra("isFeedBack",isFeedBack);
        Log.i("45camera","url========"+url);
        fromPhotoWall = getIntent().getBooleanExtra("isFromPhotoWallPage", false);
        isSceneList = getIntent().getBooleanExtra("isSceneList",isSceneList);
        fromPoiList=getIntent().getBooleanExtra("isFromPoiList",fromPoiList);
        isMainPage = getIntent().getBooleanExtra("isMainPage", isMainPage);
        // The extra key is spelled "isBundingNumber", and callers must use that exact key.
        isBindingNumber = getIntent().getBooleanExtra("isBundingNumber",isBindingNumber);
        // initViews depends on the flags read above. bindListeners depends on the views that
        // initViews finds, so this order must stay.
        initViews();
        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }


    private void loadInitialUrl() {
        loadUrl(webView, url);
    }

    /**
     * Shared by every loadUrl call. It hands every navigation to loadOnPageHost, together with the
     * server form of the initial url, and returns true so the WebView does not load the link
     * itself.
     */
    private WebViewClient webViewClient = new WebViewUtils.TrustingWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadOnPageHost(view, HttpClient.serverUrl(NewWebViewActivity.this.url), url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the retry image. Tapping it reloads the initial url if the network is up.
            errorImage.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse to load pages whose SSL certificate is invalid
            handler.cancel();
        }
    };

    /**
     * Hides the error image first, so only a new onReceivedError shows it again. It then
     * configures the webView field with a fresh alert client, the shared webViewClient and a new
     * JsBridge, and loads the server form of url. The webView parameter is used only for that
     * final load.
     */
    private void loadUrl(WebView webView, String url) {
        errorImage.setVisibility(View.GONE);
        WebViewUtils.configureWebView(this, this.webView, new WebViewUtils.AlertChromeClient(this), this.webViewClient,
                new JsBridge(), AppUtils.isCameraWifi(this));

        webView.loadUrl(HttpClient.serverUrl(url));
    }


    /**
     * A JsBridge is handed to configureWebView on each load. Its JavascriptInterface methods run
     * on a WebView background thread, so any UI work is posted with runOnUiThread.
     */
    final class JsBridge{
        @JavascriptInterface
        public void shareAction(String toShareData){
            // With no login token the method only shows a notice. Otherwise toShareData must be a
            // JSON object with a "url" string; bad JSON or a missing key is caught and only
            // printed.
            if(token.isEmpty()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(android.R.drawable.ic_menu_report_image, R.string.photo_wall_detail_activity_please_login);
                    }
                });
            }else {
                try {
                    JSONObject object = new JSONObject(toShareData);
                    Log.i("45camera",":::::::::::::::::::::::::::::::::::::::::::"+toShareData);
                    String url = object.getString("url");
                    // shareImage runs on this bridge thread and posts its own popup to the UI
                    // thread.
                    shareImage(url);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void sceneChangeAction(String sceneData){

                try {
                    Log.i("45camera",":::::::::::::::::::::::::::::::::::::::::::"+sceneData);

                    sceneIntent= new Intent(NewWebViewActivity.this,SceneFlowPoiActivity.class);
                    JSONObject object = new JSONObject(sceneData);
                    if (object.has("id")){
                        sceneIntent.putExtra("cid",object.optInt("id"));
                    }
                    if (object.has("title")){
                        sceneIntent.putExtra("title",object.optString("title"));
                    }
                    startActivity(sceneIntent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
        @JavascriptInterface
        public void closeViewAction(String resultData){
            Log.d("45camera","======result"+resultData);

            // A non-empty result is saved through AppPreferences.setTel before the activity
            // closes, while null or empty input just closes.
            if (!TextUtils.isEmpty(resultData)){
                AppPreferences.setTel(NewWebViewActivity.this,resultData);
            }
            finish();
        }

    }


    /**
     * Runs on the bridge thread. It makes sure the temp directory exists and returns silently if
     * the directory cannot be created. It then downloads the image, saves it as a JPEG at quality
     * 100 and shows the share popup. A failed save is only logged and leaves shareFile null, so
     * the listener reports a missing file.
     */
    private void shareImage(String url){
        File dir = new File(AppConstants.getTempDir(this));
        if(!dir.exists()){
            if(!dir.mkdirs()){
                return;
            }
        }
        bitmap=null;
        bitmap=FileUtils.downloadBitmap(url);
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        // The name uses the pattern yyyyMMdd_HHmmss, so two shares within the same second produce
        // the same file name.
        String fileName = dataFormat.format(date);
        fileName = fileName + ".jpg";
        // The file name is appended to the temp dir string without adding a separator here.
        String filePath = AppConstants.getTempDir(this) + fileName;
        shareFile = null;
        try {
            shareFile = FileUtils.saveBitmapWithQuality(bitmap, 100, filePath);
        } catch (IOException e) {
            Log.e("45camera", e.getMessage());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharePopup = new SharePopup(NewWebViewActivity.this, shareListener);
                PopupUtils.showPopupCentered(NewWebViewActivity.this, sharePopup);
                // The save option and the wallpaper view are hidden after the popup is shown, for
                // this page only.
                sharePopup.setSaveVisible(false);
                sharePopup.getContentView().findViewById(R.id.shareWallpaper).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each target first checks that shareFile was saved and still exists. The WeChat and QQ
     * options fall back to a text share naming the missing app when that app is not installed,
     * while onMoreShare has no install check.
     */
    private SharePopup.ShareListener shareListener = new SharePopup.ShareListener(){
        @Override
        public void onWeixinShare() {
            if(shareFile == null || !shareFile.exists()){
                showNotification(0, R.string.photo_wall_detail_activity_no_file);
            }else{
                if(ShareUtils.isWechatInstalled(NewWebViewActivity.this)){
                    ShareUtils.shareToWechat(NewWebViewActivity.this.context, shareFile.getAbsolutePath());
                }else{
                    ShareUtils.shareText(
                            NewWebViewActivity.this,
                            getResources().getString(R.string.story_img_share_activity_content),
                            getResources().getString(R.string.story_img_share_activity_no_app));
                }
            }
        }

        @Override
        public void onWeixinTimelineShare() {
            if(shareFile == null || !shareFile.exists()){
                showNotification(0, R.string.photo_wall_detail_activity_no_file);
            }else{
                if(ShareUtils.isWechatInstalled(NewWebViewActivity.this)){
                    ShareUtils.shareToMoments(NewWebViewActivity.this, shareFile.getAbsolutePath());
                }else{
                    ShareUtils.shareText(
                            NewWebViewActivity.this,
                            getResources().getString(R.string.story_img_share_activity_content),
                            getResources().getString(R.string.story_img_share_activity_no_app));
                }
            }
        }

        @Override
        public void onQqShare() {
            if(shareFile == null || !shareFile.exists()){
                showNotification(0, R.string.photo_wall_detail_activity_no_file);
            }else{
                if(ShareUtils.isQQInstalled(NewWebViewActivity.this)){
                    ShareUtils.shareToQQ(NewWebViewActivity.this.context, shareFile.getAbsolutePath());
                }else{
                    ShareUtils.shareText(
                            NewWebViewActivity.this,
                            getResources().getString(R.string.story_img_share_activity_content),
                            getResources().getString(R.string.story_img_share_activity_no_app));
                }
            }
        }

        @Override
        public void onMoreShare() {
            if(shareFile == null || !shareFile.exists()){
                showNotification(0, R.string.photo_wall_detail_activity_no_file);
            }else{
                ShareUtils.shareToMore(NewWebViewActivity.this, shareFile.getAbsolutePath());
            }
        }

        @Override
        public void onCancel() {

        }
    };


    private void showNotification(int icon, int text){
        // Replaces popupWindow with a new red notification centred on screen. The share checks
        // pass 0 as the icon.
        popupWindow = new NotificationPopup(this, icon, text, R.drawable.bg_red_popup_notification);
        PopupUtils.showPopupCentered(this, popupWindow);
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        errorImage.setOnClickListener(this);
    }

    private void initViews() {

        ViewGroup headerViews = (ViewGroup)findViewById(R.id.header);
        backButton = (McImageView) findViewById(R.id.imgBack);

        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this),0,0);
        webRoot = (RelativeLayout) findViewById(R.id.newWebRel);
        header = (View) findViewById(R.id.header);
        centerLogo=(McImageView) findViewById(R.id.center_logo);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        errorImage= (McImageView) findViewById(R.id.errorImg);

        videoView=(CustomVideoView) findViewById(R.id.videoView);
        animationLayout = (RelativeLayout) findViewById(R.id.animationRel);
        // The first matching flag picks the header background: photo wall, then scene or POI list,
        // then feedback or number binding, and black otherwise.
        if (fromPhotoWall){
            header.setBackgroundResource(R.drawable.photo_wall_title_bg);

        }else if (isSceneList ||fromPoiList){
            header.setBackgroundResource(R.color.bg_4d90f4);
        }else if (isFeedBack || isBindingNumber ){  //添加用户反馈页面 来链接到反馈页面
            header.setBackgroundResource(R.color.bg_04ccfd);

        }else {
            header.setBackgroundResource(R.color.black_bg);
        }

        webView = (WebView)findViewById(R.id.webview);
        // isNotNeedHead takes precedence and hides the logo. Feedback and number binding also swap
        // the back icon for a close icon.
        if (isNotNeedHead){
            centerLogo.setVisibility(View.GONE);
            webRoot.setBackgroundResource(R.color.black_bg);
        }else if(isSceneList || fromPoiList){
            centerLogo.setVisibility(View.VISIBLE);
            centerLogo.setImageResource(R.drawable.title_virtua_scene);
        }else if(isFeedBack ){   //添加用户反馈页面 来链接到反馈页面
            centerLogo.setImageResource(R.drawable.pc_title_feedback);
            backButton.setImageResource(R.drawable.page_close);

        }else if (isBindingNumber){
            centerLogo.setImageResource(R.drawable.pc_title_num);
            backButton.setImageResource(R.drawable.page_close);
        }else {
            centerLogo.setVisibility(View.VISIBLE);
        }
        token = AppPreferences.getLoginToken(this);
        // The intro video is tried only for the scene list, and playIntroVideo shows it at most
        // once.
        if (isSceneList){
            playIntroVideo();
        }
        // When the app starts offline, only the retry image is shown and loading waits for a tap.
        if(AppUtils.isNetworkConnected(this)) {
            webView.setVisibility(View.VISIBLE);
            loadInitialUrl();
        }else{
            webView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Plays the bundled scene_guide video only while the boot-page preference is true. The
     * preference is cleared before playback, so the video is not shown again even if playback is
     * cut short. When playback completes, the video and its overlay are hidden.
     */
    private void playIntroVideo() {
        if(AppPreferences.getSceneBootPage(this)){
            AppPreferences.setSceneBootPage(this, false);
            animationLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            videoView.requestFocus();
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.scene_guide));
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoView.resume();
                    videoView.setVisibility(View.GONE);
                    animationLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){

            // The behaviour depends on the launch flags. Photo-wall launches return to the photo
            // wall, POI-list and main-page launches ask for camera and location before the AR
            // screen opens, and all other launches just close.
            case R.id.imgBack:

                if (fromPhotoWall){
                   goToPhotoWall();
                }else if(fromPoiList){
                    CameraLocationPermissions.requestPermissions(this);
                }else if (isMainPage) {
                    CameraLocationPermissions.requestPermissions(this);
                }else {
                    finish();
                }

                break;
            case R.id.errorImg:

                // Retries exactly as initViews first loaded the page.
                if(AppUtils.isNetworkConnected(this)) {
                    webView.setVisibility(View.VISIBLE);
                    loadInitialUrl();
                }else{
                    webView.setVisibility(View.GONE);
                    errorImage.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * Reached from the permission helper or directly from onKeyDown. CLEAR_TOP brings an existing
     * AR activity in the task forward and drops the activities above it, and this page finishes.
     */
    public void goToArActivity(){
        Intent intent = new Intent(this, GoWhereARActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();

    }


    private void goToPhotoWall(){
        Intent intent = new Intent(this, PhotoWallActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded, and the helper acts only on its own request code.
        CameraLocationPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key navigates or finishes first, then super still runs. Unlike onClick, a
        // main-page launch opens the AR screen here without a permission check, and a POI-list
        // launch simply finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            if (fromPhotoWall){
                goToPhotoWall();
            }else if (isMainPage){
                goToArActivity();
            }else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * Removes the WebView from frameLayout before stopping, pausing, clearing and destroying it,
     * because WebView.destroy expects the view to be out of the hierarchy. The null check covers a
     * teardown that happens before initViews has assigned the field.
     */
    public void releaseWebView() {
        if (null != webView) {
            frameLayout.removeView(webView);
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
