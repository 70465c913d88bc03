/*
 * Shows the diary as a vertical list of per-day photo groups, or an animated guide with a spoken
 * prompt when there is no data or the launch intent asks for the empty page. Each resume starts a
 * new presenter, and its showDiaryList callback turns the flat photo list into one group per date
 * for DiaryGroupAdapter. Photo taps come back through onPhotoClick and open the detail screen. The
 * camera button goes through CameraPermissionHelper, which calls launchCamera once permissions are
 * held. The TTS player is released on pause, on camera launch and on destroy.
 */
package com.garvitec.android.camera45.activity.diaryv2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diaryv2.adapter.DiaryGroupAdapter;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.DiaryItemArrayList;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.TimeState;
import com.garvitec.android.camera45.model.WeatherModel;
import com.garvitec.android.camera45.mvp.DiaryPresenter;
import com.garvitec.android.camera45.utils.BusProvider;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.OnSingleClickListener;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class DiaryListActivity extends BaseActivity implements DiaryGroupAdapter.OnGroupItemClickListener, DiaryPresenter.DiaryView {

    private View headerView;
    private McImageView backButton;
    private McTextView titleText;
    private McTextView noContentText;
    private RecyclerView diaryRecyclerView;
    private McImageView cameraButton;
    private DiaryGroupAdapter photoAdapter;
    private List<PhotoViewItem> photoItems;
    private SmoothGridLayoutManager layoutManager;
    private FrameLayout noContentLayout;
    private AnimationLoadingView loadingView;
    private ArrayList<DiaryItemArrayList> diaryItemGroups;
    private ArrayList<TimeState> timeStates;
    private DiaryPresenter presenter;
    private TtsPlayer dialogManager;
    /**
     * When true, showDiaryList shows the empty guide even if photos exist. The value is read from
     * the launch intent, with false as the default, and is passed on to CameraActivity.
     */
    private boolean isEmptyPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_v2_list);
        isEmptyPage = getIntent().getBooleanExtra("isDiaryEmptyPage",isEmptyPage);
        initViews();
        initListeners();
        // This registration is paired with the unregister in onDestroy.
        BusProvider.getInstance().bus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter is created and started on every resume rather than once in onCreate, so
        // its start work repeats each time the screen returns to the foreground.
        presenter = new DiaryPresenter(this, this);
        presenter.start();
    }


    private void initViews() {
        headerView = findViewById(R.id.header);
        headerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
        backButton = (McImageView) findViewById(R.id.imgBack);
        titleText = (McTextView) findViewById(R.id.centerTitle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("日记");
        noContentText = (McTextView) findViewById(R.id.noContent);
        noContentLayout = (FrameLayout) findViewById(R.id.noFrameLayout);
        loadingView = new AnimationLoadingView(this);
        noContentLayout.addView(loadingView);
        loadingView.setJsonName("diaryGuideAnimation.json");
        diaryRecyclerView = (RecyclerView) findViewById(R.id.diaryRecyclerView);
        cameraButton = (McImageView) findViewById(R.id.cameraImg);
        // diaryItemGroups is still null here, so the adapter reports no rows until showDiaryList
        // passes real groups through setGroups.
        photoAdapter = new DiaryGroupAdapter(this, diaryItemGroups);
        // A single span makes the grid one column, so each row is a whole day's group.
        layoutManager = new SmoothGridLayoutManager(this, 1);
        diaryRecyclerView.setLayoutManager(layoutManager);
        diaryRecyclerView.setAdapter(photoAdapter);
    }

    private void initListeners() {
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        cameraButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CameraPermissionHelper.launchCameraWithPermission(DiaryListActivity.this);
            }
        });
    }

    @Override
    public void showDiaryList(List<CameraPhotosModel> cameraPhotosModalList) {
        // Data is shown only when the list is non-null and non-empty and the intent did not
        // request the empty page; any other case falls to the guide branch.
        if (null != cameraPhotosModalList && cameraPhotosModalList.size() != 0&&!isEmptyPage) {
            Log.d("45camera", "========cameraPhotosModelList" + cameraPhotosModalList.toString());
            noContentLayout.setVisibility(View.GONE);
            noContentText.setVisibility(View.GONE);
            diaryRecyclerView.setVisibility(View.VISIBLE);
            photoItems = new ArrayList<>();
            diaryItemGroups = new ArrayList<>();
            timeStates = new ArrayList<>();
            // 查找所有照片的日记日期标题
            String mCurrentDate = "";
            // A date is added only when it differs from the previous photo's date, so the input is
            // expected to arrive ordered by date. Dates A, A, B give two entries, while A, B, A
            // give three, and the repeated A then yields a second group holding every A photo.
            for (CameraPhotosModel diaryItem : cameraPhotosModalList) {
                if ((!mCurrentDate.equals(diaryItem.getCameraDate_yyyyMMdd()))) {
                    mCurrentDate = diaryItem.getCameraDate_yyyyMMdd();
                    TimeState timeState = new TimeState();
                    timeState.setTime(mCurrentDate);
                    timeState.setEarliestDayStr(false);
                    timeStates.add(timeState);
                }
            }
            // 给每个创建日期的照片集合赋值
            for (TimeState timeState : timeStates) {
                DiaryItemArrayList diaryItemArrayList = new DiaryItemArrayList(1);
                String date = timeState.getTime();
                PhotoViewItem dateItem = new PhotoViewItem(1);
                dateItem.dateStr = date;
                diaryItemArrayList.add(dateItem);
                for (CameraPhotosModel diaryItem : cameraPhotosModalList) {
                    if (date.equals(diaryItem.getCameraDate_yyyyMMdd())) {
                        PhotoViewItem photoItem = new PhotoViewItem(2);
                        photoItem.cameraPhotosModel = diaryItem;
                        diaryItemArrayList.add(photoItem);
                    }
                }
                diaryItemGroups.add(diaryItemArrayList);
            }
            // Fresh lists are created above on every call, so the adapter receives a new group
            // list rather than an edited one.
            photoAdapter.setGroups(diaryItemGroups);
            // DiaryGroupAdapter forwards photo taps from its inner grids to this activity's
            // onPhotoClick.
            photoAdapter.setOnItemClickListener(this);

        } else {
            noContentText.setVisibility(View.VISIBLE);
            diaryRecyclerView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            // The guide animation loaded in initViews starts playing here.
            loadingView.startLoading(true);
            // The shared TTS player is initialised and speaks a fixed prompt, then releases itself
            // when speech completes. onPause, launchCamera and onDestroy release it earlier if the
            // user leaves first.
            dialogManager = TtsPlayer.getInstance();
            dialogManager.init(this);
            dialogManager.speak("你有写日记的习惯吗？不如就从今天开始每天写一篇日记吧。");
            dialogManager.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    dialogManager.release();
                }
            });

        }
    }

    /**
     * CameraPermissionHelper calls this only once permissions are held; it stops any running
     * prompt before starting CameraActivity.
     */
    public void launchCamera() {
        if (null!=dialogManager) {
            dialogManager.release();
        }
        Intent launchIntent = new Intent(DiaryListActivity.this, CameraActivity.class);
        launchIntent.putExtra("isDiaryEmptyPage",isEmptyPage);
        startActivity(launchIntent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper reopens the camera only for its own request code when every permission is
        // granted.
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);

    }

    /**
     * The DiaryView weather callback does nothing on this screen.
     */
    @Override
    public void showCurrentWeather(WeatherModel weather) {

    }

    @Override
    public void onPhotoClick(PhotoViewItem item) {
        // The tapped item's photo model travels as the photo_model extra.
        Intent detailIntent=new Intent(this, DiaryCameraDetailActivity.class);
        detailIntent.putExtra("photo_model",item.cameraPhotosModel);
        startActivity(detailIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != dialogManager) {
            dialogManager.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().bus.unregister(this);
        // The built lists are emptied and dropped; each may still be null if showDiaryList never
        // took the data branch.
        if (null != diaryItemGroups) {
            diaryItemGroups.clear();
            diaryItemGroups = null;
        }
        if (null != timeStates) {
            timeStates.clear();
            timeStates = null;
        }
        if (null != photoItems) {
            photoItems.clear();
            photoItems = null;
        }
        if (null != dialogManager) {
            dialogManager.release();
        }


    }
}
