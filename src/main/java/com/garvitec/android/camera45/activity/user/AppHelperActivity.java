/*
 * Shows a help page in a WebView under a custom header. The page loads only when the network is
 * connected; otherwise an error image appears, and tapping it retries. loadUrl turns on
 * JavaScript, caching and DOM storage, resolves the address through HttpClient.serverUrl and
 * attaches the page client, the chrome client and a script bridge. A load error reported to the
 * page client swaps the WebView for the error image. JavaScript alerts appear as a dialog that can
 * only be closed with OK. onDestroy clears and releases the WebView.
 */
package com.garvitec.android.camera45.activity.user;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.utils.http.HttpClient;

/**
 * 客户端帮助界面...
 */

public class AppHelperActivity extends BaseActivity implements View.OnClickListener {

    private View header;
    private McImageView backImg, logoImg, errorImg;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_helper);

        initViews();
        bindListeners();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        // Pads the header by the status bar height so its content starts below the bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_04ccfd));

        backImg = (McImageView) findViewById(R.id.imgBack);
        backImg.setImageResource(R.drawable.page_close);
        logoImg = (McImageView) findViewById(R.id.center_logo);
        logoImg.setImageResource(R.drawable.title_help);

        webView = (WebView) findViewById(R.id.helper_webview);
        errorImg = (McImageView) findViewById(R.id.errorImg);

        // Checked before loading so an offline start shows the error image instead of an empty
        // WebView.
        if (AppUtils.isNetworkConnected(this)) {
            webView.setVisibility(View.VISIBLE);
            loadHelpPage();
        } else {
            webView.setVisibility(View.GONE);
            errorImg.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        backImg.setOnClickListener(this);
        errorImg.setOnClickListener(this);
    }

    private void loadHelpPage() {
        // HttpClient.serverUrl is applied to this address inside loadUrl, so the page actually
        // loaded is whatever that call returns.
        loadUrl("https://api.helpdesk.example/help_v2/android.php");
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.errorImg:
                if (AppUtils.isNetworkConnected(this)) {
                    // Retries the same way the first load does; if still offline, the error image
                    // stays.
                    webView.setVisibility(View.VISIBLE);
                    loadHelpPage();
                } else {
                    webView.setVisibility(View.GONE);
                    errorImg.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void loadUrl(String url) {
        // Hidden at the start of each load so a retry clears the earlier error state.
        errorImg.setVisibility(View.GONE);
        // 加这个可以直接在WebView中执行相应的js脚本或js代码
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持JavaScript
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true); //开启缓存
        // Serves a cached copy whenever one exists, even if stale, and uses the network only when
        // there is none.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        webSettings.setAppCachePath(AppConstants.getCacheDir(this));//设置缓存路径
        webSettings.setDomStorageEnabled(true);//开启DOM
        webView.requestFocus();
        webView.loadUrl(HttpClient.serverUrl(url));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // JsBridge
        webView.addJavascriptInterface(new JsBridge(), "jsBridge");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base teardown; see releaseWebView.
        releaseWebView();
    }

    /**
     * 处理webview
     */
    public void releaseWebView() {
        // The null check makes a second call a no-op, since the field is cleared at the end.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView = null;
        }
    }

    /**
     * 作用：设置Web视图
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link inside this same WebView and returns true, so no link is handed to
            // another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the page and shows the error image, whose tap handler retries the load.
            view.setVisibility(View.GONE);
            errorImg.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the request on any certificate error, so that page is not shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageFinished(view, url);
        }
    };

    final class JsBridge {
        @JavascriptInterface
        public void loginAction(String json) {
        }
    }

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AppHelperActivity.this);
            // set title
            builder.setTitle("提示");
            // set dialog message
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming releases the page script that is waiting on the alert.
                    result.confirm();
                }

            });

            // set not cancel when click out of content
            builder.setCancelable(false);
            // create and show the dialog
            builder.create();
            builder.show();
            // Returning true tells the WebView the alert has been handled here, so it shows no
            // dialog of its own.
            return true;
        }
    };

}
