/*
 * Shows one photo from a school's timeline in a swipeable pager and can share its cover. onCreate
 * reads the tapped photo and the school id. Each onResume fetches the page the photo came from.
 * The reply fills photos, which the ListPagerAdapter reads back through getItem and getItemCount.
 * Then findCurrentIndex picks the tapped photo's position by id, and the pager opens there.
 * Swiping updates currentPhoto and photoType, and the share button shows only for type 0. Share
 * downloads the cover on an IO thread, saves it to the cache and opens DiaryPhotoShareActivity
 * with that file.
 */
package com.garvitec.android.camera45.activity.diary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garvitec.android.camera45.PortraitActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.timeline.ListPagerAdapter;
import com.garvitec.android.camera45.model.KindergertenListModel;
import com.garvitec.android.camera45.mvp.KindergartenDiaryPresenter;
import com.garvitec.android.camera45.mvp.data.remote.KindergartenDiaryDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class KindergartenDiaryDetailActivity extends PortraitActivity implements View.OnClickListener, KindergartenListSource, KindergartenDiaryPresenter.KindergartenDiaryView {

    private McImageView backButton;
    private McImageView logoView;
    private McImageView moreButton;
    private ViewPager pager;

    /**
     * Null until the first reply; getItem and getItemCount need a reply to have arrived.
     */
    private List<KindergertenListModel.MsgBean.KindergertenList> photos;
    private int currentIndex;
    private KindergertenListModel.MsgBean.KindergertenList currentPhoto = null;
    private ListPagerAdapter pagerAdapter;
    private KindergartenDiaryPresenter presenter;
    private String schoolId;
    /**
     * Only types 0 and 1 change it; any other type keeps the previous value, which starts at 0.
     */
    private int photoType;
    private Bitmap coverBitmap;
    private Disposable shareDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_detail_v2);

        // Must be present: initViews calls getType on it straight away.
        currentPhoto = (KindergertenListModel.MsgBean.KindergertenList) getIntent().getSerializableExtra("photo_model");
        schoolId = getIntent().getStringExtra("school_id");
        initViews();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume; each reply replaces the adapter and jumps back to the photo in
        // currentPhoto.
        presenter = new KindergartenDiaryPresenter(new KindergartenDiaryDataSource(), this);
        // Requests the timeline page the tapped photo came from.
        presenter.getEduPhotoList(schoolId, AppPreferences.getUserID(KindergartenDiaryDetailActivity.this), AppPreferences.getLatitude(KindergartenDiaryDetailActivity.this), AppPreferences.getLongitude(KindergartenDiaryDetailActivity.this), getIntent().getIntExtra("page", 0));
    }

    private void initViews() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.diary_title_bg));
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(KindergartenDiaryDetailActivity.this), 0, 0);
        backButton = (McImageView) findViewById(R.id.imgBack);
        logoView = (McImageView) findViewById(R.id.center_logo);
        logoView.setImageResource(R.drawable.title_diary_detail);
        moreButton = (McImageView) findViewById(R.id.more);
        moreButton.setImageResource(R.drawable.page_share);
        pager = (ViewPager) findViewById(R.id.diaryDetailViewPger);

        pager.setOffscreenPageLimit(1);
        if(currentPhoto.getType() == 0) {
            moreButton.setVisibility(View.VISIBLE);
            photoType = 0;
        } else if(currentPhoto.getType() == 1) {
            moreButton.setVisibility(View.GONE);
            photoType = 1;
        }
        setPageListener();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Uses the field itself as the loop variable, so a match leaves currentIndex at the match. For
     * example, ids [5, 9, 12] with current id 9 give 1. If no id matches, it falls back to 0.
     */
    private int findCurrentIndex() {
        for (currentIndex = 0; currentIndex < photos.size(); currentIndex++)
            if (photos.get(currentIndex).getId() == currentPhoto.getId()) {
                return currentIndex;
            }
        currentIndex = 0;
        return 0;
    }

    public void setPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.e("addViewInChildC//", Runtime.getRuntime().totalMemory() / 1024 / 1024 + "MB");
                // Pages exist only after a reply has set photos, so photos is loaded here.
                currentIndex = position;

                currentPhoto = photos.get(currentIndex);
                if(currentPhoto.getType() == 0) {
                    moreButton.setVisibility(View.VISIBLE);
                    photoType = 0;
                } else if(currentPhoto.getType() == 1) {
                    moreButton.setVisibility(View.GONE);
                    photoType = 1;
                }
                // Tells the adapter the new type and photo, after the share button is updated.
                pagerAdapter.update(photoType, currentPhoto);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.more:
                // Share needs a cover URL; without one the tap does nothing.
                if(currentPhoto != null && !TextUtils.isEmpty(currentPhoto.getCover())) {
                    Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                            // Runs on the IO scheduler and stores the bitmap in the field so
                            // onDestroy can recycle it. If the download throws, the empty onError
                            // receives it.
                            coverBitmap = BitmapUtils2.downloadBitmap(currentPhoto.getCover());
                            e.onNext(coverBitmap);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Kept so onDestroy can dispose it and stop delivery to a closed
                            // screen.
                            shareDisposable = disposable;

                        }

                        @Override
                        public void onNext(Object objectBitmap) {
                            // observeOn delivers this on the main thread, where the next activity
                            // is started.
                            shareImage((Bitmap) objectBitmap);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public KindergertenListModel.MsgBean.KindergertenList getItem(int position) {
        return photos.get(position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void getEduPhotoList(KindergertenListModel model) {
        photos = model.getMsg().getList();
        // Must run before the adapter is built, since setCurrentItem uses the index it finds.
        findCurrentIndex();
        pagerAdapter = new ListPagerAdapter(getSupportFragmentManager(), photoType, KindergartenDiaryDetailActivity.this, currentPhoto);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentIndex);
    }

    private void shareImage(Bitmap bitmap) {
        // A timestamped name gives each share its own file; the returned path becomes the share
        // screen's "filePath".
        String shareFilePath = BitmapUtils2.saveBitmapToCache(bitmap, KindergartenDiaryDetailActivity.this, "/diary", DateUtil.currentDateTime() + ".jpg");
        Intent intent = new Intent(KindergartenDiaryDetailActivity.this, DiaryPhotoShareActivity.class);
        intent.putExtra("filePath", shareFilePath);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(shareDisposable != null) {
            shareDisposable.dispose();
            shareDisposable = null;
        }

        if(photos != null) {
            photos.clear();
            photos = null;
        }

        // isRecycled is checked so a bitmap that is already recycled is not recycled again.
        if(coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }
}
