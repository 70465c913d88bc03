/*
 * Shows a diary screen with today's date and weather in a header and a timeline of camera photos
 * grouped by day, with a marker row for each year. Each resume builds and starts a new
 * DiaryPresenter and asks it for weather; results come back through the DiaryView callbacks
 * showDiaryList and showCurrentWeather. showDiaryList turns the photo list into two index-aligned
 * lists, time keys and item groups, and hands both to the timeline adapter. Clicks lead to camera
 * permission requests, photo details, or a kindergarten diary screen whose button appears only
 * when the stored phone number matches a saved entry.
 */
package com.garvitec.android.camera45.activity.diary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.timeline.DiaryTimelineAdapter;
import com.garvitec.android.camera45.sensor.LocationHelper;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.DiaryItemArrayList;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.TimeState;
import com.garvitec.android.camera45.model.WeatherModel;
import com.garvitec.android.camera45.mvp.DiaryPresenter;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BusProvider;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.SharedListUtils;
import com.garvitec.android.camera45.utils.TtsSpeaker;
import com.garvitec.android.camera45.utils.WeatherMap;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.TipDialog;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiaryActivityNew extends BaseActivity implements View.OnClickListener, DiaryTimelineAdapter.OnDiaryItemClickListener, DiaryPresenter.DiaryView {

    private RecyclerView diaryImageList;
    private McImageView backButton;
    private McImageView goCameraButton;
    private McImageView kinderDiaryButton;
    private McImageView noDataImage;
    private McImageView tipsImage;
    private McImageView center_logo;
    private McTextView dateWeekText;
    private McTextView dateYearText;
    private McTextView dateMonthText;
    private McTextView dateDayText;
    private McImageView weatherImage;
    private DiaryTimelineAdapter adapter;
    private DiaryPresenter presenter;

    /**
     * Every distinct day key (yyyyMMdd) plus one year marker key (year followed by 0000), sorted
     * by DateUtil; entry i describes the same row as diaryItemLists entry i.
     */
    private ArrayList<TimeState> timeState;
    /**
     * timeState in reverse order, used only to choose one day per month.
     */
    private ArrayList<TimeState> sequenceTime;
    /**
     * For each month, the first day met while walking sequenceTime; these days get the
     * earliest-day flag in timeState.
     */
    private ArrayList<TimeState> simpleTime;
    private ArrayList<DiaryItemArrayList> diaryItemLists;
    private DiaryItemArrayList diaryitemarraylist;
    private TipDialog tipDialog;
    private String phoneNumber;
    private String tel = "";
    private String schoolId;
    private TtsSpeaker networkTipHelper = null;
    private boolean isMenuPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);
        // The extra falls back to the field's current value, false, when the caller did not supply
        // it.
        isMenuPage = getIntent().getBooleanExtra("isMenuPage",isMenuPage);
        initViews();
        bindListeners();
        // Registers for bus events so the @Subscribe method below can receive them; onDestroy
        // unregisters.
        BusProvider.getInstance().bus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh presenter is built and started on every resume rather than once in onCreate, so
        // the list and weather are requested again whenever the screen returns to the front.
        presenter = new DiaryPresenter(this, this);
        presenter.start();
        LocationHelper.getInstance(this);
        presenter.getWeather();

        // Rechecked on each resume so the kindergarten button follows the phone number stored at
        // that moment.
        checkKinderDiaryAccess();
    }

    private void initViews() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.bg_fa2d65));
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        backButton = (McImageView) findViewById(R.id.imgBack);
        center_logo = (McImageView) findViewById(R.id.center_logo);
        center_logo.setImageResource(R.drawable.title_diary);
        diaryImageList = (RecyclerView) findViewById(R.id.diary_image_list);
        goCameraButton = (McImageView) findViewById(R.id.goCamera);
        kinderDiaryButton = (McImageView) findViewById(R.id.kinderDiaryList);
        diaryImageList.setLayoutManager(new LinearLayoutManager(this));
        noDataImage = (McImageView) findViewById(R.id.diary_no_data);
        tipsImage = (McImageView) findViewById(R.id.diary_tips);
        dateWeekText = (McTextView) findViewById(R.id.diary_info_date_week);
        dateYearText = (McTextView) findViewById(R.id.diary_info_date_year);
        dateMonthText = (McTextView) findViewById(R.id.diary_info_date_month);
        dateDayText = (McTextView) findViewById(R.id.diary_info_date_day);
        weatherImage = (McImageView) findViewById(R.id.diary_info_weather_image);
        // Each header field formats the current date as a yyyyMMdd string and lets DateUtil pull
        // out weekday, year, month or day; the trailing empty string turns the result into text
        // for setText.
        SimpleDateFormat today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        dateWeekText.setText(DateUtil.getWeekdayName(today.format(new Date()))+"");
        dateYearText.setText(DateUtil.getYearOfDate(today.format(new Date()))+"");
        dateMonthText.setText(DateUtil.getMonthOfDate(today.format(new Date()))+"");
        dateDayText.setText(DateUtil.getDayOfMonth(today.format(new Date()))+"");

        // Created once per activity; onPause stops its speech and onDestroy releases it.
        networkTipHelper = new TtsSpeaker(this);
    }

    /**
     * The kindergarten button is left out on purpose; checkKinderDiaryAccess attaches its listener
     * only when access is found.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        noDataImage.setOnClickListener(this);
        goCameraButton.setOnClickListener(this);
    }

    @Override
    public void showDiaryList(List<CameraPhotosModel> lists) {
        // Null and empty lists both show the empty state: the no-data image, which is clickable
        // and asks for camera permission, plus tips, while the list and camera button are hidden.
        if (null == lists || lists.size() == 0) {
            noDataImage.setVisibility(View.VISIBLE);
            tipsImage.setVisibility(View.VISIBLE);
            diaryImageList.setVisibility(View.GONE);
            goCameraButton.setVisibility(View.GONE);
        } else {
            goCameraButton.setVisibility(View.VISIBLE);
            diaryImageList.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.GONE);
            tipsImage.setVisibility(View.GONE);
            timeState = new ArrayList<>();
            sequenceTime = new ArrayList<>();
            simpleTime = new ArrayList<>();
            diaryItemLists = new ArrayList<>();
            // Starting from empty strings makes the first model always open a new day, year or
            // month.
            String temDate = "";
            String yearStr = "";
            String monthStr = "";
            // 按照日期存放state
            for (CameraPhotosModel model : lists) {
                if (!temDate.equals(model.getCameraDate_yyyyMMdd())) {
                    temDate = model.getCameraDate_yyyyMMdd();
                    TimeState state = new TimeState();
                    state.setTime(temDate);
                    state.setEarliestDayStr(false);
                    timeState.add(state);
                }
            }
            // 按照年份加入数据
            for (CameraPhotosModel model : lists) {
                if (!yearStr.equals(DateUtil.getYearOfDate(model.getCameraDate_yyyyMMdd()) + "")) {
                    yearStr = DateUtil.getYearOfDate(model.getCameraDate_yyyyMMdd()) + "";
                    TimeState state = new TimeState();
                    state.setTime(yearStr + "0000");
                    state.setEarliestDayStr(false);
                    timeState.add(state);
                }
            }

            timeState = DateUtil.sortTimeStates(timeState);

            //倒序list
            for (int i = 0; i < timeState.size(); i++) {
                sequenceTime.add(i, timeState.get(timeState.size() - 1 - i));
            }
            //从sequenceTime中筛选出每个月份最早的一天，存放在simpleTime中
            for (int i = 0; i < sequenceTime.size(); i++) {
                if (!"0000".equals(AppUtils.substring(4, 8, sequenceTime.get(i).getTime()))) {
                    if (!monthStr.equals(DateUtil.toYearMonth(sequenceTime.get(i).getTime()))) {
                        monthStr = DateUtil.toYearMonth(sequenceTime.get(i).getTime()) + "";
                        simpleTime.add(sequenceTime.get(i));
                    }
                }
            }

            //从timeState中找出与simpleTime中相同的元素，并修改对应boolean值
            for (int i = 0; i < simpleTime.size(); i++) {
                String simpleDate = simpleTime.get(i).getTime();
                for (int j = 0; j < timeState.size(); j++) {
                    String stateDate = timeState.get(j).getTime();
                    if (simpleDate.equals(stateDate)) {
                        timeState.get(j).setEarliestDayStr(true);
                        timeState.set(j, timeState.get(j));
                    }
                }
            }

            // Builds exactly one group per timeState entry in the same order, keeping both lists
            // index-aligned: a marker becomes a type 2 group holding only the four-digit year, a
            // day becomes a type 1 group with one PhotoViewItem for each model whose date equals
            // that key.
            for (TimeState state : timeState) {
                if ("0000".equals(AppUtils.substring(4, 8, state.getTime()))) {
                    DiaryItemArrayList diaryItemArrayList = new DiaryItemArrayList(2);
                    diaryItemArrayList.yearStr = AppUtils.substring(0, 4, state.getTime());
                    diaryItemLists.add(diaryItemArrayList);
                } else {
                    DiaryItemArrayList diaryItemArrayList = new DiaryItemArrayList(1);
                    String time = state.getTime();
                    for (CameraPhotosModel model : lists) {
                        if (time.equals(model.getCameraDate_yyyyMMdd())) {
                            PhotoViewItem photoViewItem = new PhotoViewItem(2);
                            photoViewItem.cameraPhotosModel = model;
                            diaryItemArrayList.add(photoViewItem);
                        }
                    }
                    diaryItemLists.add(diaryItemArrayList);
                }
            }



            // The adapter gets both aligned lists; item clicks come back through onItemClick once
            // the listener is set.
            adapter = new DiaryTimelineAdapter(this, timeState, diaryItemLists,2);
            diaryImageList.setAdapter(adapter);
            adapter.setListener(this);
        }
    }

    /**
     * The saved "tel" and "school_id" lists are read as parallel lists, so the school id taken is
     * the one at the same index as the matching phone number.
     */
    private void checkKinderDiaryAccess() {
        phoneNumber = AppPreferences.getTel(this);
        //持久化的信息大于0 且 手机号码不为空
        if (SharedListUtils.getStringList(this, "tel").size() > 0 && !TextUtils.isEmpty(phoneNumber)) {
            for (int i = 0; i < SharedListUtils.getStringList(this, "tel").size(); i++) {
                tel = SharedListUtils.getStringList(this, "tel").get(i);
                if (phoneNumber.equals(tel)) {
                    schoolId = SharedListUtils.getStringList(this, "school_id").get(i);
                    kinderDiaryButton.setOnClickListener(this);
                    kinderDiaryButton.setVisibility(View.VISIBLE);
                    // On a match the school id is kept for openKindergartenDiary and the button
                    // becomes visible and clickable, then the search stops.
                    return;
                }
            }
            // Reaching this point means no entry matched, so tel holds the last saved number,
            // which differs from phoneNumber, and the button is hidden.
            if (!phoneNumber.equals(tel)) {
                kinderDiaryButton.setVisibility(View.GONE);
            }
        } else {
            kinderDiaryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCurrentWeather(WeatherModel weatherInfo) {
        // The icon changes only when a temperature is present; img must then parse as an integer,
        // since Integer.valueOf throws NumberFormatException on any other text.
        if (!TextUtils.isEmpty(weatherInfo.temp)) {
            weatherImage.setImageResource(WeatherMap.getInstance().getIconRes(Integer.valueOf(weatherInfo.img)));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.imgBack:
                finish();
                break;
            // The empty-state image and the camera button both start the same permission request;
            // its answer returns through onRequestPermissionsResult.
            case R.id.diary_no_data:
                CameraPermissionHelper.requestCameraPermissions(this);
                break;
            case R.id.goCamera:
                CameraPermissionHelper.requestCameraPermissions(this);
                break;
            case R.id.kinderDiaryList:
                // Opening directly needs both wifi and a network connection; otherwise a dialog
                // asks first while the speaker reads the question aloud.
                if (AppUtils.isWifiConnected(this) && AppUtils.isNetworkConnected(this)) {
                    openKindergartenDiary();
                } else {
                    tipDialog = new TipDialog(this);
                    tipDialog.show();
                    // The spoken prompt recommends wifi for loading pictures and asks whether to
                    // go on using mobile data.
                    networkTipHelper.speak("图片加载建议在wifi环境下使用是否消耗流量进入？");
                    // Cancel and confirm both stop speech first; only confirm opens the
                    // kindergarten diary.
                    tipDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            networkTipHelper.stop();
                            tipDialog.dismiss();
                        }
                    });
                    tipDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            networkTipHelper.stop();
                            openKindergartenDiary();
                            tipDialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Opens DiaryCameraActivity with no extras.
     */
    public void startDiaryCamera() {
        startActivity(new Intent(this, DiaryCameraActivity.class));
    }

    @Subscribe
    public void refresh(CameraPhotosModel model){

    }

    private void openKindergartenDiary() {
        // schoolId comes from checkKinderDiaryAccess; the button only gets this activity as its
        // click listener after a match sets it.
        Intent intent = new Intent(this, KindergartenDiaryActivity.class);
        intent.putExtra("school_id", schoolId);
        startActivity(intent);
    }

    @Override
    public void onItemClick(CameraPhotosModel model) {
        Intent intent = new Intent(this, DiaryDetailActivity.class);
        // putExtra with a model object compiles only if CameraPhotosModel is Serializable or
        // Parcelable; DiaryDetailActivity reads it under the key "photo_model".
        intent.putExtra("photo_model", model);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results go to CameraPermissionHelper, which handles the
        // outcome of the camera permission request.
        CameraPermissionHelper.handlePermissionResult(this,requestCode,grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any prompt still being spoken so it does not go on after the screen leaves the
        // foreground.
        if(networkTipHelper != null){
            networkTipHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The speaker is released before super.onDestroy, then the bus registration from onCreate
        // is undone and the built lists are emptied and dropped.
        if(networkTipHelper != null){
            networkTipHelper.release();
        }
        super.onDestroy();
        BusProvider.getInstance().bus.unregister(this);
        if (diaryitemarraylist != null) {
            diaryitemarraylist.clear();
            diaryitemarraylist = null;
        }
        if (diaryItemLists != null) {
            diaryItemLists.clear();
            diaryItemLists = null;
        }
        if (timeState != null) {
            timeState.clear();
            timeState = null;
        }
        if (sequenceTime != null) {
            sequenceTime.clear();
            sequenceTime = null;
        }
        if (simpleTime != null) {
            simpleTime.clear();
            simpleTime = null;
        }
    }
}
