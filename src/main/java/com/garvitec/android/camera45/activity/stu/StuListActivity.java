/*
 * Shows the photo album as a two-column grid with one cell per category and plays hint animations
 * over it. Categories are first read from the StuListConfig.json asset, then replaced by the list
 * the StuListPresenter delivers in showStuCatsList; showStuList pairs each category with its
 * matching photo group. When a login token exists, two one-shot countdowns run. A 5 second one
 * plays a single or double hand hint, and a 15 second one plays the gallery animation while the
 * boot-page preference is still set. animationState (1 single hand, 2 double hand, 3 gallery) is
 * shared by the timers and the animation end callbacks, which alternate the hints and rearm the
 * hand timer.
 */
package com.garvitec.android.camera45.activity.stu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.stu.photo.StuPhotoAdapter;
import com.garvitec.android.camera45.activity.user.LoginActivity;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuPhotoViewItem;
import com.garvitec.android.camera45.model.StuPhotosDataModel;
import com.garvitec.android.camera45.mvp.StuListPresenter;
import com.garvitec.android.camera45.mvp.data.remote.StuListDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.CountdownHelper;
import com.garvitec.android.camera45.utils.CountdownListener;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.GsonUtils;
import com.garvitec.android.camera45.utils.SoundPlayer;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class StuListActivity extends BaseActivity implements View.OnClickListener, StuListPresenter.StuView, Animator.AnimatorListener {

    private FrameLayout handFrame;
    private FrameLayout galleryFrame;
    private AnimationLoadingView handAnimation;
    private AnimationLoadingView galleryAnimation;
    private RecyclerView recyclerView;
    /**
     * Positions in stuList of categories whose local photo count exceeds their task, rebuilt by
     * computeTaskIndexes.
     */
    private ArrayList<Integer> taskIndexes;
    private McImageView noLoginView;
    private McImageView loginButton;
    private McImageView backButton;
    private McImageView centerLogo;
    private GridLayoutManager layoutManager;
    private List<StuDataListModel.StuList> stuList = null;
    private List<StuPhotoViewItem> photoItems;
    private StuPhotoAdapter adapter;
    /**
     * Comes from the isMainPage extra and decides whether back returns to the identification
     * screen or just finishes.
     */
    private boolean fromMainPage = false;
    private View header;
    private CountdownHelper galleryTimer;
    private CountdownHelper handTimer;
    private StuListPresenter presenter;

    /**
     * Used as scratch values by the matching loop in showStuList; they hold the last category and
     * photo group examined.
     */
    private int currentCid;
    private int currentIndex;
    private StuPhotosDataModel currentPhotos;

    /**
     * 1 means the single hand hint plays next, 2 the double hand hint, and 3 that the gallery
     * animation is playing.
     */
    private int animationState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_list);
        fromMainPage = getIntent().getBooleanExtra("isMainPage", fromMainPage);
        initViews();
        // The asset config is read here so stuList is set before any presenter callback arrives.
        loadConfig();
        bindListeners();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_80ce3c));
        backButton = (McImageView) findViewById(R.id.imgBack);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setImageResource(R.drawable.title_album);
        noLoginView = findViewById(R.id.stuTipsNologinRel);
        loginButton = findViewById(R.id.stuLoginImg);
        recyclerView = findViewById(R.id.stuImgRecyclerView);
        adapter = new StuPhotoAdapter(this);
        layoutManager = new SmoothGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        galleryFrame = findViewById(R.id.stuGalleryFram);
        galleryAnimation = new AnimationLoadingView(this);
        galleryAnimation.setJsonName("stuGalleryAnimation.json");
        handFrame = findViewById(R.id.handFram);
        // The hand animation view is added to its frame once, while the gallery view is only added
        // when it plays and is removed when it ends.
        handAnimation = new AnimationLoadingView(this,true);
        handFrame.addView(handAnimation);
        handAnimation.setJsonName("stuSingleHandAnimation.json");
    }
    @Override
    protected void onResume() {
        super.onResume();
        updateLoginState();
        // Each resume builds a fresh presenter, asks it for categories with the stored user id and
        // location, then starts it.
        presenter = new StuListPresenter(new StuListDataSource(), this);
        presenter.showStuCatsList(AppPreferences.getUserID(this), AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
        presenter.start();

    }

    private void updateLoginState() {
        // An empty login token hides the grid and hand hint and shows the login prompt. Otherwise
        // both timers are started anew, which happens on every resume because onPause resets them.
        if (AppPreferences.getLoginToken(context).isEmpty()) {
            noLoginView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            handFrame.setVisibility(View.GONE);

        } else {
            noLoginView.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            handFrame.setVisibility(View.VISIBLE);
            startHandTimer();
            startGalleryTimer();

        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Both animations report to this activity. A hand hint end is passed on only while the
        // gallery is not playing, so state 3 in onAnimationEnd always means the gallery ended.
        galleryAnimation.addAnimatorListener(this);
        handAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationState != 3)
                    StuListActivity.this.onAnimationEnd(animation);
            }
        });

        handFrame.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                // When opened from the main page, back goes to the identification screen rather
                // than simply finishing.
                if (fromMainPage)
                    openIdentification();
                else
                    finish();
                break;
            case R.id.stuLoginImg:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isFromStuListPage", true);
                startActivity(intent);
                break;
            case R.id.handFram:
                // Tapping the hand hint cancels both pending countdowns and clears the boot-page
                // flag so the gallery timer will not replay it. It then plays the gallery at once.
                handTimer.reset();
                galleryTimer.reset();
                AppPreferences.setStuGalleryBootPage(this, false);// 进入画廊
                playGalleryAnimation();
                break;
            default:
                break;
        }
    }

    private void loadConfig() {
        StuDataListModel StuDataListModel;
        String listJson;
        listJson = FileUtils.readAssetText(this, "StuListConfig.json");

        StuDataListModel = GsonUtils.fromJson(listJson, StuDataListModel.class);
        stuList = StuDataListModel.getList();
    }

    private void startHandTimer() {
        handTimer = new CountdownHelper();
        // Total and interval are both 5 seconds, so onTick does nothing and onFinish fires once;
        // the animation end handler recreates and restarts this timer for the next hint.
        handTimer.setTotalMillis(5 * 1000);
        handTimer.setIntervalMillis(5 * 1000);
        handTimer.setListener(new CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The hint that plays depends on the state left by the last hand animation end; in
                // state 3 the gallery is playing and nothing starts.
                if (animationState == 2) {
                    handAnimation.setJsonName("stuDoubleHandAnimation.json");
                    handAnimation.startLoading(false);
                }
                if (animationState == 1) {
                    handAnimation.setJsonName("stuSingleHandAnimation.json");
                    handAnimation.startLoading(false);
                }
            }
        });
        handTimer.start();
    }

    private void startGalleryTimer() {
        galleryTimer = new CountdownHelper();
        // One 15 second wait with no ticks that is never restarted here, so the gallery can
        // auto-play at most once per resume.
        galleryTimer.setTotalMillis(15 * 1000);
        galleryTimer.setIntervalMillis(15 * 1000);
        galleryTimer.setListener(new CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                onGalleryTimeout();
            }
        });
        galleryTimer.start();
    }

    private void onGalleryTimeout() {
        boolean isBootPage = AppPreferences.getStuGalleryBootPage(this);
        // The flag is cleared before playing, so the gallery auto-plays only while the stored flag
        // is still set.
        if (isBootPage) {
            AppPreferences.setStuGalleryBootPage(this, false);
            playGalleryAnimation();
        }
    }

    // Stores how many categories already hold more photos than their task count
    private void computeTaskIndexes() {
        // With an empty category list nothing is stored and any earlier taskIndexes stays as it
        // was.
        if (stuList.size() > 0) {
            taskIndexes = new ArrayList<>();
            for (int i = 0; i < stuList.size(); i++) {
                // Counts come from locally stored photos for each category id. Example: a task of
                // 3 with 4 stored photos is recorded, but exactly 3 is not, because the test is
                // strict.
                int itemCount = PhotoDao.getInstance().findStuPhotosByCid(stuList.get(i).getCid()).size();
                if (stuList.get(i).getTask() < itemCount) {
                    taskIndexes.add(i);
                }
            }
            AppPreferences.setIdenItemCats(taskIndexes.size());
        }
    }

    private void playGalleryAnimation() {
        // State 3 is set first so the hand listener ignores hand animation ends that arrive while
        // the gallery plays.
        animationState = 3;
        handFrame.setVisibility(View.GONE);
        galleryFrame.setVisibility(View.VISIBLE);
        galleryAnimation.setJsonName("stuGalleryAnimation.json");
        // The view is re-added on every play because the end handler removes all views from this
        // frame.
        galleryFrame.addView(galleryAnimation);
        galleryAnimation.startLoading(false);
        SoundPlayer.getInstance(this).play(R.raw.stu_gallery);
    }

    private void openIdentification() {
        final Intent intent = new Intent(this, IdentificationFlowerActivity.class);
        // CLEAR_TOP returns to an existing identification screen in the back stack by closing the
        // activities above it, and this one finishes as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showStuList(List<StuPhotosDataModel> stuPhotosDataModelList) {
        photoItems = new ArrayList<>();
        if (stuPhotosDataModelList == null || stuPhotosDataModelList.size() == 0) {
            // Without photo data every category gets an empty cell, which keeps one item per
            // category position.
            for (int i = 0; i < stuList.size(); i++) {
                StuPhotoViewItem stuPhotoViewItem = new StuPhotoViewItem();
                stuPhotoViewItem.stuPhotosDataModel = null;
                photoItems.add(i,stuPhotoViewItem);
            }
        } else {
            if (stuList == null) {
                return;
            }
            // Each category gets a cell at its own index holding the first photo group with the
            // same cid, or null. Example: categories with cids 4 and 7 and data for cid 7 only
            // give cells [null, group 7].
            for (int cid = 0; cid < stuList.size(); cid++) {
                currentCid = stuList.get(cid).getCid();
                StuPhotoViewItem stuPhotoViewItem = new StuPhotoViewItem();
                stuPhotoViewItem.stuPhotosDataModel = null;
                photoItems.add(cid, stuPhotoViewItem);
                for (int i = 0; i < stuPhotosDataModelList.size(); i++) {
                    currentPhotos = stuPhotosDataModelList.get(i);
                    if (currentCid == currentPhotos.getCid()) {
                        currentIndex = cid;
                        stuPhotoViewItem.stuPhotosDataModel = currentPhotos;
                        photoItems.set(currentIndex, stuPhotoViewItem);
                        break;
                    }
                }
            }
        }
        adapter.setData(photoItems, stuList);
        // Tapping a cell opens the detail screen with its cid, its photo count passed as task, and
        // its type name.
        adapter.setListener(new StuPhotoAdapter.PhotoSelectListener() {
            @Override
            public void onPhotoSelected(int cid, String typeName, int photoNum) {
                Intent intent = new Intent(StuListActivity.this, StuListDetailActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("task", photoNum);
                intent.putExtra("type_name", typeName);
                startActivity(intent);
            }
        });
    }
    @Override
    public void showStuCatsList(StuDataListModel stuDataListModel) {
        Log.i("45camera", "============stuDataListModel" + stuDataListModel.toString());
        stuList = stuDataListModel.getList();
        // The server list replaces the asset list, the task count is recomputed, and the grid is
        // refreshed with whatever photoItems exist at that moment.
        computeTaskIndexes();
        adapter.setData(photoItems, stuList);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (animationState) {
            case 1:
                // Each hand hint end switches between single and double and rearms the 5 second
                // timer, so the two hints keep alternating.
                animationState = 2;
                handTimer.recreateTimer();
                handTimer.start();
                break;
            case 2:
                animationState = 1;
                handTimer.recreateTimer();
                handTimer.start();
                break;
            case 3:
                // After the gallery ends, the state goes back to the single hand hint, the sound
                // is released, the gallery view is removed and hidden, and a new hand timer
                // starts.
                animationState = 1;
                galleryAnimation.stopLoading();
                SoundPlayer.getInstance(this).release();
                galleryFrame.removeAllViews();
                galleryFrame.setVisibility(View.GONE);
                handFrame.setVisibility(View.VISIBLE);
                startHandTimer();
                break;
            default:
                break;
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back button and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMainPage)
                openIdentification();
            else
                finish();

            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null checks are needed because the timers exist only after a logged-in resume.
        if (handTimer != null)
            handTimer.reset();
        if (galleryTimer != null)
            galleryTimer.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are cleared and dropped, the animation views detached, the sound player
        // released and any timers reset.
        if(stuList != null) {
            stuList.clear();
            stuList = null;
        }
        if(photoItems != null){
            photoItems.clear();
            photoItems = null;
        }
        galleryFrame.removeAllViews();
        handFrame.removeAllViews();
        SoundPlayer.getInstance(this).release();
        if (handTimer != null)
            handTimer.reset();
        if (galleryTimer != null)
            galleryTimer.reset();

    }

}
