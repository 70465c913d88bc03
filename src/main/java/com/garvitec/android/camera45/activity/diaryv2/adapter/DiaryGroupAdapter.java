/*
 * Renders each day group as one row that holds its own three-column grid of DiaryPhotoAdapter
 * items. Photo taps from those grids are relayed to the listener the activity sets. Groups are
 * read from the stored list at bind time, so setGroups must be called to show new data.
 */
package com.garvitec.android.camera45.activity.diaryv2.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.DiaryItemArrayList;
import com.garvitec.android.camera45.model.PhotoViewItem;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.util.ArrayList;

public class DiaryGroupAdapter extends RecyclerView.Adapter implements DiaryPhotoAdapter.OnPhotoClickListener {
    private Context context;

    /**
     * Each entry is one day: a header item followed by that day's photos.
     */
    private ArrayList<DiaryItemArrayList> groups;
    private GridLayoutManager spanLayoutManager;
    private DiaryPhotoAdapter photoAdapter;
    private OnGroupItemClickListener listener;

    public void setOnItemClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGroupItemClickListener {

        void onPhotoClick(PhotoViewItem item);
    }

    public DiaryGroupAdapter(Context context, ArrayList<DiaryItemArrayList> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroups(ArrayList<DiaryItemArrayList> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImgListViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.diary_list_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImgListViewHolder imgListViewHolder = (ImgListViewHolder) holder;
        // A new grid manager and photo adapter are built on every bind, so a recycled row never
        // keeps the previous day's layout or items. The two fields end up pointing at the last
        // bound row's objects.
        spanLayoutManager = new SmoothGridLayoutManager(context, 3);
        // Headers (type 1) take all three spans so they sit on their own line, and photos take one
        // span each, giving three per row. For example, a header plus 4 photos makes rows of 1, 3
        // and 1 items.
        spanLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int childPosition) {
                PhotoViewItem viewItem = groups.get(position).get(childPosition);
                switch (viewItem.type) {
                    case 1:
                        return 3;
                    case 2:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        imgListViewHolder.imgRecyclerView.setLayoutManager(spanLayoutManager);
        photoAdapter = new DiaryPhotoAdapter(context);
        // Turning off nested scrolling lets the outer list handle scrolling instead of the inner
        // grid.
        imgListViewHolder.imgRecyclerView.setNestedScrollingEnabled(false);
        imgListViewHolder.imgRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setPhotoItems(groups.get(position));
        photoAdapter.setOnPhotoClickListener(this);
    }


    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    private class ImgListViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView imgRecyclerView;

        public ImgListViewHolder(View itemView) {
            super(itemView);
            imgRecyclerView = (RecyclerView) itemView.findViewById(R.id.imgRecyclerView);
        }
    }

    /**
     * Passes the tap on unchanged, or drops it when no listener is set.
     */
    @Override
    public void onPhotoClick(PhotoViewItem item) {
        if (null != listener) {
            listener.onPhotoClick(item);
        }
    }
}
