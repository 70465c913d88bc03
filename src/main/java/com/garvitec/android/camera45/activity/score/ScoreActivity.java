/*
 * Shows the child's ability score screen: a five-axis radar chart, the level with its percentage,
 * progress bar and medal, and the profile name and avatar. The radar and level are filled once in
 * onCreate; the profile is refreshed on every resume. On resume the stored score sum is compared
 * with AppUtils.getTotalScore(): a rise saves the new sum and plays a cobweb animation and a radar
 * blink. Three seconds after that animation ends, a one-time cap animation may play, guarded by
 * the persisted score-cap flag. The parents' center button sends a logged-out user to login;
 * otherwise it opens a random multiplication quiz that must be answered before SettingActivity
 * opens.
 */
package com.garvitec.android.camera45.activity.score;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.user.LoginActivity;
import com.garvitec.android.camera45.activity.user.SettingActivity;
import com.garvitec.android.camera45.dialog.SettingProblemDialog;
import com.garvitec.android.camera45.model.RadarData;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.utils.SoundPlayer;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.GradeProgressView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RadarDataView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 能力分数
 */
public class ScoreActivity extends BaseActivity implements View.OnClickListener {
    private McTextView levelText, levelPerText, nameText, answerTens, answerOnes;
    private McImageView backImg, capImg, levelFlagImg, centerLogo, moreImg,shareImg;
    private View header;
    private RadarDataView radarDataView;
    private CircleImageView avatarImg;
    private GradeProgressView gradeProgress;
    private File avatarFile;
    private int userId;
    private FrameLayout cobwebFrame, capFrame;
    private AnimationLoadingView cobwebAnimation, capAnimation;
    /**
     * Set only by onResume when the total score has gone up; together with the unset score-cap
     * preference it decides whether the cap animation plays after the cobweb one.
     */
    private boolean scoreIncreased = false;
    private Vibrator vibrator;
    /**
     * Twelve medals indexed by level - 1, so showScoreData needs AppUtils.getLevel() in 1..12;
     * level 1 uses level_medal_01.
     */
    private int[] levelMedals = {R.drawable.level_medal_01, R.drawable.level_medal_02, R.drawable.level_medal_03,
            R.drawable.level_medal_04, R.drawable.level_medal_05, R.drawable.level_medal_06, R.drawable.level_medal_07,
            R.drawable.level_medal_08, R.drawable.level_medal_09, R.drawable.level_medal_10, R.drawable.level_medal_11,
            R.drawable.level_medal_12};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // The user id names the cached copy of a downloaded avatar (<cacheDir>/<userId>.jpg).
        userId = AppPreferences.getUserID(this);
        initViews();
        initListeners();
        // The vibrator is fetched after the views are built; only the quiz dialog's wrong-answer
        // path reads it, and that runs later from user input.
        showScoreData();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        header = findViewById(R.id.header);
        // Top padding equal to the status bar height keeps the header's content below the status
        // bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_724005));
        radarDataView = (RadarDataView) findViewById(R.id.radarDataView);
        backImg = (McImageView) findViewById(R.id.imgBack);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setImageResource(R.drawable.title_score);
        moreImg = (McImageView) findViewById(R.id.more);
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setImageResource(R.drawable.parents_center);
        avatarImg = (CircleImageView) findViewById(R.id.avatarImg);
        nameText = (McTextView) findViewById(R.id.nameText);
        shareImg= (McImageView) findViewById(R.id.shareImg);
        levelPerText = (McTextView) findViewById(R.id.levelPerText);
        levelText = (McTextView) findViewById(R.id.levelText);
        levelFlagImg = (McImageView) findViewById(R.id.levelFlagImg);
        gradeProgress = (GradeProgressView) findViewById(R.id.gradeProgressView);
        capImg = (McImageView) findViewById(R.id.capImg);
        cobwebFrame = (FrameLayout) findViewById(R.id.cobwebFram);
        capFrame = (FrameLayout) findViewById(R.id.capFram);
        cobwebAnimation = new AnimationLoadingView(this, true);
        cobwebFrame.addView(cobwebAnimation);
        cobwebAnimation.setJsonName("scoreCobwebAnimation.json");
        capAnimation = new AnimationLoadingView(this, true);
        capAnimation.setJsonName("scoreCapAnimation.json");
        capFrame.addView(capAnimation);
    }

    /**
     * 初始化Listener
     */
    private void initListeners() {
        backImg.setOnClickListener(this);
        moreImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        cobwebFrame.setOnClickListener(this);
        // The cobweb animation plays in onResume when the score rose and again when the cobweb is
        // tapped; its sound starts with it and is released in onAnimationEnd.
        cobwebAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundPlayer.getInstance(ScoreActivity.this).play(R.raw.score_cobweb);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a 3 second pause the cobweb sound is released, the cap animation may
                // start, and the cobweb becomes tappable again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer.getInstance(ScoreActivity.this).release();
                        // The cap animation plays at most once: the flag is saved right after it
                        // starts, and later resumes then show only the static cap image. It also
                        // needs a score rise in this activity instance, so a tap-replay alone
                        // never triggers it.
                        if ((!AppPreferences.getScoreCap(ScoreActivity.this)) && (scoreIncreased)) {
                            capImg.setVisibility(View.GONE);
                            capAnimation.startLoading(false);
                            AppPreferences.setScoreCap(ScoreActivity.this, true);
                            SoundPlayer.getInstance(ScoreActivity.this).play(R.raw.score_cap);
                        }
                        // Undoes the setClickable(false) from onClick, so a tap cannot restart the
                        // animation while it is playing or during the 3 second wait.
                        cobwebFrame.setClickable(true);
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        capAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cap sound started in the cobweb callback is released when the cap animation
                // finishes.
                SoundPlayer.getInstance(ScoreActivity.this).release();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshProfile();
        Log.i("45camera", "=====score" + AppPreferences.getScoreSum(this) + "==" + AppUtils.getTotalScore());
        // Example: stored sum 40 and total 55 means 40 < 55, so 55 is saved and the effects play
        // once; on the next resume 55 < 55 is false and nothing plays.
        if (AppPreferences.getScoreSum(this) < AppUtils.getTotalScore()) {
            scoreIncreased = true;
            AppPreferences.setScoreSum(this, AppUtils.getTotalScore());
            // The JSON name is set again before playing, the same file initViews used.
            cobwebAnimation.setJsonName("scoreCobwebAnimation.json");
            cobwebAnimation.startLoading(false);
            radarDataView.startBlink();
        }
        // Once the cap has been shown, its animation view is removed from its frame and the frame
        // hidden, leaving only the static cap image.
        if (AppPreferences.getScoreCap(ScoreActivity.this)) {
            capFrame.removeAllViews();
            capFrame.setVisibility(View.GONE);
            capImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Titles and scores are paired by index, so the two arrays must stay the same length and
     * order: observation, creativity, language, attention, comprehension.
     */
    private void showScoreData() {
        List<RadarData> radarDataList = new ArrayList<RadarData>();
        String[] titles = {"观察力", "创造力", "语言表达能力", "注意力", "理解能力"};
        int[] scores = {AppUtils.getObservationScore(), AppUtils.getCreativityScore(),
                AppUtils.getLanguageScore(), AppUtils.getAttentionScore(), AppUtils.getComprehensionScore()};
        for (int i = 0; i < titles.length; i++) {
            radarDataList.add(new RadarData(titles[i], scores[i]));
        }
        radarDataView.setDataList(radarDataList);
        levelText.setText("Lv." + AppUtils.getLevel());
        // Integer division before the float conversion: level 5 gives 500 / 12 = 41, so "41%" and
        // progress 41.0; level 12 gives 100.
        levelPerText.setText(AppUtils.getLevel() * 100 / 12 + "%");
        gradeProgress.setProgress(AppUtils.getLevel() * 100 / 12 * 1.0f);
        // A level outside 1..12 would index past the medal array and throw.
        levelFlagImg.setImageResource(levelMedals[AppUtils.getLevel() - 1]);
    }

    /**
     * 刷新个人信息
     */
    private void refreshProfile() {
        nameText.setText(AppPreferences.getName(this));
        // A local avatar file path stored under "avatar" takes priority; an empty or missing path
        // fails exists() and falls through to the stored remote avatar.
        avatarFile = new File(PrefsUtils.getString("avatar", ""));
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            avatarImg.setImageBitmap(bitmap);
        } else {
            // With no remote avatar either, the bundled default image is shown.
            if (TextUtils.isEmpty(AppPreferences.getAvatar(ScoreActivity.this))) {
                avatarImg.setImageResource(R.drawable.default_img);
            } else {
                loadAvatar(AppPreferences.getAvatar(this), avatarImg);
            }
        }
    }

    /**
     * 加载头像网络图片
     */
    private void loadAvatar(String url, final ImageView imageView) {
        // On success the bitmap is shown and also saved to the cache dir as <userId>.jpg; a failed
        // save is only printed and the image stays on screen.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    FileUtils.saveBitmap(bitmap, new File(CacheDirUtils.getCacheDir(ScoreActivity.this) + "/" + userId + ".jpg").getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        };
        // Picasso keeps only a weak reference to a Target, so the tag holds a strong one until the
        // load calls back.
        imageView.setTag(target);
        // The same drawable serves as placeholder and error image, so a failed download looks like
        // the loading state.
        Picasso.with(this).load(url)
                .placeholder(R.drawable.avatar_normal)
                .error(R.drawable.avatar_normal)
                .into(target);
    }

    @Override
    public void onClick(View view) {
        // The login token is read on every click; an empty token means not logged in.
        String token = AppPreferences.getLoginToken(this);
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.more://家长中心
                // A logged-out user goes straight to login with no quiz.
                if (token.isEmpty()) { //未登录，去登录页面
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showInputDialog();
                }
                break;
            case R.id.shareImg://能力图分享
                startActivity(new Intent(this, ScoreShareActivity.class));
                break;
            case R.id.cobwebFram://蜘蛛网
                // Clicks are disabled here and restored 3 seconds after the animation ends.
                cobwebFrame.setClickable(false);
                cobwebAnimation.startLoading(false);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard if the window has a decor view, then builds a single-digit
     * multiplication question and checks the typed answer as it is entered.
     */
    private void showInputDialog() {
        if (getWindow().peekDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
        }
        Random random = new Random();
        int tempTens = random.nextInt(10);
        // Both factors come from nextInt(10), so each is 0..9 and the answer is 0..81.
        int tempOnes = random.nextInt(10);
        String question = String.format("%d * %d = ", tempTens, tempOnes);
        final int answer = tempTens * tempOnes;
        final SettingProblemDialog dialog = new SettingProblemDialog(ScoreActivity.this, R.style.inputDialog);
        answerTens = dialog.getAnswer();
        answerOnes = dialog.getAnswerTwo();
        // Two digit fields are shown for answers 10..81 and one for 0..9; for 7 * 8 = 56 the user
        // types 5 and 6.
        if (answer >= 10) {
            answerOnes.setVisibility(View.VISIBLE);
        } else {
            answerOnes.setVisibility(View.GONE);
        }
        // Only one field gets a watcher: the second digit for two-digit answers, the first
        // otherwise, so the check runs when the last needed digit changes.
        if (answerOnes.getVisibility() == View.VISIBLE) {
            answerOnes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("45camera", "========str" + answerTens.getText().toString() + answerOnes.getText().toString());
                    // Clearing the fields with setText("") calls this watcher again; the empty
                    // check stops that pass from parsing.
                    if (!TextUtils.isEmpty(answerTens.getText().toString()) && !TextUtils.isEmpty(answerOnes.getText().toString())) {
                        // The two digits are joined and parsed: "5" + "6" becomes 56 and is
                        // compared with the stored answer.
                        if (Integer.parseInt(answerTens.getText().toString() + answerOnes.getText().toString()) == answer) {
                            launchActivity(SettingActivity.class);
                            dialog.dismiss();
                        } else {
                            // A wrong answer vibrates for 500 ms; the fields and dialog
                            // backgrounds are reset only after that delay, so the user feels the
                            // error before the input clears.
                            if (vibrator.hasVibrator()) {
                                vibrator.vibrate(500);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        vibrator.cancel();
                                        answerTens.setText("");
                                        answerOnes.setText("");
                                        dialog.resetBackgrounds();
                                    }
                                }, 500);
                            } else {
                                // Without a vibrator the reset happens at once.
                                answerTens.setText("");
                                answerOnes.setText("");
                                dialog.resetBackgrounds();
                            }
                        }
                    }

                }
            });
        } else {
            answerTens.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("45camera", "========str" + answerTens.getText().toString());
                    // Single-digit case: only the first field is checked, e.g. 2 * 3 = 6 expects
                    // "6".
                    if (!TextUtils.isEmpty(answerTens.getText().toString())) {
                        if (Integer.parseInt(answerTens.getText().toString()) == answer) {
                            launchActivity(SettingActivity.class);
                            dialog.dismiss();
                        } else {
                            if (vibrator.hasVibrator()) {
                                vibrator.vibrate(500);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        vibrator.cancel();
                                        answerTens.setText("");
                                        dialog.resetBackgrounds();
                                    }
                                }, 500);
                            } else {
                                answerTens.setText("");
                                dialog.resetBackgrounds();
                            }
                        }
                    }

                }
            });
        }
        // The question text is set and the dialog shown only after the watchers are attached.
        dialog.setQuestion(question);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation and removes both animation views and the sound player, so nothing
        // keeps running after the screen closes.
        cobwebAnimation.stopLoading();
        cobwebFrame.removeAllViews();
        capFrame.removeAllViews();
        SoundPlayer.getInstance(this).release();
    }
}
