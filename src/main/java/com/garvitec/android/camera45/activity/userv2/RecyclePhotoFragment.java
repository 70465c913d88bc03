/*
 * Shows the photos returned by CameraPhotoQuery in a two-column grid and lets the user select
 * them, then restore them or delete them for good. onResume calls setupRecyclerView, which calls
 * loadPhotos; together they rebuild the adapter list and reset the selection state. Clicking the
 * edit image, which lives in the host activity's layout rather than in rootView, switches between
 * normal mode and select mode. In select mode, photo clicks go through toggleSelection, which
 * keeps the selectedFlags array and the selectedModels list in step. Restore clears a recycle flag
 * through PhotoDao, while delete removes both the file and its database row after a confirmation
 * dialog.
 */
package com.garvitec.android.camera45.activity.userv2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.userv2.a.RecyclePhotoAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.CommonDialog;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.CameraPhotoQuery;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 回收站页面
 */
@SuppressLint("ValidFragment")
public class RecyclePhotoFragment extends Fragment implements View.OnClickListener{


    /**
     * Set in onCreateView; used to find the edit image, which is outside this fragment's own
     * layout.
     */
    private Activity activity;
    private McImageView noDataImage;
    private View rootView;
    private RecyclerView recyclerView;
    private RecyclePhotoAdapter adapter;
    private GridLayoutManager layoutManager;
    private McTextView restoreText;
    private McTextView deleteText;
    private ImageView editImage;
    private RelativeLayout modifyLayout;

    /**
     * Photos from the latest query; their order sets the adapter positions of the photo cells.
     */
    private List<CameraPhotosModel> photoModels;
    /**
     * Adapter list: one type-2 cell per photo, then one trailing type-4 item when there is at
     * least one photo.
     */
    private List<PhotoViewItem> photoItems;
    /**
     * Photos currently checked; restore and delete act on this list, and exitEditMode empties it.
     */
    private List<CameraPhotosModel> selectedModels;
    /**
     * One flag per photo, indexed by adapter position; this matches photoModels because the photo
     * cells come first in photoItems.
     */
    private boolean[] selectedFlags;
    private boolean editing = false;

    //选择模式 0表示可选择，1表示普通模式
    private int selectMode = 1;
    //判断是否显示复选框
    private boolean showCheckboxes = false;
    /**
     * Kept in a field so that its own button listeners can dismiss it.
     */
    private CommonDialog deleteDialog;

    /**
     * Read from preferences in onCreateView and passed to every PhotoDao call here.
     */
    private int userId;
    public static RecyclePhotoFragment newInstance(){
        return new RecyclePhotoFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is needed before inflation because editImage is looked up in its view
        // tree, not in rootView.
        activity = getActivity();
        editImage = (ImageView) activity.findViewById(R.id.editImg);
        rootView = inflater.inflate(R.layout.activity_user_recycle_photo,container,false);
        userId = AppPreferences.getUserID(activity);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView exists; initViews must come before bindListeners,
        // which uses the views it finds.
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so changes made elsewhere show up and any previous
        // selection is dropped.
        setupRecyclerView();
    }

    private void initViews(){
        restoreText = (McTextView) rootView.findViewById(R.id.restoreText);
        deleteText = (McTextView) rootView.findViewById(R.id.delText);
        noDataImage = (McImageView) rootView.findViewById(R.id.noDataImg);
        modifyLayout = (RelativeLayout) rootView.findViewById(R.id.modifyRel);
    }

    private void bindListeners(){
        restoreText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        editImage.setOnClickListener(this);
    }


    /**
     * A new list object replaces photoItems each time. For example, 3 photos give 4 items:
     * positions 0 to 2 are type 2 and position 3 is the type-4 item.
     */
    private void loadPhotos(){
        photoModels = new CameraPhotoQuery().getCameraPhotos();
        Log.d("45camera","====mImgs"+photoModels.toString());
        photoItems = new ArrayList<>();
        photoItems.clear();
        // 去插入拍照卡片数据
        for (CameraPhotosModel photoModel : photoModels) {
            PhotoViewItem photoItem = new PhotoViewItem(2);
            photoItem.cameraPhotosModel = photoModel;
            photoItems.add(photoItem);
        }

        // The type-4 item and the edit image are only added when there are photos; an empty query
        // leaves photoItems empty.
        if (photoModels.size() > 0){
            editImage.setVisibility(View.VISIBLE);
            PhotoViewItem baseStyleItem = new PhotoViewItem(4);
            baseStyleItem.cameraPhotosModel = null;
            photoItems.add(baseStyleItem);
        }
    }

    /**
     * Creates a fresh adapter and layout manager on every call, which replaces any adapter state
     * from before.
     */
    private void setupRecyclerView(){

        loadPhotos();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewImg);
        adapter = new RecyclePhotoAdapter(getActivity(),photoItems);
        layoutManager = new SmoothGridLayoutManager(getActivity(), 2);


        // In the 2-column grid, a type-2 cell takes 1 span and a type-4 item takes both. With 3
        // photos the rows are [0,1], [2], then [3] alone at full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the photoItems field at lookup time, so it follows the list that
                // loadPhotos last assigned.
                int style = photoItems.get(position).type;
                switch (style) {
                    case 2:
                        return 1;
                    case 4:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new RecyclePhotoAdapter.PhotoItemClickListener() {
            @Override
            public void onPhotoClick(CameraPhotosModel model, int position) {
                // Outside select mode (selectMode 1), photo clicks do nothing here.
                if (selectMode == 0) {
                    toggleSelection(position);
                }
            }
        });

        if (photoModels != null && photoModels.size()>0){
            editImage.setVisibility(View.VISIBLE);
            noDataImage.setVisibility(View.GONE);
            deleteText.setVisibility(View.VISIBLE);
            restoreText.setVisibility(View.VISIBLE);
            // The flags array is sized to the photo count; the empty branch uses a zero-length
            // array so that exitEditMode's loop still works.
            selectedFlags = new boolean[photoModels.size()];
        }else{
            showEmptyState();
            selectedFlags = new boolean[0];
        }

        selectedModels = new ArrayList<>();
    }

    private void showEmptyState(){
        noDataImage.setVisibility(View.VISIBLE);
        modifyLayout.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);
        restoreText.setVisibility(View.GONE);
        editImage.setVisibility(View.GONE);
    }
    /**
     * 改变选择
     * @param position 点击的position
     * */
    private void toggleSelection(int position) {
        selectedFlags[position]=!selectedFlags[position];
        adapter.setSelection(selectedFlags,true);
        if (selectedFlags[position]) {
            selectedModels.add(adapter.getPhoto(position));
        }else{
            if (selectedModels.size() > 0){
                selectedModels.remove(adapter.getPhoto(position));
            }
        }

        if (selectedModels.size() > 0){
            restoreText.setTextColor(getResources().getColor(R.color.text_80d941));
            deleteText.setTextColor(getResources().getColor(R.color.text_4d4d4d));
        }else{
            restoreText.setTextColor(getResources().getColor(R.color.text_9980d941));
            deleteText.setTextColor(getResources().getColor(R.color.text_994d4d4d));
        }
    }

    /**
     * 彻底删除
     * @param list 要删除的照片
     */
    private void deleteModels(List<CameraPhotosModel> list){
        for (CameraPhotosModel model:list){
            File file = new File(model.getFilePath());
            FileUtils.deleteFile(file);
            Log.i("45camera","=======file"+file.getName());
            PhotoDao.getInstance().deleteCameraPhotoByFileName(userId,file.getName());
        }

        if (new CameraPhotoQuery().getCameraPhotos().size() == 0 || "".equals(new CameraPhotoQuery().getCameraPhotos())){
            showEmptyState();
        }

        // loadPhotos assigns a new list, so updateData is needed to hand that list to the adapter.
        loadPhotos();
        adapter.updateData(photoItems);

    }

    /**
     * 恢复
     * @param list 要恢复的照片
     */
    public void restoreModels(List<CameraPhotosModel> list) {
        for (CameraPhotosModel model : list) {
            PhotoDao.getInstance().updateRecycleFlagByFileName(userId, model.getFileName(), 0);
        }

        if (new CameraPhotoQuery().getCameraPhotos().size() == 0 || "".equals(new CameraPhotoQuery().getCameraPhotos())){
            showEmptyState();
        }

        loadPhotos();
        adapter.updateData(photoItems);
        AppUtils.showToast(getActivity(), "恢复成功", 1);


    }
    @Override
    public void onClick(View v) {
        // Handles restore, delete and the edit toggle; the first two require at least one selected
        // photo.
        switch (v.getId()){
            //恢复
            case R.id.restoreText:
                if (selectedModels.size() > 0){
                    // Must run before exitEditMode, which clears selectedModels, the same list
                    // passed in here.
                    restoreModels(selectedModels);
                    exitEditMode();
                }else{
                    AppUtils.showToast(getActivity(),"请至少选择一个",1);
                }
                break;
            //删除
            case R.id.delText:
                if (selectedModels.size() > 0){
                    // A new dialog is built on each delete click; it is shown first and then
                    // filled with title, text and icons.
                    deleteDialog = new CommonDialog(getActivity());
                    deleteDialog.show();
                    deleteDialog.getTitleView().setText("删除提醒");
                    deleteDialog.getDecView().setText("彻底删除后，该内容将不可恢复，确认删除吗？");
                    deleteDialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
                    deleteDialog.getCompleteImg().setImageResource(R.drawable.ic_yes);
                    // Cancelling also leaves edit mode, so the selection is dropped even though
                    // nothing is deleted.
                    deleteDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitEditMode();
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.setCompleteListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion happens before exitEditMode for the same reason as restore:
                            // exitEditMode clears selectedModels.
                            deleteModels(selectedModels);
                            exitEditMode();
                            deleteDialog.dismiss();
                        }
                    });
                }else{
                    AppUtils.showToast(getActivity(),"请至少选择一个",1);
                }
                break;

            case R.id.editImg:
                // The edit image toggles the mode. Entering sets the muted colors because nothing
                // is selected yet, swaps the icon, shows the action bar and turns on adapter
                // checkboxes.
                if (editing){
                    exitEditMode();
                }else{
                    editing = true;
                    showCheckboxes = true;
                    restoreText.setTextColor(getResources().getColor(R.color.text_9980d941));
                    deleteText.setTextColor(getResources().getColor(R.color.text_994d4d4d));
                    editImage.setImageResource(R.drawable.ic_recycle_cancel);
                    modifyLayout.setVisibility(View.VISIBLE);
                    selectMode = 0;
                    adapter.setSelectMode(showCheckboxes);
                }
                break;
        }
    }


    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        editing = false;
        showCheckboxes = false;
        editImage.setImageResource(R.drawable.ic_photo_edit);
        modifyLayout.setVisibility(View.GONE);
        selectMode = 1;
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = false;

        }
        selectedModels.clear();
        adapter.setSelection(selectedFlags, showCheckboxes);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
