/*
 * Fills one day's grid of kindergarten items with square thumbnails. The side of each square is
 * 25.7% of the screen width. A video marker is shown over items whose type is 1. Each holder keeps
 * the item it last bound, so a tap on the cell reports that item to OnKindergartenClickListener;
 * in the timeline that listener is TimelineAdapter.
 */
package com.garvitec.android.camera45.activity.diary.timeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.KindergartenItemArrayList;
import com.garvitec.android.camera45.model.KindergertenListModel.MsgBean.KindergertenList;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.squareup.picasso.Picasso;

public class KindergartenAdapter extends RecyclerView.Adapter {
    private OnKindergartenClickListener listener;
    private KindergartenItemArrayList items;
    private Context context;
    /**
     * Recomputed in every holder constructor; on a 1080-pixel-wide screen 1080 * 0.257 = 277.56,
     * which the int cast truncates to 277.
     */
    private int thumbSize;

    public void setListener(OnKindergartenClickListener listener) {
        this.listener = listener;
    }

    public KindergartenAdapter(Context context, KindergartenItemArrayList cameraPhotosModels) {
        super();
        // cameraPhotosModels must be non-null, since its size is read here.
        Log.i("45camera","======cameraPhotosModelList"+cameraPhotosModels.size());
        this.items = cameraPhotosModels;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KindergartenViewHolder viewHolder = (KindergartenViewHolder) holder;
        KindergertenList kindergertenLists = items.get(position).getKindergertenList();
        Log.i("45camera","======///kindergertenList==="+items.get(position).getKindergertenList());
        // Remembered so onClick reports the item now shown in this recycled cell.
        viewHolder.kindergarten = kindergertenLists;
        // Type 1 marks a video item and gets the overlay frame; every other type hides it.
        if (kindergertenLists.getType() == 1) {
            viewHolder.videoFrame.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoFrame.setVisibility(View.GONE);
        }
        // Picasso cancels any earlier request into this ImageView, so a recycled cell never
        // receives the previous item's thumbnail late.
        Picasso.with(context)
                .load(kindergertenLists.getThumb())
                .placeholder(R.drawable.bg_explorer_normal)
                .into(viewHolder.thumbImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_timeaxis_lists,null);
        RecyclerView.ViewHolder holder = new KindergartenViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class KindergartenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundCornerImageView thumbImage;
        private McImageView videoFrame;
        private KindergertenList kindergarten;
        public KindergartenViewHolder(View view) {
            super(view);
            thumbImage = (RoundCornerImageView) view.findViewById(R.id.diaryImg);
            // The image and the video frame get the same width and height, so the overlay covers
            // the thumbnail exactly.
            thumbSize = (int) (AppUtils.getScreenWidth(context) * 0.257);
            thumbImage.getLayoutParams().width = thumbSize;
            thumbImage.getLayoutParams().height = thumbSize;
            videoFrame = (McImageView) view.findViewById(R.id.videoFram);
            videoFrame.getLayoutParams().width = thumbSize;
            videoFrame.getLayoutParams().height = thumbSize;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on a cell not yet bound, or with no listener set, are ignored.
            if (kindergarten != null && listener != null) {
                listener.onKindergartenClick(kindergarten);
            }
        }
    }

    public interface OnKindergartenClickListener {
        void onKindergartenClick(KindergertenList kindergertenList);
    }
}
