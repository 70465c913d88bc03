/*
 * Lets the user edit one captured video as a diary entry and then publish it publicly or keep it
 * private. onCreate copies the launch intent's extras into fields, and initViews builds the
 * header, the emoji picker and a one-cell grid showing the video thumbnail. onResume resolves the
 * location, either from a POIDetail extra or through PoiGeoAddressPresenter, whose callback fills
 * location and locationId. Submitting writes two local records once and then either uploads
 * through DiaryEditPresenter or returns to the diary list; the presenter callbacks finish the
 * flow. The local save and the upload both read the shared fields content, emojiType, latitude,
 * longitude, location and locationId. Spoken prompts reuse the TtsPlayer singleton kept in
 * reminderPopup.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述： 视频编辑<br/>
 */
public class DiaryCameraVideoEditorActivity extends BaseActivity implements View.OnClickListener,
        DiaryEditorAdapter.OnAddClickListener,
        DiaryEditorAdapter.OnDeleteClickListener,
        DiaryEditorAdapter.OnVideoClickListener,
        DiaryEditPresenter.DiaryEditView,
        PoiGeoAddressPresenter.PoiGeoAddressEditView,
        TextEditTextView.OnKeyBoardHideListener{

    private McImageView backImg;
    private McTextView titleText;
    private McImageView submitImg;
    private CircleImageView headImg;
    private McTextView nameText;
    private McTextView timeText;
    private McTextView statusText;
    private McTextView locationText;
    private LinearLayout openLayout;

    private RecyclerView imageRecycler;
    private McImageView arrowImg;
    private TextEditTextView contentEdit;

    private View header;
    /**
     * Replaced in onCreate by the "videoThumbnaiPath" extra. It becomes the thumbnail of the grid
     * cell and the second upload part.
     */
    private String thumbPath = "";
    private String fileName;
    private int fileType;
    private File avatarFile;
    private DiaryEditorAdapter imageAdapter;
    private CommonDialog optionDialog;
    private GridLayoutManager layoutManager;
    /**
     * An empty value means no video is attached. Submit tests it, and onDelete resets it to "".
     */
    private String videoPath = "";
    /**
     * Data for the grid. Each item's type picks its span in initViews: type 3 is the full-width
     * video cell, and type 2 is the one-column cell shown after a delete.
     */
    private List<DiaryImgViewItem> items;
    /**
     * Whether the text editor is open with the keyboard shown. It decides which arrow icon is
     * shown and whether the next arrow tap opens or closes the editor.
     */
    private boolean contentExpanded = false;
    /**
     * Holds the TtsPlayer singleton. It is reassigned before every spoken prompt and released when
     * the prompt finishes, when its dialog closes, and in onPause and onDestroy.
     */
    private TtsPlayer reminderPopup;
    /**
     * Set on the first submit that has a video. After that, handleBack finishes at once without
     * asking for confirmation.
     */
    private boolean submitted = false;
    /**
     * Visibility of the entry. The dialog on openLin can change it, and on submit it decides
     * between uploading and saving only locally.
     */
    private boolean isOpen = false;
    /**
     * Entry text. The TextWatcher added by the arrow button keeps it updated, and saveCameraPhoto
     * and the upload both read it.
     */
    private String content = "";
    private McImageView tempAddImg;
    private AnimationLoadingView submitLoading;
    private int userId;
    /**
     * Stays 0 until the first submit. After that it is the key of the local DiaryPhotoModel, so
     * getDiaryServerAdd can find that row again and store the server uuid.
     */
    private long cameraTime;
    private DiaryEditPresenter diaryPresenter;
    private PoiGeoAddressPresenter poiPresenter;
    /**
     * Built in parallel with fileNameList on a public submit. Index 0 is the video, sent as
     * "file_0", and index 1 is the thumbnail, sent as "thumb".
     */
    private List<File> fileList;
    private List<String> fileNameList;
    private String latitude;
    private String longitude;
    private FrameLayout loadingFrame;
    /**
     * True when launched from a POI page. Coordinates and location name then come from poi instead
     * of a geo lookup.
     */
    private boolean fromPoiDetail = false;
    private POIDetail poi;
    private String location = "";
    /**
     * Starts as the "locationId" extra, or 0 when that extra is absent. A successful geo lookup
     * can overwrite it. It is stored locally, sent with the upload and used in the result page
     * URL.
     */
    private int locationId;

    private FrameLayout emojiFrame20;
    private FrameLayout emojiFrame21;
    private FrameLayout emojiFrame22;
    private FrameLayout emojiFrame23;
    private FrameLayout emojiFrame24;

    private AnimationLoadingView emojiLoading20;
    private AnimationLoadingView emojiLoading21;
    private AnimationLoadingView emojiLoading22;
    private AnimationLoadingView emojiLoading23;
    private AnimationLoadingView emojiLoading24;

    /**
     * Selected mood, from 20 to 24, one value per emoji frame. It is stored as is locally and sent
     * as "emoji_" plus the number, e.g. 22 becomes "emoji_22".
     */
    private int emojiType = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_video_editor);
        // Every extra is read before initViews, because initViews needs content, emojiType, isOpen
        // and thumbPath to draw the first state.
        userId = AppPreferences.getUserID(this);
        thumbPath = getIntent().getStringExtra("videoThumbnaiPath");
        videoPath = getIntent().getStringExtra("videoPath");
        fileType = getIntent().getIntExtra("fileType",-1);
        fileName = getIntent().getStringExtra("fileName");
        // The boolean and int extras default to the field's own starting value, so absent extras
        // leave isOpen false, emojiType 20 and locationId 0.
        isOpen =getIntent().getBooleanExtra("isOpen",isOpen);
        content = getIntent().getStringExtra("content");
        emojiType = getIntent().getIntExtra("emojiType",emojiType);

        fromPoiDetail = getIntent().getBooleanExtra("isFromPoiDetailPage",fromPoiDetail);
        poi = (POIDetail) getIntent().getSerializableExtra("data_model");
        locationId = getIntent().getIntExtra("locationId",locationId);

        initViews();
        // Listeners are attached after initViews, because the views they attach to are found
        // there.
        bindClickListeners();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        // Top padding and background color of the shared header layout on this screen.
        header.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.height_15),0,0);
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
        submitImg = (McImageView) findViewById(R.id.submitImg);

        locationText = (McTextView) findViewById(R.id.locationText);

        contentEdit = (TextEditTextView) findViewById(R.id.decText);
        contentEdit.setText(content);
        // The editor stays hidden until the arrow button is first tapped.
        contentEdit.setVisibility(View.GONE);
        arrowImg = (McImageView) findViewById(R.id.arrowRightImg);
        tempAddImg = (McImageView)findViewById(R.id.tempAddImg);
        // The tip anchor is a square 30% of the screen width, e.g. 324 px on a 1080 px screen. It
        // is only shown while the "add a video" tip is up.
        int addImgSize = (int)(AppUtils.getScreenWidth(this) * 0.3);
        tempAddImg.getLayoutParams().width  = addImgSize;
        tempAddImg.getLayoutParams().height = addImgSize;
        tempAddImg.setVisibility(View.GONE);

        emojiFrame20 = (FrameLayout) findViewById(R.id.emoji20);
        emojiFrame21 = (FrameLayout) findViewById(R.id.emoji21);
        emojiFrame22 = (FrameLayout) findViewById(R.id.emoji22);
        emojiFrame23 = (FrameLayout) findViewById(R.id.emoji23);
        emojiFrame24 = (FrameLayout) findViewById(R.id.emoji24);

        loadingFrame = (FrameLayout) findViewById(R.id.loadingFram);
        // The submit animation lives inside loadingFrame. That frame is shown on submit and hidden
        // on every exit path of the upload.
        submitLoading = new AnimationLoadingView(this);
        loadingFrame.addView(submitLoading);
        submitLoading.setJsonName("loading.json");

        // Each emoji frame gets its own animation view with its own JSON file. All five start
        // playing here and are stopped in onDestroy.
        emojiLoading20 = new AnimationLoadingView(this);
        emojiLoading21 = new AnimationLoadingView(this);
        emojiLoading22 = new AnimationLoadingView(this);
        emojiLoading23 = new AnimationLoadingView(this);
        emojiLoading24 = new AnimationLoadingView(this);

        emojiFrame20.addView(emojiLoading20);
        emojiLoading20.setJsonName("emoji_20.json");
        emojiFrame21.addView(emojiLoading21);
        emojiLoading21.setJsonName("emoji_21.json");
        emojiFrame22.addView(emojiLoading22);
        emojiLoading22.setJsonName("emoji_22.json");
        emojiFrame23.addView(emojiLoading23);
        emojiLoading23.setJsonName("emoji_23.json");
        emojiFrame24.addView(emojiLoading24);
        emojiLoading24.setJsonName("emoji_24.json");

        emojiLoading20.startLoading(true);
        emojiLoading21.startLoading(true);
        emojiLoading22.startLoading(true);
        emojiLoading23.startLoading(true);
        emojiLoading24.startLoading(true);

        // Marks the frame for the current emojiType among the five frames, which are passed in
        // order 20 to 24. The same call runs after each emoji tap.
        TabHighlighter.highlightTab(emojiType,emojiFrame20,emojiFrame21,emojiFrame22,
                emojiFrame23,emojiFrame24);

        // Sets the initial visibility label from the isOpen extra. The visibility dialog rewrites
        // it later.
        if (isOpen){
            statusText.setText("公开");
        } else {
            statusText.setText("不公开");
        }
        loadAvatar();

        // The list starts with a single type-3 item that carries the video thumbnail.
        items = new ArrayList<>();
        DiaryImgViewItem item = new DiaryImgViewItem(3);
        item.setThumbPath(thumbPath);
        items.add(item);
        imageRecycler = (RecyclerView)findViewById(R.id.videoRecyclerView);
        imageAdapter = new DiaryEditorAdapter(this,items,true);
        // Nested scrolling is turned off, so the grid scrolls together with the surrounding layout
        // instead of on its own.
        imageRecycler.setNestedScrollingEnabled(false);
        // The grid has three columns. With the span lookup below, the video cell fills the row (3
        // of 3), and the type-2 cell left after a delete takes 1 of 3.
        layoutManager = new SmoothGridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (items.get(position).type){
                    case 2:
                        return 1;
                    case 3:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnAddClickListener(this);
        imageAdapter.setOnDeleteClickListener(this);
        imageAdapter.setOnVideoClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the current time, refreshed on each resume, not the capture time.
        timeText.setText(DateUtil.formatTimestamp(System.currentTimeMillis(),"MM-dd HH:mm"));
        // Rebuilt on every resume. Submit and the upload callbacks always go through the newest
        // instance.
        diaryPresenter = new DiaryEditPresenter(new DiaryDataSource(),this);
        // In the POI case, the coordinates are converted to strings by concatenation and the
        // visibility toggle is enabled right away. Otherwise the toggle is only enabled after
        // getPoiGeoAddress succeeds.
        if (fromPoiDetail){
            location = poi.getPoi().getName();
            latitude = poi.getPoi().getLat() +"";
            longitude = poi.getPoi().getLon() +"";
            locationText.setText(location);
            openLayout.setOnClickListener(this);
        } else {
            latitude = AppPreferences.getLatitude(this);
            longitude = AppPreferences.getLongitude(this);
            //根据经纬度获取地址
            poiPresenter = new PoiGeoAddressPresenter(new PoiGeoAddressDataSource(),this);
            // The result arrives in getPoiGeoAddress or getPoiGeoAddressError.
            poiPresenter.getPoiGeoAddress(userId,latitude,longitude);
        }
    }

    private void bindClickListeners() {
        backImg.setOnClickListener(this);
        submitImg.setOnClickListener(this);
        arrowImg.setOnClickListener(this);

        emojiFrame20.setOnClickListener(this);
        emojiFrame21.setOnClickListener(this);
        emojiFrame22.setOnClickListener(this);
        emojiFrame23.setOnClickListener(this);
        emojiFrame24.setOnClickListener(this);
    }

    /**
     * The avatar source is chosen in order: first a local file whose path is stored under
     * "avatar", then the default drawable when no avatar URL is saved, and otherwise a download
     * through loadImage.
     */
    private void loadAvatar(){
        avatarFile = new File(PrefsUtils.getString("avatar", ""));
        if (avatarFile.exists()){
            Bitmap b= BitmapFactory.decodeFile(avatarFile.getPath());
            headImg.setImageBitmap(b);
        } else {
            if (TextUtils.isEmpty(AppPreferences.getAvatar(this))){
                headImg.setImageResource(R.drawable.ic_custom_avatar_boy);
            } else {
                this.loadImage(AppPreferences.getAvatar(this),headImg);
            }
        }
    }

    /**
     * Picasso keeps only a weak reference to a Target, so storing it as the view's tag keeps it
     * alive until the load ends. On success the bitmap is also cached as userId plus ".jpg", e.g.
     * "42.jpg", in the app cache directory. Save errors are only printed.
     */
    private void loadImage(String url,final ImageView imageView){
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (imageView != null){
                        imageView.setImageBitmap(bitmap);
                    }
                    FileUtils.saveBitmap(bitmap,new File(CacheDirUtils.getCacheDir(DiaryCameraVideoEditorActivity.this) + "/" + userId + ".jpg").getAbsolutePath());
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
        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.ic_custom_avatar_boy)
                .error(R.drawable.ic_custom_avatar_boy)
                .into(target);
    }

    /**
     * Routes clicks by view id. openLin only arrives here once its listener is set in onResume or
     * getPoiGeoAddress.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack){
            handleBack();
        } else if (v.getId() == R.id.submitImg){
            // Submitting needs an attached video. Without one, the else branch shows a spoken tip
            // next to tempAddImg instead.
            if (!TextUtils.isEmpty(videoPath)){
                submitted = true;
                loadingFrame.setVisibility(View.VISIBLE);
                submitLoading.startLoading(true);
                // The loading animation is sized to 81% of the screen width, at a 300:125 ratio.
                // On a 1080 px screen that is 874 by 364 px.
                submitLoading.setLayoutCentered((int)(0.81 * AppUtils.getScreenWidth(this)),
                        (int)(0.81 * AppUtils.getScreenWidth(this) * 125 / 300));
                // The cameraTime guard means the two local records are written only once. A later
                // submit, for example after a failed upload, only retries the upload, and the
                // stored timestamp still matches the local row.
                if (cameraTime == 0){
                    cameraTime = System.currentTimeMillis();
                    saveDiaryPhoto(fileName, fileType, videoPath, thumbPath, cameraTime);
                    saveCameraPhoto(fileName, fileType,videoPath, thumbPath, cameraTime);
                }
                // A public entry is uploaded, and the loading view stays up until one of the
                // presenter callbacks hides it. A private entry only records a score, clears the
                // activities above DiaryListActivity, opens the list and finishes.
                if (isOpen){
                    fileList = new ArrayList<>();
                    fileNameList = new ArrayList<>();
                    fileList.add(new File(videoPath));
                    fileList.add(new File(thumbPath));
                    fileNameList.add("file_0");
                    fileNameList.add("thumb");
                    // Sends the text, coordinates, emoji key and location id along with the two
                    // files. The order of names and files must stay parallel.
                    diaryPresenter.getDiaryServerAdd(userId,content,latitude,longitude,"emoji_"+emojiType,locationId,fileNameList,fileList);
                } else {
                    submitLoading.stopLoading();
                    loadingFrame.setVisibility(View.GONE);
                    AppUtils.saveScoreRecord(DiaryCameraVideoEditorActivity.this,userId, DateUtil.currentDateCompact(),7,5,0,2);
                    Intent intent = new Intent(this,DiaryListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                Log.d("45camera","===========videoPath" + videoPath);
                // The anchor is shown just before the tip points at it, and it is hidden again in
                // the popup's dismiss listener.
                tempAddImg.setVisibility(View.VISIBLE);
                PopupBuilder popup = new PopupBuilder(this).addTip(R.id.tempAddImg, R.layout.info_gravity_left_down,new ArrowOffset(40.0F), null).build().show();
                reminderPopup = TtsPlayer.getInstance();
                reminderPopup.init(this);
                reminderPopup.speak(getResources().getString(R.string.add_reminder_str));
                reminderPopup.setCallback(new TtsPlayer.SpeechFinishCallback() {
                    @Override
                    public void onComplete() {
                        reminderPopup.release();
                    }
                });
                popup.setOnDismissListener(new PopupBuilder.PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        reminderPopup.release();
                        tempAddImg.setVisibility(View.GONE);
                    }
                });
            }
        } else if (v.getId() == R.id.openLin){
            // A two-choice visibility dialog: the cancel image makes the entry private and the
            // complete image makes it public. Both update the label and stop speech.
            optionDialog = new CommonDialog(this);
            optionDialog.show();
            optionDialog.getTitleView().setText("公开设置");
            optionDialog.getDecView().setText(getResources().getString(R.string.open_setting_str));
            optionDialog.getCancelImg().setImageResource(R.drawable.ic_secret);
            optionDialog.getCompleteImg().setImageResource(R.drawable.ic_public);
            reminderPopup = TtsPlayer.getInstance();
            reminderPopup.init(this);
            reminderPopup.speak(getResources().getString(R.string.open_setting_str));
            reminderPopup.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    reminderPopup.release();
                }
            });
            optionDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isOpen = false;
                    statusText.setText("不公开");
                    reminderPopup.release();
                    optionDialog.dismiss();
                }
            });

            optionDialog.setCompleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isOpen = true;
                    statusText.setText("公开");
                    reminderPopup.release();
                    optionDialog.dismiss();
                }
            });
            // Releases speech whatever way the dialog closes, including a back press or a touch
            // outside.
            optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    reminderPopup.release();
                    optionDialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.arrowRightImg){
            // Each tap toggles the editor between open and closed, swapping the arrow icon and the
            // keyboard. Once shown, the editor stays visible.
            contentEdit.setVisibility(View.VISIBLE);
            if (contentExpanded){
                arrowImg.setImageResource(R.drawable.ic_arrow_big);
                KeyboardUtils.hideKeyboard(contentEdit);
                contentExpanded = false;
            } else {
                arrowImg.setImageResource(R.drawable.ic_arrow_drop);
                KeyboardUtils.showKeyboard(contentEdit);
                contentExpanded = true;
            }
            // Copies the editor text into content on every edit, because the save and upload read
            // content rather than the view.
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    content = contentEdit.getText().toString();
                }
            });
        } else if (v.getId() == R.id.emoji20){
            // Each emoji frame stores its number and moves the highlight. The value is only read
            // at submit.
            emojiType = 20;
            TabHighlighter.highlightTab(emojiType,emojiFrame20,emojiFrame21,emojiFrame22,
                    emojiFrame23,emojiFrame24);
        } else if (v.getId() == R.id.emoji21){
            emojiType = 21;
            TabHighlighter.highlightTab(emojiType,emojiFrame20,emojiFrame21,emojiFrame22,
                    emojiFrame23,emojiFrame24);
        } else if (v.getId() == R.id.emoji22){
            emojiType = 22;
            TabHighlighter.highlightTab(emojiType,emojiFrame20,emojiFrame21,emojiFrame22,
                    emojiFrame23,emojiFrame24);
        } else if (v.getId() == R.id.emoji23){
            emojiType = 23;
            TabHighlighter.highlightTab(emojiType,emojiFrame20,emojiFrame21,emojiFrame22,
                    emojiFrame23,emojiFrame24);
        } else if (v.getId() == R.id.emoji24){
            emojiType = 24;
            TabHighlighter.highlightTab(emojiType,emojiFrame20,emojiFrame21,emojiFrame22,
                    emojiFrame23,emojiFrame24);
        }
    }

    //保存到发现记录
    private void saveDiaryPhoto(String fileName, int fileType,
                                String filePath, String thumbnaliPath, long timeStamp) {
        DiaryPhotoModel model = new DiaryPhotoModel();
        model.setFilePath(filePath);
        model.setThubnaiPath(thumbnaliPath);
        model.setFileType(fileType);
        model.setFileName(fileName);
        model.setUniqueIden(timeStamp + "");
        model.setRecycleFlag(0);
        model.setUuid(0);
        model.save();
    }

    //保存到拍照记录
    private void saveCameraPhoto(String fileName, int fileType,
                                 String filePath, String thumbNailPath, long timeStamp) {
        CameraPhotosModel model = new CameraPhotosModel();
        model.setFileName(fileName);
        model.setFileType(fileType);
        model.setFilePath(filePath);
        model.setRecycleFlag(0);
        model.setVoicePageFlag(1);
        model.setDate(DateUtil.currentDateCompact());
        model.setCameraDate(timeStamp);
        model.setContent(content);
        model.setSocialed(false);
        model.setEmoji(emojiType);
        model.setLatitude(latitude);
        model.setLongitude(longitude);
        model.setLocation(location);
        model.setLocationId(locationId);
        model.setUID(userId);
        // Stores the weather image from the cached weather JSON, or "0" when no weather data is
        // saved.
        if (!TextUtils.isEmpty(AppPreferences.getWeatherData(this))){
            WeatherModel weatherModel = GsonUtils.fromJson(AppPreferences.getWeatherData(this), WeatherModel.class);
            model.setWeather(weatherModel.getImg());
        } else {
            model.setWeather("0");
        }
        model.setThumnailPath(thumbNailPath);
        model.save();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirmation as the back image. Every key returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    private void handleBack() {
        // Before a submit, back asks for confirmation. The complete image goes to the diary list
        // and finishes, while the cancel image only closes the dialog and stays here.
        if (submitted){
            finish();
        } else {
            optionDialog = new CommonDialog(this);
            optionDialog.show();
            optionDialog.getTitleView().setText("返回提醒");
            optionDialog.getDecView().setText(getResources().getString(R.string.reminder_str));
            optionDialog.getCancelImg().setImageResource(R.drawable.ic_cancal);
            optionDialog.getCompleteImg().setImageResource(R.drawable.ic_yes);
            reminderPopup = TtsPlayer.getInstance();
            reminderPopup.init(this);
            reminderPopup.speak(getResources().getString(R.string.reminder_str));
            reminderPopup.setCallback(new TtsPlayer.SpeechFinishCallback() {
                @Override
                public void onComplete() {
                    reminderPopup.release();
                }
            });
            optionDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reminderPopup.release();
                    optionDialog.dismiss();
                }
            });

            optionDialog.setCompleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reminderPopup.release();
                    optionDialog.dismiss();
                    Intent intent = new Intent(DiaryCameraVideoEditorActivity.this, DiaryListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    reminderPopup.release();
                    optionDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void getDiaryServerAdd(String response) {
        Log.d("45camera","======add"+ response);
        try {
            JSONObject object = new JSONObject(response);
            if (object.getInt("err") == 0){
                AppUtils.saveScoreRecord(DiaryCameraVideoEditorActivity.this,userId, DateUtil.currentDateCompact(),7,5,1,4);
                int uuid = object.getInt("uuid");
                //更新唯一的uuid
                PhotoDao.getInstance().updateDiaryPhotoUuid("" + cameraTime, uuid);
                PhotoDao.getInstance().updateSocialed(userId, fileName, true);
                submitLoading.stopLoading();
                loadingFrame.setVisibility(View.GONE);
                optionDialog = new CommonDialog(this);
                optionDialog.show();
                optionDialog.getTitleView().setText("发布成功");
                optionDialog.getDecView().setText(getResources().getString(R.string.released_succ_str));
                optionDialog.getCancelImg().setImageResource(R.drawable.ic_notgo);
                optionDialog.getCompleteImg().setImageResource(R.drawable.ic_look);
                reminderPopup = TtsPlayer.getInstance();
                reminderPopup.init(this);
                reminderPopup.speak(getResources().getString(R.string.released_succ_str));
                reminderPopup.setCallback(new TtsPlayer.SpeechFinishCallback() {
                    @Override
                    public void onComplete() {
                        reminderPopup.release();
                    }
                });
                optionDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reminderPopup.release();
                        optionDialog.dismiss();
                        Intent intent = new Intent(DiaryCameraVideoEditorActivity.this, DiaryListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });

                optionDialog.setCompleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reminderPopup.release();
                        optionDialog.dismiss();
                        Intent intent = new Intent(DiaryCameraVideoEditorActivity.this, CustomWebviewActivity.class);
                        intent.putExtra("isNotNeedHeader",true);
                        intent.putExtra("isFromDiaryPage",true);
                        intent.putExtra("url",UrlBuilder.buildLocationIdUrl(DiaryCameraVideoEditorActivity.this,AppConstants.PUBLIC_DIARY_INDEX_URL,locationId,userId));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        reminderPopup.release();
                        optionDialog.dismiss();
                    }
                });
            } else {
                submitLoading.stopLoading();
                loadingFrame.setVisibility(View.GONE);
                Toast.makeText(this,"发布失败",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e){
            submitLoading.stopLoading();
            loadingFrame.setVisibility(View.GONE);
            Toast.makeText(this,"发布失败",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getDiaryServerAddError(HttpErrorModel errorModel) {
        submitLoading.stopLoading();
        loadingFrame.setVisibility(View.GONE);
        Toast.makeText(this,"发布失败",Toast.LENGTH_LONG).show();
    }

    @Override
    public void getDiaryServerDelete(JSONObject result) {

    }

    @Override
    public void onAddClick() {
        //添加视频或图片
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("isFromPoiDetailPage",fromPoiDetail);
        intent.putExtra("data_model",poi);
        intent.putExtra("locationId",locationId);
        startActivity(intent);
    }

    @Override
    public void onDelete(int position) {
        Log.d("45camera","=====positon"+ position);
        videoPath = "";
        items.remove(position);
        DiaryImgViewItem item = new DiaryImgViewItem(2);
        item.setFilePath("");
        items.add(item);
        imageAdapter.setData(this,items,true);
    }

    @Override
    public void getDiaryStatusUpdate(JSONObject result) {

    }

    @Override
    public void getDiaryStatusUpdateError(HttpErrorModel errorModel) {

    }

    @Override
    public void onVideoClick(String path) {
        //视频播放
        Intent intent = new Intent(this, SingleImageBrowseActivity.class);
        intent.putExtra("img",videoPath);
        startActivity(intent);
    }

    @Override
    public void getPoiGeoAddress(final PoiGeoAddressModel model) {
        Log.d("45camera","======PoiGeoAddress" + model);
        if (model.getErr() == 0){
            location = model.getResult().getTitle();
            locationId = model.getResult().getId();
            locationText.setText(location);
            openLayout.setOnClickListener(this);
        } else {
            locationText.setText("无法获取定位");
        }
    }

    @Override
    public void getPoiGeoAddressError(HttpErrorModel errorModel) {

    }

    //键盘消失监听
    @Override
    public void onKeyBoardHide(int keyCode, KeyEvent event) {
        Log.d("45camera","==========keycode"+ keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            arrowImg.setImageResource(R.drawable.ic_arrow_big);
            KeyboardUtils.hideKeyboard(contentEdit);
            contentExpanded = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reminderPopup != null){
            reminderPopup.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still shown before the window goes away, and releases speech. The
        // five emoji animations are stopped afterwards.
        if (optionDialog != null){
            optionDialog.dismiss();
        }
        if (reminderPopup != null){
            reminderPopup.release();
        }
        super.onDestroy();
        emojiLoading20.stopLoading();
        emojiLoading21.stopLoading();
        emojiLoading22.stopLoading();
        emojiLoading23.stopLoading();
        emojiLoading24.stopLoading();
    }
}
