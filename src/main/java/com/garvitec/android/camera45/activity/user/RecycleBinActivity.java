/*
 * Shows the current user's recycled photos in a four-column grid and lets the user restore them,
 * delete them for good, or open one in MediaPlayerActivity. Tapping the right header text switches
 * between preview mode and selection mode. In selection mode, taps flip a per-position flag in
 * checkedStates and add or remove the matching model in selectedModels, and the restore and delete
 * buttons act on that list. After a restore, a delete or a return from the preview, the list is
 * queried again and passed to the adapter, and clearSelection resets both selection structures.
 * onCreate must run initViews before initList, because initList may call showEmptyState, which
 * uses the views initViews looks up.
 */
package com.garvitec.android.camera45.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.user.adapter.PhotoGridAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.CameraPhotoQuery;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.view.DeleteDialog;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 回收站
 */
public class RecycleBinActivity extends BaseActivity implements View.OnClickListener {
    private McImageView backImg;
    private McTextView rightText;
    private McImageView centerLogo;
    private McImageView restoreImg;
    private McImageView deleteImg;
    private McImageView noDataImg;
    private View header;
    private RecyclerView recyclerView;
    private List<CameraPhotosModel> recycleModels;
    private GridLayoutManager gridLayoutManager;
    private PhotoGridAdapter adapter;
    private boolean editMode = false; // 编辑模式标志
    private int clickAction = 1; // 0: 选择条目, 1: 打开预览
    private List<CameraPhotosModel> selectedModels;
    /**
     * One selection flag per adapter position, sized from the list loaded in initList and again at
     * each reload; an empty or null list gives a zero-length array.
     */
    private boolean[] checkedStates;
    private DeleteDialog dialog;
    private RelativeLayout operationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        initViews();
        initList();
        bindClickListeners();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        // The header's top padding is set to the status bar height so its content sits below the
        // status bar.
        findViewById(R.id.header).
                setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_04ccfd));
        backImg = findViewById(R.id.imgBack);
        backImg.setImageResource(R.drawable.page_close);
        centerLogo = findViewById(R.id.center_logo);
        rightText = findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getResources().getString(R.string.user_diary_share_activity_choose));
        centerLogo.setImageResource(R.drawable.pc_title_bin);

        restoreImg = findViewById(R.id.restoreImg);
        deleteImg = findViewById(R.id.delImg);
        noDataImg = findViewById(R.id.noDataImg);
        operationBar = findViewById(R.id.rel);
    }

    private void bindClickListeners() {
        rightText.setOnClickListener(this);
        backImg.setOnClickListener(this);
        restoreImg.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
    }

    private void initList() {
        // The list is queried only once into this field; later reloads pass fresh query results
        // straight to the adapter, so recycleModels keeps this first result.
        recycleModels = new CameraPhotoQuery().getCameraPhotos();
        recyclerView = findViewById(R.id.recyclerViewImg);

        adapter = new PhotoGridAdapter(this, recycleModels);
        // The 4 is the number of grid columns.
        gridLayoutManager = new SmoothGridLayoutManager(this, 4);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PhotoGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // clickAction is 0 only while edit mode is on, so taps select items there and open
                // a preview otherwise.
                if (clickAction == 0) {
                    toggleSelection(position);
                } else {
                    CameraPhotosModel item = adapter.getItem(position);
                    Intent intent = new Intent(RecycleBinActivity.this, MediaPlayerActivity.class);
                    intent.putExtra("isRecycle", true);
                    intent.putExtra("photo_model", item);
                    // Request code 7 is matched in onActivityResult, which reloads the grid when
                    // the preview returns.
                    startActivityForResult(intent, 7);
                }
            }

        });

        // A null or empty query result shows the empty state with a zero-length flag array.
        if (recycleModels != null && recycleModels.size() > 0) {
            // For example, 10 photos give flags at indexes 0 to 9, which line up with adapter
            // positions until a reload, when clearSelection resizes them.
            checkedStates = new boolean[recycleModels.size()];
        } else {
            showEmptyState();
            checkedStates = new boolean[0];
        }

        // toggleSelection and clearSelection both rely on this list existing, so it is created
        // before any tap can arrive.
        selectedModels = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                editMode = !editMode;
                if (!editMode) {
                    rightText.setText(getResources().getString(R.string.recycle_activity_choose));
                    backImg.setVisibility(View.VISIBLE);
                    operationBar.setVisibility(View.GONE);
                    restoreImg.setVisibility(View.GONE);
                    deleteImg.setVisibility(View.GONE);
                    clickAction = 1;
                    // Leaving edit mode clears the selection, so marks do not carry over into the
                    // next selection session.
                    clearSelection();
                } else {
                    rightText.setText(getResources().getString(R.string.recycle_activity_cancel));
                    backImg.setVisibility(View.GONE);
                    restoreImg.setVisibility(View.VISIBLE);
                    deleteImg.setVisibility(View.VISIBLE);
                    operationBar.setVisibility(View.VISIBLE);
                    clickAction = 0;
                }
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.restoreImg:
                backImg.setVisibility(View.VISIBLE);
                // selectedModels may be empty here; the restore then only reloads the grid and
                // clears the selection.
                restorePhotos(selectedModels);
                break;
            case R.id.delImg:
                backImg.setVisibility(View.VISIBLE);
                showDeleteDialog(selectedModels);
                break;
        }
    }

    /**
     * The dialog receives the number of items to delete. dismiss runs before the switch, so any
     * button closes the dialog, but only btn_del deletes.
     */
    private void showDeleteDialog(final List<CameraPhotosModel> models) {
        this.dialog = new DeleteDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.btn_del:
                        for (CameraPhotosModel model : models) {
                            // Each file is deleted from disk, and then its database row is removed
                            // by file name under the current user id.
                            File file = new File(model.getFilePath());
                            FileUtils.deleteFile(file);
                            // 更新数据库
                            PhotoDao.getInstance().deleteCameraPhotoByFileName(AppPreferences.getUserID(context), file.getName());
                        }
                        if (new CameraPhotoQuery().getCameraPhotos().size() == 0 || "".equals(new CameraPhotoQuery().getCameraPhotos())) {
                            showEmptyState();
                        }

                        // setPhotos swaps in the fresh query result, and clearSelection then sizes
                        // the flags to the new item count.
                        adapter.setPhotos(new CameraPhotoQuery().getCameraPhotos());
                        clearSelection();
                        break;
                }
            }
        }, models.size());
        this.dialog.showAtLocation((View) findViewById(R.id.layout_root), Gravity.CENTER, 0, 0);
    }

    /**
     * Besides showing noDataImg, this hides the right header text, so selection mode cannot be
     * entered when there is nothing to select.
     */
    private void showEmptyState() {

        noDataImg.setVisibility(View.VISIBLE);
        operationBar.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        deleteImg.setVisibility(View.GONE);
        restoreImg.setVisibility(View.GONE);

    }

    public void restorePhotos(final List<CameraPhotosModel> photos) {
        runOnUiThread(new Runnable() {
            public void run() {
                for (CameraPhotosModel model : photos) {
                    // Sets the recycle flag to 0 for each photo, matched by file name under the
                    // current user id, and then reloads the grid from a new query.
                    PhotoDao.getInstance().updateRecycleFlagByFileName(AppPreferences.getUserID(MainApp.getInstance()), model.getFileName(), 0);
                }
                if (new CameraPhotoQuery().getCameraPhotos().size() == 0 || "".equals(new CameraPhotoQuery().getCameraPhotos())) {
                    showEmptyState();
                }
                adapter.setPhotos(new CameraPhotoQuery().getCameraPhotos());
                clearSelection();
            }
        });
    }

    private void toggleSelection(int position) {
        // The whole array goes to the adapter on each tap. For example, tapping position 3 twice
        // adds that item to selectedModels and then removes it again by equality.
        checkedStates[position] = !checkedStates[position];
        adapter.setSelectedFlags(checkedStates);
        if (checkedStates[position]) {
            selectedModels.add(adapter.getItem(position));
        } else {
            if (selectedModels.size() > 0) {
                selectedModels.remove(adapter.getItem(position));
            }
        }
    }

    private void clearSelection() {
        // This is a fresh all-false array sized to the adapter's current item count, so positions
        // stay in range after the list shrinks.
        checkedStates = new boolean[adapter.getItemCount()];
        selectedModels.clear();
        adapter.setSelectedFlags(checkedStates);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the preview's request code starts a reload, and the reload happens whatever
        // resultCode is.
        if (7 == requestCode) {
            if (new CameraPhotoQuery().getCameraPhotos().size() == 0 || "".equals(new CameraPhotoQuery().getCameraPhotos())) {
                showEmptyState();
            }
            adapter.setPhotos(new CameraPhotoQuery().getCameraPhotos());
            clearSelection();
        }
    }

}
