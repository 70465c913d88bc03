/*
 * An Android screen for reviewing just-taken photos before saving them as a diary entry, with a
 * mood emoji, optional text, a location and a public or private choice. onCreate reads the editor
 * state from intent extras and builds a three-column grid of thumbnails plus an add tile; onResume
 * fills in the location, either from a passed POI or through the geo-address presenter. Submitting
 * saves one local diary record per photo and one camera-log record, all keyed by a single
 * timestamp. For a public entry it also uploads the full-size files through the diary presenter,
 * whose callback writes the server uuid back into those records. The shared TtsPlayer handle in
 * tipDialog speaks each prompt and is released when its dialog or popup closes, and again on pause
 * and destroy.
 */
package com.garvitec.android.camera45.activity.diaryv2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.DiaryImgViewItem;
import com.garvitec.android.camera45.model.DiaryPhotoModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.POIDetail;
import com.garvitec.android.camera45.model.PoiGeoAddressModel;
import com.garvitec.android.camera45.model.WeatherModel;
import com.garvitec.android.camera45.mvp.DiaryEditPresenter;
import com.garvitec.android.camera45.mvp.PoiGeoAddressPresenter;
import com.garvitec.android.camera45.mvp.data.remote.DiaryDataSource;
import com.garvitec.android.camera45.mvp.data.remote.PoiGeoAddressDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.CacheDirUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.GsonUtils;
import com.garvitec.android.camera45.utils.KeyboardUtils;
import com.garvitec.android.camera45.utils.PrefsUtils;
import com.garvitec.android.camera45.utils.TabHighlighter;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.SmoothGridLayoutManager;
import com.garvitec.android.camera45.view.TextEditTextView;
import com.garvitec.android.camera45.view.popup.PopupBuilder;
import com.garvitec.android.camera45.view.popup.position.ArrowOffset;
import com.garvitec.android.camera45.webview.CustomWebviewActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as click listener for its own views, receiver of the grid adapter's add, delete and preview
 * callbacks, view side of both presenters, and keyboard-hide listener of the text field.
 */
public class DiaryCameraImgEditorActivity extends BaseActivity implements View.OnClickListener, DiaryEditorAdapter.OnAddClickListener,
        DiaryEditorAdapter.OnDeleteClickListener, DiaryEditorAdapter.OnVideoClickListener, DiaryEditPresenter.DiaryEditView,
        PoiGeoAddressPresenter.PoiGeoAddressEditView, TextEditTextView.OnKeyBoardHideListener {
    private View header;
    private McImageView backImg;
    private McImageView submitBtn;
    private McImageView arrowRightImg;
    private McImageView tempAddImg;
    private LinearLayout openLayout;

    private RecyclerView imgRecycler;
    private GridLayoutManager gridLayoutManager;
    private DiaryEditorAdapter imgAdapter;
    /**
     * Thumbnail paths exactly as received in the intent, which is reverse display order; kept in
     * that order so onAddClick can hand them back and onDelete must map grid positions onto it.
     */
    private List<String> imgList;
    /**
     * The same thumbnail paths in display order, so index i here is grid position i; submit
     * iterates over this list.
     */
    private List<String> imgPaths = null;
    /**
     * Adapter data: one type 1 item per photo, followed by a type 2 add tile whenever there are
     * fewer than nine photos.
     */
    private List<DiaryImgViewItem> imgItems = null;
    private CircleImageView headImg;
    private McTextView titleText;
    private McTextView nameText;
    private McTextView timeText;
    private TextEditTextView decText;
    private McTextView locationText;
    private McTextView statusText;

    private FrameLayout emoji20Frame, emoji21Frame, emoji22Frame, emoji23Frame, emoji24Frame;
    private FrameLayout loadingFrame;
    private AnimationLoadingView emoji20Anim, emoji21Anim, emoji22Anim, emoji23Anim, emoji24Anim, loadingAnim;


    private File avatarFile;
    private CommonDialog dialog;
    private String fileName, latitude, longitude;
    /**
     * True while the text field's keyboard is shown and the arrow shows its dropped state.
     */
    private boolean arrowExpanded = false;
    /**
     * Set once a submit starts; from then on showExitDialog finishes at once instead of asking for
     * confirmation.
     */
    private boolean submitting = false;

    /**
     * locationId starts from the intent and is replaced by the geo lookup result when that
     * succeeds.
     */
    private int userId, fileType, locationId;

    private DiaryEditPresenter diaryPresenter;
    private PoiGeoAddressPresenter poiPresenter;
    /**
     * Timestamp taken at submit and stored as the unique id of every diary record of that submit;
     * getDiaryServerAdd uses it to find those records again.
     */
    private long cameraTime;

    /**
     * Handle on the TtsPlayer singleton, re-initialised every time a prompt is spoken.
     */
    private TtsPlayer tipDialog;

    /**
     * Parallel lists built for the upload: full-size file i goes with form field name "file_i".
     */
    private List<File> imgFiles;
    private List<String> uploadNames;

    private boolean isOpen = false;
    private boolean isFromPoiDetail = false;
    private POIDetail poiDetail;
    private String content = "";
    /**
     * One of 20 to 24, matching the five emoji frames; it is sent to the server as "emoji_" plus
     * this number.
     */
    private int emojiType = 20;
    private String locationName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_img_editor);

        // These extras are the keys onAddClick writes when the user goes back to take another
        // photo, so text, emoji, visibility, POI and location survive the round trip.
        userId = AppPreferences.getUserID(this);
        imgList = (List<String>) getIntent().getSerializableExtra("imgList");
        fileType = getIntent().getIntExtra("fileType", -1);

        fileName = getIntent().getStringExtra("fileName");
        isOpen = getIntent().getBooleanExtra("isOpen", isOpen);
        content = getIntent().getStringExtra("content");
        emojiType = getIntent().getIntExtra("emojiType", emojiType);

        isFromPoiDetail = getIntent().getBooleanExtra("isFromPoiDetailPage", isFromPoiDetail);
        poiDetail = (POIDetail) getIntent().getSerializableExtra("data_model");
        locationId = getIntent().getIntExtra("locationId", locationId);

        // initViews has to run first because bindListeners attaches listeners to the views it
        // looks up.
        initViews();
        bindListeners();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        // Extra top padding plus a fixed colour on the shared header view.
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.height_15), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_80d941));

        backImg = (McImageView) findViewById(R.id.imgBack);
        titleText = (McTextView) findViewById(R.id.centerTitle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("编辑");
        headImg = (CircleImageView) findViewById(R.id.headImg);
        nameText = (McTextView) findViewById(R.id.nameText);
        nameText.setText(AppPreferences.getName(this));
        timeText = (McTextView) findViewById(R.id.timeText);
        statusText = (McTextView) findViewById(R.id.statusTxt);
        openLayout = (LinearLayout) findViewById(R.id.openLin);
        submitBtn = (McImageView) findViewById(R.id.submitImg);
        decText = (TextEditTextView) findViewById(R.id.decText);
        locationText = (McTextView) findViewById(R.id.locationText);

        //设置第一次图片编辑的输入文字
        decText.setText(content);

        arrowRightImg = (McImageView) findViewById(R.id.arrowRightImg);
        tempAddImg = (McImageView) findViewById(R.id.tempAddImg);
        tempAddImg.setVisibility(View.GONE);
        // A square anchor 30% of the screen width, e.g. 1080 px wide gives 324 × 324; it stays
        // hidden until a submit with no photos shows it as the target of the tip popup.
        tempAddImg.getLayoutParams().width = (int)(0.3 * AppUtils.getScreenWidth(this));
        tempAddImg.getLayoutParams().height = (int)(0.3 * AppUtils.getScreenWidth(this));
        tempAddImg.setVisibility(View.GONE);

        //初始化表情
        emoji20Frame = (FrameLayout) findViewById(R.id.emoji20);
        emoji21Frame = (FrameLayout) findViewById(R.id.emoji21);
        emoji22Frame = (FrameLayout) findViewById(R.id.emoji22);
        emoji23Frame = (FrameLayout) findViewById(R.id.emoji23);
        emoji24Frame = (FrameLayout) findViewById(R.id.emoji24);

        // Each emoji frame hosts its own animation view played from a matching JSON asset;
        // TabHighlighter then marks the frame that matches emojiType.
        emoji20Anim = new AnimationLoadingView(this);
        emoji21Anim = new AnimationLoadingView(this);
        emoji22Anim = new AnimationLoadingView(this);
        emoji23Anim = new AnimationLoadingView(this);
        emoji24Anim = new AnimationLoadingView(this);

        emoji20Frame.addView(emoji20Anim);
        emoji20Anim.setJsonName("emoji_20.json");
        emoji21Frame.addView(emoji21Anim);
        emoji21Anim.setJsonName("emoji_21.json");
        emoji22Frame.addView(emoji22Anim);
        emoji22Anim.setJsonName("emoji_22.json");
        emoji23Frame.addView(emoji23Anim);
        emoji23Anim.setJsonName("emoji_23.json");
        emoji24Frame.addView(emoji24Anim);
        emoji24Anim.setJsonName("emoji_24.json");

        emoji20Anim.startLoading(true);
        emoji21Anim.startLoading(true);
        emoji22Anim.startLoading(true);
        emoji23Anim.startLoading(true);
        emoji24Anim.startLoading(true);
        TabHighlighter.highlightTab(emojiType, emoji20Frame, emoji21Frame, emoji22Frame, emoji23Frame, emoji24Frame);

        // The status label mirrors isOpen; the visibility dialog and the upload error path keep it
        // in step afterwards.
        if (isOpen) {
            statusText.setText("公开");
        } else {
            statusText.setText("不公开");
        }

        //Loading界面
        loadingFrame = (FrameLayout) findViewById(R.id.loadingFram);
        loadingAnim = new AnimationLoadingView(this);
        loadingFrame.addView(loadingAnim);
        loadingAnim.setJsonName("loading.json");


        loadAvatar();

        //传过来是已经按顺序逆向加载进去的，所以要反过来加进去
        imgPaths = new ArrayList<String>();
        // imgPaths[i] = imgList[size-1-i], e.g. imgList [c, b, a] becomes imgPaths [a, b, c].
        if (imgList != null) {
            for (int i = 0; i < imgList.size(); i++) {
                imgPaths.add(i, imgList.get(imgList.size() - 1 - i));
            }
        }

        imgItems = new ArrayList<DiaryImgViewItem>();
        if (imgPaths != null) {
            for (int i = 0; i < imgPaths.size(); i++) {
                // The full-size path is the thumbnail path with "/SMALL_" turned into "/", e.g.
                // ".../SMALL_x.jpg" gives ".../x.jpg"; saveDiaryPhoto, saveCameraPhoto and the
                // upload derive it the same way.
                DiaryImgViewItem item = new DiaryImgViewItem(1);
                item.setThumbPath(imgPaths.get(i));
                item.setFilePath(imgPaths.get(i).replace("/SMALL_", "/"));
                imgItems.add(item);
            }
        }
        //装入增加按钮的数据
        if (imgItems.size() < 9) {
            DiaryImgViewItem item = new DiaryImgViewItem(2);
            item.setFilePath("");
            imgItems.add(item);
        }

        imgRecycler = (RecyclerView) findViewById(R.id.imgRecyclerView);
        imgAdapter = new DiaryEditorAdapter(this, imgItems, true);
        imgRecycler.setNestedScrollingEnabled(false);
        // Three columns; photo items (type 1) and the add tile (type 2) take one cell, a type 3
        // item spans the whole row of three.
        gridLayoutManager = new SmoothGridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //返回值为spanCount的等份
                switch (imgItems.get(position).type) {
                    case 1://普通item  1等份
                        return 1;
                    case 2:
                        return 1;
                    case 3://3等份
                        return 3;
                    default://1等份
                        return 1;
                }
            }
        });
        imgRecycler.setLayoutManager(gridLayoutManager);
        imgRecycler.setAdapter(imgAdapter);

        //设置各种监听
        imgAdapter.setOnAddClickListener(DiaryCameraImgEditorActivity.this);
        imgAdapter.setOnDeleteClickListener(DiaryCameraImgEditorActivity.this);
        imgAdapter.setOnVideoClickListener(DiaryCameraImgEditorActivity.this);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the time label, the presenters and the geo
        // lookup are all refreshed each time.
        super.onResume();

        //获取时间
        timeText.setText(DateUtil.formatTimestamp(System.currentTimeMillis(), "MM-dd HH:mm"));
        diaryPresenter = new DiaryEditPresenter(new DiaryDataSource(), this);
        // openLayout receives its click listener only here or when the geo lookup succeeds, so the
        // visibility dialog is reachable only once a location name is known.
        if (isFromPoiDetail) {
            locationName = poiDetail.getPoi().getName();
            latitude = poiDetail.getPoi().getLat() + "";
            longitude = poiDetail.getPoi().getLon() + "";
            locationText.setText(locationName);
            openLayout.setOnClickListener(this);
        } else {
            // Coordinates come as strings from preferences and are sent unchanged to the geo
            // lookup and later to the upload.
            latitude = AppPreferences.getLatitude(this);
            longitude = AppPreferences.getLongitude(this);

            poiPresenter = new PoiGeoAddressPresenter(new PoiGeoAddressDataSource(), this);
            poiPresenter.getPoiGeoAddress(userId, latitude, longitude);
        }
    }

    /**
     * openLayout is left out on purpose; onResume or getPoiGeoAddress binds it once a location is
     * known.
     */
    private void bindListeners() {
        backImg.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        arrowRightImg.setOnClickListener(this);

        emoji20Frame.setOnClickListener(this);
        emoji21Frame.setOnClickListener(this);
        emoji22Frame.setOnClickListener(this);
        emoji23Frame.setOnClickListener(this);
        emoji24Frame.setOnClickListener(this);

        decText.setOnKeyBoardHideListener(this);
    }


    /**
     * Lookup order: a local avatar file whose path is stored in prefs, then the remote avatar URL
     * through Picasso, then the default drawable when no URL is stored.
     */
    private void loadAvatar() {
        avatarFile = new File(PrefsUtils.getString("avatar", ""));
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            headImg.setImageBitmap(bitmap);
        } else {
            if (TextUtils.isEmpty(AppPreferences.getAvatar(this))) {
                headImg.setImageResource(R.drawable.ic_custom_avatar_boy);
            } else {
                loadAvatarImage(AppPreferences.getAvatar(this), headImg);
            }
        }
    }

    /**
     * The Target is stored as the view's tag because Picasso keeps only a weak reference to
     * targets, and an unreferenced one could be collected before the image arrives.
     */
    private void loadAvatarImage(String path, ImageView imageView) {
        final ImageView target = imageView;
        Target picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // A loaded bitmap is shown and also cached as "<userId>.jpg" in the cache dir; a
                // failed save is only printed and the avatar still shows.
                try {
                    if (target != null) {
                        target.setImageBitmap(bitmap);
                    }
                    FileUtils.saveBitmap(bitmap, new File(CacheDirUtils.getCacheDir(DiaryCameraImgEditorActivity.this)
                            + "/" + userId + ".jpg").getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Both the placeholder and the error drawable are the default avatar set on the
                // request below.
                target.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.setImageDrawable(placeHolderDrawable);
            }
        };
        target.setTag(picassoTarget);
        Picasso.with(this).load(path).placeholder(R.drawable.ic_custom_avatar_boy).error(R.drawable.ic_custom_avatar_boy).into(picassoTarget);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                showExitDialog();
                break;
            case R.id.submitImg:
                // Submit proceeds only with at least one photo; otherwise it shows the add-photo
                // tip instead.
                if (imgPaths.size() > 0) {
                    submitting = true;
                    loadingFrame.setVisibility(View.VISIBLE);
                    loadingAnim.startLoading(true);
                    // Overlay sized to 81% of the screen width at a 300:125 ratio, e.g. 1080 px
                    // gives 874 × 364.
                    loadingAnim.setLayoutCentered((int) (0.81 * AppUtils.getScreenWidth(this)),
                            (int) (0.81 * AppUtils.getScreenWidth(this) * 125.0 / 300.0));

                    // One timestamp shared by every record written by this submit.
                    cameraTime = System.currentTimeMillis();
                    //储存到日志记录相机里
                    for (int i = 0; i < imgPaths.size(); i++) {
                        saveDiaryPhoto(fileName, fileType, imgPaths.get(i), cameraTime);
                    }
                    saveCameraPhoto(fileName, fileType, imgPaths.get(0), cameraTime);
                    //公开，就网络请求得到UUID后再去调整成UUID
                    if (isOpen) {
                        imgFiles = new ArrayList<>();
                        uploadNames = new ArrayList<>();
                        for (int i = 0; i < imgPaths.size(); i++) {
                            imgFiles.add(new File(imgPaths.get(i).replace("/SMALL_", "/")));
                            uploadNames.add("file_" + i);
                        }
                        diaryPresenter.getDiaryServerAdd(userId, content, latitude, longitude, "emoji_" + emojiType, locationId, uploadNames, imgFiles);
                    } else {
                        loadingAnim.stopLoading();
                        loadingFrame.setVisibility(View.GONE);
                        AppUtils.saveScoreRecord(this, userId, DateUtil.currentDateCompact(), 7, 5, 0, 2);
                        //跳转到个人日记列表页
                        Intent listIntent = new Intent(DiaryCameraImgEditorActivity.this, DiaryListActivity.class);
                        listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(listIntent);
                        finish();
                    }
                } else {
                    // No photos: the hidden anchor image is shown, a popup tip points at it and
                    // the reminder is spoken; speech is released when it ends or when the popup is
                    // dismissed, which also hides the anchor again.
                    tempAddImg.setVisibility(View.VISIBLE);
                    PopupBuilder pop = new PopupBuilder(this).addTip(R.id.tempAddImg, R.layout.info_gravity_left_down, new ArrowOffset(40.0F), null).build().show();
                    tipDialog = TtsPlayer.getInstance();
                    tipDialog.init(this);
                    tipDialog.speak(getResources().getString(R.string.add_reminder_str));
                    tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                        @Override
                        public void onComplete() {
                            tipDialog.release();
                        }
                    });
                    pop.setOnDismissListener(new PopupBuilder.PopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            tipDialog.release();
                            tempAddImg.setVisibility(View.GONE);
                        }
                    });
                }

                break;
            // Visibility dialog: the cancel button, shown with the secret icon, makes the entry
            // private, and the complete button, shown with the public icon, makes it public; each
            // choice also updates the label, stops speech and closes the dialog.
            case R.id.openLin:
                dialog = new CommonDialog(this);
                dialog.show();
                dialog.getTitleView().setText("公开设置");
                dialog.getDecView().setText(getResources().getString(R.string.open_setting_str));

                dialog.getCancelImg().setImageResource(R.drawable.ic_secret);
                dialog.getCompleteImg().setImageResource(R.drawable.ic_public);
                //播放声音
                tipDialog = TtsPlayer.getInstance();
                tipDialog.init(this);
                tipDialog.speak(getResources().getString(R.string.open_setting_str));
                tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                    @Override
                    public void onComplete() {
                        tipDialog.release();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isOpen = false;
                        statusText.setText("不公开");
                        tipDialog.release();
                        dialog.dismiss();
                    }
                });
                dialog.setCompleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isOpen = true;
                        statusText.setText("公开");
                        tipDialog.release();
                        dialog.dismiss();
                    }
                });
                // However the dialog goes away, speech is released.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        tipDialog.release();
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.arrowRightImg:
                // The arrow toggles the keyboard for the text field and swaps its icon;
                // arrowExpanded records which state is showing.
                decText.setVisibility(View.VISIBLE);
                if (arrowExpanded) {
                    arrowRightImg.setImageResource(R.drawable.ic_arrow_big);
                    KeyboardUtils.hideKeyboard(decText);
                    arrowExpanded = false;
                } else {
                    arrowRightImg.setImageResource(R.drawable.ic_arrow_drop);
                    KeyboardUtils.showKeyboard(decText);
                    arrowExpanded = true;
                }

                // afterTextChanged copies the whole field into content, which saveCameraPhoto, the
                // upload and onAddClick all read.
                decText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        content = decText.getText().toString();
                    }
                });

                break;
            // Each emoji frame sets emojiType to its number and re-highlights the five frames so
            // only the chosen one is marked.
            case R.id.emoji20:
                emojiType = 20;
                TabHighlighter.highlightTab(emojiType, emoji20Frame, emoji21Frame, emoji22Frame, emoji23Frame, emoji24Frame);
                break;
            case R.id.emoji21:
                emojiType = 21;
                TabHighlighter.highlightTab(emojiType, emoji20Frame, emoji21Frame, emoji22Frame, emoji23Frame, emoji24Frame);
                break;
            case R.id.emoji22:
                emojiType = 22;
                TabHighlighter.highlightTab(emojiType, emoji20Frame, emoji21Frame, emoji22Frame, emoji23Frame, emoji24Frame);
                break;
            case R.id.emoji23:
                emojiType = 23;
                TabHighlighter.highlightTab(emojiType, emoji20Frame, emoji21Frame, emoji22Frame, emoji23Frame, emoji24Frame);
                break;
            case R.id.emoji24:
                emojiType = 24;
                TabHighlighter.highlightTab(emojiType, emoji20Frame, emoji21Frame, emoji22Frame, emoji23Frame, emoji24Frame);
                break;
        }
    }


    /**
     * Writes one diary record: thumbnail and full-size paths, the submit timestamp as unique id,
     * recycle flag 0 and uuid 0 until the server returns one.
     */
    private void saveDiaryPhoto(String fileName, int fileType, String path, long cameraDate) {
        DiaryPhotoModel saveModel = new DiaryPhotoModel();
        saveModel.setThubnaiPath(path);
        saveModel.setFilePath(path.replace("/SMALL_", "/"));
        saveModel.setFileType(fileType);
        saveModel.setFileName(fileName);
        saveModel.setUniqueIden(cameraDate + "");
        saveModel.setRecycleFlag(0);
        saveModel.setUuid(0);
        saveModel.save();
    }

    /**
     * Writes the camera-log record for the entry, dated with today's compact date and tagged with
     * user, location, emoji and text.
     */
    private void saveCameraPhoto(String fileName, int fileType, String path, long cameraDate) {
        //日志记录相机
        CameraPhotosModel saveModel = new CameraPhotosModel();
        saveModel.setFileName(fileName);
        saveModel.setThumnailPath(path);
        saveModel.setFileType(fileType);
        saveModel.setRecycleFlag(0);
        saveModel.setVoicePageFlag(1);
        saveModel.setDate(DateUtil.currentDateCompact());
        saveModel.setFilePath(path.replace("/SMALL_", "/"));
        saveModel.setCameraDate(cameraDate);
        saveModel.setContent(content);
        saveModel.setSocialed(false);
        saveModel.setEmoji(emojiType);
        saveModel.setLatitude(latitude);
        saveModel.setLongitude(longitude);
        saveModel.setLocation(locationName);
        saveModel.setLocationId(locationId);
        saveModel.setUID(userId);
        // Weather is the img field of the cached weather JSON, or "0" when nothing is cached.
        if (!TextUtils.isEmpty(AppPreferences.getWeatherData(this))) {
            WeatherModel weatherModel = GsonUtils.fromJson(AppPreferences.getWeatherData(this), WeatherModel.class);
            saveModel.setWeather(weatherModel.getImg());
        } else {
            saveModel.setWeather("0");
        }
        saveModel.save();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through showExitDialog rather than closing the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }


    private void showExitDialog() {
        // Once a submit has started the records are already saved, so leaving needs no
        // confirmation.
        if (submitting) {
            finish();
        } else {
            dialog = new CommonDialog(this);
            dialog.show();
            dialog.getTitleView().setText("返回提醒");
            dialog.getDecView().setText(getResources().getString(R.string.reminder_str));
            dialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
            dialog.getCompleteImg().setImageResource(R.drawable.ic_yes);
            //播放声音
            tipDialog = TtsPlayer.getInstance();
            tipDialog.init(this);
            tipDialog.speak(getResources().getString(R.string.reminder_str));
            tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    tipDialog.release();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.release();
                    dialog.dismiss();
                }
            });
            dialog.setCompleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming drops the photo lists, stops speech and opens the diary list with
                    // CLEAR_TOP before closing; cancelling only closes the dialog.
                    if (imgList != null) {
                        imgList.clear();
                        imgList = null;
                    }
                    if (imgPaths != null) {
                        imgPaths.clear();
                        imgPaths = null;
                    }
                    if (imgItems != null) {
                        imgItems.clear();
                        imgItems = null;
                    }
                    tipDialog.release();
                    dialog.dismiss();
                    //跳转到个人日记列表页
                    Intent listIntent = new Intent(DiaryCameraImgEditorActivity.this, DiaryListActivity.class);
                    listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(listIntent);
                    finish();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    tipDialog.release();
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onAddClick() {
        // Hands the whole editor state to CameraActivity and finishes; the state lives on only in
        // these extras. imgList goes back in the same reversed order it arrived in.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("imgList", (Serializable) imgList);
        intent.putExtra("emojiType", emojiType);
        intent.putExtra("content", content);
        intent.putExtra("isOpen", isOpen);
        intent.putExtra("cameraType", fileType);

        intent.putExtra("isFromPoiDetailPage", isFromPoiDetail);
        intent.putExtra("data_model", poiDetail);
        intent.putExtra("locationId", locationId);

        startActivity(intent);
        finish();
    }

    @Override
    public void onDelete(int position) {
        // position is a grid position, equal to the imgPaths index; imgList is reversed and still
        // holds the old count N, so its index is N-1-position, e.g. N=3 and position 0 removes
        // imgList[2].
        imgPaths.remove(position);
        imgList.remove(imgList.size() - position - 1);

        // Eight photos left means the grid was full with nine and had no add tile, so one is
        // appended, e.g. 9 → 8 photos plus tile. From fewer photos the tile is already last and
        // only the photo item goes.
        if (imgList.size() == 8) {
            imgItems.remove(position);
            DiaryImgViewItem item = new DiaryImgViewItem(2);
            item.setFilePath("");
            imgItems.add(item);
        } else {
            imgItems.remove(position);
        }
        // The adapter is handed the edited list again so the grid redraws.
        imgAdapter.setData(this, imgItems, true);
    }


    @Override
    public void onVideoClick(String path) {
        // Opens a full-screen preview of the tapped item's path.
        Intent intent = new Intent(this, SingleImageBrowseActivity.class);
        intent.putExtra("img", path);
        startActivity(intent);
    }

    @Override
    public void getDiaryServerAdd(String response) {
        Log.d("45camera", "======add" + response);
        try {
            JSONObject data = new JSONObject(response);
            int err = data.getInt("err");
            if (err == 0) {
                //增加积分
                AppUtils.saveScoreRecord(this, userId, DateUtil.currentDateCompact(), 7, 5, 1, 4);

                // The server uuid is written into every diary record whose unique id is this
                // submit's timestamp, and the camera record for this user and fileName is marked
                // as shared.
                int uuid = data.getInt("uuid");
                //本地化改变云端拿到的uuid
                PhotoDao.getInstance().updateDiaryPhotoUuid(cameraTime + "", uuid);
                //本地数据库标记一下这个照片为已分享
                PhotoDao.getInstance().updateSocialed(userId, fileName, true);

                loadingAnim.stopLoading();
                loadingFrame.setVisibility(View.GONE);

                dialog = new CommonDialog(this);
                dialog.show();
                dialog.getTitleView().setText("发布成功");
                dialog.getDecView().setText(getResources().getString(R.string.released_succ_str));
                dialog.getCancelImg().setImageResource(R.drawable.ic_notgo);
                dialog.getCompleteImg().setImageResource(R.drawable.ic_look);


                //播放声音
                tipDialog = TtsPlayer.getInstance();
                tipDialog.init(this);
                tipDialog.speak(getResources().getString(R.string.released_succ_str));
                tipDialog.setCallback(new TtsPlayer.SpeechFinishCallback() {
                    @Override
                    public void onComplete() {
                        tipDialog.release();
                    }
                });

                // Success dialog: cancel opens the diary list, complete opens the public diary
                // page for this locationId and userId in the web view; both close this screen.
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipDialog.release();
                        dialog.dismiss();

                        //跳转到个人日记列表页
                        Intent listIntent = new Intent(DiaryCameraImgEditorActivity.this, DiaryListActivity.class);
                        listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(listIntent);
                        finish();
                    }
                });

                dialog.setCompleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipDialog.release();
                        dialog.dismiss();

                        Intent intent = new Intent(DiaryCameraImgEditorActivity.this, CustomWebviewActivity.class);
                        intent.putExtra("isNotNeedHeader", true);
                        intent.putExtra("url", UrlBuilder.buildLocationIdUrl(DiaryCameraImgEditorActivity.this, AppConstants.PUBLIC_DIARY_INDEX_URL, locationId, userId));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        tipDialog.release();
                        dialog.dismiss();
                    }
                });
            } else {
                // A nonzero err leaves the local records saved with uuid 0 and only hides the
                // overlay and shows a toast.
                loadingAnim.stopLoading();
                loadingFrame.setVisibility(View.GONE);
                AppUtils.showToast(this, "发布失败", Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            Log.d("45camera", "======add parse", e);
            loadingAnim.stopLoading();
            loadingFrame.setVisibility(View.GONE);
            AppUtils.showToast(this, "发布失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void getDiaryServerAddError(HttpErrorModel errorModel) {
        // A transport failure flips the entry back to private in state and label; the local
        // records written at submit stay, and submitting stays true so back then exits without
        // asking.
        isOpen = false;
        statusText.setText("不公开");
        Log.d("45camera", "======err" + errorModel);
        loadingAnim.stopLoading();
        loadingFrame.setVisibility(View.GONE);
        AppUtils.showToast(this, "发布失败", Toast.LENGTH_SHORT);
    }

    /**
     * Empty bodies, present only to satisfy the presenter view interfaces.
     */
    @Override
    public void getDiaryServerDelete(JSONObject dataModel) {

    }

    @Override
    public void getPoiGeoAddress(PoiGeoAddressModel dataModel) {
        Log.d("45camera", "======PoiGeoAddress" + dataModel);
        // Success sets the location name and id and enables the visibility dialog; failure shows a
        // fallback label and leaves the dialog unreachable.
        if (dataModel.getErr() == 0) {
            locationName = dataModel.getResult().getTitle();
            locationText.setText(locationName);
            locationId = dataModel.getResult().getId();
            openLayout.setOnClickListener(this);
        } else {
            locationText.setText("无法获取定位");
        }
    }

    /**
     * On a lookup error the label keeps its previous text and the visibility dialog stays
     * disabled.
     */
    @Override
    public void getPoiGeoAddressError(HttpErrorModel errorModel) {
    }

    @Override
    public void getDiaryStatusUpdate(JSONObject dataModel) {

    }

    @Override
    public void getDiaryStatusUpdateError(HttpErrorModel errorModel) {

    }

    @Override
    public void onKeyBoardHide(int keyCode, KeyEvent event) {
        Log.d("45camera", "==========keycode" + keyCode);
        // Back pressed while the keyboard is up resets the arrow exactly as a second arrow tap
        // would.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            arrowRightImg.setImageResource(R.drawable.ic_arrow_big);
            KeyboardUtils.hideKeyboard(decText);
            arrowExpanded = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any prompt still speaking when the screen leaves the foreground.
        if(tipDialog!=null){
            tipDialog.release();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity goes away so its window is not
        // leaked.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        if(tipDialog!=null){
            tipDialog.release();
        }
        // Stops the five emoji animations and drops the upload lists built by a public submit.
        emoji20Anim.stopLoading();
        emoji21Anim.stopLoading();
        emoji22Anim.stopLoading();
        emoji23Anim.stopLoading();
        emoji24Anim.stopLoading();

        if (uploadNames != null) {
            uploadNames.clear();
            uploadNames = null;
        }
        if (imgFiles != null) {
            imgFiles.clear();
            imgFiles = null;
        }
    }
}
