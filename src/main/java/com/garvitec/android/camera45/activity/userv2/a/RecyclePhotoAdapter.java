/*
 * Binds a list of PhotoViewItem rows into a grid. Image rows show a CameraPhotosModel, and a final
 * END row shows how many items there are. Image rows load a thumbnail with Picasso, mark video
 * files, show the model's delete date and draw a selection overlay. The owner controls the overlay
 * by pushing a flag array and a select mode through setSelection and setSelectMode. Taps on a
 * photo go to the registered PhotoItemClickListener with the model and the row position taken at
 * bind time.
 */
package com.garvitec.android.camera45.activity.userv2.a;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class RecyclePhotoAdapter extends RecyclerView.Adapter {

    /**
     * These codes are read from PhotoViewItem.type by getItemViewType and by both switches. They
     * have the same values as in StuIdenRecycleAdapter.
     */
    static final int ITEM_TYPE_IMG = 2;
    static final int ITEM_TYPE_END = 4;

    private Context context;
    private List<PhotoViewItem> photoItems;
    private boolean selectMode;
    /**
     * One flag per position, and it must cover every image-row position. setSelection replaces it
     * with the caller's array, and updateData resets it to all false.
     */
    private boolean[] selected;
    /**
     * Shared by all holders and rewritten by each holder's constructor.
     */
    private int photoSize;
    private PhotoItemClickListener itemClickListener;

    public void setItemClickListener(PhotoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The list is held by reference, so later changes the caller makes to it show up on the next
     * redraw.
     */
    public RecyclePhotoAdapter(Context ctx, List<PhotoViewItem> items) {
        this.context = ctx;
        this.photoItems = items;
        if (photoItems != null && photoItems.size() > 0) {
            selected = new boolean[photoItems.size()];
        } else {
            selected = new boolean[0];
        }

    }

    /**
     * Clears the held list and then adds all the given items. The given list must be a different
     * object from the held one, because clearing would otherwise empty both before the copy.
     */
    public void updateData(List<PhotoViewItem> items){
        photoItems.clear();
        photoItems.addAll(items);
        if (photoItems != null && photoItems.size() > 0) {
            selected = new boolean[photoItems.size()];
        } else {
            selected = new boolean[0];
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d("45camera", "====mPhotoViewItemList"+ photoItems);

        PhotoViewItem item =photoItems.get(position);
        switch (item.type) {
            case ITEM_TYPE_IMG:
                PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
                holder.photo = item.getCameraPhotosModel();
                holder.position = position;
                String path;
                // The thumbnail is preferred. The full file path is used only when there is no
                // thumbnail.
                if (photoItems.get(position).getCameraPhotosModel().getThumnailPath() == null) {
                    path = photoItems.get(position).getCameraPhotosModel().getFilePath();
                } else {
                    path = item.getCameraPhotosModel().getThumnailPath();
                }

                // For a path containing "mp4", such as "/x/a.mp4", the marker is shown, and
                // "/x/a.mp4_SIZE_512.jpg" is loaded instead if that file exists. Otherwise the
                // original path is kept.
                if (!TextUtils.isEmpty(path)&&path.contains("mp4")){
                    holder.listImg.setVisibility(View.VISIBLE);
                    String s = path+"_SIZE_512.jpg";
                    File f = new File(s);
                    if(f.exists()){
                        path = s;
                    }
                }else {
                    holder.listImg.setVisibility(View.GONE);
                }

                // The placeholder is shown until Picasso has decoded the file into the view.
                Picasso.with(context).load(Uri.fromFile(new File(path)))
                        .placeholder(R.drawable.bg_explorer_normal)
                        .into(holder.photoImg);

                // A date of 0 means none, and dateText is then cleared.
                if (0 != photoItems.get(position).getCameraPhotosModel().getDeleteCameraDate()) {
                    holder.dateText.setText(DateUtil.formatTimestamp(photoItems.get(position).getCameraPhotosModel().getDeleteCameraDate(), "yyyy-MM-dd HH:mm"));
                } else {
                    holder.dateText.setText("");
                }

                // In select mode, every row shows its overlay with the selected or unselected
                // image. Outside select mode, unselected rows hide the overlay.
                if (selected[position]) {
                    holder.selectImg.setVisibility(View.VISIBLE);
                    if(selectMode == true) {
                        holder.selectImg.setImageResource(R.drawable.ic_selected);
                    }
                } else {
                    if(selectMode == true) {
                        holder.selectImg.setVisibility(View.VISIBLE);
                        holder.selectImg.setImageResource(R.drawable.ic_unselected);
                    }else{
                        holder.selectImg.setVisibility(View.GONE);
                    }
                }
                break;
            case ITEM_TYPE_END:
                EndViewHolder endHolder = (EndViewHolder)viewHolder;
                // The END row is the last item, so it is left out of the count. For example, 5
                // photos plus the END row make 6 items, and the text shows 5.
                endHolder.countText.setText("共 " + (photoItems.size() - 1) + " 个内容");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return photoItems == null ? 0 : photoItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return photoItems.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the two known codes leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_IMG:
                View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_recycle_photo, null);
                holder = new PhotoViewHolder(photoView);
                break;
            case ITEM_TYPE_END:
                View ev = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_recycle_photo_end, null);
                holder = new EndViewHolder(ev);
                break;
        }
        return holder;
    }

    private class EndViewHolder extends RecyclerView.ViewHolder {

        private McTextView countText;

        public EndViewHolder(View itemView) {
            super(itemView);

            countText = (McTextView) itemView.findViewById(R.id.numText);
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CameraPhotosModel photo;
        private int position;

        public McImageView photoImg;
        public McImageView selectImg;
        private McTextView dateText;
        private RelativeLayout infoRel;
        public McImageView listImg;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoImg = (McImageView) itemView.findViewById(R.id.photoImg);
            selectImg = (McImageView) itemView.findViewById(R.id.mSelectImg);
            dateText = (McTextView) itemView.findViewById(R.id.dateText);
            infoRel = (RelativeLayout) itemView.findViewById(R.id.infoRel);
            listImg = (McImageView) itemView.findViewById(R.id.listImg);

            // For example, a screen 1080 px wide gives a 486 px square photo, a 162 px video
            // marker and a 91 px info bar (486 / 5.3 = 91.7, truncated).
            photoSize = (int) (AppUtils.getScreenWidth(context) * 0.45);
            photoImg.getLayoutParams().width = photoSize;
            photoImg.getLayoutParams().height = photoSize;
            listImg.getLayoutParams().width = photoSize/3 ;
            listImg.getLayoutParams().height = photoSize/3;
            selectImg.getLayoutParams().width = photoSize;
            selectImg.getLayoutParams().height = photoSize;
            infoRel.getLayoutParams().width = photoSize;
            infoRel.getLayoutParams().height = (int) (photoSize / 5.3);

            photoImg.setOnClickListener(this);
        }

        /**
         * Reports the model and position stored at the last bind. Nothing is sent when no listener
         * is set.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onPhotoClick(photo, position);
            }
        }
    }

    public CameraPhotosModel getPhoto(int position) {
        return photoItems.get(position).getCameraPhotosModel();
    }

    /**
     * Keeps the caller's array by reference, so the caller can change flags in place and call this
     * again to redraw.
     */
    public void setSelection(boolean[] selected, boolean selectMode) {
        this.selected = selected;
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public interface PhotoItemClickListener {

        void onPhotoClick(CameraPhotosModel photo, int position);
    }
}
