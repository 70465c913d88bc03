/*
 * Shows details of a plant the user has already collected, speaks its title, and links to a web
 * page for the matching identification. At launch the title is read through the same tick path a
 * tap uses: postLoadingTick sends message 1 from a worker thread to tickHandler on the main
 * thread. Each onResume builds a StuImgListPresenter. Its showIllList callback searches the
 * returned identifications for this plant's id and keeps the match in identData. The date label,
 * the local thumbnail and the detail-image link all depend on that match, so before it arrives a
 * tap on the detail image does nothing.
 */
package com.garvitec.android.camera45.activity.illustrated;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.IllustrationIdenDataModel;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.mvp.StuImgListPresenter;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.OnSingleClickListener;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CollectSuccessDetailActivity extends BaseActivity
    implements StuImgListPresenter.StuImgView {
  private View header;
  private McImageView backButton;
  private McTextView nameView;
  private RoundCornerImageView thumbnail;
  private McTextView dateView;
  private McImageView detailImage;
  private FrameLayout loadingFrame;
  private AnimationLoadingView loadingView;
  private TtsPlayer voicePlayer;
  private boolean playing = false;
  private IllustrationListModel.IllustrationList.PlantList plant;
  /**
   * Stays null until showIllList finds an entry whose item id equals the plant's id. A later list
   * without a match leaves the earlier value in place.
   */
  private IllustrationIdenDataModel identData = null;
  private StuImgListPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_collect_success_detail);
    plant = (IllustrationListModel.IllustrationList.PlantList) getIntent().getSerializableExtra(
        "data_model");
    initViews();
    bindListeners();
  }

  private void initViews() {
    header = findViewById(R.id.header);
    header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
    backButton = (McImageView) findViewById(R.id.imgBack);
    thumbnail = (RoundCornerImageView) findViewById(R.id.img);
    nameView = (McTextView) findViewById(R.id.name);
    dateView = (McTextView) findViewById(R.id.date);
    detailImage = (McImageView) findViewById(R.id.detailImg);
    nameView.setText(plant.getTitle());
    Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.img_scale);
    detailImage.setAnimation(scaleAnimation);
    scaleAnimation.start();
    loadingFrame = (FrameLayout) findViewById(R.id.playFram);
    loadingFrame.setVisibility(View.VISIBLE);
    loadingView = new AnimationLoadingView(this);
    loadingFrame.addView(loadingView);
    loadingView.setJsonName("playAnimation.json");
    // Speaks the title once at launch.
    postLoadingTick();
  }

  @Override protected void onResume() {
    super.onResume();
    presenter = new StuImgListPresenter(this);
    // Runs on every resume, not only on first creation, and creates a new presenter each time.
    presenter.start(true);
  }

  private void bindListeners() {
    backButton.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        finish();
      }
    });

    detailImage.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Taps are ignored until identData has been matched.
        if (identData != null) {
          Intent intent = new Intent(CollectSuccessDetailActivity.this,
              CustomWebviewActivity.class);
          // Built as PUBLIC_STU_URL + tpl + "/index.php?id=" + itemId + "&name=" + itemName, with
          // the name URL-encoded.
          String url = AppConstants.PUBLIC_STU_URL
              + identData.getTpl()
              + "/index.php?id="
              + identData.getItemId()
              + "&name="
              + Uri.encode(identData.getItemName());
          // The web view also gets the local file path and the item name, flagged as a collected
          // item shown without its own header.
          intent.putExtra("filePath", identData.getFilePath());
          intent.putExtra("collectSuccess", true);
          intent.putExtra("isNotNeedHeader", true);
          intent.putExtra("itemName", identData.getItemName());
          intent.putExtra("url", url);
          startActivity(intent);
        }
      }
    });

    loadingFrame.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View view) {
        postLoadingTick();
      }
    });
  }

  private void postLoadingTick() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        Message message = tickHandler.obtainMessage();
        message.what = 1;
        tickHandler.sendMessage(message);
      }
    }).start();
  }

  // Toggles speaking the title: pauses when playing, otherwise starts anew
  Handler tickHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        // A tap while playing pauses. A tap while stopped never resumes; it always restarts the
        // title with a newly initialised player.
        if (playing) {
          playing = false;
          setLoadingVisible(false);
          voicePlayer.pause();
        } else {
          setLoadingVisible(true);
          voicePlayer = TtsPlayer.getInstance();
          voicePlayer.init(CollectSuccessDetailActivity.this);
          voicePlayer.speak(plant.getTitle());
          playing = true;
          // The callback is set after speak is called. When the title ends, it clears the flag,
          // hides the animation and frees the player, so the next tap starts over.
          voicePlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
            @Override public void onComplete() {
              playing = false;
              setLoadingVisible(false);
              voicePlayer.release();
            }
          });
        }
      }
    }
  };

  private void setLoadingVisible(boolean visible) {
    if (visible) {
      if (loadingView == null) {
        loadingView = new AnimationLoadingView(this);
        loadingFrame.addView(loadingView);
        loadingView.setJsonName("playAnimation.json");
      }
      loadingView.startLoading(true);
    } else {
      // Hiding stops the animation but keeps the view, so it is reused next time.
      if (loadingView != null) {
        loadingView.stopLoading();
      }
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // State is touched only when a player exists, which means speech has been started at least
    // once.
    if (voicePlayer != null) {
      playing = false;
      setLoadingVisible(false);
      voicePlayer.release();
    }
  }

  /**
   * Student list results are not used on this screen.
   */
  @Override public void showStuList(List<StuIdenDataModel> lists) {
  }

  @Override public void showIllList(List<IllustrationIdenDataModel> lists) {
    // Empty or null results leave the screen as it is.
    if (lists == null || lists.size() == 0) {
      return;
    }

    for (IllustrationIdenDataModel model : lists) {
      // The first entry whose item id equals the plant's id is taken.
      if (model.getItemId() == plant.getId()) {
        identData = model;
        break;
      }
    }
    if (identData == null) {
      return;
    }

    // Shows the capture date formatted as year-month-day after a fixed label.
    dateView.setText("收集时间：" + DateUtil.formatTimestamp(identData.getCameraDate(), "yyyy-MM-dd"));

    // Prefers the stored thumbnail path and falls back to the full file path when it is null.
    // Either one is loaded as a local file.
    String path = identData.getThumnailPath() == null ? identData.getFilePath()
        : identData.getThumnailPath();
    Picasso.with(this)
        .load(Uri.fromFile(new File(path)))
        .placeholder(R.drawable.bg_explorer_normal)
        .into(thumbnail);
  }

  @Override public void showStuCatsList(StuDataListModel data) {
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (voicePlayer != null) {
      voicePlayer.release();
    }

    if (tickHandler != null) {
      // Drops queued ticks so the handler does not reach the released player after destruction.
      tickHandler.removeCallbacksAndMessages(null);
    }
  }
}
