/*
 * Shows a vertical list of illustration groups. Each row gives a group's name, a RotateIcon and a
 * nested six-column grid of plant icons, and that grid is driven by its own PlantIconAdapter.
 * updateData supplies the items and triggers a full rebind. onCreateViewHolder picks a layout from
 * the row's position, and onBindViewHolder fills Top and Center rows and builds each row's inner
 * adapter. A plant tap travels from the inner adapter's holder through onPlantClick here to the
 * PlantSelectListener, if one is set.
 */
package com.garvitec.android.camera45.activity.illustrated.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.model.IllustrationViewItem;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RotateIcon;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.util.List;

/**
 * Implements the inner adapter's click interface so that it can register itself on every row's
 * grid and pass taps outward.
 */
public class IllustrationListAdapter extends RecyclerView.Adapter implements PlantIconAdapter.OnPlantClickListener{

    private Context context;
    private List<IllustrationViewItem> items;
    /**
     * These two fields hold only the adapter and layout manager of the most recently bound row,
     * because each bind replaces both.
     */
    private PlantIconAdapter plantAdapter;
    private SmoothGridLayoutManager layoutManager;
    private PlantSelectListener listener;

    int parentWidth;
    int parentHeight;

    public interface PlantSelectListener{
        void onPlantSelected(IllustrationListModel.IllustrationList.PlantList plant);
    }

    public IllustrationListAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces both the list and the context. notifyDataSetChanged then rebinds every visible row,
     * so each row gets a new inner adapter and layout manager.
     */
    public void updateData(Context context, List<IllustrationViewItem> items){
        this.items = items;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A new grid manager is made on every bind because RecyclerView refuses a LayoutManager
        // that is already attached to another RecyclerView, and recycled rows would otherwise
        // share one.
        layoutManager = new SmoothGridLayoutManager(context, 6);
        // Items with no illustration list get no binding at all, so a recycled holder keeps
        // whatever it showed before.
        if(items.get(position).getmIllustrationList() != null) {
            plantAdapter = new PlantIconAdapter(context, items.get(position).getmIllustrationList().getPlant());
            int currentView = -1;

            // currentView becomes 0 for a TopHolder and 1 for a CenterHolder. It stays -1 for an
            // ImageHolder, which the switch does not fill, so the last row shows only its inflated
            // layout.
            if (viewHolder instanceof IllustrationListAdapter.TopHolder) {
                currentView = 0;
            } else if (viewHolder instanceof IllustrationListAdapter.CenterHolder) {
                currentView = 1;
            }
            switch (currentView) {
                // Disabling nested scrolling keeps the inner grid out of nested scroll handling,
                // so drag gestures scroll the outer list.
                case 0:
                    ((TopHolder) viewHolder).nameView.setText(items.get(position).getmIllustrationList().getName());
                    ((TopHolder) viewHolder).iconView.loadIcons(items.get(position).getmIllustrationList().getId(), items.get(position).getmIllustrationList().getPlant(), items.get(position).getmIllustrationList().getIcon(), plantAdapter);
                    ((TopHolder) viewHolder).listView.setLayoutManager(layoutManager);
                    ((TopHolder) viewHolder).listView.setNestedScrollingEnabled(false);
                    ((TopHolder) viewHolder).listView.setAdapter(plantAdapter);
                    break;
                case 1:
                    ((CenterHolder) viewHolder).nameView.setText(items.get(position).getmIllustrationList().getName());
                    ((CenterHolder) viewHolder).iconView.loadIcons(items.get(position).getmIllustrationList().getId(), items.get(position).getmIllustrationList().getPlant(), items.get(position).getmIllustrationList().getIcon(), plantAdapter);
                    ((CenterHolder) viewHolder).listView.setLayoutManager(layoutManager);
                    ((CenterHolder) viewHolder).listView.setNestedScrollingEnabled(false);
                    ((CenterHolder) viewHolder).listView.setAdapter(plantAdapter);
                    break;
            }

            // The listener is set on the newly built inner adapter so that taps in this row's grid
            // reach onPlantClick.
            plantAdapter.setOnPlantClickListener(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested before the last position, so a one-item list gives a single Top
        // row. Two items give Top and Bottom, and Center appears only from three items on; for
        // example, size 4 gives Top, Center, Center, Bottom.
        if(position == 0){
            return IllustrationListAdapter.ITEM_TYPE.ITEM_TYPE_Top.ordinal();
        }else if (position == (items.size() - 1)){
            return IllustrationListAdapter.ITEM_TYPE.ITEM_TYPE_Bottom.ordinal();
        }else {
            return IllustrationListAdapter.ITEM_TYPE.ITEM_TYPE_Center.ordinal();
        }
    }

    @Override
    public int getItemCount() {

        // items stays null until the first updateData call, and the list then shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // viewType is an ITEM_TYPE ordinal produced by getItemViewType. Any other value leaves
        // viewHolder null.
        if(viewType == IllustrationListAdapter.ITEM_TYPE.ITEM_TYPE_Top.ordinal()) {
            // The layout is inflated with no parent, so the root's layout_ attributes in the XML
            // are not applied and RecyclerView supplies default layout params.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.illustration_list_top, null);
            parentHeight = viewGroup.getHeight();
            parentWidth = viewGroup.getWidth();
            viewHolder = new TopHolder(v);
        }else if(viewType == IllustrationListAdapter.ITEM_TYPE.ITEM_TYPE_Center.ordinal()){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.illustration_list_center, null);
            parentHeight = viewGroup.getHeight();
            parentWidth = viewGroup.getWidth();
            viewHolder = new CenterHolder(v);
        }else if(viewType == IllustrationListAdapter.ITEM_TYPE.ITEM_TYPE_Bottom.ordinal()){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.illustration_list_bottom, null);
            parentHeight = viewGroup.getHeight();
            parentWidth = viewGroup.getWidth();
            viewHolder = new ImageHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onPlantClick(IllustrationListModel.IllustrationList.PlantList plant) {
        // Passes an inner grid tap outward. If no listener has been set, the tap is dropped.
        if(listener != null)listener.onPlantSelected(plant);
    }

    public void setPlantSelectListener(PlantSelectListener listener){
        this.listener = listener;
    }

    private class TopHolder extends RecyclerView.ViewHolder {
        private McTextView nameView;
        private RotateIcon iconView;
        private RecyclerView listView;
        public TopHolder(View view) {
            super(view);
            nameView = (McTextView) view.findViewById(R.id.name);
            iconView = (RotateIcon) view.findViewById(R.id.iconLin);
            listView = (RecyclerView) view.findViewById(R.id.listImg);
        }
    }

    /**
     * Looks up the same ids as TopHolder; the two differ only in the layout file inflated for
     * them.
     */
    private class CenterHolder extends RecyclerView.ViewHolder {
        private McTextView nameView;
        private RotateIcon iconView;
        private RecyclerView listView;
        public CenterHolder(View view) {
            super(view);
            nameView = (McTextView) view.findViewById(R.id.name);
            iconView = (RotateIcon) view.findViewById(R.id.iconLin);
            listView = (RecyclerView) view.findViewById(R.id.listImg);
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder {
        private McImageView imageView;
        public ImageHolder(View view) {
            super(view);
            imageView = (McImageView) view.findViewById(R.id.img);
        }
    }

    /**
     * The order of the constants fixes the view-type ints: Top 0, Center 1, Bottom 2.
     * getItemViewType and onCreateViewHolder both compare by ordinal(), so they stay in step if
     * the constants are reordered.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_Top,
        ITEM_TYPE_Center,
        ITEM_TYPE_Bottom,
    }
}
