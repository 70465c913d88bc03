/*
 * Hosts a login web page in a WebView and completes sign-in in one of three ways that the page
 * starts through JsBridge: the page's own login result as JSON, QQ authorization, or WeChat
 * authorization. For QQ and WeChat, the profile is gathered into the shared fields openId,
 * accessToken, nickname, gender, location and avatar, then submitLogin sends them through
 * UserLoginPresenter, whose callbacks getRequestCode, getPersonalInfo and getUserLoginInfo drive
 * each next step. The WeChat reply comes back through WXEntryActivity and is picked up in
 * onResume, while the QQ reply arrives through onActivityResult and qqListener. Both
 * getUserLoginInfo and JsBridge.loginAction store the account in AppPreferences, save the avatar
 * when needed and open the next screen by account type.
 */
package com.garvitec.android.camera45.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.activity.userv2.UserSettingActivity;
import com.garvitec.android.camera45.receiver.LoginBroadcaster;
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
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import com.garvitec.android.camera45.utils.http.HttpClient;

/**
 * 登录用的h5页面，支持QQ和微信授权登录
 */
public class LoginWebviewActivity extends BaseActivity implements View.OnClickListener, UserLoginPresenter.UserLoginView {
    private boolean fromPhotoWall = false;//是否从拍题归档页面跳转
    private boolean fromStuList = false;//是否从学生列表跳转
    /**
     * When true, Back opens HomeActivity with CLEAR_TOP instead of only finishing this screen.
     */
    private boolean fromScore = false;//是否从评分页面跳转
    private String url;//web界面的url
    /**
     * The address actually loaded by loadWebPage; shouldOverrideUrlLoading passes it to
     * loadOnPageHost for every link the page opens.
     */
    private String pageUrl;//当前加载页面的url
    private McImageView errorImageView;//网页加载错误提示图片
    private WebView webView;
    /**
     * Created anew in each loginQQAction call and released in onDestroy; saveQqAuth and
     * fetchQqUserInfo use it, so they expect a QQ login to have started first.
     */
    private Tencent mTencent;
    private UserLoginPresenter userLoginPresenter;
    private IWXAPI mIWXAPI;
    /*第三方登录用户信息*/
    private String openId;
    private String accessToken;
    private String nickname = "";
    private String gender = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String avatarUrl = "";
    private String unionId = "";//微信独有的unionid
    private UserInfo mUserInfo;
    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local one could be
     * collected before the avatar arrives.
     */
    Target avatarTarget;
    private McImageView backButton;
    private View headerView;
    /**
     * Static, so it outlives this activity: it records, by reference, the last WeChat response
     * already acted on, so a later onResume in this or a new instance does not redeem the same
     * auth code again.
     */
    private static Object handledWxResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_login);
        fromPhotoWall = getIntent().getBooleanExtra("isFromPhotoWallPage", fromPhotoWall);
        fromStuList = getIntent().getBooleanExtra("isFromStuListPage", fromStuList);
        fromScore = getIntent().getBooleanExtra("isFromScorePage", fromScore);
        url = getIntent().getStringExtra("url");//取得需要打开web界面的url
        // initViews must run before bindClickListeners, which uses the views it looks up; with a
        // network connection initViews already starts loading the page.
        initViews();
        userLoginPresenter = new UserLoginPresenter(new UserLoginDataSource(), this);
        bindClickListeners();
    }

    private void initViews() {
        headerView = (View) findViewById(R.id.header);
        headerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        errorImageView = (McImageView) findViewById(R.id.errorImg);
        backButton = (McImageView) findViewById(R.id.imgBack);
        webView = (WebView) findViewById(R.id.mWebview);
        // With no network the page is not loaded and the error image stays visible; a tap on it
        // retries through onClick.
        if (AppUtils.isNetworkConnected(this)) {
            errorImageView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loadWebPage(url);
        } else {
            webView.setVisibility(View.GONE);
            errorImageView.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        errorImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WXEntryActivity keeps the last WeChat response; it is handled only when present and not
        // the same object as handledWxResp, so resuming again after the first handling does
        // nothing.
        if (WXEntryActivity.getLastResp() != null && WXEntryActivity.getLastResp() != handledWxResp) {
            handledWxResp = WXEntryActivity.getLastResp();
            Log.v("45camera", "=========///" + WXEntryActivity.getLastResp().getType());
            // Only auth responses carry a code; responses of any other type are marked handled and
            // otherwise ignored.
            if (WXEntryActivity.getLastResp().getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                String weixinCode = ((SendAuth.Resp) WXEntryActivity.getLastResp()).code;
                Log.v("45camera", "=========///weixinCode");
                requestWechatAccessToken(weixinCode);
            }
        }
        // Resumes the WebView paused in onPause.
        webView.onResume();
    }

    //请求微信的accessToken

    private void requestWechatAccessToken(String code) {
        // Builds the OAuth request that trades the one-time auth code for an access token and
        // openid; the presenter answers through getRequestCode.
        String getAccess_token = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                "&secret=YOUR_WECHAT_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";
        Log.v("45camera", "========getAccess_token");
        userLoginPresenter.getRequestCode(getAccess_token);
    }

    //请求微信的个人信息
    private void requestWechatUserInfo(String access_token, String openId) {
        // The presenter answers through getPersonalInfo with the WeChat profile.
        String getUserMesg = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token
                + "&openid=" + openId;
        Log.v("45camera", "========getUserMesg");
        userLoginPresenter.getPersonalInfo(getUserMesg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.errorImg:
                // Retry loads the fixed login dialog address, not the url extra from the launch
                // intent; loadWebPage hides the error image again.
                if (AppUtils.isNetworkConnected(this)) {
                    webView.setVisibility(View.VISIBLE);
                    loadWebPage("https://api.photo-service.example/rest_v16/login_dialog.php");
                } else {
                    webView.setVisibility(View.GONE);
                    errorImageView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用余用户登录的请求返回结果
     *
     * @param jsonObj
     */
    @Override
    public void getUserLoginInfo(JSONObject jsonObj) {
        try {
            Log.v("45camera", "登录返回结果");
            // A nonzero err is shown with the code appended to the problem text, e.g. err 3 shows
            // the text followed by 3; a JSON parsing failure below appends 100 instead.
            if (jsonObj.getInt("err") != 0) {
                NotificationPopup.show(this, android.R.drawable.ic_dialog_alert
                        , getResources().getString(R.string.login_activity_problem) + jsonObj.getInt("err"), R.drawable.bg_popup_notification);
            } else {
                // The broadcast goes out before the new token and user data are written.
                new LoginBroadcaster().sendLoginBroadcast(this);
                AppPreferences.setLoginToken(context, jsonObj.getString("token"));
                int userId = jsonObj.getInt("id");
                String tel = jsonObj.getString("tel");
                AppPreferences.setUserID(context, userId);
                // Read before setAvatar overwrites it, so the check below can tell whether the
                // avatar URL changed.
                String oldAvatar = AppPreferences.getAvatar(context);
                AppPreferences.setAvatar(context, jsonObj.getString("avatar"));
                AppPreferences.setName(context, AppUtils.toUtf8(jsonObj.getString("name")));
                AppPreferences.setPasswd(context, jsonObj.getString("passwd"));
                AppPreferences.setTel(context, tel);
                AppPreferences.setBirthday(context, jsonObj.getString("birthday"));
                AppPreferences.setGender(context, jsonObj.getString("gender"));
                PrefsUtils.putBoolean("voiceEnable", true);
                PhotoDao.getInstance().clearUserCameraPhotos(jsonObj.getInt("id"));
                int actype = jsonObj.getInt("actype");
                AppPreferences.setActype(context, actype);
                // actype 0 is logged as a sign-up and later opens UserSettingActivity; any other
                // value is logged as a login and opens HomeActivity.
                if (actype == 0) {
                    AnswersLogger.logSignUp2(userId, tel);
                } else {
                    AnswersLogger.logLogin2(userId, tel);
                }

                final File avatarFile = new File(FileUtils.getPhotoPath(context, userId));
                final String avatar = jsonObj.getString("avatar");
                // The avatar is downloaded only when the server sent one and it either differs
                // from the stored URL or the local file is missing; the same URL with the file
                // present skips the download.
                if (!TextUtils.isEmpty(avatar)) {
                    if (!oldAvatar.equals(avatar) || !avatarFile.exists()) {
                        // Posted to the UI thread because Picasso starts a load into a Target from
                        // the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveAvatar(avatar, avatarFile);
                            }
                        });
                    }
                }

                openAfterLogin(actype);
            }
        } catch (JSONException e) {
            NotificationPopup.show(this, android.R.drawable.ic_dialog_alert
                    , getResources().getString(R.string.login_activity_problem) + 100, R.drawable.bg_popup_notification);
            e.printStackTrace();
        }
    }

    @Override
    public void getRequestCode(JSONObject jsonObj) {
        Log.e("debug", "onResponse ============:");
        try {
            // trim removes surrounding whitespace before the values go into the user-info URL and
            // later into submitLogin.
            openId = jsonObj.getString("openid").trim();
            accessToken = jsonObj.getString("access_token").trim();
            requestWechatUserInfo(accessToken, openId);
        } catch (JSONException e) {
            NotificationPopup.show(this, android.R.drawable.ic_dialog_alert
                    , getResources().getString(R.string.login_activity_problem) + 100, R.drawable.bg_popup_notification);
            e.printStackTrace();
        }
    }

    @Override
    public void getPersonalInfo(final JSONObject jsonObj) {
        Log.v("debug", "onResponse ============:用户的基本信息" + jsonObj.toString());
        try {
            // An empty nickname leaves the field at its previous value.
            if (!TextUtils.isEmpty(jsonObj.getString("nickname"))) {
                String mNickname = jsonObj.getString("nickname");
                // Re-decodes the nickname: each char becomes one ISO-8859-1 byte and the bytes are
                // read as UTF-8, so a UTF-8 sequence that arrived as three Latin-1 chars becomes
                // one character; chars above U+00FF turn into '?' first.
                try {
                    //解决微信昵称乱码的问题
                    nickname = new String(mNickname.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // sex is an int; appending "" turns e.g. 1 into "1", which submitLogin maps to a
            // gender code.
            gender = jsonObj.getInt("sex") + "";
            avatarUrl = jsonObj.getString("headimgurl");
            city = jsonObj.getString("city");
            province = jsonObj.getString("province");
            country = jsonObj.getString("country");
            // Any missing key, unionid included, throws JSONException and the catch only prints
            // it, so submitLogin is not called and no login happens.
            unionId = jsonObj.getString("unionid");

            submitLogin("weixin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void goHome() {
        // CLEAR_TOP reuses an existing HomeActivity in the task and closes the screens above it.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromScore) {
                goHome();
            } else {
                finish();
                // overridePendingTransition follows finish to replace the exit animation.
                overridePendingTransition(0, R.anim.animation_start);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadWebPage(String clickedUrl) {
        // Hidden here, but onReceivedError shows it again if this load fails.
        errorImageView.setVisibility(View.GONE);
        WebViewUtils.AlertChromeClient alertChromeClient = new WebViewUtils.AlertChromeClient(this);
        // Registers the chrome client, this activity's webViewClient and a new JsBridge whose
        // methods the page calls; the last argument comes from AppUtils.isCameraWifi.
        WebSettings settings = WebViewUtils.configureWebView(this, webView, alertChromeClient, webViewClient, new JsBridge(), AppUtils.isCameraWifi(this).booleanValue());
        // Enables the app cache in the app's cache directory, with the default cache mode.
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String cacheName = AppConstants.getCacheDir(this);
        settings.setAppCachePath(cacheName);
        // pageUrl remembers the address actually loaded for later link handling in
        // shouldOverrideUrlLoading.
        pageUrl = HttpClient.serverUrl(clickedUrl);
        webView.loadUrl(pageUrl);
    }

    //微信和qq的提交登录信息
    private void submitLogin(String type) {
        //性别
        String genderCode;
        // Accepts both the text forms and the digits: "女" or "2" gives "2", "男" or "1" gives "1",
        // and anything else, e.g. "0" or "", gives "0".
        if ("女".equals(gender) || "2".equals(gender)) {
            genderCode = "2";
        } else if ("男".equals(gender) || "1".equals(gender)) {
            genderCode = "1";
        } else {
            genderCode = "0";
        }
        // Sends the shared fields in this order; the presenter answers through getUserLoginInfo.
        userLoginPresenter.getUserLoginInfo(nickname, genderCode, country, province, city, avatarUrl, openId, accessToken, type, unionId);
    }

    private void openAfterLogin(int type) {
        Intent intent = null;
        if (type == 0) {
            intent = new Intent(this, UserSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    //QQ登录获取accessToken、expires_in、有效期openid等等
    public void saveQqAuth(JSONObject values) {
        // Stores the QQ token and openid in the shared fields even when some are empty, but hands
        // them to mTencent only when token, expiry and openid are all non-empty; a missing key or
        // a null mTencent is caught here and shown as problem 100.
        try {
            accessToken = values.getString(Constants.PARAM_ACCESS_TOKEN);
            String expires = values.getString(Constants.PARAM_EXPIRES_IN);
            openId = values.getString(Constants.PARAM_OPEN_ID);
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(accessToken, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            NotificationPopup.show(this, android.R.drawable.ic_dialog_alert
                    , getResources().getString(R.string.login_activity_problem) + 100, R.drawable.bg_popup_notification);
            e.printStackTrace();
        }
    }

    final void fetchQqUserInfo() {
        // Runs only when mTencent exists and reports a valid session, which saveQqAuth set up;
        // otherwise no profile is fetched and no login is submitted.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(final Object response) {
                    // The profile goes to the main-thread handler as what 0, where the fields are
                    // filled and submitLogin is called.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    handler.sendMessage(msg);
                    // Separately, when the profile has figureurl, a background thread downloads
                    // figureurl_qq_2 and posts the bitmap as what 1; a JSON failure posts a null
                    // bitmap.
                    new Thread() {
                        @Override
                        public void run() {
                            JSONObject json = (JSONObject) response;
                            Log.v("45camera", "=======///response===" + json.toString());
                            if (json.has("figureurl")) {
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
                public void onError(UiError e) {
                }

                @Override
                public void onCancel() {
                }
            };
            // Builds the profile request from the token mTencent holds after saveQqAuth.
            mUserInfo = new UserInfo(this, mTencent.getQQToken());
            mUserInfo.getUserInfo(listener);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * onDestroy drops its pending messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                Log.v("45camera", "=========////++++" + response.toString());
                // A missing nickname, gender, province, city or figureurl_qq_2 throws here and
                // stops the QQ login with only a stack trace.
                try {
                    //qq授权返回的数据
                    String mNickname = response.getString("nickname");
                    // Same ISO-8859-1 to UTF-8 re-decode as in the WeChat path.
                    try {
                        //解决qq昵称乱码的问题
                        nickname = new String(mNickname.getBytes("ISO-8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Taken as text and turned into a code by submitLogin.
                    gender = response.getString("gender");
                    province = response.getString("province");
                    city = response.getString("city");
                    avatarUrl = response.getString("figureurl_qq_2");
                    submitLogin("qq");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
            }
        }
    };

    public void releaseWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            // true also deletes the cached files on disk, not only the memory cache.
            webView.clearCache(true);
            webView.removeAllViews();
            // After destroy the WebView must not be used again, so onDestroy calls this last.
            webView.destroy();
        }
    }

    /**
     * Methods marked JavascriptInterface are callable from the page's JavaScript and run on the
     * WebView's background thread, not the UI thread.
     */
    final class JsBridge {
        @JavascriptInterface
        public void loginQQAction(String v) {
            // A new Tencent instance is made on every call; login starts only when it has no valid
            // session, and its result returns through onActivityResult to qqListener.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginWebviewActivity.this);
            if (!mTencent.isSessionValid()) {
                Log.v("45camera", "=========loginQQAction: " + mTencent.isSessionValid());
                mTencent.login(LoginWebviewActivity.this, "all", qqListener);
            }
        }

        @JavascriptInterface
        public void loginWechatAction(String v) {
            Log.v("45camera", "=========loginWechatAction: false");
            // The WeChat reply is read later in onResume, once WXEntryActivity has stored it.
            sendWechatAuth();
        }

        @JavascriptInterface
        public void loginAction(String v) {
            try {
                // The page passes its own login result as a JSON string; a parse failure or any
                // missing key shows problem 100.
                JSONObject object = new JSONObject(v);
                if (AppConstants.DEBUG) Log.v("45camera", "登录返回结果");

                // 发送登录成功的广播
                new LoginBroadcaster().sendLoginBroadcast(LoginWebviewActivity.this);

                AppPreferences.setLoginToken(context, object.getString("token"));
                int userId = object.getInt("id");
                Log.v("45camera", "=====//" + userId);
                String tel = object.getString("tel");
                AppPreferences.setUserID(context, userId);
                // Read before setAvatar overwrites it, so the avatar check below can detect a
                // changed URL.
                String oldAvatar = AppPreferences.getAvatar(context);
                AppPreferences.setAvatar(context, object.getString("avatar"));
                AppPreferences.setName(context, object.getString("name"));
                AppPreferences.setPasswd(context, object.getString("passwd"));
                // This path also stores abgroup, which getUserLoginInfo does not.
                AppPreferences.setAbgroup(context, object.getInt("abgroup"));
                AppPreferences.setTel(context, tel);
                AppPreferences.setBirthday(context, object.getString("birthday"));
                AppPreferences.setGender(context, object.getString("gender"));

                PrefsUtils.putBoolean("voiceEnable", true);

                PhotoDao.getInstance().clearUserCameraPhotos(object.getInt("id"));

                int type = object.getInt("actype");
                AppPreferences.setActype(context, type);

                if (type == 0) {
                    AnswersLogger.logSignUp2(userId, tel);
                } else {
                    AnswersLogger.logLogin2(userId, tel);
                }

                final File avatarFile = new File(FileUtils.getPhotoPath(context, userId));
                final String avatar = object.getString("avatar");
                if (!TextUtils.isEmpty(avatar)) {
                    if (!oldAvatar.equals(avatar) || !avatarFile.exists()) {
                        // Moves the Picasso load from the JavaBridge thread onto the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveAvatar(avatar, avatarFile);
                            }
                        });
                    }
                }

                openAfterLogin(type);
            } catch (JSONException e) {
                NotificationPopup.show(LoginWebviewActivity.this, android.R.drawable.ic_dialog_alert,
                        getResources().getString(R.string.login_activity_problem) + 100, R.drawable.bg_popup_notification);
                e.printStackTrace();
            }
        }
    }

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
            // Every link the page opens is handed to loadOnPageHost with the loaded page's
            // address; returning true stops the WebView from navigating by itself.
            loadOnPageHost(view, pageUrl, url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error image over the page; tapping it retries through onClick.
            errorImageView.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error instead of proceeding.
            handler.cancel();
        }
    };

    class LoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject values = (JSONObject) response;
            // An empty JSON object means no login data and stops here; other responses go to
            // onLoginSuccess, which does nothing unless a subclass such as qqListener overrides
            // it.
            if (values != null && values.length() == 0) {
                return;
            }
            Log.v("45camera", "======登录成功===");
            onLoginSuccess(values);
        }

        protected void onLoginSuccess(JSONObject values) {

        }

        @Override
        public void onError(UiError loginError) {
            // Shows the SDK's error detail briefly; the login flow ends here.
            Toast.makeText(LoginWebviewActivity.this,
                    "onError: " + loginError.errorDetail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    }

    IUiListener qqListener = new LoginListener() {
        @Override
        protected void onLoginSuccess(JSONObject values) {
            Log.v("45camera", "======values////");
            // saveQqAuth must run first so that fetchQqUserInfo finds a valid session.
            saveQqAuth(values);
            fetchQqUserInfo();
        }
    };

    /*去微信授权登录*/
    private void sendWechatAuth() {
        // Does nothing when WeChat is not installed, so the page gets no reply.
        if (WeChatManager.getInstance(this).isWeChatInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo scope lets the later token also read the profile in
            // requestWechatUserInfo.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            mIWXAPI = WeChatManager.getInstance(this).getWxApi();
            Log.v("45camera", "====//mIWXAPI" + mIWXAPI + "==req" + req);
            //向微信发送请求
            mIWXAPI.sendReq(req);
        }
    }


    /**
     * 根据刚刚登录返回的URL去加载头像
     */
    private void saveAvatar(String avatar, final File oldAvatarFile) {
        // Writes the bitmap to the per-user photo path; a load failure only logs, and any earlier
        // file stays.
        avatarTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    FileUtils.saveBitmap(bitmap, oldAvatarFile.getAbsolutePath());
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
        // Loads asynchronously; the result reaches avatarTarget.
        Picasso.with(this).load(avatar).into(avatarTarget);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login results return here; Tencent parses them and calls qqListener.
        if (requestCode == Constants.REQUEST_LOGIN ||
                requestCode == Constants.REQUEST_APPBAR) {
            Log.d("45camera", "-->onActivityResult " + requestCode
                    + " resultCode=" + resultCode);
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Logs out of QQ and releases the SDK instance made in loginQQAction.
        if (mTencent != null) {
            mTencent.logout(this);
            mTencent.releaseResource();
            mTencent = null;
        }
        if (mIWXAPI != null) {
            // Detaches the WeChat API fetched in sendWechatAuth.
            mIWXAPI.detach();
        }
        super.onDestroy();
        // Drops pending handler messages so a queued QQ profile cannot call submitLogin after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        releaseWebView();
    }
}
