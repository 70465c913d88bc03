/*
 * Hosts a tabbed web page inside a WebView, switching among three server pages and handing page
 * events back to native screens. The selected tab lives in the type field: onCreate reads it from
 * the intent, each tab click overwrites it, and onResume reloads it. As a result, returning to
 * this screen refetches the current tab whenever the network is up. loadUrlForType builds the
 * signed address into the url field and also repaints the tab backgrounds. That url later serves
 * as the base for link filtering in webViewClient, while JsBridge receives calls from page script
 * and opens detail, login or wallpaper screens, passing the current type along.
 */
package com.garvitec.android.camera45.activity.photowall;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.user.LoginActivity;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AnswersLogger;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

import org.json.JSONException;
import org.json.JSONObject;
import com.garvitec.android.camera45.utils.http.HttpClient;

public class PhotoWallActivityV2 extends BaseActivity implements View.OnClickListener {


    private WebView webView;
    /**
     * Signed address of the current tab as built by loadUrlForType, before HttpClient.serverUrl
     * transforms it. isPageHost compares link hosts against it, and while it is null every link is
     * treated as foreign.
     */
    private String url;
    /**
     * Current tab: 1 explorer, 2 own photos, 3 wallpaper. Any other value falls back to the
     * explorer page, and a missing intent extra gives 1.
     */
    private int type;
    private McTextView errorText;
    private McTextView seeButton;
    private McTextView myPhotoWallButton;
    private McTextView wallpaperButton;
    private McImageView backButton;



    /**
     * Created in code rather than from the layout and added on top of frameLayout. It is started
     * in onPageStarted and stopped at progress 100, in onPageFinished and in onDestroy.
     */
    private AnimationLoadingView loadingView;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_walll);
        AnswersLogger.logActivityView(this, String.valueOf(AppPreferences.getUserID(this)));
        type = getIntent().getIntExtra("type", 1);
        initViews();
        bindListeners();
    }

    /**
     * Has two effects: it stores the signed address in the url field and repaints the three tab
     * backgrounds to match. The returned string is the same value as url. Example: type 2 builds
     * the my_social page address and highlights the own-photos tab, while type 7 behaves exactly
     * like type 1.
     */
    private String loadUrlForType(int type){
        switch (type){
            case 1:
                url = UrlBuilder.buildSignedUrl(this,
                        "https://api.45pai.com/rest_v16/explorer.php",
                        false, "");
                highlightExplorerTab();
                break;
            case 2:
                url = UrlBuilder.buildSignedUrl(this,
                        "https://api.45pai.com/rest_v16/my_social.php",
                        false, "");
                highlightMyPhotosTab();
                break;
            case 3:
                url = UrlBuilder.buildSignedUrl(this,
                        "https://api.45pai.com/rest_v16/wallpaper.php",
                        false, "");
                highlightWallpaperTab();
                break;
            default:
                url = UrlBuilder.buildSignedUrl(this,
                        "https://api.45pai.com/rest_v16/explorer.php",
                        false, "");
                highlightExplorerTab();
                break;
        }
        return url;
    }

    private void initViews() {
        errorText = (McTextView) findViewById(R.id.errorText);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        backButton = (McImageView) findViewById(R.id.imgBack);

        View header = findViewById(R.id.header);
        // Pushes the header content below the status bar by padding its top with the status bar
        // height.
        header.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        seeButton = (McTextView) findViewById(R.id.seeText);
        myPhotoWallButton = (McTextView) findViewById(R.id.myPhotowallText);
        wallpaperButton = (McTextView) findViewById(R.id.wallpaperText);

        webView = (WebView) findViewById(R.id.photoWallWebview);

        loadingView = new AnimationLoadingView(this);
        frameLayout.addView(loadingView);
        // Square spinner a quarter of the screen width on each side, for example 270 px on a 1080
        // px wide screen.
        loadingView.setLayoutCentered(AppUtils.getScreenWidth(this) / 4, AppUtils.getScreenWidth(this) / 4);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        seeButton.setOnClickListener(this);
        myPhotoWallButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network nothing is loaded and the WebView keeps whatever it last showed.
        // Loading here rather than in onCreate means that coming back from a pushed screen
        // refetches the tab.
        if (AppUtils.isNetworkConnected(this)) {
            loadPage(type);
        }
    }

    private void loadPage(int type) {
        loadWebPage(webView, loadUrlForType(type));
    }

    /**
     * Hides any earlier error text and re-applies the WebView setup with a fresh chrome client,
     * the shared webViewClient and a new JsBridge. It then loads the address after
     * HttpClient.serverUrl transforms it. The setup targets the webView field while the load goes
     * to tempWebView; the only caller passes webView, so both are the same view.
     */
    private void loadWebPage(WebView tempWebView, String url) {

        errorText.setVisibility(View.GONE);
        WebViewUtils.configureWebViewDefault(this, webView, new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Progress 100 reveals the page even if onPageFinished has not fired yet. Both
                // paths show the view and stop the spinner, so either order works.
                if (progress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    loadingView.stopLoading();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(PhotoWallActivityV2.this);
                b.setTitle("提示");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }
        }, webViewClient, new JsBridge());
        tempWebView.loadUrl(HttpClient.serverUrl(url));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.seeText:
                // The new type is stored before loading, so onResume and the bridge see the same
                // tab the user picked.
                type = 1;
                loadPage(type);
                break;
            case R.id.myPhotowallText:
                type = 2;
                loadPage(type);
                break;
            case R.id.wallpaperText:
                type = 3;
                loadPage(type);
                break;
        }
    }

    private void highlightExplorerTab(){
        seeButton.setBackgroundResource(R.drawable.bg_light_yellow_radius);
        myPhotoWallButton.setBackgroundResource(R.drawable.bg_item_radius);
        wallpaperButton.setBackgroundResource(R.drawable.bg_item_radius);
    }

    private void highlightMyPhotosTab(){
        myPhotoWallButton.setBackgroundResource(R.drawable.bg_light_yellow_radius);
        seeButton.setBackgroundResource(R.drawable.bg_item_radius);
        wallpaperButton.setBackgroundResource(R.drawable.bg_item_radius);
    }

    private void highlightWallpaperTab(){
        wallpaperButton.setBackgroundResource(R.drawable.bg_light_yellow_radius);
        seeButton.setBackgroundResource(R.drawable.bg_item_radius);
        myPhotoWallButton.setBackgroundResource(R.drawable.bg_item_radius);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView.stopLoading();
        // Loads a blank page so the current page is unloaded before the view is destroyed.
        webView.loadUrl("about:blank");
        webView.destroy();
    }

    /**
     * Page script calls these methods on a WebView background thread, not the main thread.
     * socialAction and explorerAction open the same detail screen from the same result string and
     * forward the current tab type. socialAction and loginAction post their work to the view's
     * thread first.
     */
    final class JsBridge {

        @JavascriptInterface
        public  void socialAction(final String result){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("45camera", "result======1" + result);
                    Intent intent = new Intent(PhotoWallActivityV2.this, PhotoWallDetailActivityV2.class);
                    // The detail screen gets a URL plus the uid and id that UrlBuilder pulls out
                    // of the same result string. It then compares that uid with the signed-in user
                    // to choose between delete and report.
                    intent.putExtra("targetUrl", UrlBuilder.buildUrlWithIds(result));
                    intent.putExtra("uid",UrlBuilder.extractUid(result));
                    intent.putExtra("id",UrlBuilder.extractId(result));
                    intent.putExtra("type",type);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void loginAction(String result){
            Log.i("45camera", "登录返回结果: " + result);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PhotoWallActivityV2.this, LoginActivity.class);
                    intent.putExtra("isFromPhotoWallPage", true);
                    intent.putExtra("url", "https://api.45pai.com/rest_v16/login.php");
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void explorerAction(String result){
            Log.i("45camera", "result======2" + result);
            Intent intent = new Intent(PhotoWallActivityV2.this, PhotoWallDetailActivityV2.class);
            intent.putExtra("targetUrl", UrlBuilder.buildUrlWithIds(result));
            intent.putExtra("uid",UrlBuilder.extractUid(result));
            intent.putExtra("id",UrlBuilder.extractId(result));
            intent.putExtra("type",type);
            startActivity(intent);
        }

        @JavascriptInterface
        public void wallpaperAction(final String result){
            Log.i("45camera","result======3"+result);
            Intent intent = new Intent(PhotoWallActivityV2.this,WallPaperActivity.class);
            // The raw result string is passed on unchanged.
            intent.putExtra("result",result);
            startActivity(intent);
        }

        @JavascriptInterface
        public void shareAction(String result){

            JSONObject json = null;
            try {
                // Malformed JSON or a missing url key throws JSONException, which is only printed.
                json = new JSONObject(result);
                Log.i("45camera",":::::::::::::::::::::::::::::::::::::::::::"+result);
                String url = json.getString("url");

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * True only when target has the same host and scheme as the current tab address, both compared
     * ignoring case; path, query and port are not checked. A relative target parses with a null
     * host and returns false. Example: an https link to the same host with another path returns
     * true, while the same host over http returns false.
     */
    private boolean isPageHost(String target) {
        if (url == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri next = Uri.parse(target);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(next.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(next.getScheme());
    }

    /**
     * Only http and https links reach the system viewer; any other scheme is dropped without
     * notice. When no app can handle the intent, the failure is logged instead of crashing.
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

    /**
     * Shared by every load on this screen. It hides the WebView while a page loads, shows it when
     * done, and routes link taps.
     */
    private WebViewClient webViewClient = new WebViewUtils.TrustingWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in both branches means the WebView never follows a link on its own.
            // Same-site links are reloaded here, other web links leave the app, and anything else
            // is ignored.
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
            loadingView.stopLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.setVisibility(View.GONE);
            loadingView.startLoading(true);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stays visible until the next loadWebPage hides it again.
            errorText.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Certificate errors always stop the load; cancel is the only answer given.
            handler.cancel();
        }

    };
}
