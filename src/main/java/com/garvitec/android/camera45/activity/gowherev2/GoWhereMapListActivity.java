/*
 * Shows a horizontally scrolling map of stages fetched from a presenter on every resume. The map
 * opens at the entry after the last one with a non-zero stored value in AppPreferences. Tapping an
 * unlocked stage stores the following stage's name and background and opens the POI screen for the
 * tapped one. Tapping a locked stage speaks a fixed tip through the shared TtsPlayer, which is
 * released when speech ends, on pause or on destroy. The map view reports positions through
 * onMove, and the scroll view follows them.
 */
package com.garvitec.android.camera45.activity.gowherev2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.GoWhereMapList;
import com.garvitec.android.camera45.model.GoWhereMapPoi;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.GoWhereMapPresenter;
import com.garvitec.android.camera45.mvp.data.remote.GoWhereMapDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.GoWhereMap;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.OnSingleClickListener;

import java.util.List;

public class GoWhereMapListActivity extends BaseActivity implements GoWhereMapPresenter.GoWhereMapView, GoWhereMap.MapClickListener, GoWhereMap.MoveListener {
    private McImageView backButton;
    private GoWhereMap mapView;
    private HorizontalScrollView scrollView;
    private GoWhereMapPresenter presenter;
    /**
     * Index of the entry the map opens at, recomputed for each reply.
     */
    private int currentIndex = 0;
    private int selectedIndex = 0;
    private TtsPlayer tipDialog;
    /**
     * Stays null until a reply with err 0 and at least one entry arrives; onMapClick reads entries
     * from it.
     */
    private GoWhereMapList mapList = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_where_map_list);
        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.imgBack);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        mapView = findViewById(R.id.listRel);
        scrollView = findViewById(R.id.mHorizontalScrollView);
    }

    private void bindListeners() {
        mapView.setMapClickListener(this);
        mapView.setMoveListener(this);
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh presenter and request on every resume means stored progress is read again when
        // the user returns from a stage.
        presenter = new GoWhereMapPresenter(new GoWhereMapDataSource(), this);
        presenter.getMapList();
    }

    @Override
    public void getGoWhereMapList(GoWhereMapList goWhereMapList) {
        Log.d("45camera", "=========GoWhereMapList" + goWhereMapList);
        if (goWhereMapList.getErr() == 0) {
            if (goWhereMapList.getList().size() > 0) {
                mapList = goWhereMapList;
                List<GoWhereMapList.ListBean> list = goWhereMapList.getList();
                // If the first entry has no stored value, the map opens there and the later
                // entries are not checked.
                if (AppPreferences.getGowhereMapId(list.get(0).getId()) == 0) {
                    currentIndex = 0;
                } else {
                    // Points at the entry after the last unlocked one, capped at the last entry
                    for (int i = 0; i < goWhereMapList.getList().size(); i++) {
                        if (AppPreferences.getGowhereMapId(goWhereMapList.getList().get(i).getId()) != 0) {
                            // With 4 entries and stored values only at indexes 0 and 1, the loop
                            // ends with currentIndex 2; if index 3 also has a value, 4 is capped
                            // to 3.
                            currentIndex = i + 1;
                            if (currentIndex >= goWhereMapList.getList().size()) {
                                currentIndex = i;
                            }
                        }
                    }
                }
                mapView.showMapList(goWhereMapList.getList(), goWhereMapList.getHeight(), currentIndex);
            }
            // The background colour is applied whenever err is 0, even when the list is empty.
            scrollView.setBackgroundColor(Color.parseColor(goWhereMapList.getBg_color()));
        }
    }

    @Override
    public void getError(HttpErrorModel httpErrorModel) {

    }

    @Override
    public void getMapPoi(GoWhereMapPoi goWhereMapPoi) {

    }

    @Override
    public void onMapClick(GoWhereMapList.ListBean listBean) {
        if (listBean.isDeblock()) {
            // Finds the tapped entry and stores the name and background of the entry after it:
            // with 3 entries, tapping index 1 stores index 2, while tapping index 2 stores index 2
            // itself.
            for (int i = 0; i < mapList.getList().size(); i++) {
                if (listBean.getId() == mapList.getList().get(i).getId()) {
                    selectedIndex = i + 1;
                    if (selectedIndex >= mapList.getList().size()) {
                        selectedIndex = i;
                    }
                    AppPreferences.setMapNextName(mapList.getList().get(selectedIndex).getName());
                    AppPreferences.setMapNextBg(mapList.getList().get(selectedIndex).getBg());
                }
            }
            Intent intent = new Intent(this, GoWhereMapPoiActivity.class);
            intent.putExtra("id", listBean.getId());
            // Only the last entry in the list launches with isNeedBlock true.
            if (listBean.getId() == mapList.getList().get(mapList.getList().size() - 1).getId()) {
                intent.putExtra("isNeedBlock", true);
            } else {
                intent.putExtra("isNeedBlock", false);
            }
            startActivity(intent);
        } else {
            // Every tap on a locked stage initialises the shared player again and sets a callback
            // that releases it once the tip has been spoken.
            tipDialog = TtsPlayer.getInstance();
            tipDialog.init(this);
            tipDialog.speak("继续探索已解锁的区域吧");
            tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    tipDialog.release();
                }
            });
        }
    }

    @Override
    public void onMove(final int position) {
        // Posting with no delay runs the scroll after the current message on this thread's looper
        // has been handled, not during the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(position, 0);
            }
        }, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player if the screen is paused mid-speech, since the completion callback
        // may not run then.
        if (tipDialog != null)
            tipDialog.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipDialog != null)
            tipDialog.release();
    }
}
