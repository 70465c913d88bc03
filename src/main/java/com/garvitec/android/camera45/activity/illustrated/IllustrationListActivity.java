/*
 * Shows the user's illustration collection as a single-column grid and opens a success or failure
 * detail screen for a tapped plant. onCreate builds the views and a presenter over a remote data
 * source, with this activity as the presenter's view. Each onResume may play a one-time spoken
 * guide, then asks the presenter for the list for the stored user id. The presenter answers
 * through getIllustrationList or getIllustrationListError. A successful answer is wrapped into
 * view items, ending with a data-less footer item, and handed to the adapter. The speech player
 * and the shared handler are released or cleared on pause and destroy.
 */
package com.garvitec.android.camera45.activity.illustrated;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.illustrated.adapter.IllustrationListAdapter;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.model.IllustrationViewItem;
import com.garvitec.android.camera45.mvp.IllustrationListPresenter;
import com.garvitec.android.camera45.mvp.data.remote.IllustrationListDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class IllustrationListActivity extends BaseActivity implements View.OnClickListener, IllustrationListAdapter.PlantSelectListener, IllustrationListPresenter.IllustrationListView {
    private McImageView backButton;
    private RecyclerView illustrationRecycler;
    private IllustrationListAdapter adapter;
    private SmoothGridLayoutManager layoutManager;
    /**
     * Rebuilt from scratch on each successful load, so old items never mix with new ones.
     */
    private List<IllustrationViewItem> illustrations;
    private IllustrationListPresenter presenter;
private View header;
    /**
     * Read once in onCreate and reused for every reload in onResume.
     */
    private int userId;
/**
 * Stays null until the guide first plays, which is why pause and destroy check for null before
 * releasing it.
 */
private TtsPlayer tipHelper;

    /**
     * Created on the main thread, so delayed runnables run on the UI thread; it only carries the
     * guide's second prompt.
     */
    private Handler handler =new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illustration_list);
        initViews();
        bindListeners();
        userId = AppPreferences.getUserID(this);

        presenter = new IllustrationListPresenter(new IllustrationListDataSource(), this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        showGuide();
        // Reloading on every resume refreshes the list when the user comes back from a detail or
        // matching screen.
        presenter.getIllustrationList(userId);


    }

    private void showGuide() {
        // The flag is stored before speaking, so the guide plays at most once even if the activity
        // is paused mid-speech.
        if (!AppPreferences.getIllustrationGuide(this)){
            AppPreferences.setIllustrationGuide(this,true);

            tipHelper = TtsPlayer.getInstance();
            tipHelper.init(this);
            tipHelper.speak("收集图鉴");
            // Chained callbacks: when the first line finishes, the second line is spoken 100 ms
            // later, and the player is released only after that second line completes.
            tipHelper.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                   handler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                               tipHelper.speak("点击下面圆圈开始玩吧");
                               tipHelper.setCallback(new TtsPlayer.SpeechFinishCallback() {
                                   @Override
                                   public void onComplete() {
                                       tipHelper.release();
                                   }
                               });
                           }

                   },100);
                }
            });

        }
    }

    private void initViews() {
        header = findViewById(R.id.header);
        // Pushes the header content down by the height_15 dimension.
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        illustrationRecycler = (RecyclerView) findViewById(R.id.illustrationListRecy);
        backButton = (McImageView) findViewById(R.id.imgBack);
        adapter = new IllustrationListAdapter(this);
        // A span count of 1 lays the grid out as one column.
        layoutManager = new SmoothGridLayoutManager(this, 1);
        illustrationRecycler.setLayoutManager(layoutManager);
        illustrationRecycler.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    @Override
    public void getIllustrationList(IllustrationListModel mIllustrationListModel) {
        Log.d("45camera", "=====IllustrationListModel" + mIllustrationListModel);
        // Only an err of 0 is handled; any other value, or a null list, leaves the adapter showing
        // whatever it had before.
        if (mIllustrationListModel.getErr() == 0) {
            if (mIllustrationListModel.getList() == null) return;
            illustrations = new ArrayList<>();
          for(int i=0;i<mIllustrationListModel.getList().size();i++){
                // Type 1 marks a data item; for example, a list of 3 entries gives items 1, 1, 1
                // followed by one type 2 footer, 4 in all.
                IllustrationViewItem viewItem = new IllustrationViewItem(1);
                viewItem.mIllustrationList=mIllustrationListModel.getList().get(i);
                illustrations.add(viewItem);
            }
            // trailing footer item without data
            IllustrationViewItem viewItem = new IllustrationViewItem(2);
            viewItem.mIllustrationList=null;
            illustrations.add(viewItem);
            adapter.updateData(this, illustrations);
            adapter.setPlantSelectListener(this);
        }
    }

    @Override
    public void onPlantSelected(IllustrationListModel.IllustrationList.PlantList plant) {
      // A plant counts as collected when the stored value for its id equals that id;
      // MatchingSuccessActivity stores it with setIllustrationId.
      if(AppPreferences.getIllustrationId(plant.getId())==plant.getId()){
          Intent intent = new Intent(this,CollectSuccessDetailActivity.class);
          // The plant travels as the Serializable "data_model" extra, the same key the matching
          // screens read back.
          intent.putExtra("data_model",plant);
          startActivity(intent);
      }else{
          Intent intent = new Intent(this,CollectFailDetailActivity.class);
          intent.putExtra("data_model",plant);
          startActivity(intent);
      }
    }

    @Override
    public void getIllustrationListError(HttpErrorModel err) {
        // Errors are only logged; the list on screen stays unchanged.
        Log.d("45camera", "=====err" + err);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any guide speech when the screen leaves the foreground.
        if(tipHelper!=null){
            tipHelper.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(tipHelper!=null){
            tipHelper.release();
        }
        if (handler != null) {
            // A null token removes every pending callback, including the delayed second prompt, so
            // it cannot run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }

    }


}
