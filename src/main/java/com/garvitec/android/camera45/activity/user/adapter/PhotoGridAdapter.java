/*
 * Shows photo and video files as a four-column grid of square cells, each of which can carry a
 * video badge, a frame overlay and a selection mark. A parallel selectedFlags array is indexed by
 * position and must cover every item. The constructor and setPhotos rebuild it with nothing
 * selected, while setSelectedFlags swaps in a caller's array and rebinds everything. Taps on a
 * picture go to the registered OnItemClickListener with that item's position.
 */
package com.garvitec.android.camera45.activity.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.view.McImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {


    private List<CameraPhotosModel> photos;
    /**
     * One flag per photo; onBindViewHolder reads selectedFlags[position], so an array shorter than
     * the list fails on bind.
     */
    private boolean[] selectedFlags;

    private int itemWidth;
    public OnItemClickListener itemClickListener;


    /**
     * Set in onAttachedToRecyclerView; onCreateViewHolder reads its width, so the adapter must be
     * attached before holders are created.
     */
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private Context context;



    public PhotoGridAdapter(Context context, List<CameraPhotosModel> photos) {
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(context);

        if (photos != null && photos.size() > 0) {
            // Java booleans start false, so no photo is selected at first.
            selectedFlags = new boolean[photos.size()];
        } else {
            selectedFlags = new boolean[0];
        }
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_recycle_bin_grid_item, parent, false);
        PhotoViewHolder viewHolder = new PhotoViewHolder(view);
        viewHolder.picImg = (McImageView) view.findViewById(R.id.iv_pic);
        viewHolder.selectImg = (McImageView) view.findViewById(R.id.iv_select);
        viewHolder.videoImg = (McImageView) view.findViewById(R.id.iv_video);
        viewHolder.rootLayout = (ConstraintLayout) view.findViewById(R.id.layout_root);
        viewHolder.frameImg = (ImageView) view.findViewById(R.id.seeWorldFramImg);

        // Each cell is a square a quarter of the list's measured width, for example 1080 pixels
        // gives 270-pixel cells, with any remainder dropped.
        itemWidth = recyclerView.getMeasuredWidth() / 4;
        viewHolder.rootLayout.getLayoutParams().width = itemWidth;
        viewHolder.rootLayout.getLayoutParams().height = itemWidth;
        return viewHolder;
    }

    public void setSelectedFlags(boolean[] _selectedFlags) {
        // The array is used as given, so the caller must supply at least one entry per item.
        this.selectedFlags = _selectedFlags;
        notifyDataSetChanged();
    }

    public CameraPhotosModel getItem(int position) {
        return photos.get(position);
    }

    public void setPhotos(List<CameraPhotosModel> photos) {
        // Contents are copied into the existing list rather than replacing it, and every flag is
        // reset to false.
        this.photos.clear();
        this.photos.addAll(photos);
        if (photos != null && photos.size() > 0) {
            selectedFlags = new boolean[photos.size()];
        } else {
            selectedFlags = new boolean[0];
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        CameraPhotosModel photosModel = photos.get(position);
        Log.i("45camera","=====================////////"+photosModel.toString());
        Picasso.with(context).
                load(Uri.fromFile(new File(photosModel.getThumnailPath()==null?photosModel.getFilePath():photosModel.getThumnailPath()))).
                placeholder(R.drawable.bg_explorer_normal).into(holder.picImg);
        // The frame overlay shows only when getVoicePageFlag returns 2 and is hidden otherwise, so
        // a reused cell drops an earlier overlay.
        if (photosModel.getVoicePageFlag() == 2) {
            holder.frameImg.setVisibility(View.VISIBLE);
        } else {
            holder.frameImg.setVisibility(View.GONE);
        }
        // The video badge depends only on a case-sensitive ".mp4" ending of the file path.
        if (photosModel.getFilePath().endsWith(".mp4")) {
            holder.videoImg.setVisibility(View.VISIBLE);
        } else {
            holder.videoImg.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and carries the position passed to that bind.
        holder.picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.picImg, position);
                }
            }
        });

        //更新选中
        if (selectedFlags[position]) {
            // Both branches set visibility because holders are reused across positions.
            holder.selectImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectImg.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Implemented by the screen that owns the grid; it receives the tapped picture view and the
     * item's position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public McImageView picImg;
        public McImageView selectImg;
        public McImageView videoImg;
        private ConstraintLayout rootLayout;
        public ImageView frameImg;

        public PhotoViewHolder(View itemView) {
            super(itemView);

        }
    }
}
