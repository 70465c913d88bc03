/*
 * Lays out the media of a diary entry: picture tiles (type 1), an add tile (type 2) and a wide
 * video tile (type 3), chosen per row from each item's type. Picture and video tiles show a delete
 * strip only when the adapter is editable. Taps are reported through listeners the caller
 * installs: the add tile calls OnAddClickListener, delete strips call OnDeleteClickListener with
 * the row's position, and picture or thumbnail taps call OnVideoClickListener with the item's file
 * path. Tile sizes are computed from the screen width when each holder is created.
 */
package com.garvitec.android.camera45.activity.diaryv2.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.DiaryImgViewItem;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DiaryEditorAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Video tile width and height, written by each VideoViewHolder as it is built.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Positions of the most recently bound video and picture rows; each bind overwrites them.
     */
    private int videoPosition;
    private int imagePosition;
    private OnVideoClickListener videoClickListener;
    private OnDeleteClickListener deleteListener;
    private OnAddClickListener addListener;

    public void setOnAddClickListener(OnAddClickListener addListener) {
        this.addListener = addListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnVideoClickListener(OnVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    private List<DiaryImgViewItem> items;
    /**
     * Decides delete strip visibility at bind time, so a change needs setData for existing rows to
     * rebind.
     */
    private boolean editable;
    /**
     * Side of the square picture and add tiles, recomputed in each holder constructor as 30% of
     * the screen width.
     */
    private int itemSize;

    public interface OnDeleteClickListener {
        void onDelete(int position);
    }

    public interface OnVideoClickListener {
        void onVideoClick(String videoPath);
    }
    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * The adapter holds the caller's list itself, so later edits to it show only after a notify
     * call or setData.
     */
    public DiaryEditorAdapter(Context context, List<DiaryImgViewItem> items, boolean editable) {
        this.items = items;
        this.context = context;
        this.editable = editable;
    }

    /**
     * Replaces the list, context and editable flag together, then rebinds every row.
     */
    public void setData(Context context, List<DiaryImgViewItem> items, boolean editable) {
        this.items = items;
        this.context = context;
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from the item's type through getItemViewType, so the cases must match
        // item types 1, 2 and 3; any other value returns null.
        switch (viewType) {
            case 1:
                // Inflating with a null parent drops the layout root's parameters, and the holder
                // constructors set the tile sizes explicitly.
                return new ImgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diary_editor_img_list, null));
            case 2:
                return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diary_add, null));
            case 3:
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diary_editor_video, null));
            default:
                return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = items.get(position).type;
        switch (type) {
            case 1:
                // The position is stored in the holder, so a delete tap reports the row as it was
                // at its last bind.
                imagePosition = position;
                ImgViewHolder imgViewHolder = (ImgViewHolder) holder;
                imgViewHolder.position = imagePosition;
                imgViewHolder.item = items.get(position);
                if(editable){
                    imgViewHolder.deleteContainer.setVisibility(View.VISIBLE);
                }else{
                    imgViewHolder.deleteContainer.setVisibility(View.GONE);
                }
                // The thumbnail is preferred; the full file is loaded only when no thumbnail path
                // exists.
                String path = null;
                if (items.get(position).getThumbPath() == null) {
                    path = items.get(position).getFilePath();
                } else {
                    path = items.get(position).getThumbPath();
                }
                Picasso.with(context).load(Uri.fromFile(new File(path))).placeholder(R.drawable.bg_explorer_normal).into(imgViewHolder.image);
                break;
            case 2:
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                // The add tile carries no per-item data, so only its icon is set.
                addViewHolder.addImage.setImageResource(R.drawable.ic_diary_add);
                break;
            case 3:
                VideoViewHolder videoViewHolder = ((VideoViewHolder) holder);
                videoPosition = position;
                videoViewHolder.position = videoPosition;
                videoViewHolder.item = items.get(position);
                if(editable){
                    videoViewHolder.deleteContainer.setVisibility(View.VISIBLE);
                }else{
                    videoViewHolder.deleteContainer.setVisibility(View.GONE);
                }
                // Video rows always load their thumbnail path, with no fallback to the file.
                String filePath = items.get(position).getThumbPath();
                Picasso.with(context).load(Uri.fromFile(new File(filePath))).placeholder(R.drawable.bg_explorer_normal).into(videoViewHolder.thumbnail);
                break;
        }

    }



    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    private class ImgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private McImageView image;
        private RelativeLayout deleteContainer;
        private int position;
        private DiaryImgViewItem item;

        public ImgViewHolder(View itemView) {
            super(itemView);
            image = (McImageView) itemView.findViewById(R.id.img);
            deleteContainer = (RelativeLayout) itemView.findViewById(R.id.deleteRel);
            // On a 1080-pixel-wide screen the tile is 324 square, and the delete strip is 324 / 5
            // = 64 high after integer division.
            itemSize = (int) (AppUtils.getScreenWidth(context) * 0.3);
            image.getLayoutParams().width = itemSize;
            image.getLayoutParams().height = itemSize;
            deleteContainer.getLayoutParams().width = itemSize;
            deleteContainer.getLayoutParams().height = itemSize / 5;
            deleteContainer.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        /**
         * A tap on the picture goes to the video listener with the item's file path, and a tap on
         * the strip reports the stored position; listeners that are not set are skipped.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img) {
                if (null != videoClickListener) {
                    videoClickListener.onVideoClick(item.getFilePath());
                }
            } else if (id == R.id.deleteRel && null != deleteListener) {
                deleteListener.onDelete(position);
            }
        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private McImageView addImage;

        public AddViewHolder(View itemView) {
            super(itemView);
            addImage = (McImageView) itemView.findViewById(R.id.addImg);

            itemSize = (int) (AppUtils.getScreenWidth(context) * 0.3);
            addImage.getLayoutParams().width = itemSize;
            addImage.getLayoutParams().height = itemSize;
            addImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != addListener) {
                addListener.onAddClick();
            }
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private McImageView thumbnail;
        private RelativeLayout deleteContainer;
        private McImageView playIcon;
        private int position;
         private DiaryImgViewItem item;



        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (McImageView) itemView.findViewById(R.id.videoThumbnai);
            deleteContainer = (RelativeLayout) itemView.findViewById(R.id.videoDeleteRel);
            playIcon = (McImageView) itemView.findViewById(R.id.editPlay);
            // On a 1080-pixel-wide screen the width is 993 and the height 993 * 9 / 16 = 558, a
            // 16:9 shape. The play icon is then 186 square and the delete strip 93 high.
            thumbWidth = (int) (AppUtils.getScreenWidth(context) * 0.92);
            thumbHeight = thumbWidth * 9 / 16;
            playIcon.getLayoutParams().width = thumbHeight / 3;
            playIcon.getLayoutParams().height = thumbHeight / 3;
            thumbnail.getLayoutParams().width = thumbWidth;
            thumbnail.getLayoutParams().height = thumbHeight;
            deleteContainer.getLayoutParams().width = thumbWidth;
            deleteContainer.getLayoutParams().height = thumbHeight / 6;
            thumbnail.setOnClickListener(this);
            deleteContainer.setOnClickListener(this);

        }

        /**
         * Thumbnail taps pass the item's file path, not its thumbnail path, to the video listener.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.videoThumbnai) {
                if (null != videoClickListener) {
                    videoClickListener.onVideoClick(item.getFilePath());
                }
            } else if (id == R.id.videoDeleteRel && null != deleteListener) {
                deleteListener.onDelete(position);
            }
        }
    }
}
