/*
 * Renders a vertical timeline in which each row is either a year header (type 2) or a day group
 * (type 1). A day group holds a nested grid of that day's photos. items and timeStates are read
 * with the same position, and timeStates supplies the date of each day row. Each bind of a day row
 * builds a fresh grid and DiaryPhotoAdapter and registers this adapter as its click listener.
 * Photo taps then travel from the inner adapter through onItemClick to the outer
 * OnDiaryItemClickListener.
 */
package com.garvitec.android.camera45.activity.diary.timeline;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.DiaryItemArrayList;
import com.garvitec.android.camera45.model.TimeState;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.util.ArrayList;

public class DiaryTimelineAdapter extends RecyclerView.Adapter implements DiaryPhotoAdapter.OnItemClickListener {
    private OnDiaryItemClickListener listener;
    private Context context;
    /**
     * Each entry's type field is also the RecyclerView view type, so it picks both the holder and
     * the bind branch.
     */
    private ArrayList<DiaryItemArrayList> items;
    /**
     * Indexed by the same position as items; a day row needs a TimeState at its own index.
     */
    private ArrayList<TimeState> timeStates;
    /**
     * Overwritten on every day-row bind, so these hold only the most recently bound row's grid and
     * adapter.
     */
    private GridLayoutManager layoutManager;
    private DiaryPhotoAdapter innerAdapter;
    /**
     * Number of photo columns in each day's grid.
     */
    private int spanCount;
    private int day;

    public void setListener(OnDiaryItemClickListener listener){
        this.listener = listener;
    }

    /**
     * timeStates is a raw list and is not checked here; each element must be a TimeState, or the
     * read in onBindViewHolder fails with a ClassCastException.
     */
    public DiaryTimelineAdapter(Context context, ArrayList timeStates, ArrayList<DiaryItemArrayList> items, int spanCount) {
        super();
        this.timeStates = timeStates;
        this.items = items;
        this.context = context;
        this.spanCount = spanCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int firstVisibleItem) {
        DiaryItemArrayList cameraPhotosModelArrayList = items.get(firstVisibleItem);
        switch ((cameraPhotosModelArrayList.type)){
            case 1 : // day group
                DayViewHolder dayViewHolder = (DayViewHolder) holder;
                // A recycled holder may have shown another day, so the grid gets a new layout
                // manager and adapter on each bind.
                layoutManager= new SmoothGridLayoutManager(context, spanCount);
                dayViewHolder.imageRecycler.setLayoutManager(layoutManager);
                innerAdapter = new DiaryPhotoAdapter(context,items.get(firstVisibleItem));
                // With nested scrolling off, the inner grid does not take scroll gestures, and the
                // outer timeline scrolls as one list.
                dayViewHolder.imageRecycler.setNestedScrollingEnabled(false);
                dayViewHolder.imageRecycler.setAdapter(innerAdapter);
                day= DateUtil.getDayOfMonth(timeStates.get(firstVisibleItem).getTime());
                // Pads single-digit days: day 7 shows "07", day 15 shows "15".
                if (day < 10 ){
                    dayViewHolder.dayText.setText("0"+day);
                }else{
                    dayViewHolder.dayText.setText(""+day);
                }
                // The month label appears only on rows whose TimeState flags it; month 3 then
                // shows "3月".
                if(timeStates.get(firstVisibleItem).getEarliestDayStr()) {
                    dayViewHolder.monthText.setVisibility(View.VISIBLE);
                    dayViewHolder.monthText.setText(DateUtil.getMonthOfDate(timeStates.get(firstVisibleItem).getTime())+"月");
                }else {
                    dayViewHolder.monthText.setVisibility(View.GONE);
                }
                innerAdapter.setItemClickListener(DiaryTimelineAdapter.this);
                break;
            case 2: // year header
                YearViewHolder yearViewHolder = (YearViewHolder) holder;
                yearViewHolder.yearText.setText(cameraPhotosModelArrayList.getYearStr() + "年");
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // A view type other than 1 or 2 leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 1:
                View rowItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_timeaxis,viewGroup,false);
                holder = new DayViewHolder(rowItem);
                break;
            case 2:
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_diary_year_header,viewGroup,false);
                holder = new YearViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemClick(CameraPhotosModel cameraPhotosModel) {
        if (cameraPhotosModel != null && listener != null) {
            listener.onItemClick(cameraPhotosModel);
        }
    }

    private class DayViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView imageRecycler;
        private McTextView dayText;
        private McTextView monthText;

        public DayViewHolder(View view){
            super(view);
            imageRecycler = (RecyclerView) view.findViewById(R.id.imgRecyclerView);
            dayText = (McTextView) view.findViewById(R.id.dayText);
            monthText = (McTextView) view.findViewById(R.id.monthText);
        }
    }

    private class YearViewHolder extends RecyclerView.ViewHolder {
        McTextView yearText;

        public YearViewHolder(View itemView) {
            super(itemView);
            yearText = (McTextView) itemView.findViewById(R.id.yearText);
        }
    }

    /**
     * Implemented by whoever calls setListener; it receives the photo tapped in any day's grid.
     */
    public interface OnDiaryItemClickListener {
        void onItemClick(CameraPhotosModel cameraPhotosModel);
    }
}
