/*
 * Runs the app's home screen. It fetches stage sections through HomeStagePresenter on a worker
 * thread, shows them in a vertical RecyclerView through HomeStageAdapter, and takes the hotspot
 * and gift taps that the adapter reports back through the listener interfaces. Each onResume
 * clears the pending hotspot, re-reads the login state, draws four fresh gift ids, may start an
 * update or permission request, and reloads the stages. Features that need a login show a reminder
 * dialog instead. The tapped hotspot stays in pendingHotspot, so LoginReceiver can record it once
 * the login broadcast arrives. Guide flags, timestamps, location and tapped hotspots are kept in
 * AppPreferences.
 */
package com.garvitec.android.camera45.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.DiaryCameraActivity;
import com.garvitec.android.camera45.activity.diaryv2.DiaryListActivity;
import com.garvitec.android.camera45.activity.gowherev2.GoWhereMapListActivity;
import com.garvitec.android.camera45.activity.gowherev2.GoWherePoiDetailActivity;
import com.garvitec.android.camera45.activity.gowherev2.VirtualScenePoiActivity;
import com.garvitec.android.camera45.activity.illustrated.IllustrationListActivity;
import com.garvitec.android.camera45.activity.stu2.StuIdenActivity;
import com.garvitec.android.camera45.activity.userv2.UserParentCenterActivity;
import com.garvitec.android.camera45.receiver.LoginBroadcaster;
import com.garvitec.android.camera45.dialog.AnswerDialog;
import com.garvitec.android.camera45.dialog.LoadingDialog;
import com.garvitec.android.camera45.dialog.ReminderDialog;
import com.garvitec.android.camera45.sensor.LocationHelper;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.IconModel;
import com.garvitec.android.camera45.mvp.HomeStagePresenter;
import com.garvitec.android.camera45.mvp.data.remote.HomeDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.update.AppUpdateHandler;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.OnSingleClickListener;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.garvitec.android.camera45.webview.LoginWebviewActivity;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself with the adapter as the listener for hotspot taps and all four gift taps, and
 * with the presenter as the view that receives stage results and errors.
 */
public class HomeActivity extends BaseActivity implements HomeStageAdapter.FourGiftListener, HomeStageAdapter.OneGiftListener, HomeStageAdapter.HotspotClickListener,
        HomeStageAdapter.ThreeGiftListener, HomeStageAdapter.TwoGiftListener, HomeStagePresenter.HomeView {
    /**
     * Holds the shared TtsPlayer instance. onResume, showLoginReminder and showParentGate each
     * reassign it, and it is released on pause, on destroy, when a dialog closes and when speech
     * completes.
     */
    private TtsPlayer tipPopup;
    private RecyclerView homeRecycler;
    private HomeStageAdapter homeAdapter;
    private LinearLayoutManager layoutManager;
    private FrameLayout guideFrame;

    private AnimationLoadingView guideAnimation;
    private ReminderDialog loginDialog;

    private AnswerDialog answerDialog;

    private HomeStagePresenter presenter;
    private int screenWidth;

    /**
     * Pool of ten ids; onResume draws four of them into pickedIds.
     */
    private int[] sampleValues = {28179, 28021, 27922, 25967, 25369, 27918, 28182, 27995, 28026, 27801};

    /**
     * Four ids drawn in onResume. Indexes 0 to 3 feed the four gift callbacks, and index 2 also
     * feeds the guide's tap region, so those handlers rely on onResume having run first.
     */
    private int[] pickedIds;

    /**
     * The last hotspot tapped. It is cleared on every resume, so a later login broadcast records
     * only a hotspot tapped since the screen came back.
     */
    private HomeStageModel.SectionData.HotspotData pendingHotspot = null;

    private LoginReceiver loginReceiver;
    /**
     * Position of the last ACTION_DOWN on the guide animation, tested against the tap region on
     * ACTION_UP.
     */
    private float touchX;
    private float touchY;

    private LoadingDialog loadingDialog;
    /**
     * Cached login token, refreshed in refreshUserInfo; an empty value means logged out. The home
     * click listeners read this field instead of preferences.
     */
    private String loginToken;

    /**
     * Working values for recordAccessTime, all in milliseconds except elapsedSeconds.
     */
    private long nowMillis;
    private long elapsedMillis;
    private long elapsedSeconds;
    private McImageView seeWorldImg;
    private McImageView diaryImg;
    private McImageView goWhereImg;
    private McImageView illustrationImg;
    private RelativeLayout genderBg;
    private CircleImageView avatarImg;
    private McTextView userName;
    private McTextView pointText;
    private RelativeLayout avatarBg;

    /**
     * Shared Intent field reused by several navigation paths; some paths use a local Intent
     * instead.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The loading dialog stays up until stage data arrives. It is dismissed on error or an
        // empty result, or handed to the adapter along with the sections.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // 初始化 MVP 组件
        presenter = new HomeStagePresenter(new HomeDataSource(), this);

        // Must be read before initViews, because the guide animation size and the guide tap region
        // are both derived from it.
        screenWidth = AppUtils.getScreenWidth(this);

        initViews();
        // Must run after initViews, because the listeners attach to the views and to the guide
        // animation created there.
        setClickListeners();
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        goWhereImg = (McImageView) findViewById(R.id.homeGoWhereImg);
        seeWorldImg = (McImageView) findViewById(R.id.homeSeeWorldImg);
        diaryImg = (McImageView) findViewById(R.id.homeDiaryImg);

        avatarBg = (RelativeLayout) findViewById(R.id.avatarBg);
        genderBg = (RelativeLayout) findViewById(R.id.genderBg);
        avatarImg = (CircleImageView) findViewById(R.id.avatarImg);
        pointText = (McTextView) findViewById(R.id.pointText);
        userName = (McTextView) findViewById(R.id.userName);
        illustrationImg = (McImageView) findViewById(R.id.homeIllustrationImg);

        homeRecycler = (RecyclerView) findViewById(R.id.homeRecyclerView);
        homeAdapter = new HomeStageAdapter(this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        homeRecycler.setLayoutManager(layoutManager);
        homeRecycler.setAdapter(homeAdapter);

        guideFrame = (FrameLayout) findViewById(R.id.guideFram);
        guideAnimation = new AnimationLoadingView(this);
        guideAnimation.setJsonName("homeGuideAnimation.json");
        // Height is width × 1500 / 750, so the view is twice as tall as it is wide; a 1080 px wide
        // screen gives 2160 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 1500 / 750);
        guideAnimation.setLayoutParams(layoutParams);

        // The first params are copied into margin params with all margins set to zero, then
        // wrapped back into FrameLayout params; width and height carry over from the first set.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(guideAnimation.getLayoutParams());
        marginLayoutParams.leftMargin = 0;
        marginLayoutParams.topMargin = 0;
        marginLayoutParams.rightMargin = 0;
        marginLayoutParams.bottomMargin = 0;

        FrameLayout.LayoutParams rootFrame = new FrameLayout.LayoutParams(marginLayoutParams);
        guideAnimation.setLayoutParams(rootFrame);

        guideFrame.addView(guideAnimation);
        guideAnimation.startLoading(true);

        // 注册登录广播接收器
        loginReceiver = new LoginReceiver();
        LoginBroadcaster loginBroadcaster = new LoginBroadcaster();
        loginBroadcaster.registerLoginReceiver(this, loginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pendingHotspot = null;
        // The guide shows once: the flag is saved right after speech starts, so every later resume
        // takes the else branch and hides the frame.
        boolean isHomeGuide = AppPreferences.getHomeGuide(this);
        // 只显示一次
        if (!isHomeGuide) {
            tipPopup = TtsPlayer.getInstance();
            tipPopup.init(HomeActivity.this);
            tipPopup.speak("点击去看看知识小盒子吧");
            tipPopup.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    tipPopup.release();
                }
            });

            AppPreferences.setHomeGuide(this, true);
            guideFrame.setVisibility(View.VISIBLE);
            guideAnimation.startLoading(true);
        } else {
            guideFrame.setVisibility(View.GONE);
        }
        // Drawn again on every resume, so the gift pages can change each time the screen returns.
        pickedIds = AppUtils.pickRandom(sampleValues, 4);

        // Runs the two-hour update check before the location permission request; HomePermissions
        // handles each result through onRequestPermissionsResult.
        refreshIfStale();
        HomePermissions.requestLocationPermissions(this);

        loadHomeStage();
        // Sets loginToken, which the home click listeners test afterwards.
        refreshUserInfo();
    }

    /**
     * Calls isEmpty on the stored token directly, so getLoginToken must not return null. A
     * logged-out user gets boy placeholders and the text "未登录". A logged-in user gets the boy
     * background for gender "1" and the girl background for anything else, plus an avatar loaded
     * by user id.
     */
    private void refreshUserInfo() {
        loginToken = AppPreferences.getLoginToken(this);
        if (loginToken.isEmpty()) {
            userName.setText("未登录");
            genderBg.setBackgroundResource(R.drawable.ic_bg_boy);
            avatarImg.setImageResource(R.drawable.ic_avatar_boy_black);
            pointText.setText("");
        } else {
            if (AppPreferences.getGender(this).equals("1")) {
                genderBg.setBackgroundResource(R.drawable.ic_bg_boy);
            } else {
                genderBg.setBackgroundResource(R.drawable.ic_bg_girl);
            }
            // The full name is shown either way; only pointText changes. A six-character name sets
            // it to "...", and a name of five characters or fewer clears it.
            if (AppPreferences.getName(this).length() > 5) {
                userName.setText(AppPreferences.getName(this));
                pointText.setText("...");
            } else {
                userName.setText(AppPreferences.getName(this));
                pointText.setText("");
            }

            int userID = AppPreferences.getUserID(this);
            BitmapUtils2.loadAvatar(this, avatarImg, userID);
        }
    }

    /**
     * Go-where, see-world, diary and avatar taps each check loginToken first and show the login
     * reminder when it is empty. Illustration taps skip the check.
     */
    private void setClickListeners() {
        goWhereImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (loginToken.isEmpty()) {
                    showLoginReminder();
                } else {
                    intent = new Intent(HomeActivity.this, GoWhereMapListActivity.class);
                    startActivity(intent);
                }
            }
        });
        seeWorldImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (loginToken.isEmpty()) {
                    showLoginReminder();
                } else {
                    // See-world does not open a screen directly. It asks for camera and storage
                    // permissions, and the result is routed through onRequestPermissionsResult to
                    // HomePermissions.
                    HomePermissions.requestCameraStoragePermissions(HomeActivity.this);
                }
            }
        });

        diaryImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (loginToken.isEmpty()) {
                    showLoginReminder();
                } else {
                    intent = new Intent(HomeActivity.this, DiaryListActivity.class);
                    startActivity(intent);
                }
            }
        });
        avatarBg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (loginToken.isEmpty()) {
                    showLoginReminder();
                } else {
                    // A logged-in tap on the avatar still has to pass the multiplication question
                    // before the parent center opens.
                    showParentGate();
                }
            }
        });
        // Returns true for every event so the view keeps receiving the gesture. The ACTION_DOWN
        // position is then available when ACTION_UP arrives.
        guideAnimation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The products are computed in int before widening, so they truncate. At
                        // width 750 the region is x 250–499, y 433–682. At width 1080 it is x
                        // 360–718, y 623–982, which lies in the upper half of the 2:1 guide view.
                        double startX = screenWidth * 250 / 750;
                        double endX = screenWidth * 499 / 750;
                        double startY = screenWidth * 433 / 750;
                        double endY = screenWidth * 682 / 750;
                        // Speech stops on every finger lift, whether the tap lands inside the
                        // region or not.
                        if (tipPopup != null) {
                            tipPopup.release();
                        }
                        // A tap inside the region opens the page for pickedIds[2] and leaves the
                        // guide visible. A tap anywhere else hides the guide.
                        if (touchX >= startX && touchX <= endX && touchY >= startY && touchY <= endY) {
                            Intent intent = new Intent(HomeActivity.this, CustomWebviewActivity.class);
                            String imgUrl = AppConstants.PUBLIC_STU_PATH_URL + "22/index.php?id=" + pickedIds[2];
                            intent.putExtra("isNotNeedHeader", true);
                            intent.putExtra("url", imgUrl);
                            startActivity(intent);
                        } else {
                            guideFrame.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }
        });

        illustrationImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(HomeActivity.this, IllustrationListActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Timestamps here are seconds stored in an int. The check runs once the stored value is more
     * than 7200 s old: stored 1000 and now 8300 passes, since 8200 < 8300. The new time is saved
     * before the permission request, so resumes within the next two hours skip it.
     */
    public void refreshIfStale() {
        long updateApp = AppPreferences.getUpdateApp(this);
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        if (updateApp + 2 * 60 * 60 < timestamp) {
            AppPreferences.setUpdateApp(this, timestamp);
            HomePermissions.requestStoragePermissions(this);
        }
    }

    //1小时，才去重新请求位置
    public void requestLocation() {
        // Returns early while the last saved fix is at most 3600 s old. Stored 5000 with now 8600
        // skips; now 8601 starts location updates.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        long locationTimestamp = AppPreferences.getLocationTimestamp(this);
        if (locationTimestamp + 60 * 60 >= timestamp) {
            return;
        }
        LocationHelper.getInstance(this).start2(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // An exact (0, 0) reading counts as no fix. Nothing is saved and updates keep
                    // running until a real position arrives.
                    if (latitude == 0.0 && longitude == 0.0) {
                        return;
                    }
                    AppPreferences.setLatitude(HomeActivity.this, String.valueOf(latitude));
                    AppPreferences.setLongitude(HomeActivity.this, String.valueOf(longitude));
                    int timestamp = (int) (System.currentTimeMillis() / 1000);
                    AppPreferences.setLocationTimestamp(HomeActivity.this, timestamp);
                    // Updates stop after the first usable fix, and only then is the access time
                    // recorded.
                    LocationHelper.getInstance(HomeActivity.this).stop2();
                    recordAccessTime();
                }
            }
        });
    }

    //距上次记录满1小时，才更新记录时间
    public void recordAccessTime() {
        // Returns only when both latitude and longitude are empty; either one being set is enough
        // to continue.
        if (TextUtils.isEmpty(AppPreferences.getLatitude(this)) && TextUtils.isEmpty(AppPreferences.getLongitude(this))) {
            return;
        }

        // On first use the marker is empty, so the current time is stored and the marker set to
        // "false". Afterwards the time is replaced only when at least 3600 s have passed. For
        // example, 3,599,999 ms gives 3599 s and leaves it unchanged.
        if (TextUtils.isEmpty(AppPreferences.getFristStartDataFrist(this))) {
            AppPreferences.setWeatherTimestamp(this, System.currentTimeMillis());
            AppPreferences.setFristStartDataFrist(this, "false");
        } else {
            nowMillis = System.currentTimeMillis();
            elapsedMillis = nowMillis - AppPreferences.getWeatherTimestamp(this);
            elapsedSeconds = elapsedMillis / 1000;
            // 如果时间差大于或等于1小时（3600秒），则记录当前时间
            if (elapsedSeconds >= 3600) {
                AppPreferences.setWeatherTimestamp(this, nowMillis);
            }
        }
    }

    /**
     * Each call starts a new thread. The presenter reports back through getHomeStage or getError.
     */
    public void loadHomeStage() {
        // 网络请求放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                presenter.getHomeStage();
            }
        }).start();
    }

    /**
     * Required by HomeView and left empty.
     */
    @Override
    public void getHomeCity(ResponseModel response) {
    }

    /**
     * With err 0 and a non-null section list, the sections and the loading dialog go to the
     * adapter, and all five listeners are set again on every response. A nonzero err or a null
     * section list only dismisses the dialog.
     */
    @Override
    public void getHomeStage(HomeStageModel response) {
        Log.d("45camera", "=====response" + response);
        if (response.getErr() == 0) {
            if (response.getSection() == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return;
            }
            homeAdapter.updateStages(this, response.getSection(), loadingDialog);
            homeAdapter.setHotspotClickListener(this);
            homeAdapter.setOneGiftListener(this);
            homeAdapter.setTwoGiftListener(this);
            homeAdapter.setThreeGiftListener(this);
            homeAdapter.setFourGiftListener(this);
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void getError(HttpErrorModel response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only starts an update check through AppUpdateHandler.
     */
    public void showTutorial() {
        new AppUpdateHandler(HomeActivity.this).checkUpdate();
    }


    /**
     * Stops location updates and speech whenever the screen leaves the foreground; onResume can
     * start them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocationHelper.getInstance(this).stop2();
        if (tipPopup != null) {
            tipPopup.release();
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * If a copy of this hotspot was saved earlier, it is loaded from its stored JSON and replaces
     * the adapter's object. Actions 0 and 5 are recorded without a login; any other action is
     * recorded only when logged in. Dispatch then opens a web page (0), requests camera
     * permissions (1), the empty diary page (2), a POI detail (3) or a virtual scene (5). Any
     * other action value opens nothing.
     */
    @Override
    public void onHotspotClick(HomeStageModel.SectionData.HotspotData hotspotData) {
        if (AppPreferences.getHomePot(hotspotData.getId()) == hotspotData.getId()) {
            hotspotData = AppUtils.jsonToHotspot(AppPreferences.getHomePotData(hotspotData.getId()));
        }
        // Kept so that LoginReceiver can record this hotspot if the user logs in from the
        // reminder.
        pendingHotspot = hotspotData;
        Log.d("45camera", "=====hotspotData" + hotspotData);
        // Read again from preferences here, shadowing the field, so this method does not depend on
        // the last refreshUserInfo.
        String loginToken = AppPreferences.getLoginToken(this);
        if (hotspotData.getAction() == 0 || hotspotData.getAction() == 5) {
            recordHotspotClick(hotspotData);
        } else if (!loginToken.isEmpty()) {
            recordHotspotClick(hotspotData);
        }
        if (hotspotData.getAction() == 0) {
            Intent intent = new Intent(HomeActivity.this, CustomWebviewActivity.class);
            String url = "";
            try {
                // The name is URL-encoded so spaces and non-ASCII text survive in the query, for
                // example "a b" becomes "a+b". The URL is base + action_param + "/index.php?id=" +
                // action_id + "&name=" + encoded name.
                String encodedString = URLEncoder.encode(hotspotData.getName(), "UTF-8");
                url = AppConstants.PUBLIC_STU_PATH_URL + hotspotData.getAction_param() + "/index.php?id=" + hotspotData.getAction_id() + "&name=" + encodedString;
                Log.d("45camera", "=====url==" + url);
                intent.putExtra("isNotNeedHeader", true);
                intent.putExtra("url", url);
                startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (hotspotData.getAction() == 1) {
            if (loginToken.isEmpty()) {
                showLoginReminder();
            } else {
                HomePermissions.requestCameraStoragePermissions(this);
            }
        } else if (hotspotData.getAction() == 2) {
            if (loginToken.isEmpty()) {
                showLoginReminder();
            } else {
                intent = new Intent(HomeActivity.this, DiaryListActivity.class);
                intent.putExtra("isDiaryEmptyPage", true);
                startActivity(intent);
            }
        } else if (hotspotData.getAction() == 3) {
            if (loginToken.isEmpty()) {
                showLoginReminder();
            } else {
                intent = new Intent(HomeActivity.this, GoWherePoiDetailActivity.class);
                intent.putExtra("poiId", hotspotData.getAction_id());
                startActivity(intent);
            }
        } else if (hotspotData.getAction() == 5) {
            Intent intent = new Intent(HomeActivity.this, VirtualScenePoiActivity.class);
            intent.putExtra("cid", hotspotData.getAction_id());
            startActivity(intent);
        }
    }


    //记录点击的热点，本地保存图标和点击内容
    private void recordHotspotClick(HomeStageModel.SectionData.HotspotData hotspotData) {
        if (AppPreferences.getHomePot(hotspotData.getId()) != hotspotData.getId()) {
            if (AppPreferences.getHomePot(hotspotData.getId() - 1) == hotspotData.getId() - 1) {
                AppPreferences.setHomePot(hotspotData.getId());
                AppPreferences.setHomePotData(hotspotData.getId(), AppUtils.hotspotToJson(hotspotData));
            }
        }
        // The click list is kept under the key "homeClickPotData": one entry per hotspot, the
        // tapped one updated and moved to the end.
        List<IconModel> iconModels = AppPreferences.loadIconList("homeClickPotData");
        IconModel iconModel = null;
        // Takes out the existing entry for this id, if there is one, so it can be refreshed and
        // put back at the end.
        for (int i = 0; i < iconModels.size(); i++) {
            if (iconModels.get(i).getId() == hotspotData.getId()) {
                iconModel = iconModels.remove(i);
                break;
            }
        }
        // New entries and reused ones get the same full set of fields below, so no stale value
        // remains.
        if (iconModel == null) {
            iconModel = new IconModel();
        }
        iconModel.setId(hotspotData.getId());
        iconModel.setAction(hotspotData.getAction());
        iconModel.setAction_id(hotspotData.getAction_id());
        iconModel.setAction_param(hotspotData.getAction_param());
        iconModel.setAction_url(hotspotData.getAction_url());
        iconModel.setIcon(hotspotData.getIcon());
        iconModel.setName(hotspotData.getName());
        iconModel.setX(hotspotData.getX());
        iconModel.setY(hotspotData.getY());
        // Appending after the removal keeps the list ordered from least to most recently tapped.
        iconModels.add(iconModel);
        AppPreferences.saveIconList("homeClickPotData", iconModels);
    }

    /**
     * Builds a new dialog on every call and reads the reminder text aloud. The login button
     * releases speech, opens the login page with a slide-in animation, and dismisses the dialog;
     * closing or dismissing also releases speech.
     */
    private void showLoginReminder() {
        loginDialog = new ReminderDialog(this);
        loginDialog.show();
        loginDialog.getTitleView().setText("登录提醒");
        loginDialog.getDecView().setText(getResources().getString(R.string.login_reminder_str));

        // Replaces tipPopup with this dialog's speech; it is released on completion or on any way
        // out of the dialog.
        tipPopup = TtsPlayer.getInstance();
        tipPopup.init(HomeActivity.this);
        tipPopup.speak(getResources().getString(R.string.login_reminder_str));
        tipPopup.setCallback(new TtsPlayer.SpeechFinishCallback() {
            @Override
            public void onComplete() {
                tipPopup.release();
            }
        });

        loginDialog.setLoginListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is released before the login page starts so the reminder stops playing
                // over it.
                tipPopup.release();
                Intent intent = new Intent(HomeActivity.this, LoginWebviewActivity.class);
                String url = "https://api.kidscam.example/rest_v16/public/login.php";
                intent.putExtra("url", url);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_start, 0);
                loginDialog.dismiss();
            }
        });
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tipPopup.release();
                loginDialog.dismiss();
            }
        });
        loginDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipPopup.release();
                loginDialog.dismiss();
            }
        });
    }

    /**
     * Opens the diary camera, flagged as launched from the main page.
     */
    public void openDiaryCamera() {
        Intent intent = new Intent(HomeActivity.this, DiaryCameraActivity.class);
        intent.putExtra("isMainPage", true);
        startActivity(intent);
    }

    /**
     * Opens StuIdenActivity through the shared intent field.
     */
    public void openStuIden() {
        intent = new Intent(HomeActivity.this, StuIdenActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code picks which flow continues, such as camera, storage or location.
        HomePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Two random digits from 0 to 9 give a product from 0 to 81, for example "7 x 8 = " with
     * answer 56. The watcher checks the input on every edit and opens the parent center once the
     * typed number equals the answer. Closing or dismissing the dialog releases speech.
     */
    private void showParentGate() {
        Random random = new Random();
        int num1 = random.nextInt(10);
        int num2 = random.nextInt(10);
        String expression = String.format("%d x %d = ", num1, num2);
        final int answer = num1 * num2;

        answerDialog = new AnswerDialog(this);
        answerDialog.show();
        tipPopup = TtsPlayer.getInstance();
        tipPopup.init(HomeActivity.this);
        tipPopup.speak("答对问题才可以进入家长中心哦。");

        answerDialog.setDecText(expression + "?");
        McTextView answerInput = answerDialog.getResultView();
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the prompt for the expression without the trailing "?" as soon as input
                // changes.
                answerDialog.setDecText(expression);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    Log.d("45camera", "========str" + answerDialog.getResultView().getText().toString());
                    if (!TextUtils.isEmpty(answerDialog.getResultView().getText().toString())) {
                        // A non-matching value makes the input shake, so each wrong partial entry
                        // is flagged while typing.
                        if (AppUtils.isValueMismatch(answerDialog.getResultView().getText().toString(), answer)) {
                            Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                            answerInput.startAnimation(shakeAnimation);
                        }

                        // Typing "5" then "6" checks 5 and then 56; only the second equals 7 × 8.
                        // Text that is not a number throws NumberFormatException, which the empty
                        // catch ignores.
                        if (Integer.parseInt(answerDialog.getResultView().getText().toString()) == answer) {
                            tipPopup.release();
                            answerDialog.dismiss();
                            Intent intent = new Intent(HomeActivity.this, UserParentCenterActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        });
        answerDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipPopup.release();
                answerDialog.dismiss();
            }
        });
        answerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tipPopup.release();
                answerDialog.dismiss();
            }
        });
    }

    /**
     * Double-back-to-exit flag. The first back press sets it, and a message 2000 ms later clears
     * it.
     */
    boolean exitPending = false;
    /**
     * Created while the activity is being constructed, so it runs on the main looper; its only job
     * is to clear exitPending.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    /**
     * The four gift callbacks differ only in the pickedIds index they open, from 0 to 3.
     */
    @Override
    public void onOneGift() {
        Intent intent = new Intent(HomeActivity.this, CustomWebviewActivity.class);
        String imgUrl = AppConstants.PUBLIC_STU_PATH_URL + "22/index.php?id=" + pickedIds[0];
        intent.putExtra("isNotNeedHeader", true);
        intent.putExtra("url", imgUrl);
        startActivity(intent);
    }

    @Override
    public void onTwoGift() {
        Intent intent = new Intent(HomeActivity.this, CustomWebviewActivity.class);
        String imgUrl = AppConstants.PUBLIC_STU_PATH_URL + "22/index.php?id=" + pickedIds[1];
        intent.putExtra("isNotNeedHeader", true);
        intent.putExtra("url", imgUrl);
        startActivity(intent);
    }

    @Override
    public void onThreeGift() {
        Intent intent = new Intent(HomeActivity.this, CustomWebviewActivity.class);
        String imgUrl = AppConstants.PUBLIC_STU_PATH_URL + "22/index.php?id=" + pickedIds[2];
        intent.putExtra("isNotNeedHeader", true);
        intent.putExtra("url", imgUrl);
        startActivity(intent);
    }

    @Override
    public void onFourGift() {
        Intent intent = new Intent(HomeActivity.this, CustomWebviewActivity.class);
        String imgUrl = AppConstants.PUBLIC_STU_PATH_URL + "22/index.php?id=" + pickedIds[3];
        intent.putExtra("isNotNeedHeader", true);
        intent.putExtra("url", imgUrl);
        startActivity(intent);
    }

    /**
     * The first back press shows a toast and arms a two-second window. A second press inside the
     * window sets MainApp.finishRequested and finishes. The method never calls super and returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.mainActivity_exit), Toast.LENGTH_SHORT).show();
                exitHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                MainApp.finishRequested = true;
                finish();
            }
        }
        return false;
    }

    /**
     * Releases speech, dismisses every dialog that exists, stops location, and drops the pending
     * exit message so it cannot run after destruction. The receiver registered in initViews is
     * unregistered here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipPopup != null) {
            tipPopup.release();
        }

        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        if (answerDialog != null) {
            answerDialog.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        LocationHelper.getInstance(this).stop2();
        exitHandler.removeCallbacksAndMessages(null);
        LoginBroadcaster loginBroadcaster = new LoginBroadcaster();
        loginBroadcaster.unregisterLoginReceiver(this, loginReceiver);
    }


    /**
     * An inner class so it can read pendingHotspot. On the login action it records the hotspot
     * tapped before logging in, so it reaches the saved click list; other actions are only logged.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("45camera", "action:" + intent.getAction());
            if (intent.getAction().equals("com.garvitec.android.camera45.login")) {
                if (pendingHotspot != null) {
                    //记录登录提示过的图标
                    recordHotspotClick(pendingHotspot);
                }
            }
        }
    }


}
