/*
 * Shows one album cell per student in stuList and reads photos and counts at the same index, so
 * the three lists passed to setData are parallel and must be at least as long as stuList. Each
 * cell shows the student's emoji, title, a cover image and a photo count. The cover is a local
 * thumbnail or file when the photo entry has a model, and otherwise the student's remote thumb
 * path. Each new view holder computes the square cell size from the screen width into the shared
 * itemSize, which binding uses to resize images. Tapping a cell passes that holder's model and
 * title to the registered listener.
 */
package com.garvitec.android.camera45.activity.stu2.album;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 学员相册
 */

public class StuAlbumAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Indexed like stuList; an entry whose model is null shows the student's remote thumbnail and
     * a count of zero.
     */
    private List<PhotoViewItem> photos;
    private List<StuDataListModel.StuList> stuList;
    /**
     * Per-position photo counts, shown only when the matching photo entry has a model.
     */
    private List<Integer> counts;

    private OnAlbumClickListener listener;
    /**
     * Side of the square cell in pixels, written by each holder constructor and read when binding
     * to resize cover images.
     */
    private int itemSize;

    public StuAlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<PhotoViewItem> photos, List<StuDataListModel.StuList> stuList, List<Integer> counts) {
        this.photos = photos;
        this.stuList = stuList;
        this.counts = counts;
        // The lists are kept by reference and every cell is redrawn, since any of the three may
        // have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StuDataListModel.StuList stu = stuList.get(position);
        final AlbumViewHolder mHolder = (AlbumViewHolder) holder;
        // Stored on the holder so a later tap reports the values bound at this position, even
        // after the holder is recycled.
        mHolder.title = stuList.get(position).getTitle();
        mHolder.model = photos.get(position).getStuIdenDataModel();

        if (!TextUtils.isEmpty(stu.getEmoji())) {
            mHolder.emojiImage.setVisibility(View.VISIBLE);
            Picasso.with(context).load(stu.getEmoji()).resize(context.getResources().getDimensionPixelSize(R.dimen.width_19), context.getResources().getDimensionPixelSize(R.dimen.height_21)).into(mHolder.emojiImage);
        } else {
            // Cancelling before hiding stops a load from this recycled holder's earlier binding
            // from filling the hidden image.
            Picasso.with(context).cancelRequest(mHolder.emojiImage);
            mHolder.emojiImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(stu.getTitle())) {
            mHolder.nameText.setText(stu.getTitle());
        }

        if (photos.get(position).getStuIdenDataModel() != null) {
            //获取本地图片路径
            String path;
            // Uses the thumbnail path when it is not null, otherwise the full file path; an empty
            // thumbnail path is not treated as missing.
            path = photos.get(position).getStuIdenDataModel().getThumnailPath() == null ?
                    photos.get(position).getStuIdenDataModel().getFilePath() : photos.get(position).getStuIdenDataModel().getThumnailPath();
            File file = new File(path);
            Picasso.with(context)
                    .load(Uri.fromFile(file))
                    .resize(itemSize, itemSize)
                    .into(mHolder.albumImage);

            // Wraps the count in full-width parentheses, e.g. a count of 3 shows as （3）.
            mHolder.countText.setText("（" + String.valueOf(counts.get(position)) + "）");
        } else {
            if (!TextUtils.isEmpty(stu.getThumb_path())) {
                Picasso.with(context)
                        .load(stu.getThumb_path())
                        .resize(itemSize, itemSize)
                        .into(mHolder.albumImage);
            } else {
                // Cancelling and clearing the drawable keeps a recycled cell from showing the
                // previous student's cover.
                Picasso.with(context).cancelRequest(mHolder.albumImage);
                mHolder.albumImage.setImageDrawable(null);
            }

            mHolder.countText.setText("（" + 0 + "）");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the square size is applied to albumRel in the holder rather
        // than through the item's own layout params.
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stu_album_item, null));
    }

    @Override
    public int getItemCount() {
        // The number of cells follows stuList alone; null gives an empty list.
        return stuList == null ? 0 : stuList.size();
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private StuIdenDataModel model;
        private String title;
        private RelativeLayout albumRel;
        private McImageView albumImage;
        private McImageView emojiImage;
        private McTextView nameText, countText;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumRel = (RelativeLayout) itemView.findViewById(R.id.albumRel);
            albumImage = (McImageView) itemView.findViewById(R.id.stuAlbumImg);
            emojiImage = (McImageView) itemView.findViewById(R.id.emojiImg);
            nameText = (McTextView) itemView.findViewById(R.id.nameText);
            countText = (McTextView) itemView.findViewById(R.id.countText);

            //itemView Ratio = 0.432

            itemSize = (int) (AppUtils.getScreenWidth(context) * 0.432);
            albumRel.getLayoutParams().width = itemSize;
            albumRel.getLayoutParams().height = itemSize;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored; model may be null for a student whose
            // photo entry has none.
            if (listener != null)
                listener.onAlbumClick(model, title);
        }

    }

    public void setOnAlbumClickListener(OnAlbumClickListener l) {
        this.listener = l;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(StuIdenDataModel model, String title);
    }


}
