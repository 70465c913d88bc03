/*
 * Lists the identification photos of one album, whose cid comes from the "data_model" extra, in a
 * 4-column grid. When the list is not empty, a single full-width item with no model is placed
 * after the photos. Each onResume calls refresh, which reloads from PhotoDao and rebuilds
 * photoItems, selectedFlags and selectedModels together, or shows an empty state with an animated
 * camera icon and a spoken reminder. The edit button switches clickMode from opening a web details
 * page to toggling selection. Delete-selected and delete-all open a confirm dialog whose confirm
 * writes a delete time and status 1 for each selected record, then refreshes. Speech playback is
 * released on completion, on dialog close, on pause and on destroy.
 */
package com.garvitec.android.camera45.activity.stu2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.stu2.album.StuImageAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.CommonDialog;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumListActivity extends BaseActivity implements View.OnClickListener,  StuImageAdapter.OnImageClickListener {

    private GridLayoutManager layoutManager;

    private McImageView backButton,cameraButton;
    private View headerView,emptyView;
    private McTextView titleView;
    private ImageView  editButton;
    private RecyclerView recyclerView;
    private StuImageAdapter adapter;
    private List<PhotoViewItem> photoItems;
    private RelativeLayout modifyLayout;
    private McTextView deleteButton,deleteAllText;
    /**
     * Set and cleared together with showCheckboxes, clickMode and the modify bar; exitEditMode is
     * the single place that resets all four.
     */
    private boolean inEditMode = false;
    // 0: clicks toggle selection, 1: clicks open the details page
    private int clickMode = 1;
    private String albumName;
    private boolean showCheckboxes = false;
    private TtsPlayer tipDialog;
    private CommonDialog deleteDialog;
    private StuIdenDataModel albumModel;
    /**
     * models holds the last non-empty DAO result. selectedModels holds the models picked for
     * deletion; it is recreated by every non-empty refresh and emptied by exitEditMode.
     */
    private List<StuIdenDataModel> models,selectedModels;
    /**
     * One flag per photo, indexed like models. It has no slot for the trailing full-width item,
     * and the empty state gives it length 0.
     */
    private boolean[] selectedFlags;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_list);

        userId = AppPreferences.getUserID(AlbumListActivity.this);
        albumName = getIntent().getStringExtra("name");
        // When this is null, refresh always shows the empty state and never queries the DAO.
        albumModel = (StuIdenDataModel) getIntent().getSerializableExtra("data_model");
        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (McImageView) findViewById(R.id.imgBack);
        headerView = findViewById(R.id.header);
        headerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15),0,0);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
        emptyView = findViewById(R.id.noDataView);
        cameraButton = (McImageView) findViewById(R.id.cameraImg);

        titleView = (McTextView) findViewById(R.id.centerTitle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(albumName);
        editButton = (ImageView) findViewById(R.id.editImg);
        editButton.setVisibility(View.VISIBLE);

        modifyLayout = (RelativeLayout) findViewById(R.id.modifyRel);
        deleteButton = (McTextView) findViewById(R.id.deleteText);
        deleteAllText = (McTextView) findViewById(R.id.deleteAllText);

        recyclerView = (RecyclerView) findViewById(R.id.imgRecyclerView);
        adapter = new StuImageAdapter(AlbumListActivity.this);
        layoutManager = new SmoothGridLayoutManager(AlbumListActivity.this, 4);
        // Reads photoItems, so it is only valid once refresh has filled the list. The trailing
        // type-4 item spans all 4 columns, and each type-2 photo takes one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = photoItems.get(position).type;
                switch (type) {
                    case 4:
                        return 4;
                    case 2:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The grid is reloaded from the database on every return to this screen, for example after
        // the details page closes.
        refresh();
    }

    public void refresh() {
        if (albumModel == null) {
            showEmptyState();
            return;
        }
        List<StuIdenDataModel> items = PhotoDao.getInstance().findStuIdensByCid(albumModel.getCid());
        // An empty result leaves models and selectedModels as they were; showEmptyState only
        // resets selectedFlags.
        if (items.size() == 0) {
            showEmptyState();
        } else {
            models = items;
            emptyView.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // New lists on each load drop any previous selection. The adapter receives the new
            // item list and the click listener again below.
            photoItems = new ArrayList<>();
            photoItems.clear();
            selectedFlags = new boolean[items.size()];
            selectedModels = new ArrayList<>();
            for (StuIdenDataModel stuIdenDataModel : items) {
                PhotoViewItem photoViewItem = new PhotoViewItem(2);
                photoViewItem.stuIdenDataModel = stuIdenDataModel;
                photoItems.add(photoViewItem);


            }
            // Adds one full-width type-4 item with no model after the photos, so photoItems is one
            // entry longer than selectedFlags.
            if (items.size()>0){
                PhotoViewItem photoViewItem = new PhotoViewItem(4);
                photoViewItem.stuIdenDataModel = null;
                photoItems.add(photoViewItem);
            }

            adapter.setItems(photoItems);
            adapter.setOnImageClickListener(this);
        }
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        //相机图标动画
        Animation shakeAnimation = AnimationUtils.loadAnimation(AlbumListActivity.this, R.anim.img_scale);
        // The same Animation object is set on the icon and started, so the icon animates each time
        // the empty state is shown.
        cameraButton.setAnimation(shakeAnimation);
        shakeAnimation.start();

        // The shared TtsPlayer is re-initialised for this activity before speaking, and releases
        // itself once the reminder finishes.
        tipDialog = TtsPlayer.getInstance();
        tipDialog.init(this);
        tipDialog.speak(getResources().getString(R.string.album_reminder_str));
        tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
            @Override
            public void onComplete() {
                tipDialog.release();
            }
        });
        // A zero-length array makes the loop in exitEditMode do nothing when there are no photos.
        selectedFlags = new boolean[0];
    }

    @Override
    public void onImageClick(StuIdenDataModel item, int position) {
        if (clickMode == 0) {
            toggleSelect(position);
        } else {
            int itemId = item.getItemId();
            int templateId = item.getTpl();
            String filePath = item.getFilePath();

            Intent intent = new Intent(AlbumListActivity.this, CustomWebviewActivity.class);
            // For example, template 3, item 17 and name "a b" give PUBLIC_STU_URL +
            // "3/index.php?id=17&name=a%20b". Uri.encode keeps the name from breaking the query
            // string.
            String url = AppConstants.PUBLIC_STU_URL+ templateId+"/index.php?id="+itemId+"&name="+Uri.encode(item.getItemName());
            intent.putExtra("filePath", filePath);
            intent.putExtra("url", url);
            intent.putExtra("isNotNeedHeader", true);
            startActivity(intent);
        }
    }

    private void toggleSelect(int position) {
        // The position must be a photo cell below selectedFlags.length, because the same index is
        // used for the flag and for adapter.getModelAt.
        selectedFlags[position] = !selectedFlags[position];
        adapter.setSelection(selectedFlags,true);
        // Selecting adds the model and deselecting removes it by equality. The size check skips
        // removal when nothing is selected.
        if (selectedFlags[position]) {
            selectedModels.add(adapter.getModelAt(position));
        } else if (selectedModels.size() >0){
            selectedModels.remove(adapter.getModelAt(position));
        }

        // The delete label shows the full colour only while at least one photo is selected, and
        // the dimmed colour otherwise.
        if (selectedModels.size() > 0) {
            deleteButton.setTextColor(getResources().getColor(R.color.text_4d4d4d));
        } else  {
            deleteButton.setTextColor(getResources().getColor(R.color.text_994d4d4d));
        }
    }

    /**
     * Relies on models and selectedFlags from the last non-empty refresh. It rebuilds
     * selectedModels from empty with every model, in index order, and redraws with checkboxes
     * shown.
     */
    private void selectAll() {
        selectedModels.clear();
        for (int i = 0; i < models.size(); i++) {
            selectedFlags[i] = true;
            if (selectedFlags[i]){
                selectedModels.add(adapter.getModelAt(i));
            }else if (selectedModels.size() >0){
                selectedModels.remove(adapter.getModelAt(i));
            }
        }
        adapter.setSelection(selectedFlags,true);

    }



    private void bindListeners() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.editImg:
                if (inEditMode) {
                    exitEditMode();
                } else {

                    inEditMode = true;
                    showCheckboxes = true;
                    // A fresh edit session has nothing selected yet, so the delete label starts
                    // dimmed, matching toggleSelect.
                    deleteButton.setTextColor(getResources().getColor(R.color.text_994d4d4d));
                    editButton.setImageResource(R.drawable.ic_recycle_cancel);
                    modifyLayout.setVisibility(View.VISIBLE);
                    clickMode = 0;
                    adapter.setSelectMode(showCheckboxes);
                }
                break;
            case R.id.deleteText:

                // The confirm dialog opens only when something is selected; otherwise a toast asks
                // for at least one selection.
                if (selectedModels.size() > 0 ) {

                    //确定和取消的弹框
                    deleteDialog = new CommonDialog(AlbumListActivity.this);
                    deleteDialog.show();
                    deleteDialog.getTitleView().setText("删除提醒");
                    deleteDialog.getDecView().setText(getResources().getString(R.string.del_reminder_str));
                    deleteDialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
                    deleteDialog.getCompleteImg().setImageResource(R.drawable.ic_yes);

                    // Speaks the same reminder text shown in the dialog, so every path that closes
                    // the dialog also releases the player.
                    tipDialog = TtsPlayer.getInstance();
                    tipDialog.init(this);
                    tipDialog.speak(getResources().getString(R.string.del_reminder_str));
                    tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                        @Override
                        public void onComplete() {
                            tipDialog.release();
                        }
                    });

                    // Cancelling also leaves edit mode, which clears every selection flag and the
                    // selected list.
                    deleteDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitEditMode();
                            tipDialog.release();
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.setCompleteListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One timestamp is shared by the whole batch. Each record gets its
                            // delete date by file name and then status 1 through updateStatus.
                            // refresh runs before exitEditMode, so the clear acts on the freshly
                            // rebuilt flags.
                            long delete_time= System.currentTimeMillis();
                            for (StuIdenDataModel model:selectedModels){
                                PhotoDao.getInstance().updateStuIdenDeleteDate(userId,model.getFileName(),delete_time);
                                updateStatus(model);
                            }
                            refresh();
                            exitEditMode();
                            tipDialog.release();
                            deleteDialog.dismiss();

                        }
                    });

                    deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            tipDialog.release();
                            deleteDialog.dismiss();
                        }
                    });

                } else {
                    AppUtils.showToast(AlbumListActivity.this, "请至少选择一个", Toast.LENGTH_LONG);

                }
                break;

            case R.id.deleteAllText:
                // Everything is selected before the dialog opens, so cancelling relies on
                // exitEditMode to undo the selection.
                selectAll();
                //确定和取消的弹框
                deleteDialog = new CommonDialog(AlbumListActivity.this);
                deleteDialog.show();
                deleteDialog.getTitleView().setText("删除提醒");
                deleteDialog.getDecView().setText(getResources().getString(R.string.del_reminder_str));
                deleteDialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
                deleteDialog.getCompleteImg().setImageResource(R.drawable.ic_yes);

                tipDialog = TtsPlayer.getInstance();
                tipDialog.init(this);
                tipDialog.speak(getResources().getString(R.string.del_reminder_str));
                tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                    @Override
                    public void onComplete() {
                        tipDialog.release();
                    }
                });

                deleteDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitEditMode();
                        tipDialog.release();
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.setCompleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same batch as the delete-selected confirm, applied here to every model
                        // chosen by selectAll.
                        long delete_time= System.currentTimeMillis();
                        for (StuIdenDataModel model:selectedModels){
                            PhotoDao.getInstance().updateStuIdenDeleteDate(userId,model.getFileName(),delete_time);
                            updateStatus(model);
                        }
                        refresh();
                        exitEditMode();
                        tipDialog.release();
                        deleteDialog.dismiss();
                    }
                });

                deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        tipDialog.release();
                        deleteDialog.dismiss();
                    }
                });



                break;
            case R.id.cameraImg:
                // CLEAR_TOP brings an existing StuIdenActivity in the task to the front and closes
                // activities above it; this screen then finishes itself.
                Intent intent = new Intent(AlbumListActivity.this,StuIdenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Marks a record with status 1 in the database: by file name when the photo file still exists,
     * and by record id otherwise. Both use the current user's id. The in-memory model changes only
     * when the DAO reports a non-zero result.
     */
    public void updateStatus(StuIdenDataModel model) {
        File photoFile = new File(model.getFilePath());
        int isUpdatedResult;
        if (photoFile.exists()) {
            isUpdatedResult = PhotoDao.getInstance().updateStuIdenStatusByFileName(AppPreferences.getUserID(MainApp.getInstance()), photoFile.getName(), 1);
            if (isUpdatedResult != 0) {
                model.setStatus(1);
            }
        } else {
            if (model != null) {
                isUpdatedResult = PhotoDao.getInstance().updateStuIdenStatusById(AppPreferences.getUserID(MainApp.getInstance()), model.getID(), 1);
                if (isUpdatedResult != 0) {
                    model.setStatus(1);
                }
            }
        }
    }


    /**
     * Resets edit mode and clears the flags in place, then passes the same array to the adapter
     * again with checkboxes hidden.
     */
    private void exitEditMode() {
        inEditMode = false;
        showCheckboxes = false;
        editButton.setImageResource(R.drawable.ic_photo_edit);
        modifyLayout.setVisibility(View.GONE);
        clickMode = 1;
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = false;
        }
        selectedModels.clear();
        adapter.setSelection(selectedFlags,showCheckboxes);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any spoken reminder when the screen leaves the foreground.
        if (null != tipDialog){
            tipDialog.release();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open confirm dialog is dismissed so its window does not outlive the activity.
        if (null != deleteDialog){
            deleteDialog.dismiss();
        }

        if (null != tipDialog){
            tipDialog.release();
        }
    }
}
