/*
 * Renders the kindergarten timeline as year-header rows (type 2) and day-group rows (type 1). Each
 * day row holds a nested KindergartenAdapter grid. Data arrives through setData rather than the
 * constructor. Until setData is called, groups is null and getItemCount returns 0, so no row is
 * bound. groups and timeStates are read with the same position. Item taps travel from
 * KindergartenAdapter to onKindergartenClick and on to OnKindergartenSelectListener.
 */
package com.garvitec.android.camera45.activity.diary.timeline;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.KindergartenItemArrayList;
import com.garvitec.android.camera45.model.KindergertenListModel.MsgBean.KindergertenList;
import com.garvitec.android.camera45.model.TimeState;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter implements KindergartenAdapter.OnKindergartenClickListener {
    private OnKindergartenSelectListener listener;
    private Context context;
    /**
     * Each group is both a timeline row and, for day rows, the whole data list of that row's inner
     * grid.
     */
    private ArrayList<KindergartenItemArrayList> groups;
    /**
     * Indexed by the same position as groups; a day row needs a TimeState at its own index.
     */
    private ArrayList<TimeState> timeStates;
    /**
     * Replaced on every day-row bind, so these hold only the last bound row's grid and adapter.
     */
    private GridLayoutManager layoutManager;
    private KindergartenAdapter innerAdapter;
    private int spanCount;
    private int day;

    public void setSelectListener(OnKindergartenSelectListener listener){
        this.listener = listener;
    }

    public TimelineAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Replaces all three values at once and redraws every row; timeStates is raw and must hold
     * TimeState elements.
     */
    public void setData(ArrayList timeStates, ArrayList<KindergartenItemArrayList> groups, int spanCount) {

        this.timeStates = timeStates;
        this.groups = groups;
        this.spanCount = spanCount;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int firstVisibleItem) {
        // firstVisibleItem is just the adapter position being bound.
        KindergartenItemArrayList cameraPhotosModelArrayList = groups.get(firstVisibleItem);
        switch ((cameraPhotosModelArrayList.type)){
            case 1 : // day group
                DayViewHolder dayViewHolder = (DayViewHolder) holder;
                // A new layout manager and adapter per bind keeps a recycled row from showing
                // another day's items.
                layoutManager= new SmoothGridLayoutManager(context, spanCount);
                dayViewHolder.imageRecycler.setLayoutManager(layoutManager);
                innerAdapter = new KindergartenAdapter(context,groups.get(firstVisibleItem));
                // Lets the outer timeline handle scrolling instead of the nested grid.
                dayViewHolder.imageRecycler.setNestedScrollingEnabled(false);
                dayViewHolder.imageRecycler.setAdapter(innerAdapter);
                day= DateUtil.getDayOfMonth(timeStates.get(firstVisibleItem).getTime());
                // Zero-pads the day: 4 becomes "04", 21 stays "21".
                if (day < 10 ){
                    dayViewHolder.dayText.setText("0"+day);
                }else{
                    dayViewHolder.dayText.setText(""+day);
                }
                // The month label is shown only where the TimeState flags it; for month 11 the
                // text is "11月".
                if(timeStates.get(firstVisibleItem).getEarliestDayStr()) {
                    dayViewHolder.monthText.setVisibility(View.VISIBLE);
                    dayViewHolder.monthText.setText(DateUtil.getMonthOfDate(timeStates.get(firstVisibleItem).getTime())+"月");
                }else {
                    dayViewHolder.monthText.setVisibility(View.GONE);
                }
                // Routes taps from this day's grid back through onKindergartenClick.
                innerAdapter.setListener(TimelineAdapter.this);
                break;
            case 2: // year header
                YearViewHolder yearViewHolder = (YearViewHolder) holder;
                yearViewHolder.yearText.setText(cameraPhotosModelArrayList.getYearStr() + "年");
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Unknown view types leave the holder null.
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
        return groups.get(position).type;
    }

    @Override
    public int getItemCount() {
        // The null check covers the time before setData has supplied groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onKindergartenClick(KindergertenList kindergertenList) {
        // Null items and a missing listener are ignored.
        if (kindergertenList != null && listener != null) {
            listener.onKindergartenSelected(kindergertenList);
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
     * Set through setSelectListener; it receives the item tapped in any day's grid.
     */
    public interface OnKindergartenSelectListener {
        void onKindergartenSelected(KindergertenList kindergarten);
    }
}
