/*
 * Shows details of a plant that has not been collected yet and reads its title, then its
 * description, aloud with TtsPlayer. Every speech toggle goes through postLoadingTick, both the
 * automatic one at start and each tap on the play frame. postLoadingTick sends message 1 from a
 * short-lived thread to tickHandler, so the toggle runs on the main thread. The playing and
 * pendingDescription flags are shared by the handler, the speech callbacks, showLoginReminder and
 * onPause, and they decide whether a tap pauses, resumes or restarts from the title. The camera
 * button asks a logged-out user to log in and otherwise hands off to PermissionHelper for camera
 * permission.
 */
package com.garvitec.android.camera45.activity.illustrated;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.stu2.StuIdenActivity;
import com.garvitec.android.camera45.dialog.ReminderDialog;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.OnSingleClickListener;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.garvitec.android.camera45.webview.LoginWebviewActivity;
import com.squareup.picasso.Picasso;

public class CollectFailDetailActivity extends BaseActivity {
  private View header;
  private McImageView backButton;
  private McTextView nameView;
  private RoundCornerImageView thumbnail;
  private McTextView descView;
  private McImageView cameraButton;
  private McTextView seeOtherView;
  private FrameLayout playFrame;
  private AnimationLoadingView loadingView;
  private TtsPlayer voicePlayer;
  private boolean playing = false;
  /**
   * Deserialized from the "data_model" extra. initViews reads its title at once, so the extra must
   * be present.
   */
  private IllustrationListModel.IllustrationList.PlantList plant;
  private ReminderDialog reminderDialog;

  /**
   * Holds the delayed description step and is cleared in onDestroy.
   */
  private Handler delayHandler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_collect_fail_detail);
    plant = (IllustrationListModel.IllustrationList.PlantList) getIntent().getSerializableExtra(
        "data_model");
    initViews();
    bindListeners();
  }

  private void initViews() {
    header = findViewById(R.id.header);
    header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
    backButton = (McImageView) findViewById(R.id.imgBack);
    backButton.setImageResource(R.drawable.ic_back_gray);
    thumbnail = (RoundCornerImageView) findViewById(R.id.img);
    nameView = (McTextView) findViewById(R.id.name);
    descView = (McTextView) findViewById(R.id.dec);
    cameraButton = (McImageView) findViewById(R.id.cameraImg);
    seeOtherView = (McTextView) findViewById(R.id.seeOther);
    nameView.setText(plant.getTitle());
    descView.setText(plant.getDescription());
    Picasso.with(this).load(plant.getThumb()).into(thumbnail);
    Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.img_scale);
    cameraButton.setAnimation(scaleAnimation);
    scaleAnimation.start();

    playFrame = (FrameLayout) findViewById(R.id.playFram);
    playFrame.setVisibility(View.VISIBLE);
    // The first loading view uses the gray animation. setLoadingVisible builds a new view, with
    // the colored animation, only if this one is null.
    loadingView = new AnimationLoadingView(this);
    playFrame.addView(loadingView);
    loadingView.setJsonName("playGrayAnimation.json");
    // Starts speech as soon as the screen opens, through the same toggle a tap uses.
    postLoadingTick();
  }

  // Set once playback has finished, so the next tap starts over from the title
  private boolean pendingDescription = false;

  private void bindListeners() {
    backButton.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        finish();
      }
    });



    seeOtherView.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View view) {
        finish();
      }
    });

    cameraButton.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View view) {
        // An empty login token means logged out. Speech is then cut and a login prompt is spoken
        // instead.
        if (AppPreferences.getLoginToken(CollectFailDetailActivity.this).isEmpty()) {
          showLoginReminder();
        } else {
          // Permission handling is left to PermissionHelper, and its result comes back through
          // onRequestPermissionsResult.
          PermissionHelper.requestCameraPermission(CollectFailDetailActivity.this);
        }
      }
    });

    playFrame.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View view) {
        postLoadingTick();
      }
    });
  }

  public void openIdentify() {
    Intent intent = new Intent(this, StuIdenActivity.class);
    intent.putExtra("isIllustrationPage", true);
    // Passes the same plant on, flagged as coming from the illustration page.
    intent.putExtra("data_model", plant);
    startActivity(intent);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards each result to PermissionHelper together with this activity.
    PermissionHelper.onPermissionResult(this, requestCode, grantResults);
  }

  private void postLoadingTick() {
    // The message is sent from a new thread. tickHandler was created with the activity on the main
    // thread, so handleMessage runs there.
    new Thread(new Runnable() {
      @Override
      public void run() {
        Message message = tickHandler.obtainMessage();
        message.what = 1;
        tickHandler.sendMessage(message);
      }
    }).start();
  }

  // Toggles speech: pauses when playing, otherwise starts anew or resumes
  Handler tickHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {

        // While speech is playing, a tap pauses the current utterance and stops the animation.
        if (playing) {
          playing = false;
          setLoadingVisible(false);
          voicePlayer.pause();
        } else {
          playing = true;
          setLoadingVisible(true);
          // After a finished run, onPause or the login prompt, a fresh player speaks from the
          // title again.
          if (pendingDescription) {
            voicePlayer = TtsPlayer.getInstance();
            voicePlayer.init(CollectFailDetailActivity.this);
            voicePlayer.speak(plant.getTitle());
            pendingDescription = false;
            speakDescription();
          } else {
            // The first tap with no player yet starts the same way. Any other tap resumes the
            // paused speech.
            if (voicePlayer == null) {
              voicePlayer = TtsPlayer.getInstance();
              voicePlayer.init(CollectFailDetailActivity.this);
              voicePlayer.speak(plant.getTitle());
              playing = true;
              pendingDescription = false;
              speakDescription();
            } else {
              voicePlayer.resume();
            }
          }
        }
      }
    }
  };

  private void speakDescription() {
    // Chains the description after the title. The callback set here fires when the title finishes,
    // and it is replaced by a second callback once the description starts.
    voicePlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
      @Override
      public void onComplete() {
        if (! TextUtils.isEmpty(plant.getDescription())) {
          final Runnable runnable = new Runnable() {
            @Override public void run() {
              // Speaks the description after a 100 ms delay. The final callback then resets both
              // flags so the next tap restarts from the title, and it frees the player.
              voicePlayer.speak(plant.getDescription());
              voicePlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                  pendingDescription = true;
                  playing = false;
                  setLoadingVisible(false);
                  voicePlayer.release();
                }
              });
            }
          };

          delayHandler.postDelayed(runnable, 100);
        } else {
          // An empty or null description ends the run right after the title.
          pendingDescription = true;
          playing = false;
          setLoadingVisible(false);
          voicePlayer.release();
        }
      }
    });
  }

  /**
   * Hiding also swaps the frame's background to the gray voice image.
   */
  private void setLoadingVisible(boolean visible) {
    if (visible) {
      if (loadingView == null) {
        loadingView = new AnimationLoadingView(this);
        playFrame.addView(loadingView);
        loadingView.setJsonName("playAnimation.json");
      }
      loadingView.startLoading(true);
    } else {
      if (loadingView != null) {
        loadingView.stopLoading();
        playFrame.setBackgroundResource(R.drawable.ic_gray_bg_voice);
      }
    }
  }

  private void showLoginReminder() {
    // Resets playback state first, so once the prompt is gone a tap starts from the title.
    playing = false;
    pendingDescription = true;
    setLoadingVisible(false);
    if (voicePlayer != null) {
      voicePlayer.stop();
    }
    reminderDialog = new ReminderDialog(this);
    reminderDialog.show();
    reminderDialog.getTitleView().setText("登录提醒");
    reminderDialog.getDecView().setText(getResources().getString(R.string.login_reminder_str));
    // The reminder text is spoken through a newly initialised player, which is released when
    // speech ends.
    voicePlayer = TtsPlayer.getInstance();
    voicePlayer.init(this);
    voicePlayer.speak(getResources().getString(R.string.login_reminder_str));

    voicePlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
      @Override
      public void onComplete() {
        voicePlayer.release();
      }
    });

    reminderDialog.setLoginListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Speech stops before the login page opens, and the page address goes in the "url" extra.
        voicePlayer.release();
        Intent intent = new Intent(CollectFailDetailActivity.this, LoginWebviewActivity.class);
        intent.putExtra("url", "https://api.photoapp.example/rest_v16/public/login.php");
        CollectFailDetailActivity.this.startActivity(intent);
        CollectFailDetailActivity.this.overridePendingTransition(R.anim.animation_start, 0);
        reminderDialog.dismiss();
      }
    });
    // Dismissing the dialog by any path also releases the player.
    reminderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        voicePlayer.release();
        reminderDialog.dismiss();
      }
    });
    reminderDialog.setCloseListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        voicePlayer.release();
        reminderDialog.dismiss();
      }
    });
  }

  /**
   * Sets pendingDescription, so the next speaker tap starts from the title.
   */
  @Override protected void onPause() {
    super.onPause();
    playing = false;
    pendingDescription = true;
    setLoadingVisible(false);
    // Frees the speech engine whenever the screen leaves the foreground, whether or not it was
    // speaking.
    if (voicePlayer != null) {
      voicePlayer.release();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (voicePlayer != null) {
      voicePlayer.release();
    }
    if (delayHandler != null) {
      // Drops the pending description step and any queued ticks, so neither touches the player
      // after the activity is gone.
      delayHandler.removeCallbacksAndMessages(null);
    }

    if (tickHandler != null) {
      tickHandler.removeCallbacksAndMessages(null);
    }
  }
}
