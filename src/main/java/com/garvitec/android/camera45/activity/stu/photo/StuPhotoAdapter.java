/*
 * Binds one grid cell per student entry, reading two parallel lists by the same position: items
 * supplies the optional local photo model and stuList supplies the entry's title, emoji, task, cid
 * and thumbnail path. Both lists are replaced together through setData, and the cell count comes
 * from items alone. Each cell shows the title, an optional emoji icon, a completion percentage,
 * and a thumbnail taken from the local photo file if one exists or else from the entry's thumb
 * path. Cell size is half the RecyclerView's measured width, read when a holder is created, so the
 * adapter must be attached and laid out first. A click reports the bound entry's cid, title and
 * task to the registered listener.
 */
package com.garvitec.android.camera45.activity.stu.photo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuPhotoViewItem;
import com.garvitec.android.camera45.model.StuPhotosDataModel;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class StuPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entry i here pairs with entry i of stuList; stuList must be at least as long, because
     * getItemCount counts only this list.
     */
    private List<StuPhotoViewItem> items;
    private List<StuDataListModel.StuList> stuList = null;

    private LayoutInflater inflater;
    private Context context;
    private RecyclerView recyclerView;
    private PhotoSelectListener listener;
    /**
     * Recomputed on every bind and shared by all cells, so it only ever holds the value from the
     * most recent bind.
     */
    int progress;
    private int selectedCid = 0;
    private int selectedTask = 0;
    private String selectedTitle = "";
    /**
     * Stays 0 until the first PhotoViewHolder is created; after that, every holder and every
     * Picasso resize uses the last value computed.
     */
    private int thumbSize;

    public interface PhotoSelectListener {
        void onPhotoSelected(int selectedCid, String selectedTitle, int selectedTask);
    }

    public StuPhotoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept because the PhotoViewHolder constructor reads this view's measured width; it must
        // be attached before any holder is created.
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.recyclerview_stu_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

        viewHolder.item = stuList.get(position);
        StuPhotosDataModel model = items.get(position).stuPhotosDataModel;
        viewHolder.photosModel = model;

        viewHolder.nameText.setText(viewHolder.item.getTitle());

        // A null or empty emoji URL hides the icon, so a recycled cell never keeps an earlier
        // entry's emoji visible.
        if (TextUtils.isEmpty(viewHolder.item.getEmoji())){
            viewHolder.emojiImage.setVisibility(View.GONE);
        }else{
            viewHolder.emojiImage.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(viewHolder.item.getEmoji())
                    .resize(context.getResources().getDimensionPixelSize(R.dimen.width_14),context.getResources().getDimensionPixelSize(R.dimen.height_14))
                    .into(viewHolder.emojiImage);
        }

        // A task of 0 means there is no target, so the cell shows 0% and the division below is
        // never reached with a zero divisor.
        if (viewHolder.item.getTask() == 0){
            viewHolder.completeImage.setVisibility(View.GONE);
            viewHolder.taskText.setTextColor(context.getResources().getColor(R.color.text_929292));
            viewHolder.progressBar.setProgress(0);
            viewHolder.taskText.setText(0 + "%");
        }else {
            if (model != null) {
                // Integer percentage of photos taken against the task. For example, 3 of 4 gives
                // 300 / 4 = 75, and 5 of 4 gives 125, which is clamped below.
                progress = viewHolder.photosModel.getCidNumber() * 100 / viewHolder.item.getTask();
            } else {
                progress = 0;
            }
            // Clamping keeps the bar and the label at or below 100, and the completion badge and
            // colour appear only then.
            if (progress >= 100) {
                progress = 100;
                viewHolder.completeImage.setVisibility(View.VISIBLE);
                viewHolder.taskText.setTextColor(context.getResources().getColor(R.color.text_80ce3c));
            } else {
                viewHolder.completeImage.setVisibility(View.GONE);
                viewHolder.taskText.setTextColor(context.getResources().getColor(R.color.text_929292));
                viewHolder.taskText.setText(progress + "%");
            }
            viewHolder.progressBar.setProgress(progress);
            viewHolder.taskText.setText(progress + "%");
        }


        // With no local photo, the thumbnail comes from the entry's thumb path, or falls back to
        // the placeholder when that path is empty.
        if (model == null) {
            viewHolder.photoLayout.setBackgroundResource(0);
            if (TextUtils.isEmpty(viewHolder.item.getThumb_path())) {
                // Cancelling the pending Picasso request keeps an earlier bind's load from
                // overwriting the placeholder in this recycled view.
                Picasso.with(context).cancelRequest(viewHolder.photoImage);
                viewHolder.photoImage.setImageResource(R.drawable.occupied_pic_type);
            } else {
                RequestCreator creator = Picasso.with(context)
                        .load(viewHolder.item.getThumb_path())
                        .placeholder(R.drawable.occupied_pic_type);
                creator.resize(thumbSize, thumbSize)
                        .into(viewHolder.photoImage);
            }
        } else {
            // A local photo exists, so a frame background is added and the image is decoded from
            // its file path at the square cell size.
            viewHolder.photoLayout.setBackgroundResource(R.drawable.occupied_pd_type);
            RequestCreator creator = Picasso.with(context)
                    .load(Uri.fromFile(new File(model.getFilePath())))
                    .placeholder(R.drawable.occupied_pic_type);
            creator.resize(thumbSize, thumbSize)
                    .into(viewHolder.photoImage);

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells, so nothing is bound before setData has been called.
        return items == null ? 0 : items.size();
    }

    public void setData(List<StuPhotoViewItem> viewItems, List<StuDataListModel.StuList> list) {
        this.items = viewItems;
        this.stuList = list;
        notifyDataSetChanged();
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout container;
        RoundCornerImageView photoImage;
        ImageView completeImage;
        ProgressBar progressBar;
        McTextView nameText, taskText;
        RelativeLayout photoLayout;
        ImageView emojiImage;
        StuPhotosDataModel photosModel;
        StuDataListModel.StuList item;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            container = (LinearLayout) itemView.findViewById(R.id.recyclerview_stu_lin);
            photoImage = (RoundCornerImageView) itemView.findViewById(R.id.recyclerview_stu_photo_image);
            completeImage = (ImageView) itemView.findViewById(R.id.recyclerview_stu_complete_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.recyclerview_stu_photo_progress);
            nameText = (McTextView) itemView.findViewById(R.id.recyclerview_stu_name_text);
            taskText = (McTextView) itemView.findViewById(R.id.recyclerview_stu_task_text);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.recyclerview_stu_photo_rel);
            emojiImage = (ImageView)itemView.findViewById(R.id.recyclerview_stu_emoji_img);
            // For example, a width of 720 px gives 360 px square cells and a 90×45 px completion
            // badge. All holders share the adapter-level field.
            thumbSize = recyclerView.getMeasuredWidth() / 2;

            photoLayout.getLayoutParams().width = thumbSize;
            photoLayout.getLayoutParams().height = thumbSize;

            completeImage.getLayoutParams().width = thumbSize/4;
            completeImage.getLayoutParams().height = thumbSize/8;

            container.getLayoutParams().width = thumbSize;
            container.getLayoutParams().height = thumbSize;

            progressBar.getLayoutParams().width = thumbSize;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Item is whatever onBindViewHolder last assigned, so the click reports the entry
                // currently shown. The values are also stored in the adapter's fields before the
                // callback runs.
                selectedTitle = item.getTitle();
                selectedCid = item.getCid();
                selectedTask = item.getTask();
                listener.onPhotoSelected(selectedCid, selectedTitle, selectedTask);
            }
        }
    }
}
