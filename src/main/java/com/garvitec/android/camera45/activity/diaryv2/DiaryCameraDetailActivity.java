/*
 * Shows one saved diary entry, a camera photo or video with its optional text, location, emoji
 * animation and public flag, and lets the user share it, delete it or change who can see it.
 * onCreate reads the CameraPhotosModel from the intent and the DiaryPhotoModel rows stored under
 * its camera date, and initViews turns them into grid items for DiaryEditorAdapter. Clicks open a
 * share dialog, a delete dialog or a visibility dialog, and the last two read their text aloud
 * through TtsPlayer. Server calls go through the two presenters created in onResume. Their replies
 * come back to the view callbacks below, which use pendingAction to tell whether a status change
 * meant private or public and then update both the label and the PhotoDao rows.
 */
package com.garvitec.android.camera45.activity.diaryv2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.SingleImageBrowseActivity;
import com.garvitec.android.camera45.activity.diaryv2.adapter.DiaryEditorAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.dialog.CommonDialog;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.DiaryImgViewItem;
import com.garvitec.android.camera45.model.DiaryPhotoModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.DiaryDetailPresenter;
import com.garvitec.android.camera45.mvp.DiaryEditPresenter;
import com.garvitec.android.camera45.mvp.data.remote.DiaryDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.BusProvider;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.utils.ShareUtils;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener, the adapter's video-click listener and the view for both
 * presenters, so every callback here reads and writes the same fields.
 */
public class DiaryCameraDetailActivity extends BaseActivity implements View.OnClickListener, DiaryEditorAdapter.OnVideoClickListener, DiaryDetailPresenter.DiaryDetailView, DiaryEditPresenter.DiaryEditView {
    private View header;
    private McImageView backImg;
    private McImageView rightImg;
    private McImageView rightImg2;
    private CircleImageView headImg;
    private McTextView titleText, nameText, timeText, statusText, descText, locationText;
    private LinearLayout openLayout;
    private FrameLayout emojiFrame;
    private AnimationLoadingView emojiLoadingView;
    private FrameLayout loadingFrame;
    private AnimationLoadingView loadingView;
    private RecyclerView imgRecyclerView;
    private DiaryEditorAdapter adapter;
    private GridLayoutManager layoutManager;
    private File avatarFile;
    /**
     * Entry being shown; after each successful visibility change it is replaced by a fresh
     * database read, so isSocialed matches the stored value.
     */
    private CameraPhotosModel photoModel = null;
    private CommonDialog dialog;
    private ShareDialog sharePopup;
    /**
     * Shared text-to-speech player used by the delete and visibility dialogs; it is released when
     * speech ends, on either dialog button, on dismiss, in onPause and in onDestroy.
     */
    private TtsPlayer popupDialog;
    private int userId;
    /**
     * Grid items built once in initViews; the span lookup reads this same list by position, so it
     * must stay in step with the adapter's items.
     */
    private List<DiaryImgViewItem> imgItems = null;
    /**
     * Rows stored under this entry's camera date; when the lookup finds none, initViews builds the
     * grid from the entry's own file instead.
     */
    private List<DiaryPhotoModel> diaryPhotos;
    /**
     * uniqueIden is kept from the publish request so getDiaryServerAdd can attach the returned
     * uuid to the right rows; sharePath is set only once the share card has been laid out and
     * captured.
     */
    private String uniqueIden, sharePath;
    private List<File> imageFiles;
    private List<String> imageNames;
    /**
     * Snapshot of the share card, recycled in onDestroy.
     */
    private Bitmap shareBitmap;

    private DiaryDetailPresenter detailPresenter;
    private DiaryEditPresenter editPresenter;

    private int pendingAction = 0; // 1 = make private, 2 = make public

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diary_camera_detail);
        // The caller must pass the entry under this extra, because initViews dereferences
        // photoModel.
        photoModel = (CameraPhotosModel) getIntent().getSerializableExtra("photo_model");
        if (photoModel != null) {
            // Diary rows are keyed by the camera date as text, e.g. a date of 1500000000000 is
            // looked up as "1500000000000".
            diaryPhotos = PhotoDao.getInstance().findDiaryPhotosByIden(photoModel.getCameraDate() + "");
        }

        Log.d("45camera", "========diaryPhotoLists" + diaryPhotos);
        userId = AppPreferences.getUserID(this);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both presenters are rebuilt on every resume; the dialog listeners use whichever
        // instances are current when they fire.
        detailPresenter = new DiaryDetailPresenter(this, this);
        editPresenter = new DiaryEditPresenter(new DiaryDataSource(), this);
    }

    private void initViews() {
        header = findViewById(R.id.header);
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_80d941));
        backImg = (McImageView) findViewById(R.id.imgBack);
        titleText = (McTextView) findViewById(R.id.centerTitle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("日记");

        rightImg = (McImageView) findViewById(R.id.imgRight);
        rightImg2 = (McImageView) findViewById(R.id.imgRight2);

        rightImg.setVisibility(View.VISIBLE);
        rightImg2.setVisibility(View.VISIBLE);

        headImg = (CircleImageView) findViewById(R.id.headImg);
        nameText = (McTextView) findViewById(R.id.nameText);
        nameText.setText(AppPreferences.getName(this));
        timeText = (McTextView) findViewById(R.id.timeText);
        statusText = (McTextView) findViewById(R.id.statusTxt);
        descText = (McTextView) findViewById(R.id.decText);
        locationText = (McTextView) findViewById(R.id.locationText);
        openLayout = (LinearLayout) findViewById(R.id.openLin);
        timeText.setText(DateUtil.formatTimestamp(photoModel.getCameraDate(), "MM-dd HH:mm"));
        emojiFrame = (FrameLayout) findViewById(R.id.emojiFram);
        emojiLoadingView = new AnimationLoadingView(this);
        emojiFrame.addView(emojiLoadingView);
        loadingFrame = (FrameLayout) findViewById(R.id.loadingFram);
        loadingView = new AnimationLoadingView(this);
        loadingFrame.addView(loadingView);
        // The page loader gets a fixed animation file here but is only started when a visibility
        // request is sent.
        loadingView.setJsonName("loading.json");
        loadAvatar(headImg);
        imgItems = new ArrayList<>();
        // Diary rows present: text, location, visibility label and emoji come from photoModel, and
        // each row becomes one grid item.
        if (diaryPhotos.size() > 0) {
            if (!TextUtils.isEmpty(photoModel.getContent())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(photoModel.getContent());
            } else {
                descText.setVisibility(View.GONE);
            }

            // A real location keeps the status label in the normal grey; with no location the
            // placeholder text is shown and the label is faded.
            if (!TextUtils.isEmpty(photoModel.getLocation())) {
                locationText.setText(photoModel.getLocation());
                statusText.setTextColor(getResources().getColor(R.color.text_999999));
            } else {
                locationText.setText("无法获取定位");
                statusText.setTextColor(getResources().getColor(R.color.text_4d999999));
            }

            // isSocialed picks between the public label and the private label used throughout this
            // class.
            if (photoModel.isSocialed()) {
                statusText.setText("公开");
            } else {
                statusText.setText("不公开");
            }
            // openLayout gets its listener only here, so the visibility dialog is reachable only
            // when the entry has a real location and not the placeholder text.
            if (!TextUtils.isEmpty(photoModel.getLocation()) && !"无法获取定位".equals(photoModel.getLocation())) {
                openLayout.setOnClickListener(this);
            }
            // The emoji number selects the animation file, e.g. 7 loads emoji_7.json; 0 means none
            // was chosen and falls back to emoji_20.json.
            if (photoModel.getEmoji() != 0) {
                emojiLoadingView.setJsonName("emoji_" + photoModel.getEmoji() + ".json");
            } else {
                emojiLoadingView.setJsonName("emoji_20.json");
            }
            // File type 1 becomes a grid item of type 1 and file type 2 an item of type 3; rows
            // with any other type are skipped.
            for (DiaryPhotoModel model : diaryPhotos) {
                if (model.getFileType() == 1) {
                    DiaryImgViewItem item = new DiaryImgViewItem(1);
                    item.setFilePath(model.getFilePath());
                    item.setThumbPath(model.getThubnaiPath());
                    imgItems.add(item);
                } else if (model.getFileType() == 2) {
                    DiaryImgViewItem item = new DiaryImgViewItem(3);
                    item.setFilePath(model.getFilePath());

                    item.setThumbPath(model.getThubnaiPath());
                    imgItems.add(item);
                }
            }
        } else {
            // No diary rows: show the placeholder location, the private label and no text, and
            // build a single item from the entry's own file by its ending; a path ending in
            // neither mp4 nor jpg leaves the grid empty.
            locationText.setText("无法获取定位");
            statusText.setText("不公开");
            descText.setVisibility(View.GONE);
            if (photoModel.getFilePath().endsWith("mp4")) {
                DiaryImgViewItem item = new DiaryImgViewItem(3);
                item.setFilePath(photoModel.getFilePath());
                item.setThumbPath(photoModel.getThumnailPath());
                imgItems.add(item);
            } else if (photoModel.getFilePath().endsWith("jpg")) {
                DiaryImgViewItem item = new DiaryImgViewItem(1);
                item.setFilePath(photoModel.getFilePath());
                item.setThumbPath(photoModel.getThumnailPath());
                imgItems.add(item);
            }
            emojiLoadingView.setJsonName("emoji_20.json");
        }
        // Started here for either branch and stopped in onDestroy.
        emojiLoadingView.startLoading(true);
        imgRecyclerView = (RecyclerView) findViewById(R.id.imgRecyclerView);
        adapter = new DiaryEditorAdapter(this, imgItems, false);
        imgRecyclerView.setNestedScrollingEnabled(false);
        layoutManager = new SmoothGridLayoutManager(this, 3);
        // Three-column grid where a type 3 item fills a whole row and every other type takes one
        // cell, e.g. two photos then a video give one row holding both photos and a full row for
        // the video.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = imgItems.get(position).type;
                switch (type) {
                    case 1:
                        return 1;
                    case 2:
                        return 1;
                    case 3:
                        return 3;
                }
                return 1;
            }
        });
        imgRecyclerView.setLayoutManager(layoutManager);
        imgRecyclerView.setAdapter(adapter);
        adapter.setOnVideoClickListener(this);
    }

    private void bindListeners() {
        backImg.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        rightImg2.setOnClickListener(this);
    }

    /**
     * Prefers the avatar file path saved in preferences, then the remote avatar URL, then the
     * built-in default image.
     */
    private void loadAvatar(CircleImageView imageView) {
        avatarFile = new File(PrefsUtils.getString("avatar", ""));
        if (avatarFile.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(avatarFile.getPath()));
        } else {
            if (TextUtils.isEmpty(AppPreferences.getAvatar(this))) {
                imageView.setImageResource(R.drawable.ic_custom_avatar_boy);
            } else {
                loadPhoto(AppPreferences.getAvatar(this), imageView);
            }
        }
    }

    /**
     * Loads url with Picasso into a custom Target so the bitmap is both shown and written to the
     * cache as <userId>.jpg, e.g. user 42 gives <cache dir>/42.jpg.
     */
    private void loadPhoto(String url, final ImageView imageView) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    File storageDir = new File(CacheDirUtils.getCacheDir(DiaryCameraDetailActivity.this) + "/" + userId + ".jpg");
                    FileUtils.saveBitmap(bitmap, storageDir.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }
        };

        // keep a strong reference to the target
        imageView.setTag(target);

        // Placeholder and error both use the default avatar, which Picasso hands to onPrepareLoad
        // and onBitmapFailed.
        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.ic_custom_avatar_boy)
                .error(R.drawable.ic_custom_avatar_boy)
                .into(target);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back, share, delete, and the visibility row.
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.imgRight) {
            sharePopup = new ShareDialog(this, 1);
            sharePopup.show();
            // The share card can only be captured after layout, so the capture waits for the first
            // global layout and then removes its listener to run once; every share button sends
            // the sharePath set there.
            sharePopup.getShareView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    //移除布局监听
                    sharePopup.getShareView().getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    shareBitmap = BitmapUtils2.captureView(sharePopup.getShareView());
                    File dirPath = new File(BitmapUtils2.saveBitmapToCache(shareBitmap, DiaryCameraDetailActivity.this, "/share", "share.jpg"));
                    // sharePath is built as <share storage dir>/share.jpg.
                    sharePath = BitmapUtils2.getStorageDir(DiaryCameraDetailActivity.this, "/share") + "/share.jpg";
                }
            });
            sharePopup.setUserName(AppPreferences.getName(this));
            String url;
            // Prefer the thumbnail; a path containing mp4 switches to a sibling _SIZE_512.jpg when
            // that file exists, e.g. /a/v.mp4 becomes /a/v.mp4_SIZE_512.jpg.
            if (photoModel.getThumnailPath() == null) {
                url = photoModel.getFilePath();
            } else {
                url = photoModel.getThumnailPath();
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("mp4")) {
                    File file = new File(url + "_SIZE_512.jpg");
                    if (file.exists()) {
                        url = url + "_SIZE_512.jpg";
                    }
                }
            }
            // Loads the image as a local file with rounded corners, scaled to a square of the
            // width_80 dimension and turned -2 degrees, into the card's image view.
            Picasso.with(this).load(Uri.fromFile(new File(url)))
                    .transform(new RoundCornerTransform(getResources().getDimensionPixelSize(R.dimen.width_10)))
                    .placeholder(R.drawable.bg_explorer_normal)
                    .resize(getResources().getDimensionPixelSize(R.dimen.width_80), getResources().getDimensionPixelSize(R.dimen.width_80))
                    .rotate(-2)
                    .into(sharePopup.getShareImage());
            // The card's avatar follows the same file, URL, default order as the header avatar.
            loadAvatar(sharePopup.getAvatar());
            // Each of the first three buttons shares only when its target app is installed and
            // otherwise falls back to a plain-text share; each successful path records the same
            // score entry before sharing sharePath.
            sharePopup.setFriendClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShareUtils.isWechatInstalled(DiaryCameraDetailActivity.this)) {
                        sharePopup.dismiss();
                        AppUtils.saveScoreRecord(DiaryCameraDetailActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                        ShareUtils.shareToMoments(DiaryCameraDetailActivity.this, sharePath);
                    } else {
                        ShareUtils.shareText(DiaryCameraDetailActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                    }

                }
            });

            sharePopup.setWechatClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShareUtils.isWechatInstalled(DiaryCameraDetailActivity.this)) {
                        sharePopup.dismiss();
                        AppUtils.saveScoreRecord(DiaryCameraDetailActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                        ShareUtils.shareToWechat(DiaryCameraDetailActivity.this, sharePath);
                    } else {
                        ShareUtils.shareText(DiaryCameraDetailActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                    }
                }
            });

            sharePopup.setWeiboClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShareUtils.isWeiboInstalled(DiaryCameraDetailActivity.this)) {
                        sharePopup.dismiss();
                        AppUtils.saveScoreRecord(DiaryCameraDetailActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                        ShareUtils.shareToWeibo(context, sharePath);
                    } else {
                        ShareUtils.shareText(DiaryCameraDetailActivity.this, "来自45度的分享，一起来吧", "没有应用可执行此操作");
                    }

                }
            });

            // The generic share button skips the installed-app check.
            sharePopup.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopup.dismiss();
                    AppUtils.saveScoreRecord(DiaryCameraDetailActivity.this, userId, DateUtil.currentDateCompact(), 6, 10, 0, 2);
                    ShareUtils.shareToMore(DiaryCameraDetailActivity.this, sharePath);
                }
            });
        } else if (id == R.id.imgRight2) {
            // Delete: a confirmation dialog whose reminder text is also read aloud.
            Log.d("45camera", "=========mCameraPhotoModel" + photoModel);
            dialog = new CommonDialog(this);
            dialog.show();
            dialog.getTitleView().setText("删除提醒");
            dialog.getDecView().setText(this.getResources().getString(R.string.del_reminder_str));
            dialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
            dialog.getCompleteImg().setImageResource(R.drawable.ic_yes);
            popupDialog = TtsPlayer.getInstance();
            popupDialog.init(this);
            popupDialog.speak(this.getResources().getString(R.string.del_reminder_str));
            // Speech end releases the player, which stops the voice while the dialog stays open.
            popupDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    popupDialog.release();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog.release();
                    dialog.dismiss();
                }
            });

            dialog.setCompleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the entry deleted locally with the current time, withdraws it from the
                    // server only if it has diary rows and is public, then asks the detail
                    // presenter to delete it; showDeleteSuccess then closes the screen.
                    long time = System.currentTimeMillis();
                    PhotoDao.getInstance().updateDeleteCameraDate(userId, photoModel.getFileName(), time);
                    // Set before the status request so a success reply in getDiaryStatusUpdate is
                    // applied as going private.
                    pendingAction = 1;
                    if (diaryPhotos.size() > 0 && photoModel.isSocialed()) {
                        editPresenter.getDiaryStatusUpdate(userId, diaryPhotos.get(0).getUuid(), "delete");
                    }
                    detailPresenter.deleteDiary(photoModel);
                    popupDialog.release();
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    popupDialog.release();
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.openLin) {
            // Visibility: the cancel button with the secret icon means private and the confirm
            // button with the public icon means public.
            dialog = new CommonDialog(this);
            dialog.show();
            dialog.getTitleView().setText("公开设置");
            dialog.getDecView().setText(this.getResources().getString(R.string.open_setting_str));
            dialog.getCancelImg().setImageResource(R.drawable.ic_secret);
            dialog.getCompleteImg().setImageResource(R.drawable.ic_public);
            popupDialog = TtsPlayer.getInstance();
            popupDialog.init(this);
            popupDialog.speak(this.getResources().getString(R.string.open_setting_str));
            popupDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    popupDialog.release();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label switches to private at once; only a currently public entry sends a
                    // delete request, and the reply callbacks set the label back if it fails.
                    statusText.setText("不公开");
                    if (photoModel.isSocialed()) {
                        pendingAction = 1;
                        loadingFrame.setVisibility(View.VISIBLE);
                        loadingView.startLoading(true);
                        // Loader is centred at 81% of the screen width with a 125:300 height
                        // ratio, e.g. width 1080 gives 874 by 364 (0.81*1080*125/300 = 364.5,
                        // truncated).
                        loadingView.setLayoutCentered((int) (0.81D * (double) AppUtils.getScreenWidth(DiaryCameraDetailActivity.this)),
                                (int) (0.81D * (double) AppUtils.getScreenWidth(DiaryCameraDetailActivity.this) * 125 / 300));
                        editPresenter.getDiaryStatusUpdate(userId, diaryPhotos.get(0).getUuid(), "delete");
                    }

                    popupDialog.release();
                    dialog.dismiss();
                }
            });

            dialog.setCompleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a private entry goes public; for an already public one this button just
                    // closes the dialog.
                    if (!photoModel.isSocialed()) {
                        pendingAction = 2;
                        loadingFrame.setVisibility(View.VISIBLE);
                        loadingView.startLoading(true);
                        loadingView.setLayoutCentered((int) (0.81D * (double) AppUtils.getScreenWidth(DiaryCameraDetailActivity.this)),
                                (int) (0.81D * (double) AppUtils.getScreenWidth(DiaryCameraDetailActivity.this) * 125 / 300));
                        imageFiles = new ArrayList<>();
                        imageNames = new ArrayList<>();
                        // Upload parts depend on the first row's file: photos go as file_0, file_1
                        // and so on, a video goes as file_0 with its thumbnail as thumb, and any
                        // other ending leaves both lists empty.
                        if (diaryPhotos.get(0).getFilePath().endsWith(".jpg")) {
                            for (int i = 0; i < diaryPhotos.size(); i++) {
                                File pathFile = new File(diaryPhotos.get(i).getFilePath());
                                imageFiles.add(pathFile);
                                imageNames.add("file_" + i);
                            }
                        } else if (diaryPhotos.get(0).getFilePath().endsWith(".mp4")) {
                            imageFiles.add(new File(diaryPhotos.get(0).getFilePath()));
                            imageFiles.add(new File(diaryPhotos.get(0).getThubnaiPath()));
                            imageNames.add("file_0");
                            imageNames.add("thumb");
                        }
                        uniqueIden = diaryPhotos.get(0).getUniqueIden();
                        // uuid 0 means the diary has no server copy, so it is added with its text,
                        // coordinates, emoji name (e.g. emoji_7) and files; otherwise the existing
                        // server entry is restored.
                        if (diaryPhotos.get(0).getUuid() == 0) {
                            editPresenter.getDiaryServerAdd(userId, photoModel.getContent(),
                                    photoModel.getLatitude(),
                                    photoModel.getLongitude(),
                                    "emoji_" + photoModel.getEmoji(),
                                    photoModel.getLocationId(),
                                    imageNames, imageFiles);
                        } else {
                            editPresenter.getDiaryStatusUpdate(userId, diaryPhotos.get(0).getUuid(), "restore");
                        }

                    }
                    popupDialog.release();
                    dialog.dismiss();
                }
            });
            // Dismissing the dialog in any way also releases speech.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    popupDialog.release();
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showDeleteSuccess(CameraPhotosModel deleModel) {
        BusProvider.getInstance().bus.post(deleModel);
        finish();
    }

    /**
     * Picasso transformation that clips a bitmap to a rectangle with corners of the given radius.
     */
    public class RoundCornerTransform implements Transformation {
        private int radius;

        public RoundCornerTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {

            int width = source.getWidth();
            int height = source.getHeight();

            // Output bitmap has the same size and config as the source.
            Bitmap target = Bitmap.createBitmap(width, height, source.getConfig());

            Paint paint = new Paint();
            Canvas canvas = new Canvas(target);

            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rectF = new RectF(new Rect(0, 0, width, height));
            // First pass paints the rounded rectangle filled from the source through a clamped
            // shader.
            canvas.drawRoundRect(rectF, radius, radius, paint);

            paint.setFilterBitmap(true);
            // Second pass draws the source with SRC_IN, which keeps its pixels only where the
            // first pass left coverage, so the corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            // Picasso expects the source to be recycled when a different bitmap is returned.
            source.recycle();


            return target;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache transformed results, so it varies with the radius,
            // e.g. radius 10 gives "round : radius = 10".
            return "round : radius = " + radius;
        }
    }

    @Override
    public void onVideoClick(String path) {
        Intent intent = new Intent(DiaryCameraDetailActivity.this, SingleImageBrowseActivity.class);
        intent.putExtra("img", path);
        DiaryCameraDetailActivity.this.startActivity(intent);
    }

    @Override
    public void getDiaryServerAdd(String content) {
        Log.d("45camera", "======add" + content);
        try {
            JSONObject mJsonObject = new JSONObject(content);
            if (mJsonObject.getInt("err") == 0) {
                statusText.setText("公开");
                // Marks the entry public, reloads it, stores the new server uuid on the rows under
                // the saved uniqueIden, and reloads diaryPhotos so later status changes send that
                // uuid instead of 0.
                PhotoDao.getInstance().updateSocialed(userId, photoModel.getFileName(), true);
                photoModel = PhotoDao.getInstance().findCameraPhotosByFileName(userId, photoModel.getFileName()).get(0);
                final int version = mJsonObject.getInt("uuid");
                PhotoDao.getInstance().updateDiaryPhotoUuid(uniqueIden + "", version);
                diaryPhotos = PhotoDao.getInstance().findDiaryPhotosByIden(photoModel.getCameraDate() + "");
                Log.d("45camera", "======////" + PhotoDao.getInstance().findDiaryPhotosByIden(uniqueIden + ""));
            } else {
                // A non-zero err puts the private label back and reports the failure.
                statusText.setText("不公开");
                AppUtils.showToast(DiaryCameraDetailActivity.this, "添加失败", 0);
            }
            // The loader is hidden for both outcomes.
            loadingView.stopLoading();
            loadingFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            loadingView.stopLoading();
            loadingFrame.setVisibility(View.GONE);
            AppUtils.showToast(DiaryCameraDetailActivity.this, "添加失败", 0);
        }
    }

    @Override
    public void getDiaryServerAddError(HttpErrorModel error) {
        loadingView.stopLoading();
        loadingFrame.setVisibility(View.GONE);
        AppUtils.showToast(DiaryCameraDetailActivity.this, "添加失败", 0);
    }

    @Override
    public void getDiaryStatusUpdate(JSONObject json) {
        try {
            Log.d("45camera", "======status" + json);
            if (json.getInt("err") == 0) {
                if (pendingAction == 1) {
                    statusText.setText("不公开");
                    PhotoDao.getInstance().updateSocialed(userId, photoModel.getFileName(), false);
                    photoModel = PhotoDao.getInstance().findCameraPhotosByFileName(userId, photoModel.getFileName()).get(0);
                } else if (pendingAction == 2) {
                    statusText.setText("公开");
                    PhotoDao.getInstance().updateSocialed(userId, photoModel.getFileName(), true);
                    photoModel = PhotoDao.getInstance().findCameraPhotosByFileName(userId, photoModel.getFileName()).get(0);
                }
            } else {
                // On a server refusal the label is set to the opposite of the request, undoing the
                // early change made by the cancel button.
                if (pendingAction == 1) {
                    statusText.setText("公开");
                } else if (pendingAction == 2) {
                    statusText.setText("不公开");
                }
                AppUtils.showToast(DiaryCameraDetailActivity.this, "修改失败", 0);
            }
            loadingView.stopLoading();
            loadingFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            // On an exception the label is rebuilt from photoModel's stored flag.
            statusText.setText(photoModel.isSocialed() ? "公开" : "不公开");
            loadingView.stopLoading();
            loadingFrame.setVisibility(View.GONE);
            AppUtils.showToast(DiaryCameraDetailActivity.this, "修改失败", 0);
        }
    }

    @Override
    public void getDiaryStatusUpdateError(HttpErrorModel error) {
        // A network error reverts the label the same way a refusal does.
        if (pendingAction == 1) {
            statusText.setText("公开");
        } else if (pendingAction == 2) {
            statusText.setText("不公开");
        }
        loadingView.stopLoading();
        loadingFrame.setVisibility(View.GONE);
        AppUtils.showToast(DiaryCameraDetailActivity.this, "修改失败", 0);
    }

    /**
     * The remaining view callbacks take no action on this screen.
     */
    @Override
    public void promptNotLogin() {
    }

    @Override
    public void getDiaryServerDelete(JSONObject json) {
    }

    @Override
    public void showPublishSuccess() {
    }

    @Override
    public void showPublishFail(String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is taken as a finished share.
        if (requestCode == 100) {
            AppUtils.showToast(this, "分享成功", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops speech when the screen leaves the foreground.
        if (popupDialog != null) {
            popupDialog.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialog and the speech player before the activity goes away.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (popupDialog != null) {
            popupDialog.release();
        }

        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (shareBitmap != null) {
            // The snapshot is recycled and the field cleared so it is not used again.
            shareBitmap.recycle();
            shareBitmap = null;
        }
        // Stops the emoji animation started in initViews.
        emojiLoadingView.stopLoading();
    }
}
