/*
 * Feeds a RecyclerView whose rows are map sections. Each row scales a background image to the
 * screen height and overlays a GoWhereMap that shows the section's POIs. setData supplies the
 * sections plus a map key and tag, and these are passed on to every GoWhereMap. A POI tap travels
 * from GoWhereMap to the row holder and then out through the registered PoiClickListener with the
 * same arguments.
 */
package com.garvitec.android.camera45.activity.gowherev2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.GoWhereMapPoi;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.GoWhereMap;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter {
    private Context context;
    private String mapKey;
    private String mapTag;
    private List<GoWhereMapPoi.SectionBean> sections;

    private PoiClickListener poiListener;
    private SectionListener sectionListener;

    public SectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the context as well as the data. Image loading and screen measurement then use
     * whichever context was given last.
     */
    public void setData(Context context, List<GoWhereMapPoi.SectionBean> section, String mapKey, String mapTag) {
        this.context = context;
        this.sections = section;
        this.mapKey = mapKey;
        this.mapTag = mapTag;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recy_map_poi, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("45camera","=======onBindViewHolder"+position);
        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        // Scale the section background to the screen height, keeping its aspect ratio
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sections.get(position).getWidth() * AppUtils.getScreenHeight(context) / sections.get(position).getHeight()
                , sections.get(position).getHeight() * AppUtils.getScreenHeight(context) / sections.get(position).getHeight());
        // Width scales by screenHeight/height, and height comes out equal to the screen height. A
        // 750×1500 section on a 1920 px screen gives 960×1920 in integer math. The section height
        // must be non-zero because it is the divisor.
        sectionViewHolder.bgImage.setLayoutParams(params);
        Picasso.with(context).load(sections.get(position).getBg_img()).into(sectionViewHolder.bgImage);
        // Sections without POIs hide the map view, so a recycled row shows no leftover markers.
        // Otherwise the map gets the section's unscaled height along with the key and tag.
        if (sections.get(position).getPoi().size() > 0) {
            sectionViewHolder.mapView.setVisibility(View.VISIBLE);
            sectionViewHolder.mapView.showPoiList(sections.get(position).getPoi(), sections.get(position).getHeight(), mapKey, mapTag);
        } else {
            sectionViewHolder.mapView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    public void setPoiClickListener(PoiClickListener listener) {
        this.poiListener = listener;
    }

    public void setSectionListener(SectionListener listener) {
        this.sectionListener = listener;
    }


    private class SectionViewHolder extends RecyclerView.ViewHolder implements GoWhereMap.PoiAnimationListener,
            GoWhereMap.PoiClickListener {
        private ImageView bgImage;
        private GoWhereMap mapView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.bgImg);
            mapView = (GoWhereMap) itemView.findViewById(R.id.poiImg);
            // The holder registers itself for both map callbacks once, at creation. Rebinding only
            // changes which POIs the map shows.
            mapView.setMapPoiClickListener(this);
            mapView.setMapPoiAnimationListener(this);
        }

        @Override
        public void onPoiClick(GoWhereMapPoi.SectionBean.PoiBean poi, int sectionIndex, int index, int size, String key, String tag) {
            // The tap is forwarded unchanged. With no listener set, it is dropped.
            if (poiListener != null) {
                poiListener.onPoiClick(poi, sectionIndex, index, size, key,tag);
            }
        }

    }

    public interface SectionListener {
    }

    public interface PoiClickListener {
        void onPoiClick(GoWhereMapPoi.SectionBean.PoiBean poi, int sectionIndex, int index, int size, String key, String tag);
    }

}
