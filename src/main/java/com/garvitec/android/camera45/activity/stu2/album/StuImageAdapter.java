/*
 * Shows a student's photos as a grid of square cells followed by a summary cell. Each item's type
 * field picks the cell kind: 2 for a photo and 4 for the end cell. setItems resets the selection
 * to one false flag per item. setSelection replaces the flags and the mode together, and
 * setSelectMode changes only the mode; each call redraws every cell. Binding a photo loads its
 * local thumbnail or file behind a placeholder and, in select mode, overlays a selected or
 * unselected marker. Tapping a photo reports the holder's model and position to the listener.
 */
package com.garvitec.android.camera45.activity.stu2.album;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 学员图片Adapter...
 */

public class StuImageAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<PhotoViewItem> items;
    /**
     * One flag per item index, including the end item; binding reads it by position, so an array
     * given to setSelection must be at least as long as items.
     */
    private boolean[] selected;
    private boolean selectMode;
    /**
     * Side of each square photo cell in pixels, written by every image holder constructor.
     */
    private int itemSize;

    public StuImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setItems(List<PhotoViewItem> items) {
        this.items = items;
        // Null or empty input gets a zero-length array rather than null, so the array is never
        // left null by this method.
        if (this.items != null && this.items.size() > 0)
            selected = new boolean[this.items.size()];
        else
            selected = new boolean[0];

        notifyDataSetChanged();
    }

    /**
     * 设置选中相片的数据...
     */
    public void setSelection(boolean[] selected, boolean selectMode) {
        // The array is kept by reference, so the caller's later changes to it appear on the next
        // bind.
        this.selected = selected;
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectedMode) {
        this.selectMode = selectedMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PhotoViewItem feed = items.get(position);
        // Types other than 2 and 4 bind nothing.
        switch (feed.type) {
            case 2:
                //图片
                ImageViewHolder mHolder = (ImageViewHolder) holder;
                mHolder.model = feed.getStuIdenDataModel();
                // Stored so a tap reports the position this holder was last bound to.
                mHolder.position = position;

                String path;
                // Uses the thumbnail path when it is not null, otherwise the full file path.
                path = items.get(position).getStuIdenDataModel().getThumnailPath() == null ?
                        items.get(position).getStuIdenDataModel().getFilePath() : feed.getStuIdenDataModel().getThumnailPath();
                File file = new File(path);
                Picasso.with(context)
                        .load(Uri.fromFile(file))
                        .placeholder(R.drawable.bg_explorer_normal)
                        .into(mHolder.photoImage);

                // Selected and in select mode shows the checked icon; selected outside select mode
                // keeps the marker visible with whatever image it last had; unselected in select
                // mode shows the empty icon; unselected outside select mode hides it.
                if (selected[position]) {
                    mHolder.selectImage.setVisibility(View.VISIBLE);
                    if (selectMode) {
                        mHolder.selectImage.setImageResource(R.drawable.ic_stu_selected);
                    }
                } else {
                    if (selectMode) {
                        mHolder.selectImage.setVisibility(View.VISIBLE);
                        mHolder.selectImage.setImageResource(R.drawable.ic_stu_unselect);
                    } else {
                        mHolder.selectImage.setVisibility(View.GONE);
                    }
                }
                break;

            case 4:
                //末尾显示共有?个内容
                EndViewHolder endHolder = (EndViewHolder) holder;

                // Counts every item except one end cell, e.g. 13 items show "共 12 个内容".
                endHolder.numText.setText("共 " + (items.size() - 1) + " 个内容");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so it must be 2 or 4 for onCreateViewHolder to
        // build a holder.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than 2 or 4.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 2:
                //显示图片
                holder = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stu_recycle_list_img, null));
                break;

            case 4:
                //末尾显示共有?个内容...
                holder = new EndViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stu_img_end, null));
                break;
        }
        return holder;
    }

    /**
     * 获取当前position位置的对象
     */
    public StuIdenDataModel getModelAt(int position) {
        // Lets callers map a clicked or selected position back to its photo model.
        return items.get(position).getStuIdenDataModel();
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public McImageView photoImage;//展示图片
        public McImageView selectImage;//是否选择了此图片...

        private StuIdenDataModel model;
        private int position;

        public ImageViewHolder(View itemView) {
            super(itemView);

            photoImage = (McImageView) itemView.findViewById(R.id.photoImg);
            selectImage = (McImageView) itemView.findViewById(R.id.mSelectImg);

            //ItemView Ratio = 23%
            itemSize = (int) (AppUtils.getScreenWidth(context) * 0.23);
            photoImage.getLayoutParams().width = itemSize;
            photoImage.getLayoutParams().height = itemSize;
            // The marker gets the same size as the photo so it covers the whole cell.
            selectImage.getLayoutParams().width = itemSize;
            selectImage.getLayoutParams().height = itemSize;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored.
            if (listener != null)
                listener.onImageClick(model, position);
        }

    }

    private class EndViewHolder extends RecyclerView.ViewHolder {

        private McTextView numText;

        public EndViewHolder(View itemView) {
            super(itemView);

            numText = (McTextView) itemView.findViewById(R.id.numText);
        }

    }

    private OnImageClickListener listener;

    public void setOnImageClickListener(OnImageClickListener l) {
        this.listener = l;
    }

    public interface OnImageClickListener {
        void onImageClick(StuIdenDataModel model, int position);
    }

}
