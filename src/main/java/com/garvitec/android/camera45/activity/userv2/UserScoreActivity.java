/*
 * Shows the user's score screen: a radar chart of five ability scores, a hint naming the two
 * weakest abilities, and a three-column grid of ten medals where the earned ones appear in color.
 * onCreate reads the stored name and the value used as score, sizes views to the screen, wires
 * clicks and fills the chart and grid through loadScoreData, while onResume reloads the avatar
 * whenever the screen returns. The share icon opens a ShareDialog and saves a snapshot of its
 * share view as a cached JPEG after layout; the share buttons record a score entry through
 * saveScoreRecord before sending that file.
 */
package com.garvitec.android.camera45.activity.userv2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RadarView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserScoreActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView metalRecyclerView;
    private RelativeLayout bgLayout;
    private View headerView;
    private McImageView backImage, rightImage;
    private McTextView nameText, medalCountText, decText, tipText, pointText;
    private CircleImageView avatarImage;
    private com.garvitec.android.camera45.activity.userv2.a.MedalAdapter metalAdapter;
    private GridLayoutManager gridLayoutManager;
    private RadarView radarView;
    /**
     * Rebuilt on each loadScoreData call; for any medalCount up to 10 it ends with exactly ten
     * entries, one per medal slot.
     */
    private List<Integer> medalIcons;
    /**
     * Both arrays are indexed by medal position 0 to 9 and must keep the same length and order,
     * since slot i takes colorMedalIcons[i] or blackMedalIcons[i].
     */
    private int[] colorMedalIcons = {R.drawable.ic_metal1_color, R.drawable.ic_metal2_color,
            R.drawable.ic_metal3_color, R.drawable.ic_metal4_color, R.drawable.ic_metal5_color,
            R.drawable.ic_metal6_color, R.drawable.ic_metal7_color, R.drawable.ic_metal8_color,
            R.drawable.ic_metal9_color, R.drawable.ic_metal10_color};
    private int[] blackMedalIcons = {R.drawable.ic_metal1_black, R.drawable.ic_metal2_black,
            R.drawable.ic_metal3_black, R.drawable.ic_metal4_black, R.drawable.ic_metal5_black,
            R.drawable.ic_metal6_black, R.drawable.ic_metal7_black, R.drawable.ic_metal8_black,
            R.drawable.ic_metal9_black, R.drawable.ic_metal10_black};
    /**
     * Earned medal count from getRangeLevel of the total score; it is shown on screen and also
     * passed to the share dialog.
     */
    private int medalCount = 0;
    private ShareDialog shareDialog;
    /**
     * Holds the value returned by AppPreferences.getUserID, which is passed both to the avatar
     * loader and to saveScoreRecord.
     */
    private int score;
    /**
     * shareFilePath is set only inside the share view's layout callback, and every share button
     * skips sending the file while it is still null.
     */
    private String userName, shareFilePath;
    /**
     * Last captured share-view bitmap, kept so onDestroy can recycle it.
     */
    private Bitmap screenshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_score);

        score = AppPreferences.getUserID(this);
        userName = AppPreferences.getName(this);
        initViews();
        initListeners();
        loadScoreData();
    }

    private void initViews() {
        bgLayout = findViewById(R.id.relBg);
        // The cast requires bgLayout's parent to be a ConstraintLayout; the background fills the
        // screen width and the screen height minus height_21.
        ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) bgLayout.getLayoutParams();
        layoutParam.height = AppUtils.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.height_21);
        layoutParam.width = AppUtils.getScreenWidth(this);
        bgLayout.setLayoutParams(layoutParam);
        headerView = findViewById(R.id.header);
        headerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        backImage = findViewById(R.id.imgBack);
        rightImage = findViewById(R.id.imgRight);
        rightImage.setVisibility(View.VISIBLE);
        nameText = findViewById(R.id.nameText);
        medalCountText = findViewById(R.id.medalCountText);
        decText = findViewById(R.id.decText);
        tipText = findViewById(R.id.tipText);
        avatarImage = findViewById(R.id.avatarImg);
        radarView = findViewById(R.id.radarDataView);

        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) radarView.getLayoutParams();
        // The radar chart takes 40% of the screen height, truncated to int; for example, a 1920 px
        // screen gives 768 px.
        param.height = (int) (AppUtils.getScreenHeight(this) * 0.4);
        radarView.setLayoutParams(param);

        nameText.setText(userName);
        pointText = findViewById(R.id.pointText);
        // Names longer than five characters get a trailing ellipsis in a separate view: a
        // six-character name shows it, while a five-character name shows empty text.
        if (userName.length() > 5) {
            pointText.setText("...");
        } else {
            pointText.setText("");
        }

        metalRecyclerView = findViewById(R.id.metalRecyclerView);
        // Nested scrolling is turned off so the medal grid moves with its scrolling parent instead
        // of scrolling on its own.
        metalRecyclerView.setNestedScrollingEnabled(false);
        metalAdapter = new com.garvitec.android.camera45.activity.userv2.a.MedalAdapter(this);
        // Three columns, so the ten medals fill rows of 3, 3, 3 and 1.
        gridLayoutManager = new SmoothGridLayoutManager(this, 3);
        metalRecyclerView.setLayoutManager(gridLayoutManager);
        metalRecyclerView.setAdapter(metalAdapter);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        tipText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume, so the avatar is reloaded every time the activity comes back to the
        // foreground, not only on creation.
        BitmapUtils2.loadAvatar(this,avatarImage,score);
    }

    /**
     * The names array and the scores array must stay in the same order, because index i of ligns
     * labels score i on the radar and in the hint text.
     */
    public void loadScoreData() {
        List<Float> data = new ArrayList<>();
        String[] ligns = {"创造力", "理解能力", "语言表达能力", "观察力", "注意力"};
        float[] scores = {AppUtils.getCreativityScore(), AppUtils.getComprehensionScore(),
                AppUtils.getLanguageScore(), AppUtils.getObservationScore(), AppUtils.getAttentionScore()};

        List<String> ligns2Axis = new ArrayList<>();
        for (String str : ligns) {
            ligns2Axis.add(str);
        }
        radarView.setCornerName(ligns2Axis);
        for (float score : scores) {
            data.add(score);
        }
        radarView.setData(data);

        // The hint uses the first two returned indices as positions in ligns, so the list must
        // hold at least two values from 0 to 4; when it is null, the hint text is left unchanged.
        if (AppUtils.findSmallestIndices(data) != null) {
            decText.setText("小朋友，" + ligns[AppUtils.findSmallestIndices(data).get(0)] + "和" + ligns[AppUtils.findSmallestIndices(data).get(1)] + "还要继续努力，加油加油哦！更多勋章等你来拿。");
        }
        // The total score feeds both the radar's sum display and getRangeLevel, which decides how
        // many medals are colored.
        radarView.setMaxValue(500f);
        radarView.setSumScore(AppUtils.getTotalScore());
        medalIcons = new ArrayList<>();
        medalCount = AppUtils.getRangeLevel(AppUtils.getTotalScore());
        medalCountText.setText(medalCount + "");

        // Earned medals are shown in color, the remaining ones in black
        if (medalCount > 0) {
            // Example: medalCount 3 gives color icons for slots 0 to 2 followed by black icons for
            // slots 3 to 9; medalCount 10 skips the black loop; 0 or less takes the all-black
            // branch.
            for (int i = 0; i < medalCount; i++) {
                medalIcons.add(colorMedalIcons[i]);
            }

            if (medalCount != blackMedalIcons.length) {
                for (int i = medalCount; i < blackMedalIcons.length; i++) {
                    medalIcons.add(blackMedalIcons[i]);
                }
            }
        } else {
            for (int i = 0; i < blackMedalIcons.length; i++) {
                medalIcons.add(blackMedalIcons[i]);
            }
        }
        // The adapter receives the newly built list, so calling loadScoreData again replaces the
        // grid contents instead of appending to them.
        metalAdapter.updateData(this, medalIcons);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.imgRight) {
            // Each tap builds a new dialog and overwrites the field, so onDestroy dismisses only
            // the most recent one.
            shareDialog = new ShareDialog(this, 4);
            shareDialog.show();
            // Once the share layout is laid out, save a snapshot of it as the image to share
            shareDialog.getShareView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the capture runs once on the first
                    // layout pass instead of on every later layout change.
                    shareDialog.getShareView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    screenshot = BitmapUtils2.captureView(shareDialog.getShareView());
                    String path = BitmapUtils2.saveBitmapToCache(screenshot, UserScoreActivity.this, "/share", "share.jpg");
                    File shareFile = new File(path);
                    // The stored path is built from getStorageDir plus the same folder and file
                    // name that were passed to saveBitmapToCache.
                    shareFilePath = BitmapUtils2.getStorageDir(UserScoreActivity.this, "/share") + "/share.jpg";
                }
            });
            // Dialog content is filled in after show; the snapshot itself is taken by the layout
            // listener above, not at this point.
            shareDialog.setUserName(AppPreferences.getName(this));
            shareDialog.setMedalCount(medalCount);
            BitmapUtils2.loadAvatar(this,shareDialog.getAvatar(),score);
            shareDialog.setFriendClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the checked app is not installed, a plain text share is offered instead,
                    // the dialog stays open and no score record is saved.
                    if (ShareUtils.isWechatInstalled(UserScoreActivity.this)) {
                        shareDialog.dismiss();
                        // The record is saved before the null check, so it is written even when
                        // the snapshot path is not ready yet.
                        AppUtils.saveScoreRecord(UserScoreActivity.this, score, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                        if (shareFilePath != null)
                            ShareUtils.shareToMoments(UserScoreActivity.this, shareFilePath);
                    } else {
                        ShareUtils.shareText(UserScoreActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                    }
                }
            });
            shareDialog.setWechatClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShareUtils.isWechatInstalled(UserScoreActivity.this)) {
                        shareDialog.dismiss();
                        AppUtils.saveScoreRecord(UserScoreActivity.this, score, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                        if (shareFilePath != null)
                            ShareUtils.shareToWechat(UserScoreActivity.this, shareFilePath);
                    } else {
                        ShareUtils.shareText(UserScoreActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                    }
                }
            });
            shareDialog.setWeiboClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShareUtils.isWeiboInstalled(UserScoreActivity.this)) {
                        shareDialog.dismiss();
                        AppUtils.saveScoreRecord(UserScoreActivity.this, score, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                        if (shareFilePath != null)
                            ShareUtils.shareToWeibo(context, shareFilePath);
                    } else {
                        ShareUtils.shareText(UserScoreActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                    }
                }
            });
            // This button has no installed-app check, so it always dismisses the dialog and
            // records a score entry.
            shareDialog.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    AppUtils.saveScoreRecord(UserScoreActivity.this, score, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                    if (shareFilePath != null)
                        ShareUtils.shareToMore(UserScoreActivity.this, shareFilePath);
                }
            });
        } else if (id == R.id.tipText) {
            // Opens the score tip page in the in-app web view, with the isNotNeedHeader extra
            // asking it to hide its header.
            Intent intent = new Intent(this, CustomWebviewActivity.class);
            intent.putExtra("url", AppConstants.SCORE_TIP_URL);
            intent.putExtra("isNotNeedHeader", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled, and the success toast is shown without checking
        // resultCode.
        if (requestCode == 100) {
            AppUtils.showToast(this, "分享成功", 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (screenshot != null) {
            // Recycling frees the bitmap's pixel memory, and clearing the field keeps the recycled
            // bitmap from being used again.
            screenshot.recycle();
            screenshot = null;
        }
    }
}
