/*
 * Shows one diary entry passed in the launching intent: a study-record picture, a picture with an
 * audio clip, or a video, chosen by the path's extension and the voice page flag. onCreate reads
 * the "isRecycle" and "photo_model" extras, sets up the header, then showMedia reveals one of
 * three layouts, finds its views and starts playback at once. The toggles, the completion
 * listeners and the progressUpdater runnable share isAudio and the handler, so the progress bar is
 * polled every 300 ms only while playing. The recycle flag picks either move-to-recycle-bin or
 * restore and permanent delete; each goes through PhotoDao by file name when the file exists on
 * disk, otherwise by record ID. onDestroy stops polling and releases the player, the video and the
 * decoded bitmap.
 */
package com.garvitec.android.camera45.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainApp;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.SingleImageBrowseActivity;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.storage.BrowserModelCache;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.DeleteDialog;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

/**
 * Registers itself as the click listener for every button, so onClick dispatches on view ID.
 */
public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout rootLayout;
    /**
     * Entry being shown, read from the "photo_model" extra; when it is null no layout is shown,
     * and later code that reads it assumes showMedia ran with a model.
     */
    private CameraPhotosModel photoModel;

    /**
     * Only the layout chosen by showMedia is looked up and made visible; the fields of the other
     * layouts stay null.
     */
    private View stuLayout, audioLayout, videoLayout;
    private VideoView videoView;
    private ProgressBar audioProgress, videoProgress;
    private McImageView imgDetailImage, stuDetailImage;
    ImageView audioPlayButton, videoPlayButton;

    /**
     * Created only in the picture-with-audio branch and null otherwise, which is why onDestroy
     * checks it before release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * isRecycle is true when the entry is opened from the recycle bin and decides which set of
     * delete buttons each layout shows.
     */
    private boolean isAudio, isRecycle = false;

    private View header;
    private McImageView backButton, centerLogo;
    private McTextView diaryText, dateWeek, dateYear, dateMonth, dateDay,
            videoDateWeek,videoDateYear,videoDateMonth,videoDateDay;
    private CircleImageView avatarImage;
    private McImageView imgShareDelete, videoShareDelete, stuShareDelete,
            imgRecyDelete, videoRecyDelete, stuRecyDelete,
            imgRecyRestore, videoRecyRestore, stuRecyStore;

    /**
     * File for the entry's path; whether it exists decides if DAO calls match by file name or by
     * record ID.
     */
    private File mediaFile = null;
    /**
     * Full decoded image of the entry, recycled in onDestroy.
     */
    private Bitmap bitmap;

    /**
     * Kept in a field so deleteMenuListener can dismiss the dialog that called it.
     */
    private DeleteDialog deletePopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        // The field's initial false is passed as the default, so a missing extra means normal
        // mode.
        isRecycle = getIntent().getBooleanExtra("isRecycle" , isRecycle);
        photoModel = (CameraPhotosModel) getIntent().getSerializableExtra("photo_model");

        // Header and close button are set up before the null check, so the page can still be
        // closed when no model came with the intent.
        initViews();
        bindBackListener();
        if (photoModel != null) {
            // mediaFile must be set before showMedia, which checks whether it exists before
            // starting playback.
            mediaFile = new File(photoModel.getFilePath());
            showMedia(photoModel);
            loadBitmap(photoModel);
        }
    }

    private void initViews() {
        header = findViewById(R.id.header);
        // Adds the status bar height as top padding so the header content sits below the status
        // bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_04ccfd));

        centerLogo = (McImageView)findViewById(R.id.center_logo);
        centerLogo.setImageResource(R.drawable.title_diary_detail);

        backButton = (McImageView)findViewById(R.id.imgBack);
        backButton.setImageResource(R.drawable.page_close);

        rootLayout = (ConstraintLayout) findViewById(R.id.rootview);

    }

    private void showMedia(CameraPhotosModel photoModel) {
        if (photoModel !=null) {
            // isAudio picks which button and progress bar updatePlayState and progressUpdater
            // touch. It starts from fileType 1 and is set to true for the .jpg audio layout.
            isAudio = (1 == photoModel.getFileType()) ? true : false;
            // ".jpg" leads to the study-record or audio layout and ".mp4" to the video layout;
            // endsWith is case-sensitive, so any other ending, ".JPG" included, shows nothing.
            if (photoModel.getFilePath().endsWith(".jpg")) {
                //判断是否为学约档记录
                if (photoModel.getVoicePageFlag() == 2) {
                    // Voice page flag 2 selects the layout with no player; updatePlayState and
                    // progressUpdater return early for this flag, so no play views are needed
                    // here.
                    stuLayout = findViewById(R.id.mediaStu);
                    stuLayout.setVisibility(View.VISIBLE);
                    stuDetailImage = (McImageView) findViewById(R.id.diaryDetailImg);

                    // The local file is loaded through a file URI, and the placeholder shows until
                    // decoding finishes.
                    Picasso.with(this).load(Uri.fromFile(new File(photoModel.getFilePath())))
                            .placeholder(R.drawable.bg_explorer_normal)
                            .into(stuDetailImage);

                    //头像
                    avatarImage = (CircleImageView)findViewById(R.id.avatarImg);
                    //文本
                    diaryText = (McTextView)findViewById(R.id.diaryDetailText);

                    stuRecyDelete = (McImageView)findViewById(R.id.stuRceyDelete);  //删除
                    stuRecyStore = (McImageView)findViewById(R.id.stuRecyStore);  //还原
                    stuShareDelete = (McImageView)findViewById(R.id.stuShareDelete);  //回收站

                    // In recycle mode the delete and restore buttons replace the
                    // move-to-recycle-bin button; otherwise only that button shows.
                    if (isRecycle) {
                        stuRecyDelete.setVisibility(View.VISIBLE);
                        stuRecyStore.setVisibility(View.VISIBLE);
                        stuShareDelete.setVisibility(View.GONE);
                    }else {
                        stuRecyDelete.setVisibility(View.GONE);
                        stuRecyStore.setVisibility(View.GONE);
                        stuShareDelete.setVisibility(View.VISIBLE);
                    }

                    String textStu = "我学习了关于"+"\""+"<font color='#29abe1'>" + photoModel.getRemark() + "</font>"+"\""+"的新知识，要和我一起寻找身边更多的新事物吗？";
                    // Html.fromHtml turns the font tag around the remark into a coloured span
                    // inside the quoted text.
                    diaryText.setText(Html.fromHtml(textStu));

                    //头像为空
                    if (!cz.msebera.android.httpclient.util.TextUtils.isEmpty(AppPreferences.getAvatar(this))){
                        // A stored avatar URL is loaded through loadImage; with none stored, the
                        // default avatar drawable is shown.
                        loadImage(AppPreferences.getAvatar(this), avatarImage);
                    }else {
                        avatarImage.setImageResource(R.drawable.diary_default_img);
                    }

                    // Listeners are bound only after every view of this layout has been found,
                    // since binding a null view would throw.
                    bindStuListeners();

                }else {
                    //判断是否为音频！！！！
                    mediaPlayer = new MediaPlayer();
                    isAudio = true;
                    audioLayout = findViewById(R.id.mediaImg);
                    audioLayout.setVisibility(View.VISIBLE);

                    imgDetailImage = (McImageView) findViewById(R.id.diary_detail_img);
                    audioPlayButton = (ImageView) findViewById(R.id.diary_detail_play_btn_image);
                    audioProgress = (ProgressBar) findViewById(R.id.diary_detail_progress);

                    dateYear = (McTextView) findViewById(R.id.diary_detail_date_year);
                    dateMonth = (McTextView) findViewById(R.id.diary_detail_date_month);
                    dateDay = (McTextView) findViewById(R.id.diary_detail_date_day);
                    dateWeek = (McTextView) findViewById(R.id.diary_detail_date_week);
                    // The empty-string concatenation turns each DateUtil result into a
                    // CharSequence, so setText shows it as text and never treats an int as a
                    // resource ID.
                    dateYear.setText(""+DateUtil.getYearOfDate(photoModel.getCameraDate_yyyyMMdd()));
                    dateMonth.setText(""+DateUtil.getMonthOfDate(photoModel.getCameraDate_yyyyMMdd()));
                    dateDay.setText(""+DateUtil.getDayOfMonth(photoModel.getCameraDate_yyyyMMdd()));
                    dateWeek.setText(""+DateUtil.getWeekdayName(photoModel.getCameraDate_yyyyMMdd()));

                    imgRecyDelete = (McImageView) findViewById(R.id.diary_detail_img_recy_delete);
                    imgRecyRestore = (McImageView) findViewById(R.id.diary_detail_img_recy_restore);
                    imgShareDelete = (McImageView) findViewById(R.id.diary_detail_img_share_delete);

                    if (isRecycle) {
                        imgRecyDelete.setVisibility(View.VISIBLE);
                        imgRecyRestore.setVisibility(View.VISIBLE);
                        imgShareDelete.setVisibility(View.GONE);
                    }else {
                        imgRecyDelete.setVisibility(View.GONE);
                        imgRecyRestore.setVisibility(View.GONE);
                        imgShareDelete.setVisibility(View.VISIBLE);
                    }

                    Picasso.with(this).load(Uri.fromFile(new File(photoModel.getFilePath())))
                            .placeholder(R.drawable.bg_explorer_normal)
                            .into(imgDetailImage);

                    // Binds the play button and the picture, so tapping the picture opens the
                    // full-screen viewer.
                    bindImageListeners();

                    // The check is made on mediaFile, the picture path, while the player reads the
                    // separate audio path from the model.
                    if (mediaFile.exists()) {
                        // When the clip ends, the icon goes back to play, polling stops through
                        // updatePlayState, and the bar returns to 0.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                updatePlayState(false);
                                audioProgress.setProgress(0);

                            }
                        });
                        try {
                            // reset puts the player into the idle state where setDataSource is
                            // allowed. prepare runs synchronously on the UI thread, and
                            // toggleAudio then starts playback because the player is not yet
                            // playing.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(photoModel.getAudioFilePath());
                            mediaPlayer.prepare();
                            toggleAudio();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On failure reset leaves the player idle with no half-set source, and
                            // the play button keeps its default icon.
                            mediaPlayer.reset();
                        }
                    } else {
                        // With no file on disk nothing is prepared, and only a short toast is
                        // shown.
                        Toast.makeText(this, "图片找不到", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (photoModel.getFilePath().endsWith(".mp4")) {
                // Video branch: same date and recycle-button handling as the audio layout, but
                // playback goes through the VideoView.
                videoLayout = findViewById(R.id.mediaVideo);
                videoLayout.setVisibility(View.VISIBLE);
                videoView = (VideoView) findViewById(R.id.diary_detail_video);
                videoProgress = (ProgressBar) findViewById(R.id.diary_detail_video_progress);
                videoPlayButton = (ImageView) findViewById(R.id.diary_detail_play_video_btn_image);

                videoDateYear = (McTextView)findViewById(R.id.diary_detail_video_date_year);
                videoDateMonth = (McTextView)findViewById(R.id.diary_detail_video_date_month);
                videoDateDay = (McTextView)findViewById(R.id.diary_detail_video_date_day);
                videoDateWeek = (McTextView)findViewById(R.id.diary_detail_video_date_week);

                videoDateYear.setText(""+DateUtil.getYearOfDate(photoModel.getCameraDate_yyyyMMdd()));
                videoDateMonth.setText(""+DateUtil.getMonthOfDate(photoModel.getCameraDate_yyyyMMdd()));
                videoDateDay.setText(""+DateUtil.getDayOfMonth(photoModel.getCameraDate_yyyyMMdd()));
                videoDateWeek.setText(""+DateUtil.getWeekdayName(photoModel.getCameraDate_yyyyMMdd()));


                videoShareDelete = (McImageView) findViewById(R.id.diary_detail_video_share_delete);
                videoRecyRestore = (McImageView) findViewById(R.id.diary_detail_video_recy_restore);
                videoRecyDelete = (McImageView) findViewById(R.id.diary_detail_video_recy_delete);

                if (isRecycle) {
                    videoRecyRestore.setVisibility(View.VISIBLE);
                    videoRecyDelete.setVisibility(View.VISIBLE);
                    videoShareDelete.setVisibility(View.GONE);
                }else {
                    videoRecyRestore.setVisibility(View.GONE);
                    videoRecyDelete.setVisibility(View.GONE);
                    videoShareDelete.setVisibility(View.VISIBLE);
                }

                bindVideoListeners();

                if (mediaFile.exists()) {

                    // The info listener is attached to the MediaPlayer handed to onPrepared;
                    // returning true marks each info event as handled.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        videoView.setBackgroundColor(Color.TRANSPARENT);//播放视频时背景为透明色
                                    }
                                    return true;
                                }
                            });
                        }
                    });

                    // On completion the bar returns to 0 and resume() reopens the video, so the
                    // next tap plays it from the start; then the icon goes back to play.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            videoProgress.setProgress(0);
                            videoView.resume();
                            updatePlayState(false);
                        }
                    });
                    // toggleVideo runs right after setVideoPath; VideoView keeps the start request
                    // and begins playing once the video is prepared.
                    videoView.setVideoPath(photoModel.getFilePath());
                    toggleVideo();
                } else {
                    Toast.makeText(this, "视频找不到", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    /**
     * Loads an avatar URL into view through a Picasso Target, and on success also saves the bitmap
     * as "<userID>.jpg" in the cache dir. The Target is stored as the view's tag because Picasso
     * keeps targets only weakly; without that reference the anonymous target could be collected
     * before the load ends.
     */
    private void loadImage(final String headerIcon, final ImageView view) {
        Target imageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                try {
                    if (null != view) {
                        view.setImageBitmap(bitmap);
                    }
                    // Saving happens after the bitmap is shown, so a failed write is only logged
                    // and the avatar stays visible.
                    String headPath = CacheDirUtils.getCacheDir(MediaPlayerActivity.this);
                    File file = new File(headPath + "/" + AppPreferences.getUserID(MediaPlayerActivity.this) + ".jpg");
                    FileUtils.saveBitmap(bitmap, file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onBitmapFailed(Drawable drawable) {
                // Both callbacks show the drawable Picasso passes in, which here comes from the
                // default avatar set as placeholder and error image.
                view.setImageDrawable(drawable);
            }
            @Override
            public void onPrepareLoad(Drawable drawable) {
                view.setImageDrawable(drawable);
            }
        };
        view.setTag(imageTarget);
        Picasso.with(this).
                load(headerIcon)
                .placeholder(R.drawable.diary_default_img)
                .error(R.drawable.diary_default_img)
                .into(imageTarget);
    }

    /**
     * Pauses if playing, otherwise starts. The play state is set and polling begins before start,
     * so the first progress sample is taken before playback moves.
     */
    private void toggleAudio() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayState(false);
        } else {
            updatePlayState(true);
            mediaPlayer.start();
        }
    }

    /**
     * Same toggle for the video, but start is called before the UI state is updated.
     */
    private void toggleVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayState(false);
        } else {
            videoView.start();
            updatePlayState(true);
        }
    }

    /**
     * Switches the play button icon of the layout isAudio selects and starts or stops progress
     * polling. Two true calls in a row would post two polling chains; removeCallbacks still clears
     * both.
     */
    private void updatePlayState(boolean playing) {
        //是学约档的啥都不用干
        if (photoModel.getVoicePageFlag() == 2) return;

        if (playing) {
            if (isAudio) {
                audioPlayButton.setImageResource(R.drawable.diary_video_stop);
            } else {
                videoPlayButton.setImageResource(R.drawable.diary_video_stop);
            }
            // Calling run() directly updates the bar at once, and run then posts itself again.
            progressUpdater.run();
        } else {
            if (isAudio) {
                audioPlayButton.setImageResource(R.drawable.dairy_video_on);
            } else {
                videoPlayButton.setImageResource(R.drawable.dairy_video_on);
            }
            // removeCallbacks drops every pending post of progressUpdater, ending the loop.
            handler.removeCallbacks(progressUpdater);
        }
    }

    private void bindBackListener() {
        backButton.setOnClickListener(this);
    }
    /**
     * Each bind method covers the buttons of one layout only, matching the views showMedia found
     * for it.
     */
    private void bindStuListeners() {
        stuRecyDelete.setOnClickListener(this);
        stuRecyStore.setOnClickListener(this);
        stuShareDelete.setOnClickListener(this);
    }

    private void bindVideoListeners() {
        videoRecyRestore.setOnClickListener(this);
        videoRecyDelete.setOnClickListener(this);
        videoShareDelete.setOnClickListener(this);
        videoPlayButton.setOnClickListener(this);
    }

    private void bindImageListeners() {
        imgRecyDelete.setOnClickListener(this);
        imgRecyRestore.setOnClickListener(this);
        imgShareDelete.setOnClickListener(this);
        audioPlayButton.setOnClickListener(this);
        imgDetailImage.setOnClickListener(this);
    }

    /**
     * Decodes the whole file into the bitmap field, returning early on a null model or empty path;
     * decodeFile returns null for a file it cannot decode.
     */
    private void loadBitmap(CameraPhotosModel model) {
        if (model == null || cz.msebera.android.httpclient.util.TextUtils.isEmpty(model.getFilePath())) {
            return;
        }
        bitmap = BitmapFactory.decodeFile(model.getFilePath());
        Log.i("45camera", "====bitmap" + bitmap);
        try {
            int width = bitmap.getWidth();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view ID; an ID not listed here does nothing.
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.diary_detail_play_btn_image) {
            toggleAudio();

        } else if (id == R.id.diary_detail_play_video_btn_image) {
            toggleVideo();

        } else if (id == R.id.diary_detail_img) {
            // The path goes in the "img" extra and the model through the BrowserModelCache
            // singleton; request code 9 is matched in onActivityResult.
            Intent intent = new Intent(MediaPlayerActivity.this,
                    SingleImageBrowseActivity.class);
            intent.putExtra("img", photoModel.getFilePath());
            BrowserModelCache.getInstance().setBrowserModel(photoModel);
            startActivityForResult(intent, 9);

        }else if (id == R.id.diary_detail_img_share_delete) {
            //语音删除！
            deleteFile(mediaFile);

        } else if (id == R.id.diary_detail_video_share_delete) {
            // The move-to-recycle-bin buttons of all three layouts share deleteFile.
            deleteFile(mediaFile);

        } else if (id == R.id.stuShareDelete) {
            deleteFile(mediaFile);
        } else if (id == R.id.diary_detail_img_recy_delete) {
            // Permanent delete in recycle mode first asks for confirmation through the dialog.
            showDeletePopup();


        } else if (id == R.id.diary_detail_img_recy_restore) {
            // The restore buttons of all three layouts share restoreMedia.
            restoreMedia();

        } else if (id == R.id.stuRceyDelete) {
            showDeletePopup();

        } else if (id == R.id.stuRecyStore) {
            restoreMedia();

        } else if (id == R.id.diary_detail_video_recy_delete) {
            showDeletePopup();

        } else if (id == R.id.diary_detail_video_recy_restore) {
            restoreMedia();
        }
    }

    /**
     * Sets the recycle flag back to 0, by file name when the file exists and by record ID
     * otherwise. The activity closes only when the DAO reports a nonzero count; a count of 0
     * leaves the page open with no message.
     */
    private void restoreMedia(){
        if (mediaFile.exists()) {
            int i = PhotoDao.getInstance().updateRecycleFlagByFileName(AppPreferences.getUserID(MainApp.getInstance()), mediaFile.getName(), 0);
            if (i != 0) {
                finish();
            }
        } else {
            int i = PhotoDao.getInstance().updateRecycleFlagById(AppPreferences.getUserID(MainApp.getInstance()),
                    photoModel.getID(), 0);
            if (i != 0) {
                finish();
            }
        }
    }
    /**
     * 弹出彻底删除确认窗口
     */
    private void showDeletePopup() {
        // The dialog gets deleteMenuListener for its buttons and is shown at the centre of the
        // root layout.
        deletePopup = new DeleteDialog(MediaPlayerActivity.this, deleteMenuListener, 1);
        // 显示窗口
        deletePopup.showAtLocation((View) findViewById(R.id.rootview), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Every dialog button dismisses the dialog first; only btn_del deletes.
     */
    private View.OnClickListener deleteMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deletePopup.dismiss();
            if (v.getId() == R.id.btn_del) {
                //彻底删除本地存储照片和数据库存储信息
                if (mediaFile.exists()) {
                    if (FileUtils.deleteFile(mediaFile)) {
                        PhotoDao.getInstance().deleteCameraPhotoByFileName(
                                AppPreferences.getUserID(MediaPlayerActivity.this.context), mediaFile.getName());
                        finish();
                    }
                } else {
                    if (photoModel != null) {
                        PhotoDao.getInstance().deleteCameraPhotoById(AppPreferences.getUserID(MediaPlayerActivity.this.context), photoModel.getID());
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Moves the entry to the recycle bin by setting its flag to 1; the file stays on disk. This
     * overloads Context.deleteFile(String) by parameter type. Called from onClick on the UI
     * thread, runOnUiThread runs the body at once.
     */
    public void deleteFile(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    //删除本地图片==>移动到回收站
                    int i = PhotoDao.getInstance().updateRecycleFlagByFileName(AppPreferences.getUserID(MainApp.getInstance()), file.getName(), 1);
                    if (i != 0) {
                        finish();
                    }
                } else {
                    // With no file on disk the flag is set by record ID, but only when a model is
                    // present; otherwise nothing happens.
                    if (photoModel != null) {
                        //学约档删除照片==>移动到回收站
                        int i = PhotoDao.getInstance().updateRecycleFlagById(AppPreferences.getUserID(MainApp.getInstance()),
                                photoModel.getID(), 1);
                        if (i != 0) {
                            finish();
                        }
                    }
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the viewer returns, the bitmap is decoded again from the model now held in
        // BrowserModelCache, not from photoModel.
        if (requestCode == 9) {
            loadBitmap(BrowserModelCache.getInstance().getBrowserModel());
        }
    }

    /**
     * Removing progressUpdater before release keeps a pending update from calling
     * getCurrentPosition on a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (bitmap != null) {
            bitmap.recycle();
            // Recycling frees the decoded pixels; the field still points to the recycled bitmap
            // afterwards.
            System.gc();
        }
    }

    /**
     * Created during construction on the main thread, so its posts run on the UI thread, where the
     * progress views can be touched.
     */
    Handler handler = new Handler();

    /**
     * Sets the bar to position/duration as a percent, for example 45000 ms of 180000 ms gives 0.25
     * × 100 = 25. A zero or negative duration gives NaN, Infinity or a negative value, and
     * ProgressBar clamps the result into its range.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (photoModel.getVoicePageFlag() == 2) return;

            if (isAudio) {
                audioProgress.setProgress((int) (((double) mediaPlayer.getCurrentPosition() / (double) mediaPlayer.getDuration()) * 100));
            } else {
                videoProgress.setProgress((int) (((double) videoView.getCurrentPosition() / (double) videoView.getDuration()) * 100));
            }
            // Posts itself again every 300 ms until updatePlayState(false) or onDestroy removes
            // it.
            handler.postDelayed(this, 300);
        }
    };

}
