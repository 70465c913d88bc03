/*
 * Binds a list of scene POI records to RecyclerView rows. setData replaces the list and redraws
 * every row, and onBindViewHolder fills a row's title and loads its thumbnail with Picasso. Each
 * holder keeps the POI it was last bound to, so a tap reports that record to the registered
 * listener.
 */
package com.garvitec.android.camera45.activity.scene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.ScenePoiListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a scene's POIs, each row a thumbnail and a title. Tapping a row reports its POI.
 */
public class PoiListAdapter extends RecyclerView.Adapter<PoiListAdapter.PoiHolder> {

    public interface OnItemClickListener {
        void onPoiClick(ScenePoiListModel.ScenePoiList poi);
    }

    private final Context context;
    /**
     * Starts empty and is never null, so getItemCount and binding work before any setData call.
     */
    private List<ScenePoiListModel.ScenePoiList> pois = new ArrayList<>();
    private OnItemClickListener listener;

    public PoiListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ScenePoiListModel.ScenePoiList> pois) {
        // A null list becomes a fresh empty list, which clears the rows. Any other list is kept by
        // reference, so changes the caller makes to it appear only after the next notify.
        this.pois = pois == null ? new ArrayList<ScenePoiListModel.ScenePoiList>() : pois;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PoiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiHolder(LayoutInflater.from(context).inflate(R.layout.scene_poi_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PoiHolder holder, int position) {
        // The record is stored on the holder because holders are recycled: a tap must report the
        // POI now shown, not the one from an earlier bind.
        holder.poi = pois.get(position);
        holder.title.setText(holder.poi.getTitle());
        // The placeholder shows while the image loads, so a recycled row does not keep showing the
        // previous row's picture.
        Picasso.with(context).load(holder.poi.getThumb_path()).placeholder(R.drawable.ic_custom).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    class PoiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ScenePoiListModel.ScenePoiList poi;
        final ImageView thumb;
        final TextView title;

        PoiHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.scenePoiThumb);
            title = (TextView) itemView.findViewById(R.id.scenePoiTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set.
            if (listener != null) listener.onPoiClick(poi);
        }
    }
}
