/*
 * Runs a home screen that plays a carousel of four alpha-channel videos, which the user switches
 * by swiping the video or tapping a rotate frame, and sends taps on menu images and on the current
 * video to other screens. Diary and scores require a stored login token, and scores also require a
 * multiplication answer. Each resume runs background work through MainPresenter on throttles kept
 * as stored timestamps in AppPreferences: weather, an H5 story package check and a kindergarten
 * join lookup. The presenter's replies come back through the MainView callbacks on this activity.
 * A six-step guided intro is chained through onAnimationEnd, with animStep holding the current
 * step.
 */
package com.garvitec.android.camera45;

import android.animation.Animator;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.activity.diary.DiaryCameraActivity;
import com.garvitec.android.camera45.activity.diaryv2.DiaryListActivity;
import com.garvitec.android.camera45.activity.gowhere.GoWhereARActivity;
import com.garvitec.android.camera45.activity.gowhere.PoiListActivity;
import com.garvitec.android.camera45.activity.stu.IdentificationFlowerActivity;
import com.garvitec.android.camera45.activity.stu.StuListActivity;
import com.garvitec.android.camera45.activity.user.AppHelperActivity;
import com.garvitec.android.camera45.activity.userv2.UserParentCenterActivity;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.dialog.AnswerDialog;
import com.garvitec.android.camera45.dialog.KindergartenDialog;
import com.garvitec.android.camera45.dialog.LoginProblemDialog;
import com.garvitec.android.camera45.sensor.LocationHelper;
import com.garvitec.android.camera45.mvp.MainPresenter;
import com.garvitec.android.camera45.mvp.data.remote.MainDataSource;
import com.garvitec.android.camera45.update.AppUpdateHandler;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.SharedListUtils;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.utils.net.download.FileDownloader;
import com.garvitec.android.camera45.view.AlphaMovieView;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.webview.LoginWebviewActivity;
import com.garvitec.android.camera45.webview.NewWebViewActivity;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, animator listener and presenter view, so all of those
 * callbacks land in methods below and share the same fields.
 */
public class MainActivity extends BaseActivity implements Animator.AnimatorListener, View.OnClickListener, MainPresenter.MainView {
    private McImageView helpImg, goWhereImg, seeWorldImg, diaryImg,
        scoresImg;
    /**
     * Each animation view is built in code and added into its matching FrameLayout. The button and
     * non-button pairs make up the intro sequence, rotateAnimationView loops while the screen is
     * visible, and scoreChangeAnimationView is rebuilt on each resume that sees a higher score.
     */
    private AnimationLoadingView stuButtonAnimationView, stuAnimationView,
        goWhereButtonAnimationView, goWhereAnimationView,
        diaryButtonAnimationView, diaryAnimationView,
        rotateAnimationView, scoreChangeAnimationView;

    private AlphaMovieView movieView;
    /**
     * The intro steps work by toggling the visibility of these frames, and the skip action also
     * empties them with removeAllViews.
     */
    private FrameLayout stuButtonFrame, stuFrame, goWhereFrame, goWhereButtonFrame
        , diaryFrame, diaryButtonFrame, rotateFrame, scoreChangeFrame;
    private FrameLayout bgFrame;
    private McTextView jumpText; //跳过片头动画
    /**
     * Reused for most navigation intents, so it only ever holds the last intent built.
     */
    private Intent navIntent;
    private MainPresenter presenter;
    /**
     * Set only in getH5StoryCheck: h5Path is the local story folder and versionPath is the version
     * file inside it.
     */
    private String versionPath, h5Path;
    private int animStep = 1;//引导动画当前播放到第几段（1-6）

    /**
     * Replaced on every showLoginDialog call, so its listeners always dismiss the most recent
     * dialog.
     */
    private LoginProblemDialog loginProblemDialog;

    /**
     * The carousel's playback order; videoIndex indexes into it and wraps at both ends. The list
     * is mutable because onDestroy clears it and drops the reference.
     */
    private List<String> videoNames = new ArrayList<>(Arrays.asList("main.mp4", "agua.mp4","adou.mp4","apo.mp4"));
    /**
     * Ranges from 0 to videoNames.size() - 1, and a tap on the video view picks its destination
     * from this value.
     */
    private int videoIndex = 0;
    private float touchDownX;//按下时的横向位置
    /**
     * The last x seen in ACTION_MOVE; at ACTION_UP the swipe direction is the sign of touchMoveX -
     * touchDownX.
     */
    private float touchMoveX;
    /**
     * Set to true once the latest move has travelled more than 25 px, and reset on every
     * ACTION_DOWN.
     */
    private boolean swiping = false;

    /**
     * Wall-clock milliseconds of the last successful video switch. Swipes and rotate-frame taps
     * share it, so both obey the same 500 ms debounce.
     */
    private long lastSwitchTime = 0;
    private long clickTime;
    private KindergartenDialog kindergartenDialog;
    /**
     * telNumber is re-read in fetchKindergartenIfNeeded, and currentTel ends up as the last stored
     * phone number that loop examined.
     */
    private String telNumber = "", schoolName = "", className = "", currentTel = "";
    /**
     * Rebuilt from SharedListUtils on each join response. The four lists are appended together, so
     * index i in each list refers to the same join record.
     */
    private ArrayList<String> telList, schoolList, classNameList, schoolIdList;
    private String schoolId;
    //获取当前时间
    private long nowMillis, elapsedMillis, elapsedSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The views must exist before the presenter and listeners touch them; initViews also loads
        // the first video.
        initViews();

        // The presenter is given this activity as its view, so its results arrive in
        // getH5StoryCheck, getWeatherUpdate and getJoinKindergartenData.
        presenter = new MainPresenter(new MainDataSource(), this); //实例化请求接口

        bindClickListeners();
    }

    private void initViews() {
        movieView = (AlphaMovieView) findViewById(R.id.alphaMovieView);
        // Loads the first name in videoNames because videoIndex starts at 0.
        movieView.setVideoFromAssets(videoNames.get(videoIndex));

        // The touch listener sits on the same view that later gets the click listener; it decides
        // whether a gesture is a swipe or is passed through as a click.
        setupVideoSwipe();

        helpImg = findViewById(R.id.mainHelpImg);
        goWhereImg = findViewById(R.id.mainGoWhereImg);
        seeWorldImg = findViewById(R.id.mainSeeWorldImg);
        diaryImg = findViewById(R.id.mainDiaryImg);
        scoresImg = findViewById(R.id.mainScoresImg);
        bgFrame = findViewById(R.id.bgFram);
        jumpText = findViewById(R.id.mainJumpText);
        stuButtonFrame = findViewById(R.id.mainStuAnimationButtonFram);
        stuFrame = findViewById(R.id.mainStuAnimationFram);
        diaryButtonFrame = findViewById(R.id.mainDiaryAnimationButtonFram);
        diaryFrame = findViewById(R.id.mainDiaryAnimationFram);
        goWhereButtonFrame = findViewById(R.id.mainGoWhereAnimationButtonFram);
        goWhereFrame = findViewById(R.id.mainGoWhereAnimationFram);
        rotateFrame = findViewById(R.id.mainRotateAnimationFram);

        // The views are created here rather than in the layout, and each one gets its JSON asset
        // name after it is attached to its frame.
        stuButtonAnimationView = new AnimationLoadingView(MainActivity.this);
        stuAnimationView = new AnimationLoadingView(MainActivity.this);
        diaryButtonAnimationView = new AnimationLoadingView(MainActivity.this);
        diaryAnimationView = new AnimationLoadingView(MainActivity.this);
        goWhereButtonAnimationView = new AnimationLoadingView(MainActivity.this);
        goWhereAnimationView = new AnimationLoadingView(MainActivity.this);
        rotateAnimationView = new AnimationLoadingView(MainActivity.this);

        stuButtonFrame.addView(stuButtonAnimationView); //Assets中的json文件
        stuFrame.addView(stuAnimationView);
        stuButtonAnimationView.setJsonName("mainStuAnimationButton.json");
        stuAnimationView.setJsonName("mainStuAnimation.json");
        diaryButtonFrame.addView(diaryButtonAnimationView);
        diaryFrame.addView(diaryAnimationView);
        diaryButtonAnimationView.setJsonName("mainDiaryAnimationButton.json");
        diaryAnimationView.setJsonName("mainDiaryAnimation.json");
        goWhereButtonFrame.addView(goWhereButtonAnimationView);
        goWhereFrame.addView(goWhereAnimationView);
        goWhereButtonAnimationView.setJsonName("mainGoWhereAnimationButton.json");
        goWhereAnimationView.setJsonName("mainGoWhereAnimation.json");
        rotateFrame.addView(rotateAnimationView);
        rotateAnimationView.setJsonName("mainRotateAnimation.json");

        // This frame gets no child here; onResume fills it only when the score has risen.
        scoreChangeFrame = findViewById(R.id.mainScoreChangeFram);
    }

    private void bindClickListeners() {
        goWhereImg.setOnClickListener(this);
        seeWorldImg.setOnClickListener(this);
        diaryImg.setOnClickListener(this);
        scoresImg.setOnClickListener(this);
        helpImg.setOnClickListener(this);
        jumpText.setOnClickListener(this);
        // Only the six intro views report to this activity. The looping rotate view and the
        // score-change view do not, so their cycles never advance animStep.
        stuButtonAnimationView.addAnimatorListener(this);
        stuAnimationView.addAnimatorListener(this);
        goWhereButtonAnimationView.addAnimatorListener(this);
        goWhereAnimationView.addAnimatorListener(this);
        diaryButtonAnimationView.addAnimatorListener(this);
        diaryAnimationView.addAnimatorListener(this);

        movieView.setOnClickListener(this);

        // Taps on the rotate frame reach onClick and step the carousel forward.
        rotateFrame.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The throttled work runs first, then the location permission request, then the weather
        // update. updateWeather only reads coordinates already stored, so it returns early until a
        // latitude or longitude has been saved.
        refreshDailyDataIfDue();
        PermissionHelper.requestLocationPermissions(this);

        updateWeather();

        checkH5StoryIfDue();

        // Plays only while the stored home-boot flag is set; see showIntroAnimation.
        showIntroAnimation();

        fetchKindergartenIfNeeded();

        // Paired with pauseVideo in onPause.
        movieView.resumeVideo();

        // Started looping here and stopped in onStop, so it runs only while the activity is
        // visible.
        rotateAnimationView.startLoading(true);

        // A fresh animation view is built each time because earlier resumes and the else branch
        // remove the frame's children. Once the stored sum catches up, the next resume takes the
        // else branch.
        if (checkAndMarkScoreChange()) {
            scoreChangeFrame.setVisibility(View.VISIBLE);
            scoreChangeFrame.removeAllViews();
            scoreChangeAnimationView = new AnimationLoadingView(MainActivity.this);
            scoreChangeFrame.addView(scoreChangeAnimationView);
            scoreChangeAnimationView.setJsonName("mainScoreChangeAnimation.json");

            scoreChangeAnimationView.startLoading(true);
        } else {
            scoreChangeFrame.removeAllViews();
            scoreChangeFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 距上次执行已超过 2 小时时，记录当前时间并执行定时任务。
     */
    public void refreshDailyDataIfDue() {
        // The stored and current times are both in seconds, and 2 * 60 * 60 is 7200. With stored
        // 1000 and now 8201, 8200 < 8201, so it records 8201 and requests storage permissions; at
        // now 8200 nothing happens. The timestamp is written before the request, so a failed
        // request is not retried for another two hours.
        long lastTime = AppPreferences.getUpdateApp(this);
        int now = (int) (System.currentTimeMillis() / 1000);
        if (lastTime + 2 * 60 * 60 < now) {
            AppPreferences.setUpdateApp(this, now);
            PermissionHelper.requestStoragePermissions(this);
        }
    }

    /**
     * Each call starts a new plain thread for the presenter request, passing the stored user id
     * and coordinates; the reply comes back through getH5StoryCheck.
     */
    private void requestH5StoryCheck() {
        new Thread(new Runnable() {
            public void run() {
                presenter.getH5StoryCheck(AppPreferences.getUserID(MainActivity.this), AppPreferences.getLatitude(MainActivity.this), AppPreferences.getLongitude(MainActivity.this));
            }
        }).start();
    }


    /**
     * 超过一小时更新位置
     */
    public void requestLocationUpdate () {
        // The location timestamp is in seconds and the window is 3600 s. Only a fix accepted below
        // updates the timestamp, so every call before that starts location updates again.
        int now = (int) (System.currentTimeMillis() / 1000);
        if (AppPreferences.getLocationTimestamp(this)+ 60 *60 < now) {
            LocationHelper.getInstance(this)
                    .start2(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();

                                // A fix of exactly 0,0 is treated as no fix and ignored, which
                                // leaves the stored coordinates, the timestamp and the running
                                // updates unchanged.
                                if (latitude == 0 && longitude == 0) {
                                    return;
                                }
                                AppPreferences.setLatitude(MainActivity.this, String.valueOf(latitude));
                                AppPreferences.setLongitude(MainActivity.this, String.valueOf(longitude));
                                int now = (int) (System.currentTimeMillis() / 1000);
                                AppPreferences.setLocationTimestamp(MainActivity.this, now);
                                // Updates stop after the first accepted fix. Weather then
                                // refreshes with the new coordinates, still subject to its own
                                // hourly throttle.
                                LocationHelper.getInstance(MainActivity.this).stop2();

                                updateWeather();
                            }
                        }
                    });
        }
    }

    /**
     * The first call, when the flag from getFristStartDataFrist is empty, sends a request at once
     * and sets the flag to "false". Later calls send at most one request per hour, measured from a
     * timestamp stored in milliseconds, unlike the second-based timestamps elsewhere in this
     * class.
     */
    public void updateWeather() {
        //没有经纬度直接返回
        if(TextUtils.isEmpty(AppPreferences.getLatitude(this))&&TextUtils.isEmpty(AppPreferences.getLongitude(this))) return;
        //若天气更新时间为空，则执行更新天气，并更新天气更新时间
        if(TextUtils.isEmpty(AppPreferences.getFristStartDataFrist(this))){
            // The timestamp and the flag are both written around this request, so the next call
            // takes the hourly branch.
            AppPreferences.setWeatherTimestamp(this,System.currentTimeMillis());
            presenter.getWeatherUpdate(AppPreferences.getUserID(this), AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
            AppPreferences.setFristStartDataFrist(this,"false");
        }else{
            //不为空，距切换时，超过一个小时，执行更新天气，并更新天气更新时间
             nowMillis = System.currentTimeMillis();
             // With stored 10,000,000 ms and now 13,600,999 ms, the gap is 3,600,999 ms, which
             // integer division turns into 3600 s. That meets the threshold and sends a request,
             // while any gap under 3,600,000 ms gives 3599 s or less and is skipped.
             elapsedMillis = nowMillis - AppPreferences.getWeatherTimestamp(this);
             elapsedSeconds = elapsedMillis / 1000;
            // 距离切换时已超过一小时
            if (elapsedSeconds >= 3600) {
                // The timestamp is saved before the request, so a failed request waits another
                // hour.
                AppPreferences.setWeatherTimestamp(this,nowMillis);
                presenter.getWeatherUpdate(AppPreferences.getUserID(this), AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
            }
        }
    }

    /**
     * 每次启动 app 后若距上次检查已超过 2 小时，则执行 H5 故事包检查请求。
     */
    public void checkH5StoryIfDue() {
        // Uses the same 7200-second rule as refreshDailyDataIfDue but with its own stored value,
        // which is written before the background check starts.
        long lastTime = AppPreferences.getFristDownloadH5(this);
        int now = (int) (System.currentTimeMillis() / 1000);
        if (lastTime + 2 * 60 * 60 < now) {
            AppPreferences.setFristDownloadH5(this, now);
            requestH5StoryCheck();
        }
    }

    private void showIntroAnimation() {
        // The flag is cleared at once, so the intro plays each time the flag is set rather than on
        // every resume. animStep goes back to 1 so onAnimationEnd walks the steps from the
        // beginning.
        if (AppPreferences.getHomeBootPage(this)) {
            animStep = 1;
            bgFrame.setVisibility(View.VISIBLE);
            jumpText.setVisibility(View.VISIBLE);
            AppPreferences.setHomeBootPage(this, false);

            stuButtonFrame.setVisibility(View.VISIBLE);
            // Only the first step is started here; each later step is started by onAnimationEnd
            // when the previous view ends.
            stuButtonAnimationView.startLoading(false);
        }
    }

    private void fetchKindergartenIfNeeded() {
        // Nothing happens without a stored phone number. If the stored "tel" list already contains
        // this number, the method returns without a request. Otherwise, including when the list is
        // empty, it asks the presenter for join data, and the reply appends the number to that
        // list so later resumes skip it.
        telNumber = AppPreferences.getTel(this);
        if (!TextUtils.isEmpty(telNumber)) {
            List<String> oldArray = SharedListUtils.getStringList(this, "tel");
            if (oldArray.size() > 0) {
                for (String next : oldArray) {
                    currentTel = next;
                    if (telNumber.equals(currentTel)) {
                        return; // 已加入，不再重复获取
                    }
                }
                if (!telNumber.equals(currentTel)) {
                    presenter.getJoinKindergartenData(telNumber);
                }
            } else {
                presenter.getJoinKindergartenData(telNumber);
            }
        }
    }

    public void startBackgroundTask() {
        // Builds a new AppUpdateHandler bound to this activity and starts its update check each
        // time it is called.
        new AppUpdateHandler(MainActivity.this).checkUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        movieView.pauseVideo();
        // Location updates stop whenever the screen leaves the foreground, and
        // requestLocationUpdate must start them again.
        LocationHelper.getInstance(this).stop2();
    }

    @Override
    protected void onStop(){
        super.onStop();
        rotateAnimationView.stopLoading();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void getH5StoryCheck(JSONObject response) {
        Log.i("45camera", "====////response" + response.toString());
        try {
            // Both keys are required. A missing or wrongly typed key throws JSONException, which
            // is caught below and skips the whole update.
            String url = response.getString("url");
            int latest = response.getInt("latest");

            h5Path = FileUtils.getStoragePath(this, "/stu/h5");
            // When the local package folder exists, its version file overrides the stored version.
            // If the file text is not an integer, the stored value stays as it was.
            if (FileUtils.fileExists(h5Path)) {
                versionPath = h5Path + "/version";
                try {
                    AppPreferences.setDownloadH5Version(this, Integer.parseInt(FileUtils.readTextFile(versionPath).trim()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // If the local version file holds "3" and latest is 4, then 4 > 3, so the file at url
            // is downloaded as h5.zip into the storage root, with the stu/h5 folder passed as the
            // last argument. If latest is 3 or less, nothing is downloaded.
            if (latest > AppPreferences.getDownloadH5Version(this)) {
                Log.i("45camera", "====////response" + AppPreferences.getDownloadH5Version(this));
                FileDownloader.download(url,
                    FileUtils.getStoragePath(this, ""),
                    "/h5.zip",
                    FileUtils.getStoragePath(this, "/stu") + "/h5");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getWeatherUpdate(JSONObject response) {
        // The whole raw response is cached as the weather text; no field is parsed here.
        AppPreferences.setWeatherData(this,response.toString());
        Log.i("45camera","response======"+response.toString());
    }

    @Override
    public void getJoinKindergartenData(JSONObject response) {
        Log.i("45camera", "KindergartenData======" + response.toString());
        try {
            // Only err 0 with a "msg" object goes further; any other err value is ignored without
            // feedback.
            int err = response.getInt("err");
            if (err == 0) {
                JSONObject dataObject = response.getJSONObject("msg");
                if (err == 0 && dataObject != null) {
                    telList = new ArrayList<>();
                    schoolList = new ArrayList<>();
                    classNameList = new ArrayList<>();
                    schoolIdList = new ArrayList<>();

                    // The stored lists are first copied into fresh lists. One entry is then
                    // appended to each of tel, school, class_name and school_id, and all four are
                    // written back, so lists that start the same length stay aligned. With two
                    // earlier joins, each list grows from two entries to three, and index 2 holds
                    // this response.
                    for (int i = 0; i < SharedListUtils.getStringList(this, "tel").size(); i++) {
                        telList.add(SharedListUtils.getStringList(this, "tel").get(i));
                    }


                    if (SharedListUtils.getStringList(this, "school").size() > 0) {
                        for (int i = 0; i < SharedListUtils.getStringList(this, "school").size(); i++) {
                            schoolList.add(SharedListUtils.getStringList(this, "school").get(i));
                        }
                    }
                    if (SharedListUtils.getStringList(this, "class_name").size() > 0) {
                        for (int i = 0; i < SharedListUtils.getStringList(this, "class_name").size(); i++) {
                            classNameList.add(SharedListUtils.getStringList(this, "class_name").get(i));
                        }
                    }
                    if (SharedListUtils.getStringList(this, "school_id").size() > 0) {
                        for (int i = 0; i < SharedListUtils.getStringList(this, "school_id").size(); i++) {
                            schoolIdList.add(SharedListUtils.getStringList(this, "school_id").get(i));
                        }
                    }
                    // The phone number appended comes from AppPreferences rather than from the
                    // response, so fetchKindergartenIfNeeded finds it on the next resume.
                    telList.add(AppPreferences.getTel(this));
                    SharedListUtils.putStringList(this, "tel", telList);
                    schoolName = dataObject.getString("school");
                    schoolList.add(schoolName);
                    SharedListUtils.putStringList(this, "school", schoolList);
                    className = dataObject.getString("class_name");
                    classNameList.add(className);
                    SharedListUtils.putStringList(this, "class_name", classNameList);
                    schoolId = dataObject.getString("school_id");
                    schoolIdList.add(schoolId);
                    SharedListUtils.putStringList(this, "school_id", schoolIdList);

                    // The dialog shows the school name and class name joined with no separator,
                    // and its cancel button only dismisses it.
                    kindergartenDialog = new KindergartenDialog(MainActivity.this);
                    kindergartenDialog.show();
                    kindergartenDialog.setDataText(schoolName + className);
                    kindergartenDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            kindergartenDialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The token is read once per click; when it is empty, diary and scores taps open the login
        // dialog instead of their screens.
        String loginToken = AppPreferences.getLoginToken(this);
        if (vid == R.id.mainSeeWorldImg) {
            // This permission request, like the others below, reports back through
            // onRequestPermissionsResult to PermissionHelper.onPermissionsResult.
            PermissionHelper.requestCameraStoragePermissions(MainActivity.this);
        } else if (vid == R.id.mainDiaryImg) {
            if (loginToken.isEmpty()) {
                showLoginDialog();
            } else {
                navIntent = new Intent(MainActivity.this, DiaryListActivity.class);
                startActivity(navIntent);
            }
        } else if (vid == R.id.mainScoresImg) {
            if (loginToken.isEmpty()) {
                showLoginDialog();
            } else {
                showParentGate();
            }
        } else if (vid == R.id.mainGoWhereImg) {
            // Whether the device supports AR decides which set of permissions is requested.
            if (AppUtils.isArSupported()) {
                PermissionHelper.requestCameraLocationPermissions(this);
            } else {
                PermissionHelper.requestCameraGpsPermissions(this);
            }
        } else if (vid == R.id.mainHelpImg) {
            navIntent = new Intent(MainActivity.this, AppHelperActivity.class);
            startActivity(navIntent);
        } else if (vid == R.id.mainJumpText) {
            //跳过引导，隐藏背景和跳过按钮
            bgFrame.setVisibility(View.GONE);
            jumpText.setVisibility(View.GONE);
            //消除学习按钮动画
            stuButtonFrame.removeAllViews();
            stuButtonFrame.setVisibility(View.GONE);
            //消除学习动画
            stuFrame.removeAllViews();
            stuFrame.setVisibility(View.GONE);
            //消除日记动画
            diaryFrame.removeAllViews();
            diaryFrame.setVisibility(View.GONE);
            //消除日记按钮动画
            diaryButtonFrame.removeAllViews();
            diaryButtonFrame.setVisibility(View.GONE);
            //消除去哪儿动画
            goWhereFrame.removeAllViews();
            goWhereFrame.setVisibility(View.GONE);
            //消除去哪儿按钮动画
            goWhereButtonFrame.removeAllViews();
            goWhereButtonFrame.setVisibility(View.GONE);


        }else if (vid == R.id.alphaMovieView) {

            // Index 0 has no tap action. Index 1 opens the student list, index 2 requests camera
            // and audio permissions, and index 3 opens a web view on the scene URL built from the
            // stored longitude and latitude.
            if(videoIndex==1){
                navIntent = new Intent(MainActivity.this, StuListActivity.class);
                navIntent.putExtra("isMainPage", true);
                startActivity(navIntent);
            }else if(videoIndex==2){
                PermissionHelper.requestCameraAudioPermissions(this);
            }else if(videoIndex==3){

                navIntent = new Intent(MainActivity.this, NewWebViewActivity.class);
                navIntent.putExtra("isSceneList", true);
                navIntent.putExtra("isMainPage", true);
                navIntent.putExtra("url", UrlBuilder.buildLocationUrl(this, AppConstants.SCENEFLOW_URL, AppPreferences.getLongitude(this), AppPreferences.getLatitude(this)));
                startActivity(navIntent);
            }
        }else if(vid==R.id.mainRotateAnimationFram){

            // A tap within 500 ms of the last switch, whether that switch came from a swipe or a
            // tap, is ignored. After a switch at 10,000 ms, a tap at 10,400 gives 400 ≤ 500 and is
            // ignored, while a tap at 10,501 switches.
            clickTime = new Date().getTime();

            if (clickTime - lastSwitchTime <= 500) {
                return;
            }

            // The current video is replaced with an empty asset name, and the scroll offset is
            // reset to 0,0, before the next video is loaded.
            movieView.setVideoFromAssets("");
            videoIndex++;
            // This is the forward wrap: from the last index, 3, the next tap goes back to 0.
            if (videoIndex == videoNames.size()) {
                videoIndex = 0;
            }
            movieView.scrollTo(0, 0);
            movieView.setVideoFromAssets(videoNames.get(videoIndex));

            // The time is taken after loading, so the debounce window counts from when the switch
            // finished.
            lastSwitchTime = new Date().getTime();

        }

    }
    /**
     * Returns true only when AppUtils.getTotalScore() exceeds the stored sum, and stores the new
     * total in that case. With stored 40 and total 55, it saves 55 and returns true; the next call
     * compares 55 with 55 and returns false.
     */
    private boolean checkAndMarkScoreChange() {
        int lastScore = AppPreferences.getScoreSum(this);
        if (lastScore < AppUtils.getTotalScore()) {
            AppPreferences.setScoreSum(this, AppUtils.getTotalScore());
            return true;
        }
        return false;
    }

    private void showLoginDialog() {
        // A new dialog is built on each call. Cancel only dismisses it, and submit opens
        // LoginWebviewActivity on a fixed login address with the enter animation and then
        // dismisses the dialog.
        loginProblemDialog = new LoginProblemDialog(MainActivity.this);
        loginProblemDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginProblemDialog.dismiss();
            }
        });
        loginProblemDialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LoginWebviewActivity.class);
                intent.putExtra("url", "https://api.camera-app.example/rest_v16/public/login.php");

                startActivity(intent);
                overridePendingTransition(R.anim.animation_start,
                    0);//第一个是进入的时候的Activity的动画，第二个是关闭这个Activity时候的动画。
                loginProblemDialog.dismiss();
            }
        });
        loginProblemDialog.show();
    }

    /**
     * Opens the diary camera with isMainPage set, the same extra the student list receives from
     * the video tap.
     */
    public void openDiaryCamera() {
        Intent intent = new Intent(MainActivity.this, DiaryCameraActivity.class);
        intent.putExtra("isMainPage", true);
        startActivity(intent);
    }

    public void openFlowerIdentification() {
        navIntent = new Intent(MainActivity.this, IdentificationFlowerActivity.class);
        startActivity(navIntent);
    }

    public void openGoWhereAr() {
        navIntent = new Intent(MainActivity.this, GoWhereARActivity.class);
        startActivity(navIntent);
    }

    public void openPoiList() {
        navIntent = new Intent(MainActivity.this, PoiListActivity.class);
        startActivity(navIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission outcome is handed to PermissionHelper.onPermissionsResult together with
        // this activity.
        PermissionHelper.onPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs two back presses. The first sets exitPending, shows a toast and posts a
        // message that clears the flag after 2000 ms. A second press inside that window finishes
        // the activity and ends the process with System.exit(0). The method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(
                    getApplicationContext(), getResources().getString(R.string.mainActivity_exit),
                    Toast.LENGTH_SHORT).show();
                exitHandler.sendEmptyMessageDelayed(0, 2 * 1000);
            } else {
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    boolean exitPending = false;
    /**
     * Any message it receives clears the flag, and onDestroy removes any message still pending.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each step stops and hides the view that just ended, then shows and starts the next one.
        // The order runs study, go-where and diary, each as its button animation followed by its
        // full animation. When the study button view ends, animStep goes from 1 to 2 and the study
        // animation starts, and that animation's end is then handled by case 2.
        switch (animStep) {
            case 1:
                animStep += 1;
                stuButtonAnimationView.stopLoading();
                stuButtonFrame.setVisibility(View.GONE);
                stuFrame.setVisibility(View.VISIBLE);
                stuAnimationView.startLoading(false);
                break;
            case 2:
                animStep += 1; //学习动画播放结束
                stuAnimationView.stopLoading();
                stuFrame.setVisibility(View.GONE);

                goWhereButtonFrame.setVisibility(View.VISIBLE);
                goWhereButtonAnimationView.startLoading(false);

                break;
            case 3:
                animStep += 1;//去哪儿按钮动画播放结束
                goWhereButtonAnimationView.stopLoading();
                goWhereButtonFrame.setVisibility(View.GONE);

                goWhereFrame.setVisibility(View.VISIBLE);
                goWhereAnimationView.startLoading(false);
                break;
            case 4:
                animStep += 1;//去哪儿动画播放结束
                goWhereAnimationView.stopLoading();
                goWhereFrame.setVisibility(View.GONE);

                diaryButtonFrame.setVisibility(View.VISIBLE);
                diaryButtonAnimationView.startLoading(false);
                break;
            case 5:
                animStep += 1;
                diaryButtonAnimationView.stopLoading();
                diaryButtonFrame.setVisibility(View.GONE);

                diaryFrame.setVisibility(View.VISIBLE);
                diaryAnimationView.startLoading(false);
                break;
            // The last step hides the background and the skip text. It leaves animStep at 6, so
            // any further end event repeats this case.
            case 6:
                diaryAnimationView.stopLoading();
                diaryFrame.setVisibility(View.GONE);
                bgFrame.setVisibility(View.GONE);
                jumpText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private void setupVideoSwipe() {
        movieView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN records the start x. ACTION_MOVE marks a swipe once horizontal
                // travel exceeds 25 px in either direction, and clears the mark if the finger
                // comes back within that range.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        swiping = false;
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveX = event.getX();
                        //手指 移动大于25像素才算滚动
                        if ((touchMoveX - touchDownX) > 0 && Math.abs(touchMoveX - touchDownX) > 25) {
                            swiping = true;
                        } else if ((touchMoveX - touchDownX) < 0 && Math.abs(touchMoveX - touchDownX) > 25) {

                            swiping = true;
                        }else{
                            swiping = false;
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        // A gesture that is not a swipe returns false, so the view's own touch
                        // handling runs and the tap reaches onClick for the current video. Swipes
                        // return true on UP, which keeps that click from firing.
                        if (!swiping) {
                            return false;
                        }
                        // A rightward swipe goes to the previous video, wrapping from 0 to the
                        // last index, 3; a leftward swipe goes to the next, wrapping from 3 to 0.
                        // With the finger down at x=100 and last moved to x=140, the travel is +40
                        // > 25, so the previous video loads.
                        if ((touchMoveX - touchDownX) > 0 && Math.abs(touchMoveX - touchDownX) > 25) {
                            clickTime = new Date().getTime();

                            // A swipe caught by the debounce still returns true, so it does not
                            // turn into a click either.
                            if (clickTime - lastSwitchTime <= 500) {
                                return true;
                            }

                            movieView.setVideoFromAssets("");
                            videoIndex--;
                            if (videoIndex == -1) {
                                videoIndex = videoNames.size() - 1;
                            }
                            movieView.scrollTo(0, 0);
                            movieView.setVideoFromAssets(videoNames.get(videoIndex));

                            lastSwitchTime = new Date().getTime();
                            return true;

                        } else if ((touchMoveX - touchDownX) < 0 && Math.abs(touchMoveX - touchDownX) > 25) {
                            clickTime = new Date().getTime();

                            if (clickTime - lastSwitchTime <= 500) {
                                return true;
                            }

                            movieView.setVideoFromAssets("");
                            videoIndex++;
                            if (videoIndex == videoNames.size()) {
                                videoIndex = 0;
                            }
                            movieView.scrollTo(0, 0);
                            movieView.setVideoFromAssets(videoNames.get(videoIndex));

                            lastSwitchTime = new Date().getTime();
                            return true;

                        }
                        break;
                }
                return false;
            }
        });
    }
    private void showParentGate() {
        Random random = new Random();
        // Each factor is in the range 0 to 9 and the answer is their product. For 7 x 8 the answer
        // is 56: typing "5" parses but does not match, and "56" matches, which dismisses the
        // dialog and opens the parent center.
        final int factor1 = random.nextInt(10);
        final int factor2 = random.nextInt(10);
        final String question = String.format("%d x %d = ", factor1, factor2);
        final int answer = factor1 * factor2;

        final AnswerDialog answerDialog = new AnswerDialog(this);
        answerDialog.show();
        answerDialog.setDecText(question + "?");
        answerDialog.getResultView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

                // Once any text changes, the prompt drops its trailing question mark.
                answerDialog.setDecText(question);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void afterTextChanged(Editable s){
                try {
                    Log.d("45camera", "========str"+answerDialog.getResultView().getText().toString());
                    // Empty text is skipped before parsing. Non-numeric text throws
                    // NumberFormatException, which is caught below, so the dialog stays open.
                    if (!TextUtils.isEmpty(answerDialog.getResultView().getText().toString()) && Integer.parseInt(answerDialog.getResultView().getText().toString())==answer) {
                        answerDialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, UserParentCenterActivity.class);
                        startActivity(intent);
                    }

                } catch (NumberFormatException ignored) {
                }
            }
        });
        // The close button only dismisses the dialog.
        answerDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped here as well as in onPause.
        LocationHelper.getInstance(this).stop2();
        // Removes any pending exit-reset message so the handler does not run after the activity is
        // gone.
        exitHandler.removeCallbacksAndMessages(null);
        if (videoNames != null) {
            videoNames.clear();
            videoNames = null;
        }
    }
}
