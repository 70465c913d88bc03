/*
 * Runs a camera identification screen: a shutter tap captures a photo through the shared
 * CameraController, and onCaptureSuccess uploads the small copy of it to a labelling endpoint. The
 * JSON reply then decides which screen opens next. After a recognised result, the full-size photo
 * is uploaded with the returned uuid. The illustrationPage flag, read from the launching intent,
 * switches between checking the result against selectedPlant and opening a web result page.
 * onResume registers this activity as the camera view host, resumes the camera, plays the one-time
 * guide and starts the presenter that fills the recent-photo thumbnail; onPause and onDestroy
 * pause and then release the camera.
 */
package com.garvitec.android.camera45.activity.stu2;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.activity.illustrated.MatchingFailActivity;
import com.garvitec.android.camera45.activity.illustrated.MatchingSuccessActivity;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.IllustrationIdenDataModel;
import com.garvitec.android.camera45.model.IllustrationListModel;
import com.garvitec.android.camera45.model.StuDataListModel;
import com.garvitec.android.camera45.model.StuIdenDataModel;
import com.garvitec.android.camera45.mvp.StuImgListPresenter;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.TtsPlayer;
import com.garvitec.android.camera45.utils.http.HttpClient;
import com.garvitec.android.camera45.utils.http.HttpClientProvider;
import com.garvitec.android.camera45.utils.camera.CameraManager;
import com.garvitec.android.camera45.utils.camera.callback.CameraControl;
import com.garvitec.android.camera45.utils.camera.callback.CameraViewHost;
import com.garvitec.android.camera45.utils.camera.constant.ECameraType;
import com.garvitec.android.camera45.utils.camera.constant.EFouceMode;
import com.garvitec.android.camera45.utils.camera.constant.EPreviewScaleType;
import com.garvitec.android.camera45.utils.camera.CameraView;
import com.garvitec.android.camera45.utils.camera.CameraController;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.view.AnimationLoadingView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.NotificationPopup;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe:辨识页面
 */

public class StuIdenActivity extends BaseActivity  implements View.OnClickListener, StuImgListPresenter.StuImgView, CameraControl, CameraViewHost, CameraController.CameraCaptureListener, CameraController.CameraVideoListener {
    /**
     * Header view; initViews gives it extra top padding from the height_15 dimension.
     */
    private View headerView;

    // 相机
    private CameraView cameraView;
    /**
     * Shutter button; it is hidden while the guide plays, and onCaptureFailed makes it clickable
     * again.
     */
    private McImageView cameraImgView;
    private McImageView backImgView;
    private RoundCornerImageView stuImgView;
    private FrameLayout photoContainer;
    private FrameLayout guideContainer;
    private FrameLayout tipContainer;
    private AnimationLoadingView guideAnim;
    private AnimationLoadingView tipAnim;
    private McTextView tipTextView;
    // 引导动画
    private RelativeLayout guideRelLayout;

    private McImageView lockImgView;

    /**
     * A new listener is created on every onResume and disabled in onPause; its only job is to keep
     * the orientation field current.
     */
    private OrientationEventListener orientationListener;
    /**
     * Last angle reported by the orientation listener, passed to each capture call; it stays 0
     * until the first sensor callback arrives.
     */
    private int orientation;

    private RelativeLayout loadingLayout;
    private AnimationLoadingView loadingAnim;
    private FrameLayout loadingContainer;

    // 声音播报
    private TtsPlayer voicePrompt;

    /**
     * Plant from the data_model extra, or null when the intent has none; it is compared by id with
     * the top result and forwarded to the matching screens.
     */
    private IllustrationListModel.IllustrationList.PlantList selectedPlant;
    // 拍照(视频)临时名
    private String tmpImgName;
    /**
     * True when the intent's isIllustrationPage extra is set; it chooses between the matching
     * screens and the web result page, and it hides the thumbnail.
     */
    private boolean illustrationPage = false;
    /**
     * Replaced with a new presenter on every onResume.
     */
    private StuImgListPresenter presenter;

    /**
     * Uploads the file named small_ plus tmpImgName from the stu directory, with the user id,
     * location and per-user m value as form fields. The r query value is the current time in
     * milliseconds, so the URL differs on every request.
     */
    @Override
    public void onCaptureSuccess() {
        String smallImg = "small_"+tmpImgName;
        String takedPhotoTmpPath = AppConstants.getStuDir(this) + File.separator + smallImg;
        Map<String, String> params = new HashMap<>();
        int userId = AppPreferences.getUserID(this);
        String locationParam = UrlBuilder.buildLocationParam(this);
        params.put("uid", "" + userId);
        params.put("ll", locationParam);
        params.put("m", "" + AppPreferences.getIdenM(userId));
        File file = new File(takedPhotoTmpPath);
        long time = System.currentTimeMillis();
        HttpClientProvider.getClient().uploadFile("https://api.photo-service.example/rest_v16/stu/plant_label.php?r=" + time, params, file, new HttpClient.Callback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            // A missing or malformed field throws, and the catch below hides the loading overlay
            // and shows the generic problem popup.
            public void parseResponse(String response) {
                try {
                    Log.d("45camera","=======response"+response);
                    JSONObject json = new JSONObject(response);
                    // The response must contain both "classify" and "succ". If either is missing,
                    // the exception is caught and printed, and the loading overlay is hidden.
                    JSONArray classify = json.getJSONArray("classify");
                    // succ is read as a number: -40000 means the session expired, a value above
                    // 0.3 counts as recognised, and anything else, including exactly 0.3, is a
                    // miss.
                    double err = json.getDouble("succ");
                    // Session expired: clears every stored account field and the user-keyed
                    // identification settings, returns to HomeActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP and finishes. The loading overlay is not hidden here
                    // because the activity is closing.
                    if (err == -40000) {
                        AppUtils.showToast(StuIdenActivity.this, "登录会话过期", Toast.LENGTH_LONG);
                        AppPreferences.setAvatar(StuIdenActivity.this, "");
                        AppPreferences.setLoginToken(StuIdenActivity.this, "");
                        AppPreferences.setUserID(StuIdenActivity.this, 0);
                        AppPreferences.setName(StuIdenActivity.this, "");
                        AppPreferences.setPasswd(StuIdenActivity.this, "");
                        AppPreferences.setTel(StuIdenActivity.this, "");
                        AppPreferences.setGender(StuIdenActivity.this, "");
                        AppPreferences.setAbgroup(StuIdenActivity.this, 0);
                        AppPreferences.setActype(StuIdenActivity.this, 0);
                        AppPreferences.setIdenM(userId, 0);
                        AppPreferences.setUserIdenModel(userId, false);

                        Intent home = new Intent(StuIdenActivity.this, HomeActivity.class);
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(home);
                        finish();
                    } else {
                        // 识别结果的 uuid，上传原图时一并传回
                        String regnizedUuid = json.getString("uuid");
                        // tpl, id, name and cid all come from the first element of classify. If
                        // the array is empty, optJSONObject(0) returns null and the next getInt
                        // throws into the catch.
                        int itemId, tpl, cid;
                        String  itemName, encodeItemName;
                        // 大于0.3为识别成功
                        if (err > 0.3 && classify != null) {
                            JSONObject plantItem = classify.optJSONObject(0);
                            tpl = plantItem.getInt("tpl");
                            itemId = plantItem.getInt("id");
                            itemName = plantItem.getString("name");
                            // The name is URL-encoded only for the web result query string; the
                            // raw name goes into the intent extras.
                            encodeItemName = URLEncoder.encode(itemName, "UTF-8");
                            cid = plantItem.getInt("cid");

                            if (illustrationPage) {
                                // Matching mode: the photo counts as a match only if the top
                                // result's id equals the selected plant's id. Otherwise it opens
                                // the fail screen even though recognition succeeded.
                                if (selectedPlant.getId() == itemId) {
                                    Intent matchingSuccessAct = new Intent(StuIdenActivity.this, MatchingSuccessActivity.class);
                                    matchingSuccessAct.putExtra("itemId", itemId);
                                    matchingSuccessAct.putExtra("tpl", tpl);
                                    matchingSuccessAct.putExtra("itemName", itemName);
                                    matchingSuccessAct.putExtra("cid", cid);
                                    matchingSuccessAct.putExtra("data_model", selectedPlant);
                                    // Every result screen gets this local path to the small image
                                    // as plantTmpImg. It is built with BitmapUtils2.getStorageDir
                                    // and the "/stu" subfolder, not AppConstants.getStuDir.
                                    matchingSuccessAct.putExtra("plantTmpImg", BitmapUtils2.getStorageDir(StuIdenActivity.this, "/stu") + "/" + smallImg);
                                    startActivity(matchingSuccessAct);
                                } else {
                                    Intent matchingFailAct = new Intent(StuIdenActivity.this, MatchingFailActivity.class);
                                    matchingFailAct.putExtra("data_model", selectedPlant);
                                    matchingFailAct.putExtra("plantTmpImg", BitmapUtils2.getStorageDir(StuIdenActivity.this, "/stu") + "/" + smallImg);
                                    startActivity(matchingFailAct);
                                }
                            } else {
                                Intent intent = new Intent(StuIdenActivity.this, StuIdenSuccessWebviewActivity.class);
                                intent.putExtra("itemId", itemId);
                                intent.putExtra("tpl", tpl);
                                intent.putExtra("itemName", itemName);
                                intent.putExtra("cid", cid);
                                // Example: tpl 3, id 12 and name rose give PUBLIC_STU_URL +
                                // "3/index.php?id=12&name=rose".
                                String url = AppConstants.PUBLIC_STU_URL + tpl + "/index.php?id=" + itemId + "&name=" + encodeItemName;
                                intent.putExtra("plantTmpImg", BitmapUtils2.getStorageDir(StuIdenActivity.this, "/stu") + "/" + smallImg);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }

                            // 上传图片
                            uploadPlantPicture(userId, regnizedUuid, locationParam);
                        } else {
                            // 匹配不成功
                            if (illustrationPage){
                                Intent matchingFailAct = new Intent(StuIdenActivity.this, MatchingFailActivity.class);
                                matchingFailAct.putExtra("data_model", selectedPlant);
                                matchingFailAct.putExtra("plantTmpImg", BitmapUtils2.getStorageDir(StuIdenActivity.this, "/stu") + "/" + smallImg);
                                startActivity(matchingFailAct);
                            }else {
                                Intent intent = new Intent(StuIdenActivity.this, StuUnrecognizedActivity.class);
                                startActivity(intent);
                            }
                        }
                        // Both the recognised and the unrecognised branches hide the overlay here,
                        // after the next activity has been started.
                        loadingAnim.stopLoading();
                        loadingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingAnim.stopLoading();
                    loadingLayout.setVisibility(View.GONE);
                    NotificationPopup.show(StuIdenActivity.this, android.R.drawable.ic_dialog_alert, R.string.identification_flower_activity_problem, R.drawable.bg_popup_notification);
                }
            }

            // A status code of 0 is shown as a network problem; any other code gets the generic
            // identification problem message.
            @Override
            public void onError(HttpErrorModel errorModel) {
                loadingAnim.stopLoading();
                loadingLayout.setVisibility(View.GONE);
                if (errorModel.getStatusCode() == 0) {
                    NotificationPopup.show(StuIdenActivity.this, android.R.drawable.ic_dialog_alert, R.string.identification_flower_activity_network_problem, R.drawable.bg_popup_notification);
                } else {
                    NotificationPopup.show(StuIdenActivity.this, android.R.drawable.ic_dialog_alert, R.string.identification_flower_activity_problem, R.drawable.bg_popup_notification);
                }
            }
        });

    }

    /**
     * Uploads the full-size photo, tmpImgName without the small_ prefix, with the recognition uuid
     * so the server can link it to the earlier result. Both the reply and any error are only
     * logged, so nothing on screen depends on this upload.
     */
    private void uploadPlantPicture(int userId, String regnizedUuid, String locationParam) {
        String takedPhotoTmpPath = AppConstants.getStuDir(this) + File.separator + tmpImgName;
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + userId);
        params.put("uuid", regnizedUuid);
        params.put("ll", locationParam);
        File file = new File(takedPhotoTmpPath);
        HttpClientProvider.getClient().uploadFile("https://api.photo-service.example/rest_v16/stu/plant_pic_upload.php", params, file, new HttpClient.Callback() {
            @Override
            public void onResponse(Object response) {
                logResponse((String) response);
            }

            public void logResponse(String response) {
                Log.i("45camera", "============original" + response);
            }

            @Override
            public void onError(HttpErrorModel errorModel) {
                Log.i("45camera", "============err" + errorModel);
            }
        });
    }

    /**
     * Capture failed: shows a toast, hides the overlay, restarts the preview so the user can
     * retry, and lets the shutter take taps again.
     */
    @Override
    public void onCaptureFailed() {
        AppUtils.showToast(StuIdenActivity.this, "拍照失败", Toast.LENGTH_LONG);
        loadingAnim.stopLoading();
        loadingLayout.setVisibility(View.GONE);
        CameraController.getInstance().restartPreview();
        cameraImgView.setClickable(true);
    }

    /**
     * The camera controller places its preview inside the surfaceViewPhoto frame.
     */
    @Override
    public ViewGroup getPreviewContainer() {
        return photoContainer;
    }

    /**
     * Left empty, so preview start and stop notifications from the camera side have no effect
     * here.
     */
    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {

    }

    /**
     * Builds a new CameraView on each call and stores it in cameraView. onClick calls
     * setCameraType on that field, so it must have run before the shutter is tapped.
     */
    @Override
    public CameraView getCameraHelper() {
        cameraView = new CameraView.Builder(this,this)
                .setMirrored(false)  		//设置是否镜像
                .setLooping(false)			//设置是否轮询
                .setPreviewScaleType(EPreviewScaleType.AJUST_PREVIEW) //设置预览格式
                .setFlipAndRotation(false,100)	//设置是否旋转
                .setFocusMode(EFouceMode.AUTOPOINTFOUCEMODEL)		//设置对焦模式
                .build(this);
        return cameraView;
    }

    /**
     * The direction, flash and output path callbacks are all no-ops for this screen.
     */
    @Override
    public void setDirection(CameraManager.CameraDirection direction) {
    }
    @Override
    public void setFlashStatus(CameraManager.FlashLigthStatus status) {
    }
    @Override
    public void setOutputPath(String path) {
    }

    /**
     * Reads the mode flag and the selected plant before building views, because later callbacks
     * depend on both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_iden);
        // illustrationPage starts false, so the flag defaults to false when the extra is missing.
        illustrationPage = getIntent().getBooleanExtra("isIllustrationPage", illustrationPage);
        selectedPlant = (IllustrationListModel.IllustrationList.PlantList) getIntent().getSerializableExtra("data_model");
        initViews();
        bindClickListeners();
    }

    /**
     * Looks up the layout views and creates three AnimationLoadingView instances in code: loading,
     * guide and tip. Each is added to its frame and given its JSON animation asset.
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        headerView.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.height_15),0,0);

        backImgView = (McImageView) this.findViewById(R.id.imgBack);
        // 相机
        photoContainer = (FrameLayout) this.findViewById(R.id.surfaceViewPhoto);
        cameraImgView = (McImageView) this.findViewById(R.id.cameraImg);

        // 加载动画
        loadingLayout = (RelativeLayout) this.findViewById(R.id.loadingRel);
        loadingContainer = (FrameLayout) this.findViewById(R.id.loadingFram);
        loadingAnim = new AnimationLoadingView(this);
        loadingContainer.addView(loadingAnim);
        loadingAnim.setJsonName("stuLoadingAnimation.json");
        lockImgView = (McImageView) this.findViewById(R.id.lockImg);
        // 引导动画
        guideContainer = (FrameLayout) this.findViewById(R.id.guideLayout);
        guideRelLayout = (RelativeLayout) this.findViewById(R.id.guideRel);
        guideAnim = new AnimationLoadingView(this);
        guideContainer.addView(guideAnim);
        guideAnim.setJsonName("seeWorldAnimation.json");
        // 拍摄建议
        tipContainer = (FrameLayout) this.findViewById(R.id.tipLayout);
        tipAnim = new AnimationLoadingView(this);
        tipContainer.addView(tipAnim);
        tipAnim.setJsonName("stuTipAnimation.json");
        tipTextView = (McTextView) this.findViewById(R.id.tipText);
        stuImgView = (RoundCornerImageView) this.findViewById(R.id.stuImg);
    }

    private void bindClickListeners() {
        backImgView.setOnClickListener(StuIdenActivity.this);
        cameraImgView.setOnClickListener(StuIdenActivity.this);
        stuImgView.setOnClickListener(StuIdenActivity.this);
    }

    /**
     * The stored flag is cleared before the guide plays, so the guide appears only once even if
     * the screen is left midway. onResume calls this on every resume, but after the first run it
     * does nothing.
     */
    private void showGuideIfNeeded() {
        boolean shouldShowBegLessonsAnimation = AppPreferences.getSeeWorldGuidePage(this);
        if (shouldShowBegLessonsAnimation) {
            AppPreferences.setSeeWorldGuidePage(this, false);
            playGuideAnimation();
        }
    }

    /**
     * Hides the shutter and lock icons while the guide plays. When the guide ends, it restores
     * them, tears down the guide layout, releases the voice and starts the tip animation, so the
     * tip always follows the guide.
     */
    private void playGuideAnimation() {
        lockImgView.setVisibility(View.GONE);
        cameraImgView.setVisibility(View.GONE);
        guideRelLayout.setVisibility(View.VISIBLE);
        guideContainer.setVisibility(View.VISIBLE);
        guideAnim.startLoading(false);
        guideAnim.setOnEndClickListener(new AnimationLoadingView.EndClickListener() {
            @Override
            public void onEnd() {
                lockImgView.setVisibility(View.VISIBLE);
                cameraImgView.setVisibility(View.VISIBLE);
                guideAnim.stopLoading();
                guideContainer.setVisibility(View.GONE);
                // Making the guide layout unclickable as well as gone keeps it from catching
                // touches meant for the camera screen.
                guideRelLayout.setClickable(false);
                guideRelLayout.setVisibility(View.GONE);
                if (voicePrompt != null) {
                    voicePrompt.release();
                }
                playTipAnimation();
            }
        });
        // 动画监听
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The spoken guide is started from the update listener, when the guide animation
                // reports frame 20, so the voice lines up with that point of the animation rather
                // than with its start.
                if (20 == guideAnim.getFrame()) {
                    // 播放指引语音
                    voicePrompt = TtsPlayer.getInstance();
                    voicePrompt.init(StuIdenActivity.this);
                    voicePrompt.speak("嗨，跟着我阿瓜拿起手机对准一个物品，会有新惊喜出现哦。");
                }
            }
        };
        guideAnim.addAnimatorUpdateListener(updateListener);
    }

    /**
     * Shows the shooting tip text and animation and speaks a short instruction right away. The end
     * listener hides both and releases the voice.
     */
    private void playTipAnimation() {
        tipContainer.setVisibility(View.VISIBLE);
        tipTextView.setVisibility(View.VISIBLE);
        tipAnim.playRepeatedly(2);
        voicePrompt = TtsPlayer.getInstance();
        voicePrompt.init(StuIdenActivity.this);
        voicePrompt.speak("将手机靠近并对准物品");
        tipAnim.setOnEndClickListener(new AnimationLoadingView.EndClickListener() {
            @Override
            public void onEnd() {
                tipTextView.setVisibility(View.GONE);
                tipContainer.setVisibility(View.GONE);
                tipAnim.stopLoading();
                if (voicePrompt != null) {
                    voicePrompt.release();
                }
            }
        });
    }

    /**
     * Back finishes the activity, and the thumbnail opens StuImgListActivity. The shutter shows
     * the loading overlay, speaks a waiting message, sets the temporary file name and requests a
     * photo capture with the current orientation, then registers this activity for the capture and
     * video callbacks.
     */
    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.imgBack) {
            finish();
        } else if (vID == R.id.cameraImg) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingAnim.startLoading(true);

            voicePrompt = TtsPlayer.getInstance();
            voicePrompt.init(this);
            voicePrompt.speak("识别中别着急，结果马上出来哦。");

            // The name is fixed, so every capture reuses the same file name, and the upload paths
            // in onCaptureSuccess and uploadPlantPicture are derived from it.
            tmpImgName = "plantTmpImg.jpg";
            cameraView.setCameraType(ECameraType.CAMERA_TAKE_PHOTO);
            CameraController.getInstance().capture(2,tmpImgName,orientation,0);
            CameraController.getInstance().setVideoListener(StuIdenActivity.this);
            CameraController.getInstance().setCaptureListener(StuIdenActivity.this);
        } else if (vID == R.id.stuImg) {
            Intent intent = new Intent(StuIdenActivity.this,StuImgListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The listener is enabled only when the device can detect orientation; otherwise orientation
     * stays at its last value, 0 on a fresh start.
     */
    @Override
    protected void onResume() {
        //设置拍照时的旋转方向
        orientationListener = new OrientationEventListener(
                this, SensorManager.SENSOR_DELAY_NORMAL ) {
            @Override
            public void onOrientationChanged(int _orientation) {
                orientation = _orientation;
            }
        };
        if (orientationListener.canDetectOrientation() ) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

        super.onResume();
        // The view host must be set before resume so the controller can get the preview container
        // and camera helper from this activity.
        CameraController.getInstance().setViewHost(this);
        CameraController.getInstance().resume();
        showGuideIfNeeded();
        // A new presenter on each resume reloads the recent photos, so the thumbnail reflects
        // captures made on other screens.
        presenter = new StuImgListPresenter(this);
        presenter.start();
    }


    @Override
    protected void onPause() {
        // The null check covers a pause that arrives before any onResume has created the listener.
        if (orientationListener != null ) {
            orientationListener.disable();
        }
        super.onPause();
        CameraController.getInstance().pause();
    }

    /**
     * The controller is a process-wide singleton, so it is released when this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraController.getInstance().release();
    }

    @Override
    public void showStuCatsList(StuDataListModel stuDataListModel) {

    }

    /**
     * The thumbnail is hidden in matching mode and when the list is null or empty. Otherwise it
     * shows the first entry's image, loaded with Picasso and a placeholder.
     */
    @Override
    public void showStuList(List<StuIdenDataModel> stuIdenDataModels) {
        if (illustrationPage) {
            stuImgView.setVisibility(View.GONE);
            return;
        }

        if (stuIdenDataModels == null || stuIdenDataModels.size() == 0) {
            stuImgView.setVisibility(View.GONE);
            return;
        }

        stuImgView.setVisibility(View.VISIBLE);
        // Falls back to the full file path when the first entry has no thumbnail path.
        String thumnailPath = stuIdenDataModels.get(0).getThumnailPath() == null ? stuIdenDataModels.get(0).getFilePath() : stuIdenDataModels.get(0).getThumnailPath();
        Picasso.with(this).load(Uri.fromFile(new File(thumnailPath))).placeholder(R.drawable.bg_explorer_normal).into(stuImgView);
    }

    /**
     * Illustration results are not shown on this screen.
     */
    @Override
    public void showIllList(List<IllustrationIdenDataModel> dataModelList) {

    }
}
