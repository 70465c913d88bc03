/*
 * Lists the user's photos grouped by date and lets the user select some and move them to the
 * recycle bin. The right header text switches between browsing and selection mode. It changes the
 * adapter mode and shows or hides the delete bar and the back button. Deleting sets the recycle
 * flag of each selected photo to 1 in PhotoDao and then re-queries the grouped photos. The list is
 * also re-queried on return from MediaPlayerActivity. When a query comes back null or empty, the
 * empty-state view replaces the controls.
 */
package com.garvitec.android.camera45.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.adapter.DateGroupAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.CameraPhotoQuery;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;

import java.util.List;
import java.util.Map;

/**
 * 用戶圖片文件管理頁面
 */

public class UserDiaryManageActivity extends BaseActivity
        implements View.OnClickListener, DateGroupAdapter.OnPhotoClickListener {

    private View header;
    private McImageView backImg;
    private McTextView rightText;
    private McImageView titleLogo, deleteBtn, noDataImg;
    private RelativeLayout bottomBar;

    private ListView photoList;

    // 修改此變量設置編輯模式
    private boolean editMode = false;

    // 日誌文件相關變量
    private DateGroupAdapter diaryAdapter;
    /**
     * Maps a date key to that day's photos. It is filled once in loadPhotos, and later refreshes
     * pass fresh maps straight to the adapter without updating this field.
     */
    private Map<String, List<CameraPhotosModel>> photoGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_share);
        initViews();
        bindListeners();
        loadPhotos();

    }


    private void initViews() {

        // 初始化標題欄
        header = findViewById(R.id.header);
        // Pushes the header's content down by the status bar height.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        header.setBackgroundColor(getResources().getColor(R.color.bg_04ccfd));
        backImg = (McImageView) findViewById(R.id.imgBack);
        backImg.setImageResource(R.drawable.page_close);
        titleLogo = (McImageView) findViewById(R.id.center_logo);
        titleLogo.setImageResource(R.drawable.pc_title_dairy_manage);

        // 當無資源文件時，顯示NoData
        noDataImg = (McImageView) findViewById(R.id.noDataImg);


        // Starts in browsing mode, so the text offers "choose".
        rightText = (McTextView) findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getResources().
                getString(R.string.user_diary_share_activity_choose));


        // 底部選項
        bottomBar = (RelativeLayout) findViewById(R.id.rel);
        deleteBtn = (McImageView) findViewById(R.id.setting_del_tv);


        // ListView 設定相關
        photoList = (ListView) findViewById(R.id.setting_img_listview);


    }

    private void bindListeners() {
        backImg.setOnClickListener(this);
        rightText.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    /**
     * 抓取日誌文件
     */
    private void loadPhotos() {

        // The adapter is set even when there are no groups, so a later setGroups has a target.
        photoGroups = new CameraPhotoQuery().groupPhotosByDate();
        diaryAdapter = new DateGroupAdapter(UserDiaryManageActivity.this, photoGroups);
        photoList.setAdapter(diaryAdapter);

        // 如果沒有數據，則顯示取得失敗圖片
        if (photoGroups == null || photoGroups.size() == 0) {
            // Hides the choose text and the delete bar, so nothing can be selected in an empty
            // list.
            showEmptyState();
        }

        // 設定監聽器
        diaryAdapter.setOnPhotoClickListener(this);
    }

    // 當日誌不存在或刪除日誌時候，顯示無數據圖片
    private void showEmptyState() {
        noDataImg.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
    }


    /**
     * 刪除方法，把所選文件的回收標記設為1.
     *
     * @param photos 被選中的照片
     */
    public void refreshPhotos(final List<CameraPhotosModel> photos) {
        // Runs on the UI thread. It marks each selected photo as recycled for the current user,
        // matched by file name, and then rebuilds the groups. groupPhotosByDate is queried up to
        // three times, and the adapter gets the result of the last query.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (CameraPhotosModel cameraPhotosModel : photos) {
                    PhotoDao.getInstance().updateRecycleFlagByFileName(AppPreferences.getUserID(MainApp.getInstance()), cameraPhotosModel.getFileName(), 1);
                }
                if (new CameraPhotoQuery().groupPhotosByDate() == null || new CameraPhotoQuery().groupPhotosByDate().size() == 0) {
                    showEmptyState();

                }

                diaryAdapter.setGroups(new CameraPhotoQuery().groupPhotosByDate());


            }
        });

    }

    /**
     * 點擊對應圖片，進入MediaPlayerActivity.
     *
     * @param model    被點擊的照片模型
     * @param position 照片在当前列表中的位置
     */
    @Override
    public void onPhotoClick(CameraPhotosModel model, int position) {
        // Request code 5 makes onActivityResult reload the list when the player closes.
        Intent intent = new Intent(UserDiaryManageActivity.this, MediaPlayerActivity.class);
        intent.putExtra("photo_model", model);

        startActivityForResult(intent, 5);
    }

    /**
     * 當回到此頁面，適配器中的數據重新讀取.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list is re-queried on every return from the player.
        if (requestCode == 5) {
            if (new CameraPhotoQuery().groupPhotosByDate() == null || new CameraPhotoQuery().groupPhotosByDate().size() == 0) {
                showEmptyState();
            }
            diaryAdapter.setGroups(new CameraPhotoQuery().groupPhotosByDate());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_text) {
            // Browsing shows the choose text and the back button and calls setMode(1). Selection
            // shows the cancel text and the delete bar, hides back and calls setMode(0).
            editMode = !editMode;
            if (!editMode) {
                rightText.setText(getResources().getString(R.string.user_diary_share_activity_choose));
                deleteBtn.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                backImg.setVisibility(View.VISIBLE);

                diaryAdapter.setMode(1);

            } else {
                rightText.setText(getResources().getString(R.string.user_diary_share_activity_cancel));
                backImg.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);

                diaryAdapter.setMode(0);

            }

        } else if (id == R.id.setting_del_tv) {
            // editMode stays true and the delete bar stays visible, so the next tap on the right
            // text returns to browsing.
            backImg.setVisibility(View.VISIBLE);
            refreshPhotos(diaryAdapter.getSelectedPhotos());

        } else if (id == R.id.imgBack) {
            finish();
        }
    }


}
