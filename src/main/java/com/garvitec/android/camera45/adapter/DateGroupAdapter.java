/*
 * Shows one row per map entry: the entry's key as a date heading over a grid of that entry's
 * photos. Each getView call walks the map to the row's position and gives the grid a new
 * PhotoGridAdapter. It then attaches a GridItemClickListener that is kept per position in
 * selectors, so selection flags outlive view recycling. With mode 0, a tap toggles a photo's mark
 * and adds it to or removes it from selectedPhotos; with any other mode, the tap goes to the
 * OnPhotoClickListener. setMode(1) and setGroups reset that selection state.
 */
package com.garvitec.android.camera45.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DateGroupAdapter extends BaseAdapter {
	
	private int mode = 1;// 默认为普通模式
	private Context context;
	private Map<String, List<CameraPhotosModel>> groups;
	private LayoutInflater inflater;
	/**
	 * Holder of the row being bound, set in getView just before bindGroup; bindGroup and
	 * bindNextGroup read only this field, so they work only inside getView.
	 */
	private DateViewHolder holder;
	private OnPhotoClickListener photoClickListener;
	/**
	 * Indexed by row position, with null in slots whose rows have not been bound yet.
	 */
	private List<GridItemClickListener> selectors = new ArrayList<GridItemClickListener>();
	private Iterator  iterator = null;
	/**
	 * Collects photos from every group in the order they were selected, and is shared with callers
	 * through getSelectedPhotos.
	 */
	private List<CameraPhotosModel> selectedPhotos;
	
	public DateGroupAdapter(Context context, Map<String, List<CameraPhotosModel>> groups) {
		this.context = context;
		this.groups = groups;
		// Groups are looked up through this iterator in map order, skipping to a row's position.
		iterator = this.groups.entrySet().iterator();
		this.inflater = LayoutInflater.from(this.context);
		this.selectedPhotos = new ArrayList<CameraPhotosModel>();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_diary_share_list_item, parent, false);
			holder = new DateViewHolder(convertView);
		} else {
			holder = (DateViewHolder) convertView.getTag();
		}
		bindGroup(position);
		return convertView;
	}
	
	private void bindGroup(int position) {
		// Each call restarts the iterator and skips to the entry at this position, so a row's date
		// and grid match its position whatever the order of getView calls.
		iterator = groups.entrySet().iterator();
		for (int i = 0; i < position && iterator.hasNext(); i++) {
			iterator.next();
		}
		bindNextGroup();
		holder.gridView.setFocusableInTouchMode(false);
		PhotoGridAdapter photoAdapter = (PhotoGridAdapter) holder.gridView.getAdapter();
		// Pads with nulls so get and set at this position are in range; binding position 3 while
		// the list holds one slot adds three nulls, giving four slots.
		while (selectors.size() <= position) {
			selectors.add(null);
		}
		// One listener per row position; a rebound row keeps its listener and selection.
		GridItemClickListener selector = selectors.get(position);
		if (selector == null) {
			selector = new GridItemClickListener(photoAdapter);
			selectors.set(position, selector);
		} else {
			// The grid was just given a new PhotoGridAdapter with all flags false, so the saved
			// flags are pushed back onto it. The listener is also pointed at this adapter, so
			// getPhoto and setSelected act on what is shown.
			selector.photoAdapter = photoAdapter;
			photoAdapter.setSelected(selector.selected);
		}
		holder.gridView.setOnItemClickListener(selector);
	}
	
	@SuppressWarnings("unchecked")
	private void bindNextGroup() {
        // If the walk ran past the last entry, the row keeps whatever heading and grid adapter it
        // had before.
        if(iterator.hasNext()){  
            Map.Entry<String, List<CameraPhotosModel>> entry = (Map.Entry<String, List<CameraPhotosModel>>) iterator.next();  
            holder.dateView.setText(entry.getKey().toString());
    		holder.gridView.setAdapter(new PhotoGridAdapter(context, holder.gridView, entry.getValue()));
        }
	}
	
	/**
	 * Only mode 1 clears. Each listener's flags are reset and pushed to the adapter it last saw,
	 * and the collected photos are dropped.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// 清除之前的选择记录
		if (mode == 1) {
			for (GridItemClickListener selector : selectors) {
				if (selector != null) {
					selector.clearSelection();
				}
			}
			selectedPhotos.clear();
		}
	}
	
	public void setGroups(Map<String, List<CameraPhotosModel>> groups) {
		this.groups = groups;
		iterator = this.groups.entrySet().iterator();
		// Restarts binding from the first entry and drops listeners and choices tied to the old grids.
		this.selectors.clear();
		this.selectedPhotos.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so later taps change what a caller is holding.
	 */
	public List<CameraPhotosModel> getSelectedPhotos() {
		return this.selectedPhotos;
	}
	
	public void setOnPhotoClickListener(OnPhotoClickListener listener) {
		this.photoClickListener = listener;
	}
	
	class DateViewHolder {
		private TextView dateView;
		private NoScrollGridView gridView;
		
		public DateViewHolder(View convertView) {
			dateView = (TextView) convertView.findViewById(R.id.tv_date);
			gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			// A colour of 0 is fully transparent, so a tapped cell shows no selector highlight;
			// selection is drawn by PhotoGridAdapter instead.
			gridView.setSelector(new ColorDrawable(0));
			convertView.setTag(this);
		}
	}
	
	class GridItemClickListener implements AdapterView.OnItemClickListener {

		private PhotoGridAdapter photoAdapter;
		/**
		 * One flag per photo in this group, sized when the listener is made and indexed by
		 * position in the grid.
		 */
		private boolean[] selected;
		
		public GridItemClickListener(PhotoGridAdapter photoAdapter) {
			selected = new boolean[photoAdapter.getPhotos().size()];
			this.photoAdapter = photoAdapter;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
			if (mode == 0) {
				toggleSelection(position);
			} else {
				if (photoClickListener == null) {
					return;
				}
				photoClickListener.onPhotoClick(photoAdapter.getPhoto(position), position);
			}
		}
		
		/**
		 * Flips the flag and redraws the grid through setSelected. Tapping cell 2 twice marks its
		 * photo and appends it, then unmarks it and removes it with List.remove, which matches by
		 * equals.
		 */
		private void toggleSelection(int position) {
			selected[position] = !selected[position];
			photoAdapter.setSelected(selected);
			if (selected[position] == true) {
	        	selectedPhotos.add(photoAdapter.getPhoto(position));
	        } else {
	        	if (selectedPhotos.size() > 0) {
	        		selectedPhotos.remove(photoAdapter.getPhoto(position));
	        	}
	        }
		}
		
		/**
		 * Resets flags only; setMode clears selectedPhotos itself.
		 */
		public void clearSelection() {
			for (int i = 0; i < selected.length; i++) {
				selected[i] = false;
			}
			photoAdapter.setSelected(selected);
		}
	}
	
	public interface OnPhotoClickListener {
		/**
		 * position is the photo's index inside its own date group, not across all rows.
		 */
		void onPhotoClick(CameraPhotosModel photo, int position);
	}
	
}
