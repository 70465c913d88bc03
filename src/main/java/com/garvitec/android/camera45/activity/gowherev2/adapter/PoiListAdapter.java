/*
 * Feeds a RecyclerView with AugmentedPOI rows, each showing a round thumbnail, a title, a note
 * marker and a distance label. setPois swaps the backing list and redraws the rows.
 * onCreateViewHolder and onBindViewHolder only delegate to createPoiHolder and bindPoi. Each
 * holder keeps the POI it was last bound to, so a row tap hands that POI to whatever
 * PoiSelectListener has been registered.
 */
package com.garvitec.android.camera45.activity.gowherev2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.CircleSceneMarkerImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter {
    private List<AugmentedPOI> pois;
    private Context context;

    /**
     * Receives row taps. It stays null until setPoiSelectListener is called, and until then taps
     * are ignored.
     */
    private PoiSelectListener sectionAdapter;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPoi((PoiViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPoiHolder(parent, viewType);
    }

    public PoiListAdapter(Context context) {
        pois = new ArrayList<>();
        this.context = context;
    }

    public PoiViewHolder createPoiHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout_ attributes on the item's root element are not
        // applied.
        return new PoiViewHolder(View.inflate(context, R.layout.gowhere_poi_list_item, null));
    }

    public void bindPoi(PoiViewHolder holder, int position) {
        // Storing the POI on the holder lets onClick report the row's current item even after the
        // holder has been recycled.
        holder.poi = pois.get(position);
        holder.thumbnailView.setBorderStyle(context.getResources().getColor(R.color.bg_80d941), context.getResources().getDimensionPixelSize(R.dimen.height_1));
        Picasso.with(context).load(holder.poi.getThumbPath()).placeholder(R.drawable.ic_custom).into(holder.thumbnailView);
        // The note icon shows only when the POI has at least one diary entry.
        if (holder.poi.getDiary_total() > 0) {
            holder.noteView.setVisibility(View.VISIBLE);
        } else {
            holder.noteView.setVisibility(View.GONE);
        }
        holder.thumbnailView.setBackgroundColor(holder.poi.getColor());
        holder.titleView.setText(holder.poi.getTitle());
        // Distance is truncated to whole metres, so 999.9 becomes 999. Above 1000 it is shown in
        // kilometres with two decimals requested from formatDecimal: 1534 is passed in as the
        // string "1.534" with 2 places. Exactly 1000 still shows as 1000m.
        int distance = (int) holder.poi.getDistance();
        if (distance > 1000) {
            holder.distanceView.setText(context.getResources().getString(R.string.poi_list_adapter_distance) + AppUtils.formatDecimal(distance / 1000.0 + "", 2) + "Km");
        } else {
            holder.distanceView.setText(context.getResources().getString(R.string.poi_list_adapter_distance) + distance + "m");
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe because setPois accepts null, and then bindPoi is never reached.
        return pois == null ? 0 : pois.size();
    }

    public void setPoiSelectListener(PoiSelectListener listener) {
        this.sectionAdapter = listener;
    }

    public void setPois(List<AugmentedPOI> pois) {
        // The caller's list is kept by reference. Changes the caller makes to it later appear only
        // after another notify.
        this.pois = pois;
        notifyDataSetChanged();
    }



    class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AugmentedPOI poi;
        private CircleSceneMarkerImageView thumbnailView;
        private McTextView titleView;
        private McTextView distanceView;
        private RelativeLayout container;
        private RelativeLayout rootLayout;
        private McImageView noteView;

        public PoiViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            thumbnailView = (CircleSceneMarkerImageView) itemView.findViewById(R.id.thumbPathImg);
            noteView = (McImageView) itemView.findViewById(R.id.noteImg);
            titleView = (McTextView) itemView.findViewById(R.id.title);
            distanceView = (McTextView) itemView.findViewById(R.id.distance);
            container = (RelativeLayout) itemView.findViewById(R.id.lin);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.relLayout);

            // Row height follows a fixed fraction of the screen size
            int param = (int) (AppUtils.getScreenHeight(context) * 0.082);
            // Thumbnail, content container and root share one size. A 1920 px tall screen gives
            // 157 px, since 0.082 × 1920 = 157.44 is truncated.
            thumbnailView.getLayoutParams().width = param;
            thumbnailView.getLayoutParams().height = param;
            container.getLayoutParams().height = param;
            rootLayout.getLayoutParams().height = param;
        }

        @Override
        public void onClick(View view) {
            if (sectionAdapter != null) {
                sectionAdapter.onPoiSelected(poi);
            }
        }

    }

    /**
     * Implemented by whatever reacts to a chosen POI. It is called with the tapped row's currently
     * bound POI.
     */
    public interface PoiSelectListener {
        public void onPoiSelected(AugmentedPOI poi);
    }

}
