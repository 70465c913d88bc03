/*
 * Lists nearby points of interest over a live camera preview and loads more pages as the user
 * scrolls down. Each resume starts the camera if it is stopped, rebuilds POIListPresenter and
 * requests page 1 using the stored token, user id and coordinates. showPOIMarkers then replaces or
 * extends poiList and hands it to the adapter. canLoadMore lets only one next-page request run at
 * a time, and isCameraStarted keeps startCamera and stopCamera paired across resume, stop and
 * navigation. Picking a row saves a score record and opens GoWherePoiDetailActivity with the POI.
 */
package com.garvitec.android.camera45.activity.gowherev2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.activity.gowherev2.adapter.PoiListAdapter;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.PoiListModel;
import com.garvitec.android.camera45.mvp.POIListPresenter;
import com.garvitec.android.camera45.mvp.data.remote.POIListDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.preview.PreviewView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 附近景点列表
 */
public class GoWherePoiListActivity extends BaseActivity implements View.OnClickListener, PoiListAdapter.PoiSelectListener, POIListPresenter.POIListView {
    private McImageView backImage, moveImage;
    /**
     * Holds every page loaded since the last clear; the adapter receives this same list after each
     * page.
     */
    public List<AugmentedPOI> poiList = new ArrayList<>();
    private RecyclerView recyclerView;
    private PoiListAdapter poiListAdapter;
    private LinearLayoutManager layoutManager;
    private PreviewView previewView;
    private int userId;
    /**
     * Cleared when a next-page request is sent and set again only when a non-empty page arrives.
     * An empty page leaves it false, which ends paging.
     */
    boolean canLoadMore = true;
    private int page = 1;
    /**
     * Set on resume so that the first response after it replaces the list instead of adding to it.
     */
    private boolean shouldClear = false;
    private POIListPresenter poiListPresenter;
    /**
     * Guards the preview so startCamera and stopCamera are not called twice in a row.
     */
    private boolean isCameraStarted = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gowhere_poi_list);
        userId = AppPreferences.getUserID(this);
        initViews();
        initListeners();

    }

    private void initViews() {
        backImage = (McImageView) findViewById(R.id.imgBack);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        moveImage = (McImageView) findViewById(R.id.moveImg);
        recyclerView = (RecyclerView) findViewById(R.id.poi_list_recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(5);
        poiListAdapter = new PoiListAdapter(this);
        poiListAdapter.setPoiSelectListener(this);
        recyclerView.setAdapter(poiListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. For example, 6 visible children starting at
                // position 14 in a 20-item list gives 6 + 14 = 20 >= 20, so the next page is
                // requested.
                if (dy > 0) {
                    int childCount = layoutManager.getChildCount();
                    int itemCount = layoutManager.getItemCount();
                    int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore && childCount + findFirstVisibleItemPosition >= itemCount) {
                        canLoadMore = false;
                        page++;
                        loadPoiList();
                    }
                }
            }
        });

        previewView = (PreviewView) findViewById(R.id.mySurfaceView);
    }

    private void loadPoiList() {
        HashMap hashMap = new HashMap();
        String loginToken = AppPreferences.getLoginToken(this);
        // Without a login token the request is sent with user id 0.
        int userId = loginToken.isEmpty() ? 0 : AppPreferences.getUserID(this);
        // When the device check in AppUtils passes and no coordinate is stored, fixed defaults are
        // saved to preferences before they are read.
        if (TextUtils.isEmpty(AppPreferences.getLatitude(this)) && AppUtils.isSonyG1109()) {
            AppPreferences.setLatitude(this, "23.09774");
        }
        String latitude = AppPreferences.getLatitude(this);
        if (TextUtils.isEmpty(AppPreferences.getLongitude(this)) && AppUtils.isSonyG1109()) {
            AppPreferences.setLongitude(this, "113.268377");
        }
        poiListPresenter.getPOIList(loginToken, userId, latitude, AppPreferences.getLongitude(this), page);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        moveImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                backToHome();
                return;
            case R.id.moveImg:
                // The camera is stopped before this page finishes and GoWherePoiActivity opens.
                isCameraStarted = false;
                previewView.stopCamera();
                finish();
                startActivity(new Intent(this, GoWherePoiActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onPoiSelected(AugmentedPOI poi) {
        // The preview is stopped before leaving; onResume starts it again on return.
        isCameraStarted = false;
        previewView.stopCamera();
        AppUtils.saveScoreRecord(this, userId, DateUtil.currentDateCompact(), 3, 5, 0, 2);
        Intent intent = new Intent(this, GoWherePoiDetailActivity.class);
        intent.putExtra("extra_poi", poi);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the preview only when it is not already running.
        if (!isCameraStarted) {
            isCameraStarted = true;
            previewView.startCamera();
        }
        // The presenter is rebuilt and the list requested on every resume, replacing the list.
        poiListPresenter = new POIListPresenter(new POIListDataSource(), this);
        page = 1;
        shouldClear = true;
        loadPoiList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isCameraStarted) {
            isCameraStarted = false;
            previewView.stopCamera();
        }
    }

    private void backToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP brings an existing HomeActivity forward and removes the activities above it;
        // this page then finishes as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes home the same way as the header back button.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        backToHome();
        return true;
    }

    @Override
    public void showPoiFriendList(JSONObject object) {
    }

    @Override
    public void showPOIMarkers(PoiListModel poiListModel) {
        // An empty page changes nothing: the list stays as it was and canLoadMore remains false.
        if (poiListModel.getList().size() > 0) {
            Log.i("45camera", "===========poiListModel" + poiListModel);
            if (page == 1 || shouldClear) {
                poiList.clear();
                shouldClear = false;
            }

            for (AugmentedPOI poi : poiListModel.getList()) {
                // Every POI in the page gets the same ring color from resources before it is
                // added.
                poi.setRingColor(getResources().getColor(R.color.bg_80d941));
            }

            poiList.addAll(poiListModel.getList());
            poiListAdapter.setPois(poiList);
            canLoadMore = true;
        }
    }
}
