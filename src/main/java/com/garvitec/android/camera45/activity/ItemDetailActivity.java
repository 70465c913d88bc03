/*
 * Shows a web page from the "url" extra in a WebView and lets the page drive text-to-speech
 * through a JavaScript bridge. loadWebPage wires a fullscreen-capable chrome client, a
 * WebViewClient and SpeechBridge into the WebView before loading, and without a network it shows
 * an error image that retries when tapped. The flags speechReady, speechFinished and paused are
 * shared by the bridge and the lifecycle methods: pausing the activity pauses both speech and the
 * page, and resuming continues unfinished speech and tells the page through a JavaScript call.
 */
package com.garvitec.android.camera45.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AnswersLogger;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.TtsSpeaker;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.webview.FullscreenChromeClient;
import com.garvitec.android.camera45.utils.http.HttpClient;

import org.json.JSONObject;

/**
 * 详情
 */
public class ItemDetailActivity extends BaseActivity implements View.OnClickListener {

    private View headerView;
    private McImageView centerLogo;
    private McImageView backButton;
    private McImageView errorImage;
    private WebView webView;
    private String url;
    private RelativeLayout frameLayout;
    private RelativeLayout videoLayout;
    private boolean fromPoiPage = false;
    private boolean fromStuPage = false;
    /**
     * speechReady is true while speech has been started or resumed and is neither paused by the
     * page nor completed; speechFinished is true once the last text has been spoken to its end.
     */
    private boolean speechReady = false;
    private boolean paused = false;
    /**
     * Holds the last text the page sent, so speechAction can replay it after completion.
     */
    private String speechContent = "";
    private boolean speechFinished = false;
    private TtsSpeaker speechPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        AnswersLogger.logActivityView(this, String.valueOf(AppPreferences.getUserID(this)));
        url = getIntent().getStringExtra("url");
        fromPoiPage = getIntent().getBooleanExtra("isFromPoiPage", fromPoiPage);
        fromStuPage = getIntent().getBooleanExtra("isFromStuPage", fromStuPage);
        Log.i("45camera", "=======url" + url);
        speechPlayer = new TtsSpeaker(this);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        centerLogo = (McImageView) findViewById(R.id.center_logo);
        errorImage = (McImageView) findViewById(R.id.errorImg);
        frameLayout = (RelativeLayout) findViewById(R.id.frameLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);

        backButton = (McImageView) findViewById(R.id.imgBack);
        webView = (WebView) findViewById(R.id.webview);
        centerLogo.setVisibility(View.GONE);

        // The network is only checked here and on retry; failures after the page starts loading
        // are reported by onReceivedError.
        if (AppUtils.isNetworkConnected(this)) { // 有网络
            webView.setVisibility(View.VISIBLE);
            loadWebPage();
        } else { // 无网络
            webView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
        }

    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        errorImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 继续webView页的语音播放
        paused = false;
        // onPause only pauses the speaker and leaves speechReady unchanged, so speech that was
        // playing and had not finished is resumed here.
        if (!speechFinished && speechReady) {
            // post runs the JavaScript call on the UI thread, where WebView methods must be
            // called.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:setCanPause();");
                }
            });
            speechPlayer.resume();
        }

        // 恢复web页的播放
        webView.onResume();
    }

    private void loadWebPage() {

        errorImage.setVisibility(View.GONE);

        // 创建FullscreenChromeClient用于全屏
        final FullscreenChromeClient chromeClient = new FullscreenChromeClient(this, frameLayout, videoLayout);
        chromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {

            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                // Entering fullscreen hides the header, sets the fullscreen and keep-screen-on
                // window flags, dims the system bars and forces landscape. Leaving it clears just
                // those two flags with AND-NOT, leaves the other flags as they are, and returns to
                // portrait.
                if (fullscreen) {
                    headerView.setVisibility(View.GONE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        });

        // 传递三个核心的组件给帮助类
        boolean isBackup = AppUtils.isCameraWifi(this);
        // isBackup comes from AppUtils.isCameraWifi and is only passed on here; the client and
        // bridge are attached before loadUrl, so the first page load already sees them.
        WebViewUtils.configureWebView(this, webView, chromeClient, webViewClient,
                new SpeechBridge(), isBackup);

        // 最后才加载URL
        webView.loadUrl(HttpClient.serverUrl(url));
    }

    final class SpeechBridge {
        @JavascriptInterface
        public void speechPlayAction(String speechJson) {
            // Any speech in progress is stopped first, even when the new text turns out to be
            // empty.
            speechPlayer.stop();
            Log.i("45camera", "==============speechPlayAction" + speechJson);
            if (TextUtils.isEmpty(speechJson)) return;

            try {
                JSONObject json = new JSONObject(speechJson);
                // 屏幕方向
                if (speechJson.contains("orientation")) {
                    // 0 asks for portrait and any other integer for landscape; for example
                    // {"orientation":1,"content":"hi"} turns the screen to landscape and then
                    // speaks "hi".
                    int orientation = json.getInt("orientation");
                    if (0 == orientation) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }

                // play
                speechReady = true;
                // A missing content key throws here, and the exception is caught below and only
                // printed.
                speechContent = json.getString("content");
                speechPlayer.speak(speechContent);

                // If the page asks while the activity is paused, speech starts and is stopped at
                // once, so nothing is spoken while the screen is in the background.
                if (paused) { // 页面已暂停
                    speechPlayer.stop();
                }

                speechFinished = false;
                // On completion the flags record the finished state, so a later speechAction
                // replays the text from the start, and the page is notified through setCanPlay.
                speechPlayer.setCallback(new TtsSpeaker.SpeechFinishListener() {

                    @Override
                    public void onComplete() {
                        // 播放完毕
                        speechFinished = true;
                        speechReady = false;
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

        /**
         * Toggles speech: while ready it pauses; otherwise it replays speechContent if the last
         * speech finished, or resumes a paused one, and both of those paths mark speech ready and
         * not finished.
         */
        @JavascriptInterface
        public void speechAction(String name) {
            if (speechReady) { // 播放->暂停
                speechPlayer.pause();
                speechReady = false;
            } else {
                if (speechFinished) { // 重新播放
                    speechPlayer.speak(speechContent);
                } else { // 暂停->播放
                    speechPlayer.resume();
                }
                speechReady = true;
                speechFinished = false;
            }
        }

        @JavascriptInterface
        public void socialAction(String name) {
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.imgBack) {     // 返回按钮
            finish();

        } else if (i == R.id.errorImg) {     // 错误图片
            // A retry loads the page only when a network is present; otherwise the error image
            // stays.
            if (AppUtils.isNetworkConnected(this)) { // 有网络
                webView.setVisibility(View.VISIBLE);
                loadWebPage();
            } else { // 无网络
                webView.setVisibility(View.GONE);
                errorImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This field initializer runs before onCreate, so the client already exists when loadWebPage
     * passes it on.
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
            // Every navigation goes through loadOnPageHost with the server URL of the starting
            // page and the requested URL; returning true keeps the WebView from loading the link
            // by itself.
            loadOnPageHost(view, HttpClient.serverUrl(ItemDetailActivity.this.url), url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the error image is shown and the WebView stays visible; tapping the image
            // reloads the page.
            errorImage.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() stops the load on any certificate error, so such a page is never shown.
            handler.cancel();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before the speaker pauses, so a bridge call that arrives afterwards stops
        // its new speech at once.
        paused = true;
        speechPlayer.pause();
        // 暂停web页的播放
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The speaker is released before super.onDestroy, and the WebView is torn down afterwards
        // in destroyWebView.
        speechPlayer.release();
        super.onDestroy();
        destroyWebView();
    }

    public void destroyWebView() {
        if (null != webView) {
            // The WebView is removed from frameLayout first, then its loading is stopped, its
            // history and cache are cleared, and it is destroyed.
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
