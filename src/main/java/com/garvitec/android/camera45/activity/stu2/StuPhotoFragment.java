/*
 * Lists the user's recognition photos in a four-column grid and lets them be marked deleted in
 * bulk. Each resume starts a new presenter, and its result reaches showStuList. That method either
 * shows an empty page with an animated camera button and a spoken reminder, or builds one grid
 * item per photo plus a full-width tail item. The edit button switches pageMode to selection; in
 * that mode a tap flips entries in checkedFlags and selectedModels instead of opening the photo's
 * web page. Confirming the dialog stamps each selected record with a delete time and status 1 in
 * PhotoDao, then restarts the presenter to reload the list and leaves edit mode.
 */
package com.garvitec.android.camera45.activity.stu2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.stu2.album.StuImageAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.CommonDialog;
import com.garvitec.android.camera45.model.IllustrationIdenDataModel;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.mvp.StuImgListPresenter;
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

/**
 * 识别万物作品集页面
 */
@SuppressLint("ValidFragment") public class StuPhotoFragment extends Fragment implements View.OnClickListener,
		StuImageAdapter.OnImageClickListener, StuImgListPresenter.StuImgView {
	private Activity activity;
	private View rootView;
	private RecyclerView recyclerView;
	/**
	 * Belongs to the host activity's layout rather than this fragment's view; showStuList shows or
	 * hides it depending on whether there are photos.
	 */
	private ImageView editImage;
	private StuImageAdapter adapter;
	private GridLayoutManager layoutManager;
	/**
	 * Grid items that the span lookup reads by position; they are built only in the non-empty
	 * branch of showStuList.
	 */
	private List<PhotoViewItem> items;
	private RelativeLayout modifyLayout;
	private McTextView deleteText, deleteAllText;

	private TtsPlayer reminder;

	/**
	 * Models currently chosen for deletion, kept in step with checkedFlags. The list is created
	 * only in the non-empty branch of showStuList, so the delete and exit-edit paths rely on a
	 * list having been shown.
	 */
	private List<StuIdenDataModel> selectedModels;
	/**
	 * One flag per photo model, indexed like the grid; the tail item has no flag.
	 */
	private boolean[] checkedFlags;
	private boolean editing = false;
	/**
	 * 1 means a tap opens the photo's page and 0 means a tap toggles its selection; the edit
	 * button and exitEditMode switch it.
	 */
	private int pageMode = 1;
	private boolean inEditMode = false;

	/**
	 * Current user's ID, used when writing delete times to PhotoDao.
	 */
	private int userId;

	private CommonDialog confirmDialog;
	private StuImgListPresenter presenter;

	private FragmentActivity callback;

	private View noDataView;
	private McImageView cameraImage;

	/**
	 * The last non-empty photo list; selectAll walks its indices.
	 */
	private List<StuIdenDataModel> models;

	public static StuPhotoFragment newInstance() {
		return new StuPhotoFragment();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		editImage = activity.findViewById(R.id.editImg);
		userId = AppPreferences.getUserID(activity);
		rootView = inflater.inflate(R.layout.stu_photo_fragment, container, false);
		return rootView;
	}
	public StuPhotoFragment( FragmentActivity callback) {
		this.callback = callback;
	}

	public StuPhotoFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		bindListeners();
	}

	private void initViews() {
		noDataView = rootView.findViewById(R.id.noDataView);
		cameraImage = rootView.findViewById(R.id.cameraImg);
		modifyLayout = rootView.findViewById(R.id.modifyRel);
		deleteText = rootView.findViewById(R.id.deleteText);
		deleteAllText = rootView.findViewById(R.id.deleteAllText);
		recyclerView = rootView.findViewById(R.id.imgRecyclerView);
		adapter = new StuImageAdapter(activity);
		// Four columns, with the span size chosen per item type by the lookup below.
		layoutManager = new SmoothGridLayoutManager(activity, 4);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override public int getSpanSize(int position) {
				// 类型 4 的项占满一行
				switch (StuPhotoFragment.this.items.get(position).type) {
					case 2:
						return 1;
					case 4:
						return 4;
					default:
						break;
				}
				return 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	@Override public void onResume() {
		super.onResume();
		presenter = new StuImgListPresenter(this);
		presenter.start();
	}

	/**
	 * 显示图片列表,无数据时显示空页面并语音提示
	 */
	@Override public void showStuList(List<StuIdenDataModel> stuPhotosModelList) {
		// Hiding the grid and the edit button means edit mode cannot be entered while the empty
		// page is shown.
		if (stuPhotosModelList == null || stuPhotosModelList.size() == 0) {
			recyclerView.setVisibility(View.GONE);
			editImage.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);

			Animation imgAnim = AnimationUtils.loadAnimation(activity, R.anim.img_scale);
			cameraImage.setAnimation(imgAnim);
			imgAnim.start();

			String reminderStr = getResources().getString(R.string.album_reminder_str);
			reminder = TtsPlayer.getInstance();
			// The reminder is spoken each time an empty list arrives, and the player is released
			// once the speech completes.
			reminder.init(activity);
			reminder.speak(reminderStr);
			reminder.setCallback(new TtsPlayer.SpeechFinishCallback() {
				@Override public void onComplete() {
					reminder.release();
				}
			});
			// A zero-length array keeps the reset loop in exitEditMode valid when there are no
			// photos.
			checkedFlags = new boolean[0];
		} else {
			noDataView.setVisibility(View.GONE);
			editImage.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			items = new ArrayList<>();
			items.clear();
			models=new ArrayList<>();
			models=stuPhotosModelList;
			// Sized to the model count, so positions 0 to n-1 have flags that match the photos,
			// and the tail item at position n has none.
			checkedFlags = new boolean[stuPhotosModelList.size()];
			selectedModels = new ArrayList<>();
			PhotoViewItem item;
			for (StuIdenDataModel stuPhotosModel : stuPhotosModelList) {
				item = new PhotoViewItem(2);
				item.stuIdenDataModel = stuPhotosModel;
				items.add(item);
			}
			// This branch runs only for a non-empty list, so the tail item is always added, and
			// always last.
			if (stuPhotosModelList.size() > 0) {
				PhotoViewItem tailItem = new PhotoViewItem(4);
				tailItem.stuIdenDataModel = null;
				items.add(tailItem);
			}
			adapter.setItems(items);
			adapter.setOnImageClickListener(this);
		}
	}

	@Override public void onImageClick(StuIdenDataModel stuPhotosModel, int position) {
		// In selection mode the tap toggles that position; otherwise the photo's web page opens.
		if (pageMode == 0) {
			toggleItem(position);
		} else {
			int id = stuPhotosModel.getItemId();
			int tpl = stuPhotosModel.getTpl();
			String imgPath = stuPhotosModel.getFilePath();
			Intent intent = new Intent(activity, CustomWebviewActivity.class);
			// For tpl 5, item ID 12 and name "red apple", the URL is PUBLIC_STU_URL followed by
			// "5/index.php?id=12&name=red%20apple"; Uri.encode escapes the name so spaces and
			// reserved characters do not break the query.
			String url = AppConstants.PUBLIC_STU_URL+tpl+"/index.php?id="+id+"&name="+Uri.encode(stuPhotosModel.getItemName());
			intent.putExtra("filePath",imgPath);
			intent.putExtra("url",url);
			intent.putExtra("isNotNeedHeader",true);
			startActivity(intent);
		}
	}

	private void toggleItem(int position) {
		// position indexes checkedFlags directly, so it has to be a photo position and not the
		// tail item's.
		checkedFlags[position] = !checkedFlags[position];
		adapter.setSelection(checkedFlags, true);
		if (checkedFlags[position]) {
			// The model is added on check and removed on uncheck; List.remove drops the first
			// equal element, so a model added only on check appears at most once.
			selectedModels.add(adapter.getModelAt(position));
		} else {
			if (selectedModels.size() > 0) {
				selectedModels.remove(adapter.getModelAt(position));
			}
		}
		// The delete text turns darker while at least one photo is selected and is dimmed when
		// none is.
		if (selectedModels.size() > 0) {
			deleteText.setTextColor(getResources().getColor(R.color.text_4d4d4d));
		} else {
			deleteText.setTextColor(getResources().getColor(R.color.text_994d4d4d));
		}
	}

	private void selectAll() {
		// Clearing first stops models already picked through toggleItem from being added twice.
		selectedModels.clear();
		// After the loop every flag is true and selectedModels holds every model in grid order;
		// models and checkedFlags come from the same list, so their lengths match.
		for (int index = 0; index < models.size(); index++) {
			checkedFlags[index] = true;
			if (checkedFlags[index]) {
				selectedModels.add(adapter.getModelAt(index));
			} else {
				if (selectedModels.size() > 0) {
					selectedModels.remove(adapter.getModelAt(index));
				}
			}
		}
		adapter.setSelection(checkedFlags, true);
	}

	private void bindListeners() {
		editImage.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		deleteAllText.setOnClickListener(this);
		cameraImage.setOnClickListener(this);
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.editImg:
				// The edit button toggles: a second press leaves edit mode through exitEditMode.
				if (editing) {
					exitEditMode();
				} else {
					editing = true;
					inEditMode = true;
					// Edit mode starts with an empty selection, so the delete text starts dimmed.
					deleteText.setTextColor(getResources().getColor(R.color.text_994d4d4d));
					editImage.setImageResource(R.drawable.ic_recycle_cancel);
					modifyLayout.setVisibility(View.VISIBLE);
					pageMode = 0;
					adapter.setSelectMode(inEditMode);
				}
				break;
			/**
			 * 删除选中的
			 */
			case R.id.deleteText:
				// With nothing selected only a toast appears; otherwise a confirmation dialog
				// opens and its prompt is also spoken.
				if (selectedModels.size() > 0) {
					confirmDialog = new CommonDialog(activity);
					confirmDialog.show();
					confirmDialog.getTitleView().setText("删除提醒");
					confirmDialog.getDecView().setText(getResources().getString(R.string.del_reminder_str));
					confirmDialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
					confirmDialog.getCompleteImg().setImageResource(R.drawable.ic_yes);
					String reminderStr = getResources().getString(R.string.del_reminder_str);
					reminder = TtsPlayer.getInstance();
					reminder.init(activity);
					reminder.speak(reminderStr);
					reminder.setCallback(new TtsPlayer.SpeechFinishCallback() {
						@Override public void onComplete() {
							reminder.release();
						}
					});
					// Cancelling drops the selection and leaves edit mode without touching the
					// database.
					confirmDialog.setCancelListener(new View.OnClickListener() {
						@Override public void onClick(View view) {
							exitEditMode();
							reminder.release();
							confirmDialog.dismiss();
						}
					});
					confirmDialog.setCompleteListener(new View.OnClickListener() {
						@Override public void onClick(View view) {
							// One timestamp is taken before the loop, so every record deleted in
							// this batch gets the same delete time.
							long currentTime = System.currentTimeMillis();
							for (StuIdenDataModel photosModel : selectedModels) {
								//更新数据库的删除时间
								PhotoDao.getInstance().updateStuIdenDeleteDate(userId, photosModel.getFileName(), currentTime);
								// Records are not removed from the database; each one gets a
								// delete time and status 1, and the reload below redraws the grid.
								refreshFileStatus(photosModel);
							}
							presenter.start();
							exitEditMode();
							reminder.release();
							confirmDialog.dismiss();
						}
					});
					// Closing the dialog by any route stops the spoken prompt.
					confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override public void onDismiss(DialogInterface dialogInterface) {
							reminder.release();
							confirmDialog.dismiss();
						}
					});
				} else {
					AppUtils.showToast(activity, "请至少选择一个", 1);
				}
				break;
			/**
			 * 全选
			 */
			case R.id.deleteAllText:
				// Select-all marks every photo before the dialog opens, so confirming deletes the
				// whole list and cancelling clears the marks again.
				selectAll();
				confirmDialog = new CommonDialog(activity);
				confirmDialog.show();
				confirmDialog.getTitleView().setText("删除提醒");
				confirmDialog.getDecView().setText(getResources().getString(R.string.del_reminder_str));
				confirmDialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
				confirmDialog.getCompleteImg().setImageResource(R.drawable.ic_yes);
				String reminderStr = getResources().getString(R.string.del_reminder_str);
				reminder = TtsPlayer.getInstance();
				reminder.init(activity);
				reminder.speak(reminderStr);
				reminder.setCallback(new TtsPlayer.SpeechFinishCallback() {
					@Override public void onComplete() {
						reminder.release();
					}
				});
				confirmDialog.setCancelListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						exitEditMode();
						reminder.release();
						confirmDialog.dismiss();
					}
				});
				confirmDialog.setCompleteListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						long currentTime = System.currentTimeMillis();
						for (StuIdenDataModel photosModel : selectedModels) {
							//更新数据库的删除时间
							PhotoDao.getInstance().updateStuIdenDeleteDate(userId, photosModel.getFileName(), currentTime);
							refreshFileStatus(photosModel);
						}
						presenter.start();
						exitEditMode();
						reminder.release();
						confirmDialog.dismiss();
					}
				});
				confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override public void onDismiss(DialogInterface dialogInterface) {
						reminder.release();
						confirmDialog.dismiss();
					}
				});
				break;
			// The empty page's camera button closes the host activity.
			case R.id.cameraImg:
				activity.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Sets status 1 on the photo's record, matching by file name when the file is still on disk
	 * and by record ID when it is not. The model's in-memory status changes only when the update
	 * reports a nonzero result, so it stays as it was if no row matched.
	 */
	public void refreshFileStatus(StuIdenDataModel illDataModel){
		/**
		 * 刷新
		 */
		File file = new File(illDataModel.getFilePath());
		if(file.exists()){
			int result = PhotoDao.getInstance().updateStuIdenStatusByFileName(AppPreferences.getUserID(MainApp.getInstance()),file.getName(),1);
			if(result!=0){
				illDataModel.setStatus(1);
			}
		}else {
			if(illDataModel!=null){
				int id = illDataModel.getID();
				int result = PhotoDao.getInstance().updateStuIdenStatusById(AppPreferences.getUserID(MainApp.getInstance()),id,1);
				if(result!=0){
					illDataModel.setStatus(1);
				}
			}
		}
	}

	private void exitEditMode() {
		editing = false;
		inEditMode = false;
		editImage.setImageResource(R.drawable.ic_photo_edit);
		modifyLayout.setVisibility(View.GONE);
		pageMode = 1;
		// Every flag and the selection are cleared, then the adapter is told that selection mode
		// is off so the checkmarks disappear.
		for (int index = 0; index < checkedFlags.length; index++) {
			checkedFlags[index] = false;
		}
		selectedModels.clear();
		adapter.setSelection(checkedFlags, inEditMode);
	}

	/**
	 * Releases the speech player and closes any open dialog so that neither outlives the fragment.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if (reminder != null) {
			reminder.release();
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
	}

	@Override public void showIllList(List<IllustrationIdenDataModel> illustrationIdenDataModelList) {

	}

	@Override public void showStuCatsList(StuDataListModel stuDataListModel) {

	}
}
