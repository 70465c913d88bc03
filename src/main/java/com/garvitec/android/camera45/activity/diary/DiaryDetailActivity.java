/*
 * Shows a swipeable detail pager over every unrecycled voice photo from PhotoDao, starting on the
 * photo passed in the "photo_model" extra. Each page change recomputes photoType and the share
 * button's visibility from the file extension, then pushes them to the adapter. The adapter reads
 * pages through getPhoto and getPhotoCount. The three fragment delete callbacks all open one
 * confirm dialog, whose confirm hands currentPhoto to the presenter. The presenter answers through
 * DiaryDetailView; a delete posts the photo on the bus and closes the screen.
 */
package com.garvitec.android.camera45.activity.diary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garvitec.android.camera45.PortraitActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.timeline.DiaryPagerAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.ConfirmDialog;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.mvp.DiaryDetailPresenter;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BusProvider;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.NotificationPopup;

import java.io.File;
import java.util.List;

public class DiaryDetailActivity extends PortraitActivity implements View.OnClickListener, PhotoDataSource, PhotoDetailFragment.OnDeleteListener, DiaryImageFragment.OnDeleteClickListener, DiaryVideoFragment.OnVideoDeleteListener, DiaryDetailPresenter.DiaryDetailView {

    private McImageView titleLogo;

    private McImageView backButton;
    private McImageView shareButton;

    private DiaryPagerAdapter pagerAdapter;
    private ViewPager pager;
    private DiaryDetailPresenter presenter;
    private PopupWindow popup;
    //当前查看的照片
    private CameraPhotosModel currentPhoto = null;

    //查看哪种类型的照片需要
    private int photoType = 0;

    //实际所有照片
    private List<CameraPhotosModel> photos;

    //当前第几页
    private int currentPage;

    //删除对话框
    private ConfirmDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diary_detail_v2);

        // The extra must be present; initViews dereferences it without a check.
        currentPhoto = (CameraPhotosModel) getIntent().getSerializableExtra("photo_model");
        // The pager spans the whole unrecycled voice list, not only the passed photo, so the index
        // of that photo has to be found.
        photos = PhotoDao.getInstance().findVoiceUnrecycledPhotos();
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created on every resume; deleteDiary, and the success and failure callbacks it triggers,
        // go through this instance.
        presenter = new DiaryDetailPresenter(this, this);
    }

    private void initViews() {

        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.diary_title_bg));
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        backButton = (McImageView) findViewById(R.id.imgBack);

        titleLogo = (McImageView) findViewById(R.id.center_logo);
        titleLogo.setImageResource(R.drawable.title_diary_detail);

        shareButton = (McImageView) findViewById(R.id.more);
        shareButton.setImageResource(R.drawable.page_share);

        pager = (ViewPager) findViewById(R.id.diaryDetailViewPger);
        // Keeps one page on each side alive beside the visible one.
        pager.setOffscreenPageLimit(1);

        // Sets the currentPage field, which setCurrentItem reads below; the return value is not
        // used.
        findCurrentPhotoIndex();
        // JPEGs flagged 2 get photoType 1 and other JPEGs get 2, with sharing shown. MP4s get 3,
        // with sharing hidden. Any other extension keeps the previous photoType, 0 at first.
        if (currentPhoto.getFilePath().endsWith(".jpg")) {
            shareButton.setVisibility(View.VISIBLE);
            if (currentPhoto.getVoicePageFlag() == 2) {
                photoType = 1;
            } else {
                photoType = 2;
            }
        } else if (currentPhoto.getFilePath().endsWith(".mp4")) {
            shareButton.setVisibility(View.GONE);
            photoType = 3;
        }
        pagerAdapter = new DiaryPagerAdapter(getSupportFragmentManager(), this, photoType, currentPhoto);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);

        bindPageListener();
    }

    private void bindListeners() {
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 查看一下当前的图片在哪一页
     */
    private int findCurrentPhotoIndex() {
        // The field itself is the loop counter, so on a match it is left at that index. For
        // example, IDs 7, 4, 9 with current ID 4 stop at currentPage 1.
        for (currentPage = 0; currentPage < photos.size(); currentPage++) {
            if (photos.get(currentPage).getID() == currentPhoto.getID()) {
                return currentPage;
            }
        }
        return 0;
    }

    public void bindPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.e("addViewInChildC//", Runtime.getRuntime().totalMemory() / 1024 / 1024 + "MB");
                currentPage = position;
                // The position indexes the same photos list that getPhotoCount sizes the pager
                // from.
                currentPhoto = photos.get(currentPage);
                if (currentPhoto.getFilePath().endsWith(".jpg")) {
                    shareButton.setVisibility(View.VISIBLE);
                    if (currentPhoto.getVoicePageFlag() == 2) {
                        photoType = 1;
                    } else {
                        photoType = 2;
                    }
                } else if (currentPhoto.getFilePath().endsWith(".mp4")) {
                    shareButton.setVisibility(View.GONE);
                    photoType = 3;
                }
                // The adapter receives the recomputed type and photo for the page now shown.
                pagerAdapter.update(photoType, currentPhoto);
            }

        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgBack) {
            finish();
        } else if (i == R.id.more) {
            // Sharing is offered only on JPEG pages, and only when the file still exists on disk.
            File photoFile = new File(currentPhoto.getFilePath());
            if (!photoFile.exists()) {
                Toast.makeText(this, "日记找不到", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent sharePage = new Intent(this, DiaryPhotoShareActivity.class);
            sharePage.putExtra("filePath", currentPhoto.getFilePath());
            startActivity(sharePage);
        }
    }

    @Override
    public void showPublishSuccess() {
        showPublishPopup();
        // The same currentPhoto instance is posted on the bus after the popup is shown.
        BusProvider.getInstance().bus.post(currentPhoto);
    }

    private void showPublishPopup() {

        popup = new NotificationPopup(this, R.drawable.ic_notification_ok,
                R.string.diary_detail_publish_success, R.drawable.bg_popup_notification);
        popup.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    @Override
    public void showDeleteSuccess(CameraPhotosModel photo) {
        // Posts the deleted photo for other screens, then leaves, because the pager list still
        // holds it.
        BusProvider.getInstance().bus.post(photo);
        finish();
    }

    @Override
    public void showPublishFail(String reason) {
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public void promptNotLogin() {
        NotificationPopup.show(this,
                android.R.drawable.ic_dialog_alert,
                R.string.diary_detail_not_login,
                R.drawable.bg_popup_notification);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (photos != null) {
            // Emptied and dropped, so later getPhoto or getPhotoCount calls would fail.
            photos.clear();
            photos = null;
        }
    }

    @Override
    public CameraPhotosModel getPhoto(int index) {
        return photos.get(index);
    }

    @Override
    public int getPhotoCount() {
        return photos.size();
    }

    @Override
    public void onDeleteClick() {
        // This and the two callbacks below open the same dialog, whichever fragment asks.
        showDeleteDialog();
    }

    @Override
    public void onVideoDelete() {
        showDeleteDialog();
    }

    @Override
    public void onDeleteRequested() {
        showDeleteDialog();
    }

    private void showDeleteDialog() {

        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setMessage("确定删除照片吗？");
        deleteDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes whatever currentPhoto is at confirm time, meaning the page shown when
                // confirm was tapped.
                presenter.deleteDiary(currentPhoto);
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();

    }
}
