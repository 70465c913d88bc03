/*
 * Shows a list of photos as square cells a third of the screen wide. Each cell gets a
 * Picasso-loaded thumbnail, falling back to the full file when there is no thumbnail path. It also
 * shows a video icon when a photo's voice page flag is 2, and a select mark read from a flag
 * array. setSelected replaces that array and redraws, which is how DateGroupAdapter shows its
 * selection.
 */
package com.garvitec.android.camera45.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter{
	
	private Context context;
	private List<CameraPhotosModel> photos;
	private GridView gridView;
	/**
	 * One flag per photo, all false at first; any array passed to setSelected needs at least
	 * getCount entries, as it is indexed by position.
	 */
	private boolean[] selected;
	private int columnWidth;
	private LayoutInflater inflater;
	/**
	 * Holder of the cell being bound, set in getView before updateSelection and bindPhoto read it.
	 */
	private PhotoViewHolder holder;
	
	public PhotoGridAdapter(Context context, GridView gridView, List<CameraPhotosModel> photos) {
		this.context = context;
		this.photos = photos;
		this.gridView = gridView;
		inflater = LayoutInflater.from(this.context);
		selected = new boolean[photos.size()];
	}

	@Override
	public int getCount() {
		return this.photos.size();
	}

	@Override
	public Object getItem(int position) {
		return getPhoto(position);
	}

	public CameraPhotosModel getPhoto(int position) {
		return this.photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_diary_share_grid_item, parent, false);
			holder = new PhotoViewHolder(convertView);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		updateSelection(position);
		return convertView;
	}
	
	private void updateSelection(int position) {
		bindPhoto(position);
		// Both branches are needed because a recycled cell may still show a previous cell's mark.
		if (selected[position]) {
			holder.selectView.setVisibility(View.VISIBLE);
		} else {
			holder.selectView.setVisibility(View.GONE);
		}
	}

	private void bindPhoto(int position) {
        CameraPhotosModel photo = photos.get(position);
        Log.i("45camera", "===================================///" + photos);
        // Falls back to getFilePath when getThumnailPath is null, loading the file by its file
        // URI.
        Picasso.with(context).load(Uri.fromFile(new File(photo.getThumnailPath() == null ? photo.getFilePath(): photo.getThumnailPath())))
                .placeholder(R.drawable.bg_explorer_normal).into(holder.thumbView);
		// A flag of 2 shows the video icon; any other value hides it.
		if (photo.getVoicePageFlag() == 2) {
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}
	}
	
	public List<CameraPhotosModel> getPhotos() {
		return this.photos;
	}
	
	/**
	 * Keeps the given array itself, so later changes the caller makes to it show on the next
	 * redraw.
	 */
	public void setSelected(boolean[] selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	class PhotoViewHolder {
	    private McImageView thumbView;
	    private McImageView selectView;
	    private ConstraintLayout rootLayout;
	    private ImageView videoIcon;
		
		public PhotoViewHolder(View convertView) {
			thumbView = (McImageView) convertView.findViewById(R.id.iv_pic);
			selectView = (McImageView) convertView.findViewById(R.id.iv_select);
			rootLayout = (ConstraintLayout) convertView.findViewById(R.id.layout_root);
			videoIcon = (ImageView) convertView.findViewById(R.id.seeWorldFramImg);
			// Computed in each new holder from the screen width with integer division; a
			// 1080-pixel screen gives 360-pixel square cells, and 1081 also gives 360.
			columnWidth = AppUtils.getScreenWidth(context) / 3;
			rootLayout.getLayoutParams().width = columnWidth;
			rootLayout.getLayoutParams().height = columnWidth;
			convertView.setTag(this);
		}
		
	}
	
}
