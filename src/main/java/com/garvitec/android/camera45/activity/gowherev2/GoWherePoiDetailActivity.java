/*
 * Shows one point of interest and reads its summary aloud. An int id or a parcelable POI picks
 * which detail to load, and every resume asks POIDetailPresenter for it. When the detail arrives,
 * showDetail fills the views, starts a second request for the latest nearby diary through
 * DiaryFutherPresenter, and starts speech with a play animation. The ttsPlayer and isPlaying
 * fields are shared by that auto-play, the play-frame toggle, the navigation fallback and the
 * lifecycle callbacks, which release the player on pause and destroy. Clicks lead to the diary
 * camera, the camera-permission flow, a public diary web page, a map app, or a share dialog whose
 * captured image is saved to a cache file for the share buttons.
 */
package com.garvitec.android.camera45.activity.gowherev2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.diaryv2.CameraActivity;
import com.garvitec.android.camera45.activity.stu2.StuIdenActivity;
import com.garvitec.android.camera45.dialog.CommonDialog;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.DiaryFutherModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.POIDetail;
import com.garvitec.android.camera45.model.PoiFriend;
import com.garvitec.android.camera45.mvp.DiaryFutherPresenter;
import com.garvitec.android.camera45.mvp.POIDetailPresenter;
import com.garvitec.android.camera45.mvp.data.remote.DiaryFutherDataSource;
import com.garvitec.android.camera45.mvp.data.remote.NetworkPOIDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

public class GoWherePoiDetailActivity extends BaseActivity implements View.OnClickListener, DiaryFutherPresenter.DiaryFutherView, POIDetailPresenter.POIDetailView {

    /**
     * Set only when the page is opened with the "extra_poi" parcelable; its id then replaces the
     * "poiId" extra, and the share dialog takes its thumbnail first.
     */
    private AugmentedPOI poi;
    private McImageView backImage, poiImage, shareImage;
    private McTextView titleText, locationText, descText, diaryDescText, diaryDateText;
    private RelativeLayout goDiaryLayout, goSeeWorldLayout,showLocationLayout,showDiaryLayout;
    private CommonDialog navigationDialog;
    private CircleImageView avatarImage;


    private POIDetailPresenter poiDetailPresenter;
    private DiaryFutherPresenter diaryFutherPresenter;
    private TtsPlayer ttsPlayer;
    /**
     * Null until the first showDetail with err 0. A tap on the play frame before then is ignored,
     * and the diary camera intent carries whatever value it holds at that moment.
     */
    private POIDetail poiDetail;
    private FrameLayout playFrame;
    private AnimationLoadingView loadingView;
    /**
     * True while a summary is being spoken. The play frame reads it to choose between starting and
     * pausing, and the speech-finished callback and the navigation branch set it back to false.
     */
    private boolean isPlaying = false;
    /**
     * poiId stays 0 when neither intent extra supplies one, and that 0 is still sent to the detail
     * request.
     */
    private int userId, poiId;
    private ShareDialog shareDialog;
    /**
     * Both are written by the share dialog's layout listener; sharePath stays null until the
     * dialog's first layout pass, and onDestroy recycles the bitmap.
     */
    private Bitmap shareBitmap;
    private String sharePath;
    /**
     * Copied from the loaded detail and passed as strings to the diary request, so a latitude of
     * 23.5 is sent as "23.5".
     */
    private double longitude,latitude;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_go_where_poi_detail);
        userId = AppPreferences.getUserID(this);
        // Read first with a default of 0; the parcelable below overrides it when present.
        poiId = getIntent().getIntExtra("poiId", 0);
        poi = getIntent().getParcelableExtra("extra_poi");
        if (poi != null) {
            poiId = poi.getId();
        }
        initViews();
        initListeners();
    }

    private void initViews() {
        // Pads the header by the status bar height so its content starts below the status bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        backImage = (McImageView) findViewById(R.id.imgBack);
        shareImage = (McImageView) findViewById(R.id.imgRight);
        shareImage.setVisibility(View.VISIBLE);
        poiImage = (McImageView) findViewById(R.id.poiDetailImage);

        showLocationLayout = (RelativeLayout) findViewById(R.id.showLocation);
        showDiaryLayout = (RelativeLayout) findViewById(R.id.showDiary);
        titleText = (McTextView) findViewById(R.id.title);
        locationText = (McTextView) findViewById(R.id.location);
        descText = (McTextView) findViewById(R.id.dec);
        goDiaryLayout = (RelativeLayout) findViewById(R.id.goDiary);
        goSeeWorldLayout = (RelativeLayout) findViewById(R.id.goSeeworld);
        diaryDescText = (McTextView) findViewById(R.id.diaryDec);
        diaryDateText = (McTextView) findViewById(R.id.diaryData);
        avatarImage = (CircleImageView) findViewById(R.id.avatarImg);

        // The loading view is created here once, so setLoadingVisible normally only starts and
        // stops it; its own create branch runs only when loadingView is null.
        playFrame = (FrameLayout) findViewById(R.id.playFram);
        playFrame.setVisibility(View.VISIBLE);
        loadingView = new AnimationLoadingView(this);
        playFrame.addView(loadingView);
        loadingView.setJsonName("playAnimation.json");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter and data source are built on every resume. Returning from the camera,
        // the map or the web page therefore reloads the detail, and showDetail starts speaking the
        // summary again.
        poiDetailPresenter = new POIDetailPresenter(this, new NetworkPOIDataSource(this));
        poiDetailPresenter.getPOIDetail(poiId);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        showLocationLayout.setOnClickListener(this);
        goDiaryLayout.setOnClickListener(this);
        goSeeWorldLayout.setOnClickListener(this);
        showDiaryLayout.setOnClickListener(this);
        playFrame.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goDiary:
                // Speech is stopped before leaving the page. onPause would also release the
                // player, but this ends playback at once.
                if (ttsPlayer != null) {
                    ttsPlayer.release();
                }
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("locationId", poiId);
                intent.putExtra("isFromPoiDetailPage", true);
                intent.putExtra("data_model", poiDetail);
                startActivity(intent);
                break;
            case R.id.goSeeworld:
                if (ttsPlayer != null) {
                    ttsPlayer.release();
                }
                // CameraPermissions handles the request; the system's answer comes back through
                // onRequestPermissionsResult below.
                CameraPermissions.ensurePermissions(this);
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgRight:
                //分享
                shareDialog = new ShareDialog(this, 2);
                shareDialog.show();

                //图片转化bitmap
                shareDialog.getShareView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        shareDialog.getShareView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        shareBitmap = BitmapUtils2.captureView(shareDialog.getShareView());
                        // The returned path is only used to build a File that is discarded. Saving
                        // the file is the side effect that matters, and sharePath is rebuilt on
                        // the next line from the same folder and file name.
                        new File(BitmapUtils2.saveBitmapToCache(shareBitmap, GoWherePoiDetailActivity.this, "/share", "" + "share.jpg"));
                        sharePath = BitmapUtils2.getStorageDir(GoWherePoiDetailActivity.this, "/share") + "/share.jpg";

                    }
                });

                shareDialog.setUserName(AppPreferences.getName(this));

                // The thumbnail comes from the parcelable POI when the page was opened with one.
                // Otherwise it comes from the loaded detail, when that has been set.
                if (this.poi != null){
                    Picasso.with(this).load(this.poi.getThumbPath()).placeholder(R.drawable.bg_explorer_normal).into(shareDialog.getShareImage());
                }else if (poiDetail != null){
                    Picasso.with(this).load(poiDetail.getPoi().getThumb_path()).placeholder(R.drawable.bg_explorer_normal).into(shareDialog.getShareImage());
                }

                BitmapUtils2.loadAvatar(this, shareDialog.getAvatar(), userId);

                // The first three share buttons follow the same pattern. If the target app is
                // installed, the dialog closes, a score record is saved and the image at sharePath
                // is shared. Otherwise a plain text share is offered instead.
                shareDialog.setWechatClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ShareUtils.isWechatInstalled(GoWherePoiDetailActivity.this)) {
                            shareDialog.dismiss();
                            AppUtils.saveScoreRecord(GoWherePoiDetailActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                            ShareUtils.shareToWechat(GoWherePoiDetailActivity.this, sharePath);
                        } else {
                            ShareUtils.shareText(GoWherePoiDetailActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                        }
                    }
                });
                shareDialog.setFriendClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ShareUtils.isWechatInstalled(GoWherePoiDetailActivity.this)) {
                            shareDialog.dismiss();
                            AppUtils.saveScoreRecord(GoWherePoiDetailActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                            ShareUtils.shareToMoments(GoWherePoiDetailActivity.this, sharePath);
                        } else {
                            ShareUtils.shareText(GoWherePoiDetailActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                        }
                    }
                });
                shareDialog.setWeiboClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ShareUtils.isWeiboInstalled(GoWherePoiDetailActivity.this)) {
                            shareDialog.dismiss();
                            AppUtils.saveScoreRecord(GoWherePoiDetailActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                            ShareUtils.shareToWeibo(context, sharePath);
                        } else{
                            ShareUtils.shareText(GoWherePoiDetailActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                        }
                    }
                });
                // Unlike the other buttons, this one checks for no installed app before
                // dismissing, saving the score and sharing.
                shareDialog.setQqClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                        AppUtils.saveScoreRecord(GoWherePoiDetailActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                        ShareUtils.shareToQQ(GoWherePoiDetailActivity.this, sharePath);
                    }
                });
                break;
            case R.id.showDiary:
                Intent diaryIntent = new Intent(this, CustomWebviewActivity.class);
                diaryIntent.putExtra("isNotNeedHeader", true);
                // The web page URL is built from the public diary index constant, the current
                // poiId and the userId.
                diaryIntent.putExtra("url", UrlBuilder.buildLocationIdUrl(this, AppConstants.PUBLIC_DIARY_INDEX_URL, poiId, userId));
                startActivity(diaryIntent);
                break;
            case R.id.showLocation:
                // Does nothing while the address text is empty, for example before the detail has
                // loaded.
                if (!TextUtils.isEmpty(locationText.getText().toString())) {
                    // The animation, speech and isPlaying are reset before leaving, so the play
                    // toggle starts fresh on return.
                    setLoadingVisible(false);
                    if (ttsPlayer != null) {
                        ttsPlayer.release();
                    }
                    isPlaying = false;
                    try {
                        // The address goes into a geo URI query, and ACTION_VIEW opens it in an
                        // app that handles that scheme. When none exists, startActivity throws and
                        // the catch branch runs.
                        Uri uri = Uri.parse("geo:0,0?q=" + locationText.getText().toString());
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));

                    } catch (Exception ee) {
                        // The fallback dialog hides its cancel icon, shows a fixed title with the
                        // reminder string, and also speaks that string. Confirming or dismissing
                        // it releases the player.
                        navigationDialog = new CommonDialog(this);
                        navigationDialog.show();
                        navigationDialog.getCancelImg().setVisibility(View.GONE);
                        // The player is stored in the shared field, so onPause and onDestroy also
                        // release this reminder speech.
                        ttsPlayer = TtsPlayer.getInstance();
                        ttsPlayer.init(this);
                        navigationDialog.getTitleView().setText("无法进行导航");
                        navigationDialog.getDecView().setText(getResources().getString(R.string.location_reminder_str));
                        ttsPlayer.speak(getResources().getString(R.string.location_reminder_str));
                        navigationDialog.setCompleteListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ttsPlayer.release();
                                navigationDialog.dismiss();
                            }
                        });
                        navigationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                ttsPlayer.release();
                            }
                        });
                        break;
                    }
                }
                break;
            case R.id.playFram:
                // The frame acts as a toggle. When idle, a tap speaks the summary through a fresh
                // init and speak; when playing, the code below pauses. Each start calls speak with
                // the whole summary again.
                if (!this.isPlaying) {
                    if (poiDetail == null) {
                        break;
                    }
                    this.isPlaying = true;
                    setLoadingVisible(true);
                    this.ttsPlayer = TtsPlayer.getInstance();
                    this.ttsPlayer.init(this);
                    this.ttsPlayer.speak(poiDetail.getPoi().getSummary());
                    this.ttsPlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
                        @Override
                        public void onComplete() {
                            isPlaying = false;
                            setLoadingVisible(false);
                            ttsPlayer.release();
                        }
                    });
                    break;
                }
                // This point is only reached when isPlaying is true. isPlaying is only set after
                // ttsPlayer has been assigned, so the pause call has a player.
                setLoadingVisible(false);
                this.isPlaying = false;
                this.ttsPlayer.pause();
                break;

        }

    }

    /**
     * Opens StuIdenActivity with the same "isFromPoiDetailPage" flag that the diary camera intent
     * carries.
     */
    public void openStuIdenActivity() {
        Intent intent = new Intent(this, StuIdenActivity.class);
        intent.putExtra("isFromPoiDetailPage", true);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is passed on unchanged, and CameraPermissions decides what
        // follows.
        CameraPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Starts the play animation, creating and attaching the view if it is missing, or stops it.
     * Stopping with no view does nothing.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            if (this.loadingView == null) {
                this.loadingView = new AnimationLoadingView(this);
                this.playFrame.addView(this.loadingView);
                this.loadingView.setJsonName("playAnimation.json");
            }
            this.loadingView.startLoading(true);
        } else if (this.loadingView != null) {
            this.loadingView.stopLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause keeps speech from continuing while another screen is shown.
        if (this.ttsPlayer != null) {
            this.ttsPlayer.release();
        }
    }

    @Override
    public void showFriends(PoiFriend[] list) {
    }

    @Override
    public void showDetail(POIDetail detail) {
        // Only err 0 is handled; any other code leaves the page as it is without a message.
        if (detail.getErr() == 0) {
            Log.d("45camera", "=========POIDetail" + detail.toString());
            poiDetail = detail;
            if (poiDetail != null) {
                Picasso.with(this).load(poiDetail.getPoi().getThumb_path()).placeholder(R.drawable.bg_explorer_normal).into(this.poiImage);
                titleText.setText(poiDetail.getPoi().getName());
                locationText.setText(poiDetail.getPoi().getAddr());
                longitude = detail.getPoi().getLon();
                latitude = detail.getPoi().getLat();
                // The diary request is chained here because it needs the coordinates that only the
                // detail provides.
                diaryFutherPresenter = new DiaryFutherPresenter(new DiaryFutherDataSource(), this);
                diaryFutherPresenter.getDiaryFuther(userId, poiId, "" + latitude, "" + longitude);
                // Auto-play runs only for a non-empty summary. It sets isPlaying, so the first tap
                // on the play frame pauses instead of starting.
                if (!TextUtils.isEmpty(poiDetail.getPoi().getSummary())) {
                    descText.setText(poiDetail.getPoi().getSummary());
                    setLoadingVisible(true);
                    this.ttsPlayer = TtsPlayer.getInstance();
                    this.ttsPlayer.init(this);
                    this.ttsPlayer.speak(poiDetail.getPoi().getSummary());
                    this.isPlaying = true;
                    this.ttsPlayer.setCallback(new TtsPlayer.SpeechFinishCallback() {
                        @Override
                        public void onComplete() {
                            isPlaying = false;
                            setLoadingVisible(false);
                            ttsPlayer.release();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void getDiaryFutherError(HttpErrorModel e) {

    }

    @Override
    public void showDiaryFuther(DiaryFutherModel model) {
        Log.d("45camera", "=========DiaryFutherModel" + model.toString());
        if(model.getErr() == 0) {
            // Only the first diary in the list is shown, and an empty list hides the block. A
            // non-zero err leaves the block's visibility unchanged.
            if (model.getList().size() > 0) {
                DiaryFutherModel.Detail mDetail = model.getList().get(0);
                showDiaryLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(mDetail.getNick())) {
                    diaryDescText.setText(mDetail.getNick() + "发布一篇日记");
                }
                if(!TextUtils.isEmpty(mDetail.getAvatar())) {
                    Picasso.with(this).load(mDetail.getAvatar()).into(avatarImage);
                }
                if(!TextUtils.isEmpty(mDetail.getCreate_time())) {
                    // create_time is parsed as Unix seconds and shown as "MM-dd HH:mm".
                    // Long.valueOf throws NumberFormatException on non-numeric text.
                    long mTime = Long.valueOf(mDetail.getCreate_time()).longValue();
                    diaryDateText.setText(DateFormatUtil.formatUnixSecondsPattern(mTime, "MM-dd HH:mm"));
                }
            }else{
                showDiaryLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with request code 100 shows the success toast, whatever resultCode is.
        if (requestCode == 100) {
            //成功
            AppUtils.showToast(this, "分享成功", 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases speech, dismisses an open share dialog so its window is not left attached to a
        // destroyed activity, and recycles the captured bitmap.
        super.onDestroy();
        if (this.ttsPlayer != null) {
            this.ttsPlayer.release();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }
}
