/*
 * Shows a plant's locally stored HTML page in a WebView, driven by a JSON array passed in the
 * launching intent together with temporary image paths. On creation it parses the first JSON
 * element, copies bundled "h5" assets out if the template's page is missing, and starts a
 * background task that records a pending upload entry for the plant. The page talks back through
 * JsBridge to trigger sharing, text-to-speech narration and plant-info injection. The speaking,
 * speechFinished and paused flags are shared between the lifecycle callbacks and the bridge, so
 * narration stays in step with the page's play/pause controls.
 */
package com.garvitec.android.camera45.activity.stu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.StuPhotoShareActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.StuPhotosDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.AssetCopier;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.TtsSpeaker;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.webview.FullscreenChromeClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StuWebviewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private McImageView backButton;
    private McImageView moreButton;
    private McImageView centerLogo;
    private McImageView errorImage;
    private RelativeLayout frameLayout;
    private View header;
    private String currentUrl;

    private RelativeLayout videoLayout;

    private String tmpImagePath;
    private String tmpImage32Path;
    private String dataJson;
    private String plantName = "";

    private boolean speaking = false;
    private TtsSpeaker speechPlayer;

    private int templateId = 0;
    private int plantId = 0;
    private int categoryId = 0;
    private JSONObject plantObject;
    private JSONArray dataArray = null;
    private String timeStamp = "";
    private String imageFileName;
    private String localIndexPath;
    private String h5VersionPath;
    private boolean paused = false;
    private String plantInfoBase64 = null;
    private String speechContent = "";
    private AsyncTask<String, String, String> saveTask;
    private boolean speechFinished = false;

    // WebViewClient
    private WebViewClient webViewClient = new WebViewUtils.TrustingWebViewClient() {

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                view.loadUrl(url);
                return true;
            }
            try {
                StuWebviewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The error image doubles as a retry button, because onClick reloads the page when it
            // is tapped.
            errorImage.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_stu_activity);

        tmpImagePath = getIntent().getStringExtra("plantTmpImg");
        tmpImage32Path = getIntent().getStringExtra("plantTmpImg32");
        dataJson = getIntent().getStringExtra("data");

        // Only element 0 of the array is read. The keys are read in order name, tpl, id, cid, so a
        // missing key stops the rest, leaving those fields at their defaults of "" or 0.
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                dataArray = new JSONArray(dataJson);
                plantObject = dataArray.optJSONObject(0);
                plantName = plantObject.getString("name");
                templateId = plantObject.getInt("tpl");
                plantId = plantObject.getInt("id");
                categoryId = plantObject.getInt("cid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The whole array is re-serialized and Base64-encoded without line breaks, so
        // plantInfoAction can embed it in a single-quoted JavaScript string literal without
        // escaping.
        if (dataArray != null) {
            plantInfoBase64 = Base64.encodeToString(dataArray.toString().getBytes(), Base64.NO_WRAP);
        }

        // The template id is appended straight after "stu", so templateId 3 gives
        // ".../stu/h5/stu3/index.html"; loadPage checks this same path.
        localIndexPath = FileUtils.getStoragePath(this, "/stu/h5/stu")
                + templateId + "/index.html";
        // When this template's index page is missing, the bundled "h5" assets are copied out and
        // their version is stored. A version file that is not a bare integer apart from
        // surrounding whitespace leaves the stored version unchanged.
        if (!FileUtils.fileExists(localIndexPath)) {
            new AssetCopier(this, "h5");
            h5VersionPath = FileUtils.getStoragePath(this, "/stu/h5/version");
            try {
                AppPreferences.setDownloadH5Version(this, Integer.parseInt(FileUtils.readTextFile(h5VersionPath).trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        speechPlayer = new TtsSpeaker(this);
        initViews();
        bindClickListeners();

        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = "IMG_" + timeStamp + ".jpg";
        // The cache copy is named after the plant id, for example plantId 12 gives "12.jpg", so
        // every visit to the same plant uses the same file name, unlike imageName.
        imageFileName = plantId + ".jpg";
        // 保存图片到专用存储
        Bitmap bitmap = BitmapUtils2.loadBitmapFile(this, tmpImagePath);
        String path = BitmapUtils2.saveBitmapToCache(bitmap, this, "/stuMedia/", "/" + imageFileName);
        File file = new File(path);
        saveTask = new SaveImageTask();
        // Inside the task params[0] is this IMG_yyyyMMdd_HHmmss.jpg name and params[1] is parsed
        // as the integer 1.
        saveTask.execute(imageName, "1");
    }

    private void initViews() {
        header = (View) findViewById(R.id.header);
        // The top padding equals the status bar height, which pushes the header's content below
        // the status bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        frameLayout = (RelativeLayout) findViewById(R.id.frameLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview);
        // A colour value of 0 is fully transparent, so the layout behind the WebView shows
        // through.
        webView.setBackgroundColor(0);
        backButton = (McImageView) findViewById(R.id.imgBack);
        moreButton = (McImageView) findViewById(R.id.more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.page_share);
        errorImage = (McImageView) findViewById(R.id.errorImg);
        // The page itself is a local file, but it is only loaded while a network is connected;
        // offline, the error image is shown so the user can tap it to retry.
        if (AppUtils.isNetworkConnected(this)) { // 网络
            webView.setVisibility(View.VISIBLE);
            loadPage();
        } else { // 离线
            webView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        errorImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Only unfinished speech that was playing is resumed, and the page is told it can show pause again.
        if (!speechFinished && speaking) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:setCanPause();");
                }
            });
            speechPlayer.resume();
        }
        // Resumes the WebView's own timers and media, which onPause suspended.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // speechPlayAction reads this flag so that narration the page starts while the activity is
        // in the background is stopped straight away.
        paused = true;
        speechPlayer.pause();
        webView.onPause();
    }

    // 展示页面
    private void loadPage() {
        // Hides any earlier error image, because loadPage also runs as the retry from onClick.
        errorImage.setVisibility(View.GONE);
        FullscreenChromeClient chromeClient = new FullscreenChromeClient(this, frameLayout, videoLayout);
        chromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                if (isFullscreen) {
                    header.setVisibility(View.GONE);
                    // The window attributes are read, modified and written back, so only these two
                    // flags change and all other window flags are kept.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(lp);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    // Fullscreen video plays in landscape, and leaving fullscreen below forces
                    // portrait again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    header.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    lp.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getWindow().setAttributes(lp);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        // The JsBridge instance passed here is what the page's JavaScript calls into.
        WebViewUtils.configureWebView(StuWebviewActivity.this, webView, chromeClient, webViewClient, new JsBridge(), AppUtils.isCameraWifi(StuWebviewActivity.this));
        if (!TextUtils.isEmpty("" + templateId) || templateId >= 0) {
            // 判断本地有没有此h5文件
            if (FileUtils.fileExists(localIndexPath)) {
                currentUrl = "file:///mnt/sdcard/android/data/" + getPackageName() + "/files/stu/h5/stu" + templateId + "/index.html";
            } else {
                currentUrl = "file:///mnt/sdcard/android/data/" + getPackageName() + "/files/stu/h5/stu" + 0 + "/index.html";
            }
        } else {
            currentUrl = "file:///mnt/sdcard/android/data/" + getPackageName() + "/files/stu/h5/stu" + 0 + "/index.html";
        }
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs createPhotoFiles on a background thread, so the database work in savePhotoRecord stays
     * off the UI thread.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return createPhotoFiles(params);
        }

        protected void onPostExecute(String result) {
            onResult(result);
        }

        /**
         * Builds a dated directory under the media dir and the student media dir, creating each
         * with mkdirs when absent, then records the photo entry for imageFileName inside the
         * student media dir. Returns null, so onPostExecute gets null.
         */
        protected String createPhotoFiles(String... params) {
            int cid = Integer.parseInt(params[1]);
            String timeStamp = params[0];
            String cameraBitmapPath = AppConstants.PICTURES_CAMERA_DIR
                    + File.separator + timeStamp;
            String date = DateUtil.currentDateCompact();
            String datePath = AppConstants.getMediaDir(StuWebviewActivity.this) + date;
            String bitmapPath = datePath + File.separator + timeStamp;

            File savePath = new File(datePath);
            if (!savePath.exists()) {
                savePath.mkdirs();
            }

            String stuMediaPath = AppConstants.getStuMediaDir(StuWebviewActivity.this);
            String stuMediaBitmapPath = stuMediaPath + File.separator + imageFileName;

            File stuMediaPathMkdir = new File(stuMediaPath);
            if (!stuMediaPathMkdir.exists()) {
                stuMediaPathMkdir.mkdirs();
            }

            // 保存StuMedia
            savePhotoRecord(stuMediaBitmapPath);
            return null;
        }

        protected void onResult(String result) {
            super.onPostExecute(result);
        }
    }

    private void savePhotoRecord(String path) {
        // Nothing is recorded without a non-empty login token.
        if (!TextUtils.isEmpty(AppPreferences.getLoginToken(context))) {
            // The item count is taken before markStuPhotosDone runs and gives the new entry's
            // sequence number: with 2 existing photos for this plant the entry gets idNumber 3.
            int itemPhotoCount = PhotoDao.getInstance().findStuPhotosByItemId(plantId).size();
            PhotoDao.getInstance().markStuPhotosDone(plantId);
            // The category count is taken after the plant's photos are marked done, and cidNumber
            // is set to that count plus one.
            int categoryPhotoCount = PhotoDao.getInstance().findStuPhotosByCid(categoryId).size();

            // 保存用于上传的信息
            com.garvitec.android.camera45.model.StuPhotosDataModel dataUpload = new StuPhotosDataModel();
            dataUpload.setFilePath(path);
            // Status 0 marks a new entry; it is saved with an empty remark and thumbnail path.
            dataUpload.setStatus(0);
            dataUpload.setRemark("");
            dataUpload.setDate(DateUtil.currentDateCompact());
            dataUpload.setCameraDate(System.currentTimeMillis());
            dataUpload.setUID(AppPreferences.getUserID(context));
            dataUpload.setThumnailPath("");
            dataUpload.setIdNumber(itemPhotoCount + 1);
            dataUpload.setLatitude(AppPreferences.getLatitude(this));
            dataUpload.setLongitude(AppPreferences.getLongitude(this));
            dataUpload.setItemID(plantId);
            //增加一个名字
            dataUpload.setItemName(plantName);
            dataUpload.setCid(categoryId);
            dataUpload.setCidNumber(categoryPhotoCount + 1);
            dataUpload.save();
        }
    }

    private void openShare() {
        Intent intent = new Intent(StuWebviewActivity.this, StuPhotoShareActivity.class);
        // Shares the original temporary image from the intent, not the cached copy under the
        // student media directory.
        intent.putExtra("filePath", tmpImagePath);
        intent.putExtra("isFromStuPage", true);
        intent.putExtra("name", plantName);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            // Both the back button and the hardware back key leave through finishWithResult, so
            // the caller always gets result code 10.
            finishWithResult();
        } else if (id == R.id.more) {
            openShare();
        } else if (id == R.id.errorImg) {
            if (AppUtils.isNetworkConnected(this)) { // 网络
                webView.setVisibility(View.VISIBLE);
                loadPage();
            } else { // 离线
                webView.setVisibility(View.GONE);
                errorImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Result code 10 is returned with an empty Intent that carries no extras.
        setResult(10, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Speech is released before the activity and the WebView are torn down, so narration
        // cannot outlive the screen.
        speechPlayer.release();
        super.onDestroy();
        releaseWebView();
    }

    public void releaseWebView() {
        Log.i("45camera", "=========onDestroy");
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), which must not be called
            // on a view that is still attached.
            frameLayout.removeView(webView);
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    // ---------------- For js
    final class JsBridge {

        // 分享
        @JavascriptInterface
        public void shareAction(final String jsonStr) {
            openShare();
        }

        @JavascriptInterface
        public void speechPlayAction(final String jsonStr) {
            // Any narration already playing is stopped before the new request is parsed.
            speechPlayer.stop();
            Log.i("45camera", "==============speechPlayAction" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject contentJson;
                try {
                    contentJson = new JSONObject(jsonStr);
                    // The key test is a plain substring check on the raw JSON; an orientation of 0
                    // means portrait and any other number means landscape.
                    if (jsonStr.contains("orientation")) { // 横屏
                        int orientation = contentJson.getInt("orientation");
                        if (orientation == 0) {
                            StuWebviewActivity.this
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            StuWebviewActivity.this
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }

                    // 播放讲解
                    speaking = true;
                    // "content" is required; if it is missing the exception is caught and no new
                    // speech starts.
                    speechContent = contentJson.getString("content");
                    speechPlayer.speak(speechContent);
                    // If the activity is in the background, the speech just started is stopped at
                    // once.
                    if (paused) {
                        speechPlayer.stop();
                    }
                    speechFinished = false;
                    // When narration ends by itself, the flags are cleared and the page is told
                    // through setCanPlay that it can offer play again.
                    speechPlayer.setCallback(new TtsSpeaker.SpeechFinishListener() {
                        @Override
                        public void onComplete() {
                            speechFinished = true;
                            speaking = false;
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:setCanPlay();");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void plantInfoAction(final String jsonStr) {
            // Plant info is always shown in portrait.
            StuWebviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the Base64 JSON built in onCreate; the page decodes it itself.
                    webView.loadUrl("javascript:setInitPlantInfo('" + plantInfoBase64 + "');");
                }
            });

        }

        @JavascriptInterface
        public void speechAction(final String jsonStr) {
            if (speaking == true) {
                speechPlayer.pause();
                speaking = false;
            } else {
                if (speechFinished) {
                    speechPlayer.speak(speechContent);
                } else {
                    speechPlayer.resume();
                }
                speaking = true;
                speechFinished = false;
            }
        }
    }
}
