/*
 * A RecyclerView adapter listing AugmentedPOI items. Each row shows a thumbnail over the POI's
 * colour, a half-transparent background in the same colour, a bulleted title, and the distance in
 * metres or, above 1000, in kilometres. A tap on a row passes that row's POI to an
 * OnPoiClickListener.
 */
package com.garvitec.android.camera45.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.CircleMarkerImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * POI列表适配器.
 */
public class PoiListAdapter extends RecyclerView.Adapter<PoiListAdapter.PoiViewHolder> {

    /**
     * Starts empty, so the list draws nothing before setPois; setPois may also pass null, which
     * getItemCount reads as 0.
     */
    private List<AugmentedPOI> pois = new ArrayList<AugmentedPOI>();
    private Context context;
    private OnPoiClickListener listener;

    public PoiListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's root layout parameters are not taken from
        // the RecyclerView.
        return new PoiViewHolder(View.inflate(context, R.layout.recyclerview_poi_item, null));
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        // Stored in the holder so a tap reports the POI this holder was last bound to.
        holder.poi = pois.get(position);
        Picasso.with(context).load(holder.poi.getThumbPath()).placeholder(R.drawable.bg_explorer_normal).into(holder.thumbView);
        // The background is mutated before it is tinted so the colour and alpha stay on this row,
        // not on every row sharing the same drawable; the cast requires the layout background to
        // be a GradientDrawable.
        holder.thumbView.setBackgroundColor(holder.poi.getColor());
        ((GradientDrawable) holder.backgroundLayout.getBackground().mutate()).setColor(holder.poi.getColor());
        // An alpha of 150 out of 255 leaves the colour a bit over half opaque.
        holder.backgroundLayout.getBackground().mutate().setAlpha(150);
        holder.nameView.setText("\u2022" + holder.poi.getTitle());
        // The distance is truncated to whole units. For example, 1534.9 becomes 1534, which is
        // passed as 1.534 with 2 as the second argument before "Km" is appended. Exactly 1000 is
        // not greater than 1000, so it shows as "1000m".
        int distance = (int) holder.poi.getDistance();
        if (distance > 1000) {
            holder.distanceView.setText(context.getResources().getString(R.string.poi_list_adapter_distance) + AppUtils.formatDecimal("" + distance / 1000.0, 2) + "Km");
        } else {
            holder.distanceView.setText(context.getResources().getString(R.string.poi_list_adapter_distance) + distance + "m");
        }
    }

    @Override
    public int getItemCount() {
        return pois == null ? 0 : pois.size();
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        this.listener = listener;
    }

    public void setPois(List<AugmentedPOI> pois) {
        this.pois = pois;
        this.notifyDataSetChanged();
    }

    class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AugmentedPOI poi;
        CircleMarkerImageView thumbView;
        McTextView nameView;
        McTextView distanceView;
        RelativeLayout backgroundLayout;

        public PoiViewHolder(View convertView) {
            super(convertView);

            // The whole item view is the click target, handled by onClick below.
            convertView.setOnClickListener(this);

            thumbView = (CircleMarkerImageView) convertView.findViewById(R.id.thumbPathImg);
            nameView = (McTextView) convertView.findViewById(R.id.nameText);
            distanceView = (McTextView) convertView.findViewById(R.id.distanceText);
            backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.relLayout);
        }

        @Override
        public void onClick(View view) {
            // A tap does nothing until setOnPoiClickListener has been called.
            if (listener != null) {
                listener.onPoiClick(poi);
            }
        }
    }

    public interface OnPoiClickListener {
        void onPoiClick(AugmentedPOI poi);
    }
}
