/*
 * Binds a list of PhotoViewItem rows into a grid. Image rows show a StuIdenDataModel, and a final
 * END row shows how many items there are. Image rows load the thumbnail or file with Picasso, show
 * the model's delete date and draw a selection overlay. Unlike the photo adapter, there is no
 * video marker. SeeWorldFragment supplies the list, pushes selection through setSelection and
 * setSelectMode, and receives taps through StuIdenItemClickListener along with the position taken
 * at bind time.
 */
package com.garvitec.android.camera45.activity.userv2.a;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class StuIdenRecycleAdapter extends RecyclerView.Adapter {

    /**
     * These are public because SeeWorldFragment uses them to build the items and to choose span
     * sizes.
     */
    public static final int ITEM_TYPE_IMG = 2;
    public static final int ITEM_TYPE_END = 4;

    private Context context;
    private List<PhotoViewItem> stuIdens;
    private boolean selectMode;
    private boolean[] selected;
    private int photoSize;
    private StuIdenItemClickListener itemClickListener;

    public void setItemClickListener(StuIdenItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public StuIdenRecycleAdapter(Context ctx, List<PhotoViewItem> items) {
        this.context = ctx;
        this.stuIdens = items;
        if (stuIdens != null && stuIdens.size() > 0) {
            selected = new boolean[stuIdens.size()];
        } else {
            selected = new boolean[0];
        }

    }

    /**
     * Clears the held list and then adds all the given items, so the given list must be a
     * different object. SeeWorldFragment meets this by building a new list on each reload.
     */
    public void updateData(List<PhotoViewItem> items){
        stuIdens.clear();
        stuIdens.addAll(items);
        if (stuIdens != null && stuIdens.size() > 0) {
            selected = new boolean[stuIdens.size()];
        } else {
            selected = new boolean[0];
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d("45camera", "====mPhotoViewItemList"+ stuIdens);

        PhotoViewItem item =stuIdens.get(position);
        switch (item.type) {
            case ITEM_TYPE_IMG:
                StuIdenViewHolder holder = (StuIdenViewHolder) viewHolder;
                holder.stuIden = item.getStuIdenDataModel();
                holder.position = position;
                String path;
                // The thumbnail is preferred. The full file path is used when there is no
                // thumbnail.
                if (stuIdens.get(position).getStuIdenDataModel().getThumnailPath() == null) {
                    path = stuIdens.get(position).getStuIdenDataModel().getFilePath();
                } else {
                    path = item.getStuIdenDataModel().getThumnailPath();
                }


                Picasso.with(context).load(Uri.fromFile(new File(path)))
                        .placeholder(R.drawable.bg_explorer_normal)
                        .into(holder.photoImg);

                // A date of 0 means none, and dateText is then cleared.
                if (0 != stuIdens.get(position).getStuIdenDataModel().getDeleteCameraDate()) {
                    holder.dateText.setText(DateUtil.formatTimestamp(stuIdens.get(position).getStuIdenDataModel().getDeleteCameraDate(), "yyyy-MM-dd HH:mm"));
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
                // The END row is the last item and is not counted. For example, 3 models plus the
                // END row give the count 3.
                endHolder.countText.setText("共 " + (stuIdens.size() - 1) + " 个内容");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return stuIdens == null ? 0 : stuIdens.size();
    }

    @Override
    public int getItemViewType(int position) {
        return stuIdens.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_IMG:
                View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_recycle_photo, null);
                holder = new StuIdenViewHolder(photoView);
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

    private class StuIdenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private StuIdenDataModel stuIden;
        private int position;

        public McImageView photoImg;
        public McImageView selectImg;
        private McTextView dateText;
        private RelativeLayout infoRel;

        public StuIdenViewHolder(View itemView) {
            super(itemView);

            photoImg = (McImageView) itemView.findViewById(R.id.photoImg);
            selectImg = (McImageView) itemView.findViewById(R.id.mSelectImg);
            dateText = (McTextView) itemView.findViewById(R.id.dateText);
            infoRel = (RelativeLayout) itemView.findViewById(R.id.infoRel);

            // For example, a screen 1080 px wide gives 486 px squares and a 91 px info bar.
            photoSize = (int) (AppUtils.getScreenWidth(context) * 0.45);
            photoImg.getLayoutParams().width = photoSize;
            photoImg.getLayoutParams().height = photoSize;
            selectImg.getLayoutParams().width = photoSize;
            selectImg.getLayoutParams().height = photoSize;
            infoRel.getLayoutParams().width = photoSize;
            infoRel.getLayoutParams().height = (int) (photoSize / 5.3);

            photoImg.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the model and position stored at the last bind. SeeWorldFragment uses the
            // position as the index into its selected array.
            if (itemClickListener != null) {
                itemClickListener.onStuIdenClick(stuIden, position);
            }
        }
    }

    /**
     * Returns the model at an adapter position. It is meant for image rows, because the END row
     * built by SeeWorldFragment holds no model.
     */
    public StuIdenDataModel getStuIden(int position) {
        return stuIdens.get(position).getStuIdenDataModel();
    }

    /**
     * Keeps the caller's array by reference. exitEditMode relies on this when it clears the flags
     * in place before calling again.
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

    public interface StuIdenItemClickListener {

        void onStuIdenClick(StuIdenDataModel photo, int position);
    }
}
