/*
 * Shows a server web page under a green header and gives the page a JavaScript bridge so it can
 * open native share cards, read text aloud, start login or identity screens, download images, play
 * comics and receive a local photo. onCreate copies intent extras into fields, and initViews
 * either loads the page or shows the error and refresh images when offline. The bridge methods,
 * the share dialog and the lifecycle callbacks share one speech player and the flags
 * isSpeechPending, isPaused and isSpeechFinished. Bridge methods are called on a WebView
 * background thread, so UI work is posted to the WebView or run with runOnUiThread. onDestroy
 * tears down the WebView, releases the player and recycles the captured share bitmap.
 */
package com.garvitec.android.camera45.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.CartoonsActivity;
import com.garvitec.android.camera45.activity.stu2.StuIdenActivity;
import com.garvitec.android.camera45.dialog.ReminderDialog;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.ImageDownloader;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

import org.json.JSONObject;

/**
 * 含有自定义头部的Webview页面
 */
public class CustomHeaderWebviewActivity extends BaseActivity implements View.OnClickListener {

    private McImageView backButton, errorImage, refreshImage;                                           //返回按钮
    private McTextView titleView;                                                   //标题
    private View headerView;
    private WebView webView;                                                        //webView控件
    /**
     * Page-mode flags copied from intent extras in onCreate; initViews checks the first three to
     * pick the header title, in the order feedback, help, bind number.
     */
    private boolean isHelpPage = false, isFeedbackPage = false, isBindNumberPage = false, isFromDiaryPage = false,
            isNotNeedHeader = false, isVideoPage = false;
    /**
     * filePath is a local photo used by the type 5 share card and by getPlantPhotoAction; url is a
     * path that goes through HttpClient.serverUrl before loading; sharePath is assigned only after
     * a share card has been laid out and captured.
     */
    private String filePath, url, itemName, sharePath;
    /**
     * Holds the most recently captured share card, recycled in onDestroy.
     */
    private Bitmap shareBitmap;

    private TtsPlayer speechPlayer;
    private String speechContent = "";                                                  //文字内容
    /**
     * isSpeechPending is true while reading counts as playing and is cleared on pause or
     * completion; isPaused follows onPause and onResume; isSpeechFinished is set by the completion
     * callback so the next toggle speaks speechContent again from the start instead of resuming.
     */
    private boolean isSpeechPending = false, isPaused = false, isSpeechFinished = false;                 //是否正在播放语音

    private ShareDialog shareDialog;
    /**
     * Filled from AppPreferences.getUserID in onCreate and passed on to BitmapUtils2.loadAvatar
     * and AppUtils.saveScoreRecord; this class never uses it for layout.
     */
    private int statusBarHeight;
    /**
     * Reassigned to the share view's observer each time a type 5 or type 1 card is shown.
     */
    ViewTreeObserver viewTreeObserver;
    /**
     * Written by getPlantPhotoAction on the bridge thread and read by the Runnable it posts to the
     * WebView.
     */
    private String plantPhotoBase64 = null;                                                               //拍摄的图片，转成字符串
    private ReminderDialog reminderDialog;                  //登录提醒弹窗

    /**
     * activity入口
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_webview);
        // When an extra is missing, each flag keeps its field's initial false value because the
        // current value is passed as the default.
        isHelpPage = getIntent().getBooleanExtra("isHelpPage", isHelpPage);//是否是帮助页面
        isFeedbackPage = getIntent().getBooleanExtra("isFeedbackPage", isFeedbackPage);//是否是意见反馈页面
        isBindNumberPage = getIntent().getBooleanExtra("isBindNumberPage", isBindNumberPage);//是否是绑定手机号页面
        isFromDiaryPage = getIntent().getBooleanExtra("isFromDiaryPage", isFromDiaryPage);//是否从日记打开
        isNotNeedHeader = getIntent().getBooleanExtra("isNotNeedHeader", isNotNeedHeader);//是否不用标题头
        isVideoPage = getIntent().getBooleanExtra("isVideoPage", isVideoPage);//是否视频页
        filePath = getIntent().getStringExtra("filePath");//本地图片路径
        url = getIntent().getStringExtra("url");                                           //网页链接
        itemName = getIntent().getStringExtra("itemName");                                           //项目名称
        // This value is later sent to avatar loading and to score recording.
        statusBarHeight = AppPreferences.getUserID(this);
        // initViews may load the page right away, so url and the flags must already be read;
        // bindListeners comes after because it attaches to views that initViews finds.
        initViews();
        bindListeners();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        // The header's top padding is a fixed dimension resource, not a measured value.
        headerView.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.height_15),0,0);
        backButton = (McImageView) findViewById(R.id.imgBack);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
        titleView = (McTextView) findViewById(R.id.centerTitle);
        titleView.setVisibility(View.VISIBLE);
        errorImage = (McImageView) findViewById(R.id.errorImg);
        refreshImage = (McImageView) findViewById(R.id.refreshImg);
        // Only the first matching flag sets a title; if none is set, the title view is shown with
        // whatever text the layout gives it.
        if (isFeedbackPage) {//意见反馈
            titleView.setText("意见反馈");
        } else if (isHelpPage) {//帮助中心
            titleView.setText("帮助中心");
        } else if (isBindNumberPage) {//绑定手机号
            titleView.setText("绑定手机号");
        }
        webView = (WebView) findViewById(R.id.mWebview);
        // When offline, the WebView is hidden and never configured; tapping the refresh image
        // later retries the same check in onClick.
        if (AppUtils.isNetworkConnected(this)) {
            webView.setVisibility(View.VISIBLE);
            loadPage();
        } else {
            webView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            refreshImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 绑定控件监听
     */
    private void bindListeners() {
        // Only back and refresh are wired here; the refresh image appears only after an offline
        // start or a load error.
        backButton.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
    }

    /**
     * 恢复执行
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isPaused stops speechPlayAction from cutting off new speech as soon as it
        // starts.
        isPaused = false;
        // Pairs with webView.onPause in onPause so page timers and media pick up again.
        webView.onResume();
    }

    /**
     * 加载网页
     */
    private void loadPage() {
        loadWebPage(webView, url);
    }

    /**
     * 重写webview的加载方式
     *
     * @param webView
     * @param url
     */
    private void loadWebPage(WebView webView, String url) {
        // Hiding the error images first gives each retry a clean view; onReceivedError shows them
        // again if this load fails.
        errorImage.setVisibility(View.GONE);                //先隐藏错误提示
        refreshImage.setVisibility(View.GONE);
        // Configuration runs on every load, including refresh retries, and installs the alert
        // chrome client, the webViewClient field, a new JsBridge instance and a flag from
        // AppUtils.isCameraWifi.
        WebViewUtils.configureWebView(this, this.webView, new WebViewUtils.AlertChromeClient(this), webViewClient, new JsBridge(), AppUtils.isCameraWifi(this));      //WebView设置
        webView.loadUrl(HttpClient.serverUrl(url));
    }

    /**
     * WebView客户端设置
     */
    private WebViewClient webViewClient = new WebViewUtils.TrustingWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {                          //页面加载完成
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {         //页面加载开始
            super.onPageStarted(webView, url, favicon);
        }

        // Returning true means the WebView never navigates on its own; the clicked URL and this
        // page's resolved server URL both go to loadOnPageHost, so that call decides what gets
        // loaded.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {             //拦截每一个网页点击，本站的新链接也能使用jsBridge
            loadOnPageHost(view, HttpClient.serverUrl(CustomHeaderWebviewActivity.this.url), url);
            return true;
        }

        // Shows the error and refresh images over the page but leaves the WebView visible, unlike
        // the offline path, which hides it.
        @Override
        public void onReceivedError(WebView view, int errorCode,                        //捕获错误
                                    String description, String failingUrl) {
            errorImage.setVisibility(View.VISIBLE);        //设置错误页面可见
            refreshImage.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // super is not called, so the base client's handling is replaced: cancelling makes any
        // page with a certificate error fail to load.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    };

    /**
     * 弹窗登录提醒
     */
    private void showLoginReminder() {
        // Builds a new dialog on each call; the dialog is shown first and then its title and
        // description are filled in, and the same reminder text is read aloud.
        reminderDialog = new ReminderDialog(this);
        reminderDialog.show();
        reminderDialog.getTitleView().setText("登录提醒");
        reminderDialog.getDecView().setText(getResources().getString(R.string.login_reminder_str));
        // Takes the shared TtsPlayer instance, the same getInstance call the page-reading bridge
        // uses; confirming, closing, dismissing or finishing the speech each release it.
        speechPlayer = TtsPlayer.getInstance();
        speechPlayer.init(this);
        speechPlayer.speak(getResources().getString(R.string.login_reminder_str));//语音播放
        speechPlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
            @Override
            public void onComplete() {
                speechPlayer.release();
            }
        });
        // Confirming opens LoginWebviewActivity with a fixed login page address and closes the
        // reminder.
        reminderDialog.setLoginListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//确定登录
                speechPlayer.release();
                Intent intent = new Intent(CustomHeaderWebviewActivity.this, LoginWebviewActivity.class);
                intent.putExtra("url", "https://api.camera.example/rest_v16/public/login.php");
                startActivity(intent);
                overridePendingTransition(R.anim.animation_start, 0);
                reminderDialog.dismiss();
            }
        });
        // The dismiss listener also covers back-key or outside-touch closing, so reading the
        // reminder stops however the dialog goes away.
        reminderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                speechPlayer.release();
                reminderDialog.dismiss();
            }
        });
        reminderDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//取消登录
                speechPlayer.release();
                reminderDialog.dismiss();
            }
        });

    }

    /**
     * 展示分享弹窗
     */
    private void showShareDialog(final int shareType, final String value) {
        // Any page reading is paused before the card appears; the dismiss listener at the end
        // resumes it or starts it again.
        if (isSpeechPending) {
            if (null != speechPlayer) {
                speechPlayer.pause();
            }
            isSpeechPending = false;
        }
        // shareAction picks the type: 5 when the page sent no data, 1 when it sent an image path
        // in value.
        shareDialog = new ShareDialog(CustomHeaderWebviewActivity.this, shareType);
        shareDialog.show();
        // captureView needs the card fully laid out, so the capture runs in a global layout
        // listener that removes itself first and therefore runs only once.
        if (shareType == 5) {                                   //在哪里都能看到的分享
            viewTreeObserver = shareDialog.getShareView().getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shareDialog.getShareView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    shareBitmap = BitmapUtils2.captureView(shareDialog.getShareView());
                    File file = new File(BitmapUtils2.saveBitmapToCache(shareBitmap, CustomHeaderWebviewActivity.this, "/share", "share.jpg"));
                    // The path is built from the same "/share" directory and "share.jpg" name
                    // passed to saveBitmapToCache, so it points at the file just written; the
                    // share buttons send whatever this capture produced.
                    sharePath = BitmapUtils2.getStorageDir(CustomHeaderWebviewActivity.this, "/share") + "/share.jpg"; //获取分享图片路径
                }
            });
            shareDialog.setUserName(AppPreferences.getName(this));
            shareDialog.setSeeWorldItemName(itemName);         //设置项目名称
            BitmapUtils2.loadAvatar(this, shareDialog.getAvatar(), statusBarHeight);
            if (!TextUtils.isEmpty(filePath)) {
                File img_file = new File(filePath);
                if (img_file.exists()) {
                    // The local photo gets corners of width_13, is resized to a width_100 square
                    // and rotated 6 degrees, with a placeholder shown until it loads; if the file
                    // is missing, nothing is loaded.
                    Picasso.with(this).load(Uri.fromFile(img_file)).transform(new RoundedCornerTransformation(getResources().getDimensionPixelSize(R.dimen.width_13))).placeholder(R.drawable.bg_explorer_normal).resize(getResources().getDimensionPixelSize(R.dimen.width_100), getResources().getDimensionPixelSize(R.dimen.width_100)).rotate(6).into(shareDialog.getShareImage());
                }
            }
        } else if (shareType == 1) {                                   //日记分享
            viewTreeObserver = shareDialog.getShareView().getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    shareDialog.getShareView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    shareBitmap = BitmapUtils2.captureView(shareDialog.getShareView());
                    File file = new File(BitmapUtils2.saveBitmapToCache(shareBitmap, CustomHeaderWebviewActivity.this, "/share", "share.jpg"));
                    sharePath = BitmapUtils2.getStorageDir(CustomHeaderWebviewActivity.this, "/share") + "/share.jpg"; //获取分享图片路径
                }
            });
            shareDialog.setUserName(AppPreferences.getName(this));
            BitmapUtils2.loadAvatar(this, shareDialog.getAvatar(), statusBarHeight);
            // value is the image path from the page, resolved through HttpClient.serverUrl and
            // drawn in a width_80 square with width_10 corners, rotated -2 degrees.
            if (!TextUtils.isEmpty(value)) {
                Picasso.with(this).load(HttpClient.serverUrl(value)).transform(new RoundedCornerTransformation(getResources().getDimensionPixelSize(R.dimen.width_10))).placeholder(R.drawable.bg_explorer_normal).resize(getResources().getDimensionPixelSize(R.dimen.width_80), getResources().getDimensionPixelSize(R.dimen.width_80)).rotate(-2).into(shareDialog.getShareImage());
            }
        }
        // All four share buttons record a score with the same arguments and then share sharePath;
        // the first three need the target app installed and otherwise fall back to
        // ShareUtils.shareText without dismissing the dialog.
        shareDialog.setFriendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//朋友圈分享
                // Moments sharing checks for the WeChat app, the same check as the friend button.
                if (ShareUtils.isWechatInstalled(CustomHeaderWebviewActivity.this)) {
                    shareDialog.dismiss();
                    AppUtils.saveScoreRecord(CustomHeaderWebviewActivity.this, statusBarHeight, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                    ShareUtils.shareToMoments(CustomHeaderWebviewActivity.this, sharePath);
                } else {
                    ShareUtils.shareText(CustomHeaderWebviewActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                }
            }
        });
        shareDialog.setWechatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//微信好友分享
                if (ShareUtils.isWechatInstalled(CustomHeaderWebviewActivity.this)) {
                    shareDialog.dismiss();
                    AppUtils.saveScoreRecord(CustomHeaderWebviewActivity.this, statusBarHeight, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                    ShareUtils.shareToWechat(CustomHeaderWebviewActivity.this, sharePath);
                } else {
                    ShareUtils.shareText(CustomHeaderWebviewActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                }
            }
        });
        shareDialog.setQqClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//qq分享
                if (ShareUtils.isQQInstalled(CustomHeaderWebviewActivity.this)) {
                    shareDialog.dismiss();
                    AppUtils.saveScoreRecord(CustomHeaderWebviewActivity.this, statusBarHeight, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                    ShareUtils.shareToQQ(context, sharePath);
                } else {
                    ShareUtils.shareText(CustomHeaderWebviewActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                }
            }
        });
        shareDialog.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//更多分享方式
                shareDialog.dismiss();
                AppUtils.saveScoreRecord(CustomHeaderWebviewActivity.this, statusBarHeight, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                ShareUtils.shareToMore(CustomHeaderWebviewActivity.this, sharePath);
            }
        });
        // On dismissal, reading starts again from the start of speechContent if it had finished,
        // otherwise it resumes; isSpeechPending is then set so the next speechAction toggle counts
        // as a pause.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != speechPlayer) {
                    if (isSpeechFinished) {
                        speechPlayer.speak(speechContent);
                    } else {
                        speechPlayer.resume();
                    }
                }
                isSpeechPending = true;
                isSpeechFinished = false;
            }
        });
    }

    /**
     * 按钮点击活动
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Back finishes the activity; refresh repeats the online check from initViews.
        switch (v.getId()) {
            case R.id.imgBack:                                                  //返回活动
                finish();
                break;
            case R.id.refreshImg:                                               //刷新网页
                if (AppUtils.isNetworkConnected(this)) {
                    webView.setVisibility(View.VISIBLE);
                    loadPage();
                } else {
                    webView.setVisibility(View.GONE);
                    errorImage.setVisibility(View.VISIBLE);
                    refreshImage.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 暂停执行
     */
    @Override
    protected void onPause() {
        // Setting isPaused lets speechPlayAction stop speech that the page asks for while the
        // screen is in the background.
        super.onPause();
        isPaused = true;
        if (null != speechPlayer) {
            speechPlayer.pause();
        }
        // Pauses page timers and media until onResume calls webView.onResume.
        webView.onPause();
    }

    /**
     * 调用其他页面返回操作处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 100 is handled; the toast appears without checking resultCode or
            // data.
            case 100://分享成功返回
                AppUtils.showToast(this, "分享成功", Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
    }

    /**
     * 活动销毁时执行
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // WebView teardown comes first, then the speech player is released, then the share bitmap
        // is freed.
        releaseWebView();
        if (null != speechPlayer) {
            speechPlayer.release();
        }
        //销毁图片
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            // Recycling frees the pixels of the captured card; the isRecycled check guards against
            // recycling it twice.
            shareBitmap.recycle();
            System.gc();
        }
    }

    /**
     * 析构webview
     */
    public void releaseWebView() {
        // The order matters: stop loading and pause, clear history and the cache including disk
        // files (true), drop child views, and destroy last, since the WebView cannot be used after
        // destroy.
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * 自定义一个转换类
     */
    public class RoundedCornerTransformation implements Transformation {
        /**
         * Corner radius in pixels, taken from dimension resources by the callers in
         * showShareDialog.
         */
        private int radius;

        public RoundedCornerTransformation(int radius) {
            this.radius = radius;
        }

        /**
         * Draws a rounded rectangle filled by a clamped BitmapShader of the source, then draws the
         * source again with SRC_IN, which keeps pixels only where the rounded shape is already
         * opaque. For a 200 by 150 source with radius 26, the output is 200 by 150 with 26 px
         * corner arcs. The source is recycled because Picasso requires a transformation that
         * returns a new bitmap to recycle its input.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, source.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(output);
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(new Rect( 0, 0, width, height)), radius, radius, paint);//绘制圆角矩形
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置圆角
            canvas.drawBitmap(source, 0, 0, paint);//绘制到画布
            source.recycle();//回收
            return output;
        }

        /**
         * Picasso caches transformed images by this key, so loads with equal radii share one cache
         * entry and different radii get separate ones.
         */
        @Override
        public String key() {
            return "round : radius = " + radius;
        }
    }

    /**
     * webview和native交互处理类
     */
    final class JsBridge {

        /**
         * An empty result selects type 5, the card with the local photo and item name; any other
         * text selects type 1 and is used as the image path. The dialog is posted because this
         * method runs off the UI thread.
         */
        @JavascriptInterface
        public void shareAction(final String result) {//分享
            Log.d("45camera", "=====result" + result);
            final int type = TextUtils.isEmpty(result) ? 5 : 1;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    showShareDialog(type, result);//显示分享弹窗
                }
            });
        }

        /**
         * result is JSON with "content" and an optional "orientation", for example
         * {"content":"…","orientation":0}, which locks portrait; any other integer locks
         * landscape. The score is recorded on every call, even when result is empty or not valid
         * JSON, and any earlier reading is released first.
         */
        @JavascriptInterface
        public void speechPlayAction(final String result) {//文字朗读
            AppUtils.saveScoreRecord(CustomHeaderWebviewActivity.this, statusBarHeight, DateUtil.currentDateCompact(), 5, 20, 0, 2);
            Log.i("45camera", "==============speechPlayAction" + result);
            if (null != speechPlayer) {
                speechPlayer.release();
            }
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (result.contains("orientation")) {//横竖屏体验
                        int orientation = json.getInt("orientation");
                        if (orientation == 0) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    isSpeechPending = true;
                    speechContent = json.getString("content");
                    speechPlayer = TtsPlayer.getInstance();
                    speechPlayer.init(CustomHeaderWebviewActivity.this);
                    speechPlayer.speak(speechContent);
                    // When the page asks for reading while the activity is paused, speak is called
                    // and then stopped at once.
                    if (isPaused) {//如果是暂停后播放，直接停止播放
                        speechPlayer.stop();
                    }
                    isSpeechFinished = false;
                    // On completion the flags mark reading as finished, so the next speechAction
                    // starts it again; the player is released, and the page's setCanPlay is called
                    // through a post because loadUrl must run on the UI thread.
                    speechPlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
                        @Override
                        public void onComplete() {
                            isSpeechFinished = true;
                            isSpeechPending = false;
                            speechPlayer.release();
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

        /**
         * Acts as a play/pause toggle and does nothing until a player exists. Example: while
         * reading, a tap pauses; a second tap resumes; after reading has finished, a tap gets a
         * new instance and speaks speechContent from the start. Each resume or restart registers a
         * new completion callback.
         */
        @JavascriptInterface
        public void speechAction(String result) {//语音操作
            if (null == speechPlayer) {
                return;
            }
            if (isSpeechPending) {
                isSpeechPending = false;
                speechPlayer.pause();
            } else {
                if (isSpeechFinished) {
                    speechPlayer = TtsPlayer.getInstance();
                    speechPlayer.init(CustomHeaderWebviewActivity.this);
                    speechPlayer.speak(speechContent);
                } else {
                    speechPlayer.resume();
                }
                isSpeechPending = true;
                isSpeechFinished = false;
                speechPlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
                    @Override
                    public void onComplete() {
                        isSpeechFinished = true;
                        isSpeechPending = false;
                        speechPlayer.release();
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:setCanPlay();");
                            }
                        });
                    }
                });
            }
        }

        /**
         * Any reading is released first; with an empty login token the reminder opens on the UI
         * thread, otherwise StuIdenActivity opens directly.
         */
        @JavascriptInterface
        public void goStuAction(String result) {//去登陆
            if (null != speechPlayer) {
                speechPlayer.release();
            }
            if (AppPreferences.getLoginToken(CustomHeaderWebviewActivity.this).isEmpty()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoginReminder();
                    }
                });
            } else {
                Intent intent = new Intent(CustomHeaderWebviewActivity.this, StuIdenActivity.class);
                startActivity(intent);
            }

        }

        /**
         * Closes the screen whatever result holds.
         */
        @JavascriptInterface
        public void gobackAction(String result) {//返回
            finish();
        }

        /**
         * A non-empty result goes unchanged to ImageDownloader as the image to fetch; an empty one
         * is ignored.
         */
        @JavascriptInterface
        public void downloadPhotoAction(String result) {//下载大图
            Log.d("45camera", "result===" + result);
            if (!TextUtils.isEmpty(result)) {
                ImageDownloader.download(CustomHeaderWebviewActivity.this, result);
            }
        }

        @JavascriptInterface
        public void sceneChangeAction(String result){



        }

        /**
         * Any non-empty result is saved with AppPreferences.setTel before the screen closes; an
         * empty one closes without saving.
         */
        @JavascriptInterface
        public void closeViewAction(String result) {
            if (!TextUtils.isEmpty(result)) {
                AppPreferences.setTel(CustomHeaderWebviewActivity.this, result);
            }
            finish();
        }

        /**
         * Expects JSON like {"src":"…","landscape":1}; src and landscape go to CartoonsActivity as
         * extras, and a missing key or bad JSON is caught so nothing starts.
         */
        @JavascriptInterface
        public void playStoryMediaAction(String result) {//点击漫画
            Log.d("45camera", "result===" + result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String src = jsonObject.getString("src");
                    int landscape = jsonObject.getInt("landscape");
                    Intent intent = new Intent(CustomHeaderWebviewActivity.this, CartoonsActivity.class);
                    intent.putExtra("url", src);
                    intent.putExtra("landscape", landscape);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * result is not used; the reply goes back by calling the page's setPlantPhoto with
         * filePath's contents as Base64, and if filePath is empty or the file is missing, the page
         * gets no reply.
         */
        @JavascriptInterface
        public void getPlantPhotoAction(String result) {//获取植物图片

            Log.d("45camera", "====plantPhotoAction" + result);
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        plantPhotoBase64 = FileUtils.fileToBase64(file);
                        // Encoding happens on the bridge thread, while the loadUrl call is posted
                        // because it must run on the UI thread.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:setPlantPhoto('" + plantPhotoBase64 + "');");
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
