/*
 * Shows a school's photo timeline and pages through it as the user scrolls. onResume resets to
 * page 1 and asks KindergartenDiaryPresenter for the list; the presenter answers through
 * getEduPhotoList. That method turns each reply into time nodes, one per day and one per year, and
 * builds a parallel list of item groups. The adapter receives both. A downward scroll that reaches
 * the last row asks for the next page, and the reply is appended to what is shown. photoPages
 * remembers which page held each photo, so a tap can open the detail screen on that page.
 */
package com.garvitec.android.camera45.activity.diary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diary.timeline.TimelineAdapter;
import com.garvitec.android.camera45.model.KindergartenItemArrayList;
import com.garvitec.android.camera45.model.KindergartenViewItem;
import com.garvitec.android.camera45.model.KindergertenListModel;
import com.garvitec.android.camera45.model.TimeState;
import com.garvitec.android.camera45.mvp.KindergartenDiaryPresenter;
import com.garvitec.android.camera45.mvp.data.remote.KindergartenDiaryDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class KindergartenDiaryActivity extends BaseActivity implements View.OnClickListener, TimelineAdapter.OnKindergartenSelectListener, KindergartenDiaryPresenter.KindergartenDiaryView {

    private McImageView backButton;
    private McImageView logoView;
    private RecyclerView diaryList;
    private LinearLayoutManager layoutManager;
    private ArrayList<KindergartenItemArrayList> itemGroups;
    private TimelineAdapter adapter;
    private KindergartenDiaryPresenter presenter;
    /**
     * Page to request next; 1 means a fresh load that replaces the list.
     */
    private int pageNumber = 1;
    /**
     * Gate for paging: cleared when a next-page request is sent, and set again only when a
     * non-empty reply arrives, so one request runs at a time.
     */
    private boolean loadingMore = true;
    private ArrayList<TimeState> earliestDayStates;
    private ArrayList<TimeState> timeStates;
    private ArrayList<TimeState> reversedTimeStates;
    /**
     * Kept index-aligned with itemGroups: entry k describes group k. Removals below rely on this.
     */
    private ArrayList<TimeState> shownTimeStates = new ArrayList<TimeState>();
    private boolean refreshing = false;
    /**
     * Maps photo id to the page it last arrived on. Entries are overwritten on reload but never
     * cleared.
     */
    private HashMap<Integer, Integer> photoPages = new HashMap<Integer, Integer>();
    private String schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kindergarten);

        schoolId = getIntent().getStringExtra("school_id");
        Log.i("45camera", "=============school_id" + schoolId);
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is rebuilt and the list reloaded from page 1 on every resume.
        presenter = new KindergartenDiaryPresenter(new KindergartenDiaryDataSource(), this);
        pageNumber = 1;
        loadPhotos();
    }

    private void initViews() {
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.bg_fa2d65));
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(KindergartenDiaryActivity.this), 0, 0);
        backButton = (McImageView) findViewById(R.id.imgBack);
        logoView = (McImageView) findViewById(R.id.center_logo);
        logoView.setImageResource(R.drawable.title_kindergarten);

        diaryList = (RecyclerView) findViewById(R.id.kindergarten_diary_list);
        layoutManager = new LinearLayoutManager(KindergartenDiaryActivity.this);
        diaryList.setLayoutManager(layoutManager);
        diaryList.setItemViewCacheSize(5);
        itemGroups = new ArrayList<KindergartenItemArrayList>();
        adapter = new TimelineAdapter(this);
        diaryList.setAdapter(adapter);

        diaryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger paging.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // Fires when the last adapter item is visible. For example, with 10 items,
                    // first visible position 6 and 4 children, 6 + 4 >= 10 requests the next page.
                    if (loadingMore && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loadingMore = false;
                        pageNumber++;
                        loadPhotos();
                    }
                }
            }
        });
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    private void loadPhotos() {
        presenter.getEduPhotoList(schoolId, AppPreferences.getUserID(KindergartenDiaryActivity.this), AppPreferences.getLatitude(KindergartenDiaryActivity.this), AppPreferences.getLongitude(KindergartenDiaryActivity.this), pageNumber);
    }

    @Override
    public void getEduPhotoList(KindergertenListModel model) {
        // A null model or a zero total hides the list and leaves loadingMore as it was.
        if (model != null && model.getMsg().getTotal() != 0) {
            diaryList.setVisibility(View.VISIBLE);
            Log.i("45camera", "=============kindergarten" + model.toString());
            timeStates = new ArrayList<TimeState>();
            reversedTimeStates = new ArrayList<TimeState>();
            earliestDayStates = new ArrayList<TimeState>();
            // A reply for page 1 replaces everything already shown; later pages are appended.
            if (pageNumber == 1 || refreshing) {
                itemGroups.clear();
                shownTimeStates.clear();
                refreshing = false;
            }

            String diff = "";
            String diffYear = "";
            String earliestDay = "";
            //每个不同的日期添加一个时间节点
            for (KindergertenListModel.MsgBean.KindergertenList list : model.getMsg().getList()) {
                // Only equal keys that sit next to each other are merged, so the day nodes assume
                // the reply is grouped by date.
                if (!diff.equals(DateFormatUtil.formatUnixSecondsCompact(list.getCreate_time()))) {
                    diff = DateFormatUtil.formatUnixSecondsCompact(list.getCreate_time());
                    TimeState timeState = new TimeState();
                    timeState.setTime(diff);
                    timeState.setEarliestDayStr(false);
                    timeStates.add(timeState);
                }
            }

            //每个不同的年份添加一个以"0000"结尾的年份节点
            for (KindergertenListModel.MsgBean.KindergertenList list : model.getMsg().getList()) {
                if (!diffYear.equals(DateUtil.getYearOfDate(DateFormatUtil.formatUnixSecondsCompact(list.getCreate_time())) + "")) {
                    diffYear = DateUtil.getYearOfDate(DateFormatUtil.formatUnixSecondsCompact(list.getCreate_time())) + "";
                    TimeState timeState = new TimeState();
                    // Year nodes are the year followed by "0000". Later steps test characters 4–8
                    // for "0000" to tell them from day nodes.
                    timeState.setTime(diffYear + "0000");
                    timeState.setEarliestDayStr(false);
                    timeStates.add(timeState);
                }
            }

            // Day and year nodes are sorted together, so each year node falls among its days
            // wherever sortTimeStates places it.
            timeStates = DateUtil.sortTimeStates(timeStates);

            for(int i=0; i<timeStates.size(); i++) {
                reversedTimeStates.add(i, timeStates.get(timeStates.size() - 1 - i));
            }

            //倒序后每个月取第一个日期节点
            for (int i = 0; i < reversedTimeStates.size(); i++) {
                // Year nodes are skipped. Among day nodes, the first one met for each year-month
                // in the reversed order is kept.
                if (!"0000".equals(AppUtils.substring(4, 8, reversedTimeStates.get(i).getTime()))) {
                    if (!earliestDay.equals(DateUtil.toYearMonth(reversedTimeStates.get(i).getTime()))) {
                        earliestDay = DateUtil.toYearMonth(reversedTimeStates.get(i).getTime()) + "";
                        earliestDayStates.add(reversedTimeStates.get(i));
                    }
                }
            }

            for (int i = 0; i < earliestDayStates.size(); i++) {
                String stateStr = earliestDayStates.get(i).getTime();
                for (int k = 0; k < timeStates.size(); k++) {
                    // earliestDayStates holds the same objects as timeStates, so the match sets
                    // the flag on the node itself.
                    if (stateStr.equals(timeStates.get(k).getTime())) {
                        TimeState timeState = timeStates.get(k);
                        timeState.setEarliestDayStr(true);
                        timeStates.set(k, timeStates.get(k));
                    }
                }
            }

            // Each node adds exactly one group: a year header group or a day group. This keeps
            // itemGroups aligned with the nodes added to shownTimeStates.
            for (TimeState ts : timeStates) {
                String time = ts.getTime();

                if ("0000".equals(AppUtils.substring(4, 8, ts.getTime()))) {
                    // A year an earlier page showed moves down here, so each year shows once.
                    for (int k = shownTimeStates.size() - 1; k >= 0; k--) {
                        if (time.equals(shownTimeStates.get(k).getTime())) {
                            shownTimeStates.remove(k);
                            // Removed at the same index from both lists to keep them aligned. The
                            // downward loop keeps lower indices valid after each removal.
                            itemGroups.remove(k);
                        }
                    }
                    KindergartenItemArrayList yearGroup = new KindergartenItemArrayList(2);
                    yearGroup.yearStr = AppUtils.substring(0, 4, ts.getTime());
                    itemGroups.add(yearGroup);
                } else {
                    KindergartenItemArrayList dayGroup = new KindergartenItemArrayList(1);
                    for (KindergertenListModel.MsgBean.KindergertenList list : model.getMsg().getList()) {
                        if (time.equals(DateFormatUtil.formatUnixSecondsCompact(list.getCreate_time()))) {
                            KindergartenViewItem viewItem = new KindergartenViewItem();
                            viewItem.kindergertenList = list;
                            // Records the current page so the detail screen can reload the same
                            // page.
                            photoPages.put(list.getId(), pageNumber);
                            dayGroup.add(viewItem);
                        }
                    }

                    itemGroups.add(dayGroup);
                }
            }

            shownTimeStates.addAll(timeStates);
            adapter.setData(shownTimeStates, itemGroups, 3);
            // Paging is allowed again only after a reply has been merged.
            loadingMore = true;
            adapter.setSelectListener(this);
        } else {
            diaryList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKindergartenSelected(KindergertenListModel.MsgBean.KindergertenList photo) {
        // Hands the tapped photo as a Serializable extra, with schoolId and its page, to the
        // detail screen.
        Intent intent = new Intent(KindergartenDiaryActivity.this, KindergartenDiaryDetailActivity.class);
        intent.putExtra("photo_model", photo);
        intent.putExtra("school_id", schoolId);
        // The unboxing needs an entry for this id; every photo placed in a day group was recorded
        // in photoPages.
        intent.putExtra("page", (int) photoPages.get(photo.getId()));
        startActivity(intent);
    }

}
