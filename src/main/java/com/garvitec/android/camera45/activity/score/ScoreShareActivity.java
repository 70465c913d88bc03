/*
 * Renders a shareable score card with the radar chart, avatar and a nearby-rank message, captures
 * it as an image and hands it to the QQ, WeChat, Moments or generic share helpers. onCreate binds
 * the radar data into the card; each onResume asks ScoreRankPresenter for a rank and reloads the
 * avatar. The presenter calls getScoreRank back with a JSON object holding rank and range. That
 * fills the card text and captures the card to a cached file once the new layout is done. Until a
 * capture has finished, the image share buttons do nothing.
 */
package com.garvitec.android.camera45.activity.score;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.RadarData;
import com.garvitec.android.camera45.mvp.ScoreRankPresenter;
import com.garvitec.android.camera45.mvp.data.remote.ScoreRankDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.RadarDataView;
import com.garvitec.android.camera45.view.ScoreShareView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能力分数分享
 */
public class ScoreShareActivity extends BaseActivity implements View.OnClickListener, ScoreRankPresenter.ScoreRankView {
    private View header;
    private McImageView backImg, qqImg, weixinImg, wechatImg, moreImg, centerLogo;
    private ScoreShareView shareView;
    private RadarDataView radarDataView;
    private CircleImageView avatarImg;
    private Bitmap shareBitmap;
    private ScoreRankPresenter rankPresenter;
    private File avatarFile;
    private int userId;
    /**
     * rank, range and nextMilestone stay 0 until a rank response is parsed; range is a distance in
     * metres shown on the card.
     */
    private int rank = 0;
    private int range = 0;
    private int nextMilestone = 0;
    /**
     * Null until the share card has been captured after a rank response. The image shares do
     * nothing while it is null.
     */
    private String shareImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_share);
        userId = AppPreferences.getUserID(ScoreShareActivity.this);
        initViews();
        // The presenter is created after initViews and before onResume, the only caller of
        // getScoreRank.
        rankPresenter = new ScoreRankPresenter(new ScoreRankDataSource(), this);
        initListeners();
        // bindRadarData also takes avatarImg from the share view, which loadAvatarImage in
        // onResume needs.
        bindRadarData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        header = findViewById(R.id.header);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_724005));
        backImg = (McImageView) findViewById(R.id.imgBack);
        qqImg = (McImageView) findViewById(R.id.qqImg);
        weixinImg = (McImageView) findViewById(R.id.weixinImg);
        wechatImg = (McImageView) findViewById(R.id.wechatImg);
        moreImg = (McImageView) findViewById(R.id.moreImg);
        shareView = (ScoreShareView) findViewById(R.id.shareView);
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setImageResource(R.drawable.title_score);
    }

    /**
     * 初始化Listener
     */
    private void initListeners() {
        backImg.setOnClickListener(this);
        qqImg.setOnClickListener(this);
        weixinImg.setOnClickListener(this);
        wechatImg.setOnClickListener(this);
        moreImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the user id, location, total score and the five ability scores on every resume;
        // the argument order here differs from the radar order, so it must match the presenter's
        // parameters, not the chart.
        rankPresenter.getScoreRank(AppPreferences.getUserID(this), AppPreferences.getLatitude(this), AppPreferences.getLongitude(this),
                AppUtils.getTotalScore(), AppUtils.getCreativityScore(), AppUtils.getObservationScore(),
                AppUtils.getComprehensionScore(), AppUtils.getAttentionScore(), AppUtils.getLanguageScore());
        loadAvatarImage();
    }

    @Override
    public void getScoreRank(JSONObject object) {
        try {
            Log.i("45camera", "====////response" + object.toString());
            rank = object.getInt("rank");
            range = object.getInt("range");
            // The next distance shown: for range 300, (1000 - 300) % 1000 + 300 = 700 + 300 = 1000
            // metres; for range 1000, 0 + 1000 = 1000.
            nextMilestone = (1000 - range) % 1000 + range;
            showRankText();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showRankText() {
        shareView.getNameView().setText(AppPreferences.getName(this));
        // Html.fromHtml lets the font tag color only the "NO.<rank>" part of the sentence.
        shareView.getRangeView().setText(Html.fromHtml("小朋友综合排名在" + range + "米区域内<font color=\"#d24132\">NO." + rank + "</font>哦！"));
        shareView.getDistanceView().setText("请继续努力，争取在" + nextMilestone + "米");
        shareView.getContentView().setText("范围内也能夺得第一！");
        // The card is captured only after the next layout pass, so the image includes the text
        // just set; the listener removes itself and runs once per response.
        shareView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                shareView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The captured bitmap is kept so onDestroy can recycle it; a later response
                // replaces it without recycling the earlier one.
                shareBitmap = BitmapUtils2.captureView(shareView);
                File file = new File(BitmapUtils2.saveBitmapToCache(shareBitmap, ScoreShareActivity.this, "/score", "share.jpg"));
                // The share path is rebuilt from the storage dir and the same "/score" folder and
                // "share.jpg" name used for the save.
                shareImagePath = BitmapUtils2.getStorageDir(ScoreShareActivity.this, "/score") + "/share.jpg";
            }
        });
    }

    /**
     * Same five-axis pairing as the score screen: titles and scores matched by index.
     */
    private void bindRadarData() {
        avatarImg = shareView.getAvatarView();
        radarDataView = shareView.getRadarView();
        List<RadarData> radarDataList = new ArrayList<RadarData>();
        String[] titles = {"观察力", "创造力", "语言表达能力", "注意力", "理解能力"};
        int[] scores = {AppUtils.getObservationScore(), AppUtils.getCreativityScore(),
                AppUtils.getLanguageScore(), AppUtils.getAttentionScore(), AppUtils.getComprehensionScore()};
        for (int i = 0; i < titles.length; i++) {
            radarDataList.add(new RadarData(titles[i], scores[i]));
        }
        radarDataView.setDataList(radarDataList);
    }

    private void loadAvatarImage() {
        // The local file path stored under "avatar" takes priority, then the remote avatar URL,
        // then the bundled default image.
        avatarFile = new File(PrefsUtils.getString("avatar", ""));
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            avatarImg.setImageBitmap(bitmap);
        } else {
            if (TextUtils.isEmpty(AppPreferences.getAvatar(ScoreShareActivity.this))) {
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
        // Same loading as on the score screen: show the bitmap and save it as <userId>.jpg in the
        // cache dir, with the Target kept alive through the view's tag.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    FileUtils.saveBitmap(bitmap, new File(CacheDirUtils.getCacheDir(ScoreShareActivity.this) + "/" + userId + ".jpg").getAbsolutePath());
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
        imageView.setTag(target);
        Picasso.with(this).load(url)
                .placeholder(R.drawable.avatar_normal)
                .error(R.drawable.avatar_normal)
                .into(target);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.qqImg:
                // With QQ missing, the fallback shares text instead; with QQ installed but no
                // captured card yet, the tap does nothing.
                if (ShareUtils.isQQInstalled(this)) {
                    if (shareImagePath != null)
                        ShareUtils.shareToQQ(this, shareImagePath);
                } else {
                    ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.weixinImg:
                // Moments and WeChat chat both depend on the WeChat install check and fall back to
                // the same text share.
                if (ShareUtils.isWechatInstalled(this)) {
                    if (shareImagePath != null)
                        ShareUtils.shareToMoments(this, shareImagePath);
                } else {
                    ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.wechatImg:
                if (ShareUtils.isWechatInstalled(this)) {
                    if (shareImagePath != null)
                        ShareUtils.shareToWechat(this, shareImagePath);
                } else {
                    ShareUtils.shareText(this, getResources().getString(R.string.story_img_share_activity_content), getResources().getString(R.string.story_img_share_activity_no_app));
                }
                break;
            case R.id.moreImg:
                // The generic share has no install check and needs only the captured image path.
                if (shareImagePath != null)
                    ShareUtils.shareToMore(this, shareImagePath);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the last captured card bitmap when the screen closes.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        System.gc();
    }
}
