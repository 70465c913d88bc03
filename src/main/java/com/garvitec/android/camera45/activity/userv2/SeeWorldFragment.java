/*
 * Shows the stored student-identification items as a two-column grid, with a full-width count row
 * at the end, and lets the user select items to restore or delete. onCreateView finds editImg in
 * the host activity and inflates the layout. onActivityCreated then looks up the child views and
 * binds the click listeners. Each onResume reloads the items from CameraPhotoQuery and builds a
 * new adapter. Tapping editImg enters edit mode, where item clicks toggle flags in the selected
 * array, which is shared with the adapter. Restoring or deleting acts on selectedStuIdens, reloads
 * the list and leaves edit mode.
 */
package com.garvitec.android.camera45.activity.userv2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.userv2.a.StuIdenRecycleAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.CommonDialog;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.StuIdenDataModel;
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
 * The lint check is suppressed because the class declares a constructor that takes an argument
 * besides the default one.
 */
@SuppressLint("ValidFragment")
public class SeeWorldFragment extends Fragment implements View.OnClickListener {
    // 0 while items can be selected, 1 otherwise
    private int mode = 1;
    /**
     * Set together with editMode and handed to the adapter, which shows the selection overlay on
     * every row while it is true.
     */
    private boolean selectMode = false;
    private CommonDialog deleteDialog;
    private int userId;
    private boolean editMode = false;
    private McTextView restoreText;
    private McTextView delText;
    private ImageView editImg;
    private McImageView noDataImg;
    /**
     * One flag per model, indexed by adapter position. This works because all image rows come
     * before the single end row. The same array object is shared with the adapter through
     * setSelection, so changes made in place show up on the next redraw.
     */
    private boolean[] selected;
    private RecyclerView recyclerView;
    private List<StuIdenDataModel> stuIdens;
    private StuIdenRecycleAdapter adapter;
    private GridLayoutManager layoutManager;
    private List<PhotoViewItem> photoViewItems;
    private View rootView;
    private Activity activity;
    /**
     * The models picked in the current edit session. Restore and delete read from it, exitEditMode
     * clears it, and setupRecyclerView replaces it with a new empty list.
     */
    private List<StuIdenDataModel> selectedStuIdens;
    private RelativeLayout modifyRel;

    /**
     * Set only by the one-argument constructor. The default constructor and newInstance leave it
     * null.
     */
    private FragmentActivity fragmentManager;

    public SeeWorldFragment() {
    }

    public SeeWorldFragment(FragmentActivity fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static SeeWorldFragment newInstance() {
        return new SeeWorldFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // editImg belongs to the host activity's layout, not to rootView, so the activity's
        // content view must already exist when this runs.
        editImg = (ImageView) activity.findViewById(R.id.editImg);
        rootView = inflater.inflate(R.layout.activity_user_recycle_photo, container, false);
        // Read once per view creation and used as the owner key for every PhotoDao update and
        // delete below.
        userId = AppPreferences.getUserID(activity);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must follow onCreateView, because initViews searches rootView. bindListeners needs
        // both the fields set by initViews and editImg.
        initViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume so that changes made elsewhere appear. This also
        // replaces selected and selectedStuIdens, which drops any selection in progress.
        setupRecyclerView();
    }

    private void initViews() {
        restoreText = (McTextView) rootView.findViewById(R.id.restoreText);
        delText = (McTextView) rootView.findViewById(R.id.delText);
        noDataImg = (McImageView) rootView.findViewById(R.id.noDataImg);
        modifyRel = (RelativeLayout) rootView.findViewById(R.id.modifyRel);
    }

    private void bindListeners(){
        restoreText.setOnClickListener(this);
        delText.setOnClickListener(this);
        editImg.setOnClickListener(this);
    }

    private void loadStuIdens() {
        stuIdens = new CameraPhotoQuery().getStuIdenDataModels();
        Log.d("45camera", "====mImgs" + stuIdens.toString());
        // The list is new on each call, so an adapter built earlier keeps its own list until
        // updateData copies these items into it.
        photoViewItems = new ArrayList<>();
        photoViewItems.clear();
        for(StuIdenDataModel sm : stuIdens){
            PhotoViewItem item = new PhotoViewItem(StuIdenRecycleAdapter.ITEM_TYPE_IMG);
            item.stuIdenDataModel = sm;
            photoViewItems.add(item);
        }
        // The end row is added only when there is at least one model. For example, 3 models give 4
        // items, and the fourth is the END row.
        if(stuIdens.size() > 0){
            editImg.setVisibility(View.VISIBLE);
            PhotoViewItem item = new PhotoViewItem(StuIdenRecycleAdapter.ITEM_TYPE_END);
            item.cameraPhotosModel = null;
            photoViewItems.add(item);
        }
    }

    private void setupRecyclerView() {
        loadStuIdens();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewImg);
        // The adapter keeps this list object itself. Later reloads reach it only through
        // updateData.
        adapter = new StuIdenRecycleAdapter(getActivity(), photoViewItems);
        layoutManager = new SmoothGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 2 columns, an END row takes both spans so the count sits on its own
                // full-width line. IMG rows and any other type take one span.
                int type = photoViewItems.get(position).type;
                switch (type) {
                    case StuIdenRecycleAdapter.ITEM_TYPE_END:
                        return 2;
                    case StuIdenRecycleAdapter.ITEM_TYPE_IMG:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new StuIdenRecycleAdapter.StuIdenItemClickListener() {
            @Override
            public void onStuIdenClick(StuIdenDataModel photo, int position) {
                // Clicks are ignored unless edit mode has set mode to 0.
                if(mode == 0){
                    toggleSelection(position);
                }
            }
        });
        if(stuIdens != null && stuIdens.size() > 0){
            editImg.setVisibility(View.VISIBLE);
            noDataImg.setVisibility(View.GONE);
            delText.setVisibility(View.VISIBLE);
            restoreText.setVisibility(View.VISIBLE);
            // Sized to the model count, not the item count. The END row has no flag, and it never
            // reads selected because it is bound as ITEM_TYPE_END.
            selected = new boolean[stuIdens.size()];
        }else{
            showEmptyView();
            selected = new boolean[0];
        }
        selectedStuIdens = new ArrayList<>();
    }

    private void showEmptyView() {
        noDataImg.setVisibility(View.VISIBLE);
        modifyRel.setVisibility(View.GONE);
        delText.setVisibility(View.GONE);
        restoreText.setVisibility(View.GONE);
        editImg.setVisibility(View.GONE);
    }


    /**
     * The position is the adapter position, which equals the model's index in stuIdens. The flag
     * is flipped, the array is pushed back with select mode on so the overlay redraws, and
     * selectedStuIdens is kept in step.
     */
    private void toggleSelection(int position) {
        selected[position] = !selected[position];
        adapter.setSelection(selected, true);

        if(selected[position]){
            selectedStuIdens.add(adapter.getStuIden(position));
        }else{
            if(selectedStuIdens.size() > 0){
                // remove finds the model with equals. getStuIden returns the same instance that
                // was added when it was selected, so it matches.
                selectedStuIdens.remove(adapter.getStuIden(position));
            }
        }

        // Bright colours show that at least one item is chosen. The faded pair, the same one set
        // on entering edit mode, shows that none are chosen.
        if(selectedStuIdens.size() > 0){
            restoreText.setTextColor(getResources().getColor(R.color.text_80d941));
            delText.setTextColor(getResources().getColor(R.color.text_4d4d4d));
        }else{
            restoreText.setTextColor(getResources().getColor(R.color.text_9980d941));
            delText.setTextColor(getResources().getColor(R.color.text_994d4d4d));
        }
    }

    private void deleteStuIdens(List<StuIdenDataModel> selectedStuIdens) {
        // For each model, the file at its path is removed from disk, and its database row is
        // removed by user id and the file's name.
        for (StuIdenDataModel photo : selectedStuIdens) {
            File f = new File(photo.getFilePath());
            FileUtils.deleteFile(f);
            Log.i("45camera", "=======file"+f.getName());
            PhotoDao.getInstance().deleteStuIdenByFileName(userId, f.getName());
        }
        if(new CameraPhotoQuery().getStuIdenDataModels().size() == 0||"".equals(new CameraPhotoQuery().getStuIdenDataModels()) ){
            showEmptyView();
        }
        // Reloading builds new items, and updateData copies them into the adapter's list and
        // resets the adapter's own selected array.
        loadStuIdens();
        adapter.updateData(photoViewItems);
    }
    public void restoreStuIdens(List<StuIdenDataModel> selectedStuIdens) {
        for (StuIdenDataModel photo : selectedStuIdens) {
           // Sets each chosen row's status to 0, keyed by user id and file name. The following
           // reload then shows whatever the query returns afterwards.
           PhotoDao.getInstance().updateStuIdenStatusByFileName(userId,photo.getFileName(),0);
        }
        if(new CameraPhotoQuery().getStuIdenDataModels().size() == 0||"".equals(new CameraPhotoQuery().getStuIdenDataModels()) ){
            showEmptyView();
        }
        loadStuIdens();
        adapter.updateData(photoViewItems);
        AppUtils.showToast(getActivity(),"恢复成功",Toast.LENGTH_LONG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restoreText:
                if(selectedStuIdens.size() >0){
                    // This must run before exitEditMode, which clears selectedStuIdens. Reversing
                    // the two calls would restore nothing.
                    restoreStuIdens(selectedStuIdens);
                    exitEditMode();
                }else
                    AppUtils.showToast(getActivity(),"请至少选择一个",Toast.LENGTH_LONG);
                break;
            case R.id.delText:
                if(selectedStuIdens.size() > 0){
                    // A new dialog is built on every tap. Both buttons leave edit mode, but only
                    // the complete button deletes.
                    deleteDialog = new CommonDialog(getActivity());
                    deleteDialog.show();
                    deleteDialog.getTitleView().setText("删除提醒");

                    deleteDialog.getDecView().setText("彻底删除后，该内容将不可恢复，确认删除吗？");

                    deleteDialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
                    deleteDialog.getCompleteImg().setImageResource(R.drawable.ic_yes);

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
                            // This reads selectedStuIdens before exitEditMode clears it. Swapping
                            // the two calls would delete nothing.
                            deleteStuIdens(selectedStuIdens);
                            exitEditMode();

                            deleteDialog.dismiss();
                        }
                    });
                }else
                    AppUtils.showToast(getActivity(),"请至少选择一个",Toast.LENGTH_LONG);
                break;
            case R.id.editImg:
                // The first tap enters edit mode: mode 0 lets clicks select, the action bar
                // appears with faded colours and the rows show their overlays. A second tap leaves
                // edit mode.
                if (!editMode) {
                    editMode = true;
                    selectMode = true;
                    restoreText.setTextColor(getResources().getColor(R.color.text_9980d941));
                    delText.setTextColor(getResources().getColor(R.color.text_994d4d4d));
                    editImg.setImageResource(R.drawable.ic_recycle_cancel);
                    modifyRel.setVisibility(View.VISIBLE);
                    mode = 0;
                    adapter.setSelectMode(selectMode);
                } else {
                    exitEditMode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves edit mode and hides the action bar. The shared selected array is reset in place so
     * the adapter's reference stays valid, and it is then pushed with selectMode false so every
     * unselected overlay hides.
     */
    private void exitEditMode() {
        editMode = false;
        selectMode = false;
        editImg.setImageResource(R.drawable.ic_photo_edit);
        modifyRel.setVisibility(View.GONE);
        mode = 1;
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        selectedStuIdens.clear();
        adapter.setSelection(selected, selectMode);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
