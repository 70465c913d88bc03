/*
 * Binds one day's items into a grid: a header with the date and item count, then square photo
 * cells. Each cell loads a picture or video thumbnail with Picasso and shows a play icon for
 * videos. Cell width is taken from the host RecyclerView, which onAttachedToRecyclerView records
 * before any holder is created. Taps on a cell go to OnPhotoClickListener with that cell's item.
 */
package com.garvitec.android.camera45.activity.diaryv2.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DiaryPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<PhotoViewItem> photoItems;
    LayoutInflater inflater;
    Context context;
    /**
     * Set when the adapter is attached; PhotoViewHolder reads its measured width, so holders can
     * be created only while the adapter is attached.
     */
    RecyclerView recyclerView;
    private OnPhotoClickListener listener;
    private int itemWidth;

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener {

        void onPhotoClick(PhotoViewItem item);
    }

    public DiaryPhotoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(inflater.inflate(R.layout.recyclerview_diary_photo_header, parent, false));
            case 2:
                return new PhotoViewHolder(inflater.inflate(R.layout.recyclerview_diary_photo_item, parent, false));
            default:
                return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewItem item = photoItems.get(position);
        // model is null for header items and is used only in the photo branch.
        CameraPhotosModel model = item.cameraPhotosModel;

        switch (item.type) {
            case 1:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                if (!TextUtils.isEmpty(item.dateStr)) {
                    // The stored date is rewritten to a month-and-day pattern. An empty date
                    // leaves whatever text the layout or a recycled row already had.
                    headerViewHolder.dateText.setText(DateFormatUtil.reformatDate(item.dateStr, "MM月dd日"));
                }
                // Each group list starts with one header, so the count is the list size minus one;
                // a header with 4 photos shows 4.
                headerViewHolder.countText.setText((photoItems.size() - 1) + "篇");

                break;
            case 2:
                PhotoViewHolder mPhotoViewHolder = (PhotoViewHolder) holder;
                mPhotoViewHolder.item = item;
                String path;
                // The thumbnail path is preferred over the full file.
                if (model.getThumnailPath() == null) {
                    path = model.getFilePath();
                } else {
                    path = model.getThumnailPath();
                }
                // Any path containing mp4 counts as a video. For /x/a.mp4 the code looks for
                // /x/a.mp4_SIZE_512.jpg and loads it if that file exists, otherwise it keeps the
                // original path; the play icon shows either way.
                if (!TextUtils.isEmpty(path) && path.contains("mp4")) {
                    String thumnailPath = path + "_SIZE_512.jpg";
                    File thumnailFile = new File(thumnailPath);
                    if (thumnailFile.exists()) {
                        path = thumnailPath;
                    }
                    mPhotoViewHolder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    // The icon must be hidden here because holders are recycled between video and
                    // photo rows.
                    mPhotoViewHolder.playIcon.setVisibility(View.GONE);
                }

                Picasso.with(context).load(Uri.fromFile(new File(path))).placeholder(R.drawable.bg_explorer_normal).into(mPhotoViewHolder.photoImage);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return photoItems == null ? 0 : photoItems.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The row view type is the item's type, matching cases 1 and 2 in onCreateViewHolder.
        return photoItems.get(position).type;
    }

    /**
     * The caller's list is kept as is, and every row is rebound.
     */
    public void setPhotoItems(List<PhotoViewItem> photoItems) {
        this.photoItems = photoItems;
        notifyDataSetChanged();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        McTextView dateText;
        McTextView countText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateText = (McTextView) itemView.findViewById(R.id.dateText);
            countText = (McTextView) itemView.findViewById(R.id.diaryNumText);
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PhotoViewItem item;
        ImageView photoImage;
        ImageView playIcon;
        RelativeLayout container;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            photoImage = ((ImageView) itemView.findViewById(R.id.recyclerview_diary_photo_image));
            container = (RelativeLayout) itemView.findViewById(R.id.relView);
            playIcon = (ImageView) itemView.findViewById(R.id.listPlay);
            // Each cell is a square one third of the grid's measured width, e.g. 1080 gives 360 by
            // 360. The size is fixed when the holder is built, not on each bind.
            itemWidth = recyclerView.getMeasuredWidth() / 3;
            container.getLayoutParams().width = itemWidth;
            container.getLayoutParams().height = itemWidth;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // item is the one set at the latest bind, so a recycled cell reports the photo it
            // currently shows.
            if (null != listener) {
                listener.onPhotoClick(item);
            }
        }
    }

}
