/*
 * Shows the result page of a plant identification in a WebView and connects it to native features:
 * the captured photo, text-to-speech, sharing and closing the screen. onCreate reads the intent
 * extras, copies the temporary photo into the cache and saves a StuIdenDataModel record. It loads
 * the page only when a network is available; otherwise the error image is shown and a tap on it
 * retries. The page drives the activity through the JsBridge methods, and the activity answers
 * with javascript: calls such as setPlantPhoto, setCanPlay and setCanPause. The bridge, the
 * lifecycle callbacks and the share dialog all use speechPlaying and speechCanResume to decide
 * whether speech is paused, resumed or restarted from the start.
 */
package com.garvitec.android.camera45.activity.stu2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.TtsSpeaker;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.webview.FullscreenChromeClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import com.garvitec.android.camera45.utils.http.HttpClient;

/**
 * <p>
 * 植物识别界面
 */
public class StuIdenSuccessWebviewActivity extends BaseActivity implements OnClickListener {

    /**
     * Relative page address from the intent. It goes through HttpClient.serverUrl both when the
     * page is loaded and as the host reference in shouldOverrideUrlLoading.
     */
    private String url;
    private WebView webView;
    private McImageView errorImage;
    /**
     * Cached copy of the captured photo. Its bytes are sent to the page as Base64, and Picasso
     * loads it into the share card.
     */
    private File plantImageFile;
    private String tmpImagePath;
    /**
     * Base64 of plantImageFile. Only getPlantPhotoAction fills it, so it stays null until the page
     * has called that method.
     */
    private String plantPhotoBase64;
    private TtsSpeaker speechPlayer;
    /**
     * True while speech counts as playing. speechAction and the share dialog use it to choose
     * between pausing and playing.
     */
    private boolean speechPlaying = false;
    private int itemId = 0;
    private int cid = 0;
    private int tpl = 0;
    private Bitmap shareBitmap;
    private ShareDialog shareDialog;
    private String shareImagePath;
    private String imageFileName;
    private int userId;
    private String timeStamp = "";
    /**
     * Set in onPause and cleared in onResume, so speechPlayAction can stop speech that starts
     * while the activity is off screen.
     */
    private boolean inBackground = false;
    /**
     * Last text the page asked to speak, kept so speech can start again from the beginning after
     * it has finished.
     */
    private String speechContent = "";
    /**
     * True only after the speaker reports completion. The next play request then calls speak again
     * instead of resume, because a finished utterance has nothing left to resume.
     */
    private boolean speechCanResume = false;
    private String itemName;
    private RelativeLayout frameLayout, videoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_iden_success);
        userId = AppPreferences.getUserID(this);
        tmpImagePath = getIntent().getStringExtra("plantTmpImg");
        url = getIntent().getStringExtra("url");
        itemId = getIntent().getIntExtra("itemId", 0);
        itemName = getIntent().getStringExtra("itemName");
        tpl = getIntent().getIntExtra("tpl", 0);
        // Uses the field's current value, 0, as the default when the extra is missing.
        cid = getIntent().getIntExtra("cid", cid);
        speechPlayer = new TtsSpeaker(this);
        initViews();
        bindListeners();

        // Names the saved copy after the local time in the pattern yyyyMMdd_HHmmss, giving
        // IMG_yyyyMMdd_HHmmss.jpg. Two captures within the same second produce the same name.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName = "IMG_" + timeStamp + ".jpg";
        //记录本地
        String albumPath = BitmapUtils2.saveBitmapToCache(BitmapUtils2.loadBitmapFile(this, tmpImagePath)
                , this, "/stuMedia", "/" + imageFileName);
        // plantImageFile must be set here, because getPlantPhotoAction and the share dialog read
        // it later.
        plantImageFile = new File(albumPath);
        String stuMediaDirPath = AppConstants.getStuMediaDir(this);
        String filePath = stuMediaDirPath + File.separator + imageFileName;
        File stuMediDir = new File(stuMediaDirPath);
        // Creates the media directory before a record that points into it is saved.
        if (!stuMediDir.exists()) stuMediDir.mkdirs();
        saveRecord(filePath, imageFileName);

    }

    /**
     * Shows the page when a network is available and the error image otherwise. loadWebPage hides
     * the error image itself.
     */
    private void initViews() {
        frameLayout = (RelativeLayout) findViewById(R.id.frameLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        webView = (WebView) findViewById(R.id.webview);
        // Color 0 makes the background transparent, so the layout behind the view shows until the
        // page paints.
        webView.setBackgroundColor(0);
        errorImage = (McImageView) findViewById(R.id.errorImg);
        if (AppUtils.isNetworkConnected(this)) {
            webView.setVisibility(View.VISIBLE);
            loadWebPage();
        } else {
            webView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        errorImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        // speechCanResume is false before any speech has finished and while an utterance is
        // unfinished. In those cases the page's setCanPause is called, posted so it runs on the UI
        // thread after resuming.
        if (!speechCanResume) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + "setCanPause();");
                }
            });
        }
        // Restarts the WebView's scripts and timers that onPause suspended.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses speech but leaves speechPlaying unchanged, so a later speechAction call still
        // sees the state from before the pause.
        inBackground = true;
        speechPlayer.pause();
        webView.onPause();
    }


    /**
     * Sets up fullscreen video handling, the client and a JsBridge, then loads the server form of
     * url. Each retry from the error image runs this again and builds a new chrome client and
     * bridge.
     */
    private void loadWebPage() {
        errorImage.setVisibility(View.GONE);
        FullscreenChromeClient fcc = new FullscreenChromeClient(this, frameLayout, videoLayout);
        fcc.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                // Entering fullscreen hides the status bar, keeps the screen on and forces
                // landscape. Leaving clears both flags, makes the system UI visible again and
                // forces portrait.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        // Whether the device is on the camera's Wi-Fi is passed to WebViewUtils.configureWebView
        // along with the client and the bridge.
        boolean isCameraWifi = AppUtils.isCameraWifi(this);
        WebViewUtils.configureWebView(this, webView, fcc, webViewClient, new JsBridge(), isCameraWifi);
        webView.loadUrl(HttpClient.serverUrl(url));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Client that keeps link navigation inside the activity and reacts to load and certificate
     * errors.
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
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Every link is handed to loadOnPageHost with the page's server URL as reference.
            // Returning true stops the WebView from loading the link by itself.
            loadOnPageHost(view, HttpClient.serverUrl(StuIdenSuccessWebviewActivity.this.url), url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error image over the page while the WebView stays visible. A tap on the
            // image reloads the page.
            errorImage.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the load on any certificate error, so such a page never shows.
            handler.cancel();
        }

    };

    /**
     * Methods the page calls by name through the JavaScript interface. They run on a WebView
     * background thread, so anything that touches the WebView or the UI is posted to the UI
     * thread.
     */
    final class JsBridge {
        @JavascriptInterface
        public void shareAction(String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog must be built on the UI thread, hence the post.
                    showShareDialog();
                }
            });
        }

        @JavascriptInterface
        public void getPlantPhotoAction(String json) {
            Log.d("45camera", "====plantPhotoAction" + json);
            try {
                // Reads the whole photo into memory as Base64. If reading fails, the exception is
                // only printed and the page gets no callback.
                plantPhotoBase64 = FileUtils.fileToBase64(plantImageFile);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The Base64 text is inlined as a single-quoted script argument, so the
                        // script grows with the photo size.
                        String plantPhotoUrl = "javascript:" + "setPlantPhoto('" + plantPhotoBase64 + "');";
                        webView.loadUrl(plantPhotoUrl);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void speechPlayAction(String json) {
            // Records a score entry for every play request before anything else, even when json is
            // empty.
            AppUtils.saveScoreRecord(StuIdenSuccessWebviewActivity.this, userId, DateUtil.currentDateCompact(), 5, 20, 0, 2);
            // Stops any current utterance so the new content replaces it.
            speechPlayer.stop();
            Log.i("45camera", "==============speechPlayAction" + json);
            // Empty json does nothing beyond the score entry and the stop. Invalid json or a
            // missing content key is caught and printed, after any orientation change has already
            // been applied.
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // An orientation of 0 means portrait; any other number, for example 1, means
                    // landscape.
                    if (json.contains("orientation")) {
                        int orientation = jsonObject.getInt("orientation");
                        if (orientation == 0) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    speechPlaying = true;
                    speechContent = jsonObject.getString("content");
                    speechPlayer.speak(speechContent);
                    //避免即将离开本界面时，还在说
                    if (inBackground) {
                        speechPlayer.stop();
                    }
                    speechCanResume = false;
                    // The completion callback marks speech as finished and able to restart from
                    // the beginning. It then calls the page's setCanPlay on the UI thread.
                    speechPlayer.setCallback(new TtsSpeaker.SpeechFinishListener() {
                        @Override
                        public void onComplete() {
                            speechCanResume = true;
                            speechPlaying = false;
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
        public void plantInfoAction(String json) {
            // Forces portrait, then sends plantPhotoBase64 to setInitPlantInfo. If
            // getPlantPhotoAction has not run yet, string concatenation puts the text null into
            // the script.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + "setInitPlantInfo('" + plantPhotoBase64 + "');");
                }
            });
        }

        @JavascriptInterface
        public void speechAction(String json) {
            // Toggles speech. If it is playing, it pauses; otherwise a finished utterance restarts
            // via speak and an unfinished one continues via resume. For example, after completion
            // speechCanResume is true, so the next call speaks speechContent again and clears the
            // flag.
            if (speechPlaying) {
                speechPlayer.pause();
                speechPlaying = false;
            } else {
                if (speechCanResume) {
                    speechPlayer.speak(speechContent);
                } else {
                    speechPlayer.resume();
                }
                speechPlaying = true;
                speechCanResume = false;
            }
        }

        /**
         * 返回
         *
         * @param json
         */
        @JavascriptInterface
        public void gobackAction(String json) {
            // Finishes without setting the result code that the back-key path sets.
            finish();
        }
    }

    /**
     * 存本地
     *
     * @param filePath
     * @param imageFileName
     */
    private void saveRecord(String filePath, String imageFileName) {
        //添加到数据库
        StuIdenDataModel dataModel = new StuIdenDataModel();
        // Builds a record for the captured photo and saves it, then adds a score entry. The record
        // has status 0, an empty remark, the current date and time, the user, the stored location
        // and the item extras, and uses the same path for file and thumbnail.
        dataModel.setFilePath(filePath);
        dataModel.setStatus(0);
        dataModel.setRemark("");
        dataModel.setDate(DateUtil.currentDateCompact());
        dataModel.setCameraDate(System.currentTimeMillis());
        dataModel.setUid(userId);
        dataModel.setThumnailPath(filePath);
        dataModel.setFileName(imageFileName);
        dataModel.setLatitude(AppPreferences.getLatitude(this));
        dataModel.setLongitude(AppPreferences.getLongitude(this));
        dataModel.setItemId(itemId);
        dataModel.setItemName(itemName);
        dataModel.setCid(cid);
        dataModel.setTpl(tpl);
        dataModel.save();
        AppUtils.saveScoreRecord(this, userId, DateUtil.currentDateCompact(), 8, 10, 0, 2);
    }

    /**
     * 展示分享弹框
     */
    private void showShareDialog() {
        // Pauses running speech so it does not talk over the dialog. onDismiss below starts it
        // again.
        if (speechPlaying) {
            speechPlayer.pause();
            speechPlaying = false;
        }
        shareDialog = new ShareDialog(this, 5);
        shareDialog.show();

        // The share view is captured once, after its first layout has given it a size. Removing
        // the listener first keeps later layout passes from capturing and writing the file again.
        shareDialog.getShareView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shareDialog.getShareView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                shareBitmap = BitmapUtils2.captureView(shareDialog.getShareView());//将layout转换成一张大图
                String cameraPath = BitmapUtils2.saveBitmapToCache(shareBitmap, StuIdenSuccessWebviewActivity.this, "/share", "share.jpg");
                File file = new File(cameraPath);
                // Every share action below sends shareImagePath, and it stays null until this
                // layout pass has run.
                shareImagePath = BitmapUtils2.getStorageDir(StuIdenSuccessWebviewActivity.this, "/share") + "/share.jpg";
            }
        });
        shareDialog.setUserName(AppPreferences.getName(this));
        shareDialog.setSeeWorldItemName(itemName);
        BitmapUtils2.loadAvatar(this, shareDialog.getAvatar(), userId);
        // Loads the photo into the share card at a square size from width_100, with corners
        // rounded by a width_13 radius and a 6-degree rotation. The placeholder shows until
        // loading finishes.
        Picasso.with(this)
                .load(Uri.fromFile(plantImageFile))
                .transform(new RoundCornerTransform(getResources().getDimensionPixelSize(R.dimen.width_13)))
                .placeholder(R.drawable.bg_explorer_normal)
                .resize(getResources().getDimensionPixelSize(R.dimen.width_100),
                        getResources().getDimensionPixelSize(R.dimen.width_100))
                .rotate(6)
                .into(shareDialog.getShareImage());

        // Each platform button first checks that its app is installed. If so, it dismisses the
        // dialog, records a share score and shares shareImagePath; otherwise it falls back to a
        // text share and the dialog stays open.
        shareDialog.setFriendClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isWechatInstalled(StuIdenSuccessWebviewActivity.this)) {
                    shareDialog.dismiss();
                    AppUtils.saveScoreRecord(StuIdenSuccessWebviewActivity.this, userId
                            , DateUtil.currentDateCompact(), 6, 10, 0, 2);
                    ShareUtils.shareToMoments(StuIdenSuccessWebviewActivity.this, shareImagePath);
                } else {
                    ShareUtils.shareText(StuIdenSuccessWebviewActivity.this
                            , "\u6765\u81ea45\u5ea6\u7684\u5206\u4eab\uff0c\u4e00\u8d77\u6765\u5427", "\u6ca1\u6709\u5e94\u7528\u53ef\u6267\u884c\u6b64\u64cd\u4f5c");
                }
            }
        });
        shareDialog.setWechatClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isWechatInstalled(StuIdenSuccessWebviewActivity.this)) {
                    shareDialog.dismiss();
                    AppUtils.saveScoreRecord(StuIdenSuccessWebviewActivity.this, userId
                            , DateUtil.currentDateCompact(), 6, 10, 0, 2);
                    ShareUtils.shareToWechat(StuIdenSuccessWebviewActivity.this, shareImagePath);
                } else {
                    ShareUtils.shareText(StuIdenSuccessWebviewActivity.this
                            , "\u6765\u81ea45\u5ea6\u7684\u5206\u4eab\uff0c\u4e00\u8d77\u6765\u5427", "\u6ca1\u6709\u5e94\u7528\u53ef\u6267\u884c\u6b64\u64cd\u4f5c");
                }
            }
        });
        shareDialog.setWeiboClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isWeiboInstalled(StuIdenSuccessWebviewActivity.this)) {
                    shareDialog.dismiss();
                    AppUtils.saveScoreRecord(StuIdenSuccessWebviewActivity.this, userId,
                            DateUtil.currentDateCompact(), 6, 10, 0, 2);
                    ShareUtils.shareToWeibo(context, shareImagePath);
                } else {
                    ShareUtils.shareText(StuIdenSuccessWebviewActivity.this
                            , "\u6765\u81ea45\u5ea6\u7684\u5206\u4eab\uff0c\u4e00\u8d77\u6765\u5427", "\u6ca1\u6709\u5e94\u7528\u53ef\u6267\u884c\u6b64\u64cd\u4f5c");
                }
            }
        });
        // The generic share has no installed-app check and always dismisses, scores and shares.
        shareDialog.setMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                AppUtils.saveScoreRecord(StuIdenSuccessWebviewActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                ShareUtils.shareToMore(StuIdenSuccessWebviewActivity.this, shareImagePath);
            }
        });

        // Any dismissal, including one after a share, starts speech and marks it playing. It
        // speaks from the beginning if the last utterance had finished and resumes otherwise.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (speechCanResume) {
                    speechPlayer.speak(speechContent);
                } else {
                    speechPlayer.resume();
                }
                speechPlaying = true;
                speechCanResume = false;
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Handles the back button and retry taps on the error image; a retry repeats the network
        // check from initViews.
        switch (v.getId()) {
            case R.id.imgBack:
                finishWithResult();
                break;
            case R.id.errorImg:
                if (AppUtils.isNetworkConnected(this)) {
                    webView.setVisibility(View.VISIBLE);
                    loadWebPage();
                } else {
                    webView.setVisibility(View.GONE);
                    errorImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets result 10 and finishes, and the key event is still passed on to the
            // superclass.
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        // Result code 10 with an empty Intent goes back to the activity that started this one.
        setResult(10, new Intent());
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 shows a toast; resultCode and data are not checked.
        if (requestCode == 100) AppUtils.showToast(this, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_LONG);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after super.onDestroy, and the share bitmap is recycled to free
        // its pixels.
        releaseWebView();
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    public void releaseWebView() {
        Log.i("45camera", "=========onDestroy");
        if (webView != null) {
            // Removes the view from frameLayout before stopping and clearing it. destroy comes
            // last because the WebView cannot be used after it.
            frameLayout.removeView(webView);
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Picasso transformation that clips an image to a rectangle with rounded corners of the given
     * radius.
     */
    public class RoundCornerTransform implements Transformation {
        private int radius;

        public RoundCornerTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap squaredBitmap = Bitmap.createBitmap(width, height, source.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(squaredBitmap);
            paint.setAntiAlias(true);
            // The shader fills the rounded rectangle with the source pixels, so the canvas has
            // pixels only inside the rounded shape.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rectF = new RectF(new Rect(0, 0, width, height));
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setFilterBitmap(true);
            // SRC_IN then draws the source only where the canvas already has pixels, which keeps
            // the corners transparent.
            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            // Picasso requires a transformation that returns a new bitmap to recycle the source.
            source.recycle();
            return squaredBitmap;
        }

        @Override
        public String key() {
            // Picasso makes this string part of its cache key, so different radii get separate
            // cache entries. For example, a radius of 20 pixels gives round : radius = 20.
            return "round : radius = " + radius;
        }
    }

}
