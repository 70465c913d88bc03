/*
 * Shows a list of diary entries as square thumbnail cells in a RecyclerView and reports taps on a
 * cell through a listener. onCreateViewHolder inflates a cell, and the holder's constructor sizes
 * the image and the video overlay to 38% of the screen width. onBindViewHolder picks which file to
 * show for the entry at a position and loads it with Picasso. It also stores the entry's model on
 * the holder so the click handler can pass that model to the listener.
 */
package com.garvitec.android.camera45.activity.diary.timeline;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.DiaryItemArrayList;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DiaryPhotoAdapter extends RecyclerView.Adapter {

    private DiaryItemArrayList photoList;
    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Side length in pixels of each cell's image. Every holder's constructor recomputes and
     * overwrites it from the screen width.
     */
    private int itemSize;

    /**
     * Can be called at any time. A click that happens while no listener is set is ignored by the
     * holder.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    /**
     * Keeps the given list itself, and getItemCount and onBindViewHolder read from it on each
     * call.
     */
    public DiaryPhotoAdapter(Context context,DiaryItemArrayList list) {
        photoList=list;
        this.context= context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

        CameraPhotosModel photoModel = photoList.get(position).getCameraPhotosModel();

        // Cached so that a later click reports the entry currently bound to this holder, not the
        // one bound when the holder was created.
        holder.photoModel = photoModel;
        String filePath;

        // Only a path ending in .mp4 shows the video overlay. Both branches set visibility because
        // a recycled holder keeps the state left by its previous bind.
        if(photoModel.getFilePath().endsWith(".mp4")){
            holder.videoIcon.setVisibility(View.VISIBLE);
        }else{
            holder.videoIcon.setVisibility(View.GONE);
        }

        // A thumbnail path, when one is present, takes priority over the full file path.
        if (photoModel.getThumnailPath() == null) {
            filePath = photoModel.getFilePath();
        } else {
            filePath = photoModel.getThumnailPath();
        }

        // Prefers a SMALL_IMG file next to the chosen one. For example, /x/IMG_1.jpg becomes
        // /x/SMALL_IMG_1.jpg, and that path is used only if the file exists on disk; otherwise the
        // original path is kept.
        if (!TextUtils.isEmpty(filePath) && filePath.contains("/IMG")) {
            String smallImgFilePath = filePath.replace("/IMG", "/SMALL_IMG");
            if (new File(smallImgFilePath).exists()) {
                filePath = smallImgFilePath;
            }
        }

        //get bitmap
        Picasso.with(context)
                .load(Uri.fromFile(new File(filePath)))
                .placeholder(R.drawable.bg_explorer_normal)
                .into(holder.image);


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_timeaxis_lists, null);
        PhotoViewHolder viewHolder = new PhotoViewHolder(itemLayoutView);

        return viewHolder;

    }


    @Override
    public int getItemCount() {
        return photoList.size();
    }


    private class PhotoViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private RoundCornerImageView image;
        private CameraPhotosModel photoModel;
        private McImageView videoIcon;

        public PhotoViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            image = (RoundCornerImageView) itemLayoutView.findViewById(R.id.diaryImg);
            // 38% of the screen width, truncated to an int. On a 1080-pixel-wide screen, 1080 ×
            // 0.38 = 410.4, so 410 pixels is used for both sides.
            double screenWidth = (double)AppUtils.getScreenWidth(context)*0.38;
            itemSize = (int)screenWidth;
            image.getLayoutParams().width=itemSize;
            image.getLayoutParams().height=itemSize;

            videoIcon  = (McImageView) itemLayoutView.findViewById(R.id.videoFram);
            // The overlay gets the same square size so it covers the image exactly.
            videoIcon.getLayoutParams().width=itemSize;
            videoIcon.getLayoutParams().height=itemSize;



            itemLayoutView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // photoModel stays null until the first bind, and the listener may be unset; in either
            // case the click is dropped.
            if (photoModel != null && itemClickListener != null) {
                itemClickListener.onItemClick(photoModel);
            }
        }
    }



    /**
     * Receives the model of the tapped cell.
     */
    public interface OnItemClickListener {
        public void onItemClick(CameraPhotosModel photoModel);
    }


}
