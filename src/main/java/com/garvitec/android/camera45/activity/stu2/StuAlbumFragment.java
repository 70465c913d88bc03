/*
 * Shows one cover tile per photo category in a two-column grid. On resume a presenter is asked for
 * the category list; showStuCatsList stores it and starts the presenter, and showStuList then
 * pairs each category with the first photo whose cid matches, taking the tile's count from a
 * PhotoDao query. The order matters: showStuList builds its tiles from catList, so while catList
 * is still null it yields an empty grid. Tapping a tile opens AlbumListActivity for that category.
 */
package com.garvitec.android.camera45.activity.stu2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.stu2.album.StuAlbumAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.IllustrationIdenDataModel;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.mvp.StuImgListPresenter;
import com.garvitec.android.camera45.mvp.data.remote.StuImgListDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 按分类展示相册的页面
 */
@SuppressLint("ValidFragment")
public class StuAlbumFragment extends Fragment implements StuImgListPresenter.StuImgView {
	private View rootView;
	private RecyclerView recyclerView;
	private StuAlbumAdapter adapter;
	private GridLayoutManager layoutManager;
	private List<PhotoViewItem> items;
	private List<Integer> counts;

	private StuImgListPresenter presenter;

	private StuIdenDataModel currentModel;

	/**
	 * Categories from the last showStuCatsList callback; this stays null until then, and every
	 * tile built in showStuList is indexed by its position in this list.
	 */
	private List<StuDataListModel.StuList> catList = null;

	private int currentIndex;
	private String token;
	private String userId;
	private Activity activity;

	public static StuAlbumFragment newInstance() {
		return new StuAlbumFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// The values read through getLatitude and getLongitude are passed to the category request
		// in onResume as its second and third arguments.
		token = AppPreferences.getLatitude(activity);
		userId = AppPreferences.getLongitude(activity);
		rootView = inflater.inflate(R.layout.stu_album_fragment, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initRecyclerView();
	}

	private void initRecyclerView() {
		recyclerView = rootView.findViewById(R.id.imgRecyclerView);
		adapter = new StuAlbumAdapter(activity);
		layoutManager = new SmoothGridLayoutManager(activity, 2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	@Override public void onResume() {
		super.onResume();
		// A new presenter is built on every resume, so the categories and photos are requested
		// again each time the page comes back to the foreground.
		presenter = new StuImgListPresenter(new StuImgListDataSource(),this);
		presenter.showStuCatsList(AppPreferences.getUserID(activity),token,userId);
	}

	/**
	 * 每个分类取第一张匹配的图片作封面,并统计该分类的图片数
	 */
	@Override public void showStuList(List<StuIdenDataModel> stuPhotosModelList) {
		Log.i("45camera", "============stuPhotosModelList"+stuPhotosModelList);
		items = new ArrayList<>();
		counts = new ArrayList<>();
		PhotoViewItem item;
		// With no photos, every category still gets a tile with a null model and a count of 0, so
		// the grid keeps one cell per category.
		if (stuPhotosModelList == null || stuPhotosModelList.size() == 0) {
			for (int index = 0; catList != null && index < catList.size(); index++) {
				item = new PhotoViewItem(2);
				item.stuIdenDataModel = null;
				items.add(index, item);
				counts.add(index, 0);
			}
		} else {
			if (catList != null) {
				for (int index = 0; index < catList.size(); index++) {
					int currentCid = catList.get(index).getCid();
					item = new PhotoViewItem(2);
					item.stuIdenDataModel = null;
					// items and counts are filled at the same index as catList, so the adapter can
					// read the category, the cover and the count for position i from the three
					// lists.
					items.add(index,item);
					counts.add(index,0);
					// Only the first photo with a matching cid becomes the cover, because the
					// break ends the scan. For categories with cid 3 and 7 and photos with cids 7,
					// 3, 7, category 3 takes the second photo and category 7 takes the first.
					for (int itemIndex = 0; itemIndex < stuPhotosModelList.size(); itemIndex++) {
						currentModel = stuPhotosModelList.get(itemIndex);
						int cid = currentModel.getCid();
						if (currentCid == cid) {
							currentIndex = index;
							item.stuIdenDataModel = currentModel;
							items.set(currentIndex, item);
							//数据库查询Cid个数
							List<StuIdenDataModel> models = PhotoDao.getInstance().findStuIdensByCid(cid);
							int count = models.size();
							counts.set(currentIndex, count);
							break;
						}
					}
				}
			}
		}
		adapter.setData(items, catList, counts);
		// The listener is set again on each refresh; the clicked category's model and name are
		// passed to AlbumListActivity under the keys data_model and name.
		adapter.setOnAlbumClickListener(new StuAlbumAdapter.OnAlbumClickListener() {
			@Override
			public void onAlbumClick(StuIdenDataModel stuPhotosModel, String categoryName) {
				Intent intent = new Intent(activity, AlbumListActivity.class);
				intent.putExtra("data_model", stuPhotosModel);
				intent.putExtra("name", categoryName);
				startActivity(intent);
			}
		});
	}

	@Override public void showIllList(List<IllustrationIdenDataModel> illustrationIdenDataModelList) {
	}

	@Override
	public void showStuCatsList(StuDataListModel stuDataListModel) {
		Log.i("45camera", "============stuDataListModel"+stuDataListModel);
		// catList has to be set before presenter.start() so that showStuList can find the
		// categories.
		catList = stuDataListModel.getList();
		presenter.start();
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
