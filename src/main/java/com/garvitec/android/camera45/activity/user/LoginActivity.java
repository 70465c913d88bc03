/*
 * Shows a login page in a WebView and completes sign-in by one of three routes: the page itself
 * sends a finished login result through JsBridge.loginAction, or the user authorizes with QQ, or
 * the user authorizes with WeChat. For QQ and WeChat the activity collects an access token and
 * open id and fetches the user's profile into shared fields. submitLogin then passes those fields
 * to UserLoginPresenter, whose getUserLoginInfo callback stores the account the same way
 * loginAction does. WeChat's authorization code arrives through WXEntryActivity and is picked up
 * in onResume, and the token and profile come back through the presenter callbacks getRequestCode
 * and getPersonalInfo. After success, navigateAfterLogin goes to the page chosen by the intent
 * extras read in onCreate.
 */
package com.garvitec.android.camera45.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.photowall.PhotoWallActivityV2;
import com.garvitec.android.camera45.activity.score.ScoreActivity;
import com.garvitec.android.camera45.activity.stu.StuListActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.mvp.UserLoginPresenter;
import com.garvitec.android.camera45.mvp.data.remote.UserLoginDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AnswersLogger;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.utils.WeChatManager;
import com.garvitec.android.camera45.utils.WebViewUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.NotificationPopup;
import com.garvitec.android.camera45.wxapi.WXEntryActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import com.garvitec.android.camera45.utils.http.HttpClient;

/**
 * The presenter calls back getUserLoginInfo, getRequestCode and getPersonalInfo with parsed JSON.
 * The activity's own onClick handles the background layout and the error image, while the back
 * button has a separate listener.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, UserLoginPresenter.UserLoginView{

    /**
     * isLoginPageOrigin uses this URL as its reference: links with the same scheme, host and port
     * stay inside the WebView.
     */
    private static final String LOGIN_PAGE_URL = "https://api.photo-service.example/rest_v16/login_dialog.php";

    private McImageView errorView;
    private McImageView backButton;
    /**
     * navigateAfterLogin checks these three flags in order, so the photo wall wins if several are
     * true. fromScore also makes back go to MainActivity.
     */
    private boolean fromPhotoWall = false;
    private boolean fromStuList = false;
    private boolean fromScore = false;
    private ConstraintLayout rootLayout;
    private FrameLayout bgLayout;
    private WebView webView;
    private Tencent tencent;
    //微信接口
    private IWXAPI wxApi;
    private UserInfo qqUserInfo;
    private Intent launchIntent;
    /**
     * The profile and credential fields below are filled by the WeChat or QQ callbacks and sent
     * together by submitLogin. QQ never fills country or unionId, so those keep their empty
     * default or a value from an earlier WeChat attempt in the same activity.
     */
    private String nickname = "";
    private String gender = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String headImgUrl = "";
    private String openId;
    private String accessToken;
    private String unionId = "";
    private UserLoginPresenter loginPresenter;
    /**
     * This is static, so it outlives a recreated activity. It holds the last WeChat response
     * already handled, which stops later resumes from sending the same code again.
     */
    private static Object handledWxResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_login);
        // An absent extra keeps the false default.
        this.fromPhotoWall = this.getIntent().getBooleanExtra("isFromPhotoWallPage", this.fromPhotoWall);
        this.fromStuList = this.getIntent().getBooleanExtra("isFromStuListPage", this.fromStuList);
        this.fromScore = this.getIntent().getBooleanExtra("isFromScorePage", this.fromScore);

        this.initViews();

        loginPresenter = new UserLoginPresenter(new UserLoginDataSource(),this);

        this.bindListeners();
    }

    private void initViews() {
        this.errorView = findViewById(R.id.errorImg);
        this.backButton = findViewById(R.id.imgBack);
        this.rootLayout = findViewById(R.id.constraintLayout);
        this.bgLayout = findViewById(R.id.bgFram);
        this.webView = findViewById(R.id.login_webview);
        this.backButton.setOnClickListener(new BackClickListener());
    }

    private void bindListeners() {
        this.bgLayout.setOnClickListener(this);
        this.errorView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page is reloaded on every resume, including the return from the QQ or WeChat app.
        if(AppUtils.isNetworkConnected(this)) {
            this.errorView.setVisibility(View.GONE);
            this.webView.setVisibility(View.VISIBLE);
            this.loadLoginPage("https://api.photo-service.example/rest_v16/login_dialog.php");
        } else {
            this.webView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.VISIBLE);
        }
        //微信登录
        if (WXEntryActivity.getLastResp() != null && WXEntryActivity.getLastResp() != handledWxResp) {
            handledWxResp = WXEntryActivity.getLastResp();
            Log.i("45camera", "=========///"+WXEntryActivity.getLastResp().getType());
            switch (WXEntryActivity.getLastResp().getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp authResp = (SendAuth.Resp) WXEntryActivity.getLastResp();
                    String weixinCode = authResp.code;
                    Log.i("45camera", "=========///weixinCode"+weixinCode);

                    // Step 1 ends with this one-time authorization code, and step 2 exchanges it
                    // for a token.
                    requestAccessToken(weixinCode);

                    break;
            }
        }
    }
    //微信登录步骤2请求access_token
    private void requestAccessToken(String weixinCode) {

        // The reply, carrying openid and access_token, comes back through getRequestCode.
        String weixinUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + weixinCode + "&grant_type=authorization_code";

        Log.i("45camera", "========getAccess_token");

        loginPresenter.getRequestCode(weixinUrl);

    }
    //微信登录步骤3获取个人信息
    private void requestUserInfo(String accessToken, String openId) {

        // The profile reply comes back through getPersonalInfo.
        String accessTokenUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;

        Log.i("45camera", "========getUserMesg");

        loginPresenter.getPersonalInfo(accessTokenUrl);

    }
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.bgFram) {
            this.finish();

        } else if (id == R.id.errorImg) {
            if(AppUtils.isNetworkConnected(this)) {
                this.webView.setVisibility(View.VISIBLE);
                this.loadLoginPage("https://api.photo-service.example/rest_v16/login_dialog.php");
            } else {
                this.webView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.VISIBLE);
            }
        }

    }

    //处理登录结果
    @Override
    public void getUserLoginInfo(JSONObject object) {
        try {
            Log.v("45camera", "登录返回结果");

            if (object.getInt("err") != 0) { return; }

            AppPreferences.setLoginToken(context, object.getString("token"));
            final int id = object.getInt("id");
            final String tel = object.getString("tel");

            AppPreferences.setUserID(context, id);
            // The old avatar is read before it is overwritten so the comparison below can detect a
            // change.
            final String oldAvatar = AppPreferences.getAvatar(context);
            AppPreferences.setAvatar(context, object.getString("avatar"));
            // Unlike loginAction, the name here passes through AppUtils.toUtf8 before it is
            // stored.
            AppPreferences.setName(context, AppUtils.toUtf8(object.getString("name")));
            AppPreferences.setPasswd(context, object.getString("passwd"));
            AppPreferences.setTel(context, tel);
            AppPreferences.setBirthday(context, object.getString("birthday"));
            AppPreferences.setGender(context, object.getString("gender"));

            PrefsUtils.putBoolean("voiceEnable", true);

            PhotoDao.getInstance().clearUserCameraPhotos(object.getInt("id"));

            if (object.getInt("actype") == 0) {
                AnswersLogger.logSignUp2(id, tel);
            } else {
                AnswersLogger.logLogin2(id, tel);
            }

            final File file = new File(FileUtils.getPhotoPath(context, id));

            final String avatar = object.getString("avatar");
            // The avatar is downloaded only when the server sends one and it has changed or the
            // local file is missing. For example, the same URL with the file present is skipped,
            // but the same URL with the file deleted is downloaded again.
            if (!TextUtils.isEmpty(avatar) && !(oldAvatar.equals(avatar) && file.exists())) {
                // Picasso's into must run on the main thread, so the load is posted there.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAvatar(avatar, file);
                    }
                });
            }

            // Navigation does not wait for the avatar download to finish.
            this.navigateAfterLogin();
        } catch (JSONException e) {
            NotificationPopup.show(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.login_activity_problem) + "100", R.drawable.bg_popup_notification);
            e.printStackTrace();
        }
    }
    //返回获取access_token
    @Override
    public void getRequestCode(JSONObject object) {

        Log.e("debug", "onResponse ============:");

        try {

            openId = object.getString("openid").trim();
            accessToken = object.getString("access_token").trim();

            requestUserInfo(accessToken, openId);
        } catch (JSONException e) {
            NotificationPopup.show(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.login_activity_problem) + "100", R.drawable.bg_popup_notification);
            e.printStackTrace();
        }
    }
    //返回个人信息
    @Override
    public void getPersonalInfo(JSONObject object) {

        Log.v("debug", "onResponse ============:" + "用户的基本信息" + object.toString());

        try {
            // WeChat's reply has no charset, so it arrives as ISO-8859-1
            nickname = new String(object.getString("nickname").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);

            gender = object.getInt("sex") + "";

            headImgUrl = object.getString("headimgurl");
            city = object.getString("city");
            province = object.getString("province");
            country = object.getString("country");
            unionId = object.getString("unionid");

            submitLogin("weixin");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The exit rules match onKeyDown: from the score page the user goes to MainActivity, otherwise
     * the activity closes with an animation. The alpha 0x0c0 is 192 of 255, which dims the button
     * background.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.imgBack){
                backButton.getBackground().setAlpha(0x0c0);
                if(fromScore){
                    openHomeActivity();
                }else {
                    finish();
                    // An enter animation of 0 means the revealed activity has none, and this one
                    // leaves with animation_start.
                    overridePendingTransition(0,R.anim.animation_start);
                }

            }
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing MainActivity in the task, and this
     * activity also finishes.
     */
    private void openHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(fromScore){
                openHomeActivity();
            }else{
                this.finish();
                this.overridePendingTransition(0,R.anim.animation_start);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * QQ登录
     */
    class QqAuthListener implements com.tencent.tauth.IUiListener{

        @Override
        public void onComplete(Object response) {
            JSONObject jsonRsp = (JSONObject) response;

            if (jsonRsp != null && jsonRsp.length() == 0) {
                return;
            }
            Log.i("45camera", "======登录成功===");
            onAuthResult(jsonRsp);

        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(LoginActivity.this, "onError: " + uiError.errorDetail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }

        protected void onAuthResult(JSONObject values) {
        }

    }
    /**
     * Each call sets up the WebView again with an alert chrome client, webViewClient and a new
     * JsBridge, then loads the URL through HttpClient.serverUrl. LOAD_DEFAULT uses cached content
     * when it is valid and the network otherwise.
     */
    private void loadLoginPage(final String url) {
        errorView.setVisibility(View.GONE);

        WebViewUtils.AlertChromeClient webChromeClient = new WebViewUtils.AlertChromeClient(this);

        WebSettings webSetting = WebViewUtils.configureWebView(this, webView, webChromeClient, webViewClient, new JsBridge(), AppUtils.isCameraWifi(this));
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCachePath(AppConstants.getCacheDir(this));
        webView.loadUrl(HttpClient.serverUrl(url));
    }

    /**
     * Navigation stays in the WebView only for the login page's origin, and other links are handed
     * to an outside app.
     */
    private WebViewClient webViewClient = new WebViewUtils.TrustingWebViewClient(){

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
            // Returning true in both branches means the WebView loads nothing on its own beyond
            // the explicit loadUrl.
            if (isLoginPageOrigin(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            errorView.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Cancelling stops the page load on any certificate error.
            handler.cancel();
        }
    };

    private static boolean isLoginPageOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri login = Uri.parse(LOGIN_PAGE_URL);
        return login.getScheme().equalsIgnoreCase(target.getScheme())
                && login.getHost().equalsIgnoreCase(target.getHost())
                && login.getPort() == target.getPort();
    }

    /**
     * The login page's JavaScript calls these methods. The WebView runs them on a background
     * thread rather than the UI thread, which is why loginAction posts its avatar load to the UI
     * thread.
     */
    final class JsBridge {

        @JavascriptInterface
        public void loginQQAction() {

            // A new Tencent instance is created on each tap, and login starts only when its
            // session is not valid. The result returns through onActivityResult and then
            // qqListener.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);  //得到Tencent实例
            if(!tencent.isSessionValid()){
                Log.i("45camera", "=========loginQQAction: "+tencent.isSessionValid());

                tencent.login(LoginActivity.this,"all",qqListener);
            }
        }

        @JavascriptInterface
        public void loginWechatAction() {
            Log.i("45camera", "=========loginWechatAction: "+false);

            sendWeixinAuth();
        }

        @JavascriptInterface
        public void loginAction(String response) {
            final JSONObject object;
            try {
                object = new JSONObject(response);

                if (AppConstants.DEBUG) {
                    Log.i("45camera", "登录返回结果: " + response);
                }

                AppPreferences.setLoginToken(context, object.getString("token"));
                final int id = object.getInt("id");
                Log.i("45camera", "=====//"+id);

                final String tel = object.getString("tel");

                AppPreferences.setUserID(context, id);
                final String oldAvatar = AppPreferences.getAvatar(context);
                AppPreferences.setAvatar(context, object.getString("avatar"));
                AppPreferences.setName(context, object.getString("name"));
                AppPreferences.setPasswd(context, object.getString("passwd"));
                AppPreferences.setTel(context, tel);
                AppPreferences.setBirthday(context, object.getString("birthday"));
                AppPreferences.setGender(context, object.getString("gender"));

                PrefsUtils.putBoolean("voiceEnable", true);

                PhotoDao.getInstance().clearUserCameraPhotos(object.getInt("id"));

                if (object.getInt("actype") == 0) {
                    AnswersLogger.logSignUp2(id, tel);
                } else {
                    AnswersLogger.logLogin2(id, tel);
                }

                final File file = new File(FileUtils.getPhotoPath(context, id));

                final String avatar = object.getString("avatar");
                if (!TextUtils.isEmpty(avatar) && !(oldAvatar.equals(avatar) && file.exists())) {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAvatar(avatar, file);
                        }
                    });
                }

                navigateAfterLogin();

            } catch (JSONException e) {
                NotificationPopup.show(LoginActivity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.login_activity_problem) + "100", R.drawable.bg_popup_notification);
                e.printStackTrace();
            }
        }
    }

    /**
     * Gender is mapped to the server's code: 女 or 2 becomes 2, 男 or 1 becomes 1, and anything else
     * becomes 0. For example, WeChat sex 1 is stored as "1" and sent as 1, while QQ gender 女 is
     * sent as 2.
     */
    private void submitLogin(String loginType) {

        String genderStr = "0";
        if ("女".equals(gender) || "2".equals(gender)) {
            genderStr = "2";
        } else if ("男".equals(gender) || "1".equals(gender)) {
            genderStr = "1";
        }
        loginPresenter.getUserLoginInfo(nickname,genderStr,country,province,city,headImgUrl,openId,accessToken,loginType,unionId);
    }

    /**
     * The flags are checked in the order photo wall, student list, then score. Each of these opens
     * its page with CLEAR_TOP and finishes this activity. With no flag set, SettingActivity opens
     * through the BaseActivity helper launchActivity.
     */
    private void navigateAfterLogin() {
        if (this.fromPhotoWall) {
            launchIntent = new Intent(this, PhotoWallActivityV2.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("type", 2);
            startActivity(launchIntent);
            this.finish();
        } else if (this.fromStuList) {
            launchIntent = new Intent(this, StuListActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
            this.finish();
        } else if (this.fromScore) {
            launchIntent = new Intent(this, ScoreActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
            this.finish();
        } else {
            this.launchActivity(SettingActivity.class);
        }
    }

    /**
     * This stores the QQ token first, so fetchQqUserInfo finds a valid session, then requests the
     * profile.
     */
    QqAuthListener qqListener = new QqAuthListener() {
        @Override
        protected void onAuthResult(JSONObject values) {
            Log.i("45camera", "======values////");

            saveQqToken(values);
            fetchQqUserInfo();
        }
    };

    /**
     * The access token, expiry and open id are read, and the Tencent session is set only when all
     * three are non-empty. Any exception, such as a missing key, is swallowed. The accessToken and
     * openId fields keep whatever was read before the failure, and submitLogin sends those values.
     */
    public void saveQqToken(JSONObject values){
        try {
            accessToken = values.getString("access_token");
            String expires = values.getString("expires_in");
            openId = values.getString("openid");
            if (!TextUtils.isEmpty(accessToken)
                    && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {

                tencent.setAccessToken(accessToken, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * This does nothing unless a session is valid, which normally means saveQqToken succeeded. The
     * profile reply is posted to handler as what 0, which fills the fields and submits. A separate
     * thread downloads the figureurl_qq_2 image and posts it as what 1.
     */
    final void fetchQqUserInfo(){
        if (tencent !=null && tencent.isSessionValid()) {

            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {

                    // Posting to handler makes the field writes and submitLogin run on the main
                    // thread rather than in the SDK callback.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    handler.sendMessage(msg);
                    new Thread(){

                        @Override
                        public void run() {
                            JSONObject json = (JSONObject)response;
                            Log.i("45camera", "=======///response==="+json.toString());

                            // The download runs only when figureurl is present. If figureurl_qq_2
                            // is missing, bitmap stays null and is still posted.
                            if(json.has("figureurl")){
                                Bitmap bitmap = null;
                                try {
                                    bitmap = BitmapUtils2.downloadBitmap(json.getString("figureurl_qq_2"));
                                } catch (JSONException e) {

                                }
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }

                    }.start();
                }

                @Override
                public void onCancel() {
                }
            };
            qqUserInfo = new UserInfo(this, tencent.getQQToken());
            qqUserInfo.getUserInfo(listener);

        }
    }

    /**
     * A Handler built without a Looper uses the thread that creates it. This field is initialised
     * while the activity is constructed on the main thread, so handleMessage runs there. For what
     * 0, the profile fields are filled and submitted only when the reply has a nickname.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                JSONObject response = (JSONObject) msg.obj;
                if(response.has("nickname")){
                    Log.i("45camera", "=========////++++"+response.toString());

                    try {
                        nickname=response.getString("nickname");
                        gender=response.getString("gender");
                        province=response.getString("province");
                        city=response.getString("city");
                        headImgUrl=response.getString("figureurl_qq_2");

                        submitLogin("qq");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }else if(msg.what == 1){
                Bitmap bitmap = (Bitmap)msg.obj;
            }
        }
    };

    //微信方法
    private void sendWeixinAuth() {
        WeChatManager.getInstance(this);
        if (WeChatManager.isWeChatInstalled()) {

            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            WeChatManager.getInstance(this);
            wxApi = WeChatManager.getWxApi();
            Log.i("45camera", "====//mIWXAPI"+wxApi +"==req"+ req);
            wxApi.sendReq(req);
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The avatar is downloaded and saved to the user's photo path. The Target is kept in a field
     * because Picasso holds targets weakly, and a local target could be collected before loading
     * ends. A failed download only logs, so the file stays missing and the next login tries again.
     */
    private void loadAvatar(final String avatar, final File file) {
        avatarTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    FileUtils.saveBitmap(bitmap, file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d("haha", "onBitmapFailed");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        Picasso.with(this).load(avatar).into(avatarTarget);
    }

    Target avatarTarget;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101 ||
                requestCode == 10102){
            Log.d("45camera", "-->onActivityResult " + requestCode + " resultCode=" +resultCode);
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (tencent != null) {
            tencent.logout(this);
            tencent.releaseResource();
            tencent = null;
        }


        if (wxApi != null) {
            wxApi.detach();

        }

        super.onDestroy();

        handler.removeCallbacksAndMessages(null);

        this.releaseWebView();
    }
    /**
     * The WebView is removed from rootLayout before destroy, since a WebView should be detached
     * from the view tree before it is destroyed. clearCache(true) also deletes cached files on
     * disk.
     */
    public void releaseWebView() {
        if (this.webView != null) {
            rootLayout.removeView(webView);
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
