/*
 * Shown when a photo is not recognized: it loads the photo from the file path passed in the Intent
 * and shows it, and it also prepares two labeled, bordered comparison views that start hidden. The
 * help icon plays a single-run JSON animation in an overlay that tears itself down when it ends,
 * and the skip icon performs the same teardown early. The back and retake icons both simply finish
 * the page, and the loaded photo is recycled in onDestroy.
 */
package com.garvitec.android.camera45.activity.stu;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.ScreenUtils;
import com.garvitec.android.camera45.view.AnimationView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.SeeWorldView;

/*
 * 图片未识别页面
 */
public class StuUnrecognizedActivity extends BaseActivity implements View.OnClickListener {

    private McImageView backImage;
    private McImageView jumpImage;
    private McImageView reCameraImage;
    private McImageView videoHelpImage;
    private McImageView animationBgImage;
    private McImageView cameraImage;
    private View headerView;
    private String flowerBitmapPath;
    /**
     * May be null if loading from the given path fails; initViews only sets the main image when it
     * is non-null.
     */
    private Bitmap flowerBitmap;
    private SeeWorldView leftCameraView;
    private SeeWorldView rightCameraView;
    //动画层
    private FrameLayout videoFrame;
    private RelativeLayout bgLayout;
    private RelativeLayout animationLayout;
    private AnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_unrecognized);
        flowerBitmapPath = getIntent().getStringExtra("identificationFlowerBitmap");
        flowerBitmap = BitmapUtils2.loadBitmapFile(this, flowerBitmapPath);
        initViews();
        bindClickListeners();
    }

    /*
     * 监听事件
     */
    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        reCameraImage.setOnClickListener(this);
        videoHelpImage.setOnClickListener(this);
        jumpImage.setOnClickListener(this);
    }

    /*
     * 初始化页面控件
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        backImage = (McImageView) findViewById(R.id.imgBack);
        reCameraImage = (McImageView) findViewById(R.id.reCamera);
        leftCameraView = (SeeWorldView) findViewById(R.id.cameraLeftImg);
        rightCameraView = (SeeWorldView) findViewById(R.id.cameraRightImg);
        videoHelpImage = (McImageView) findViewById(R.id.videoHelpImg);
        headerView.setBackgroundColor(getResources().getColor(R.color.stu_unrecognized_title_bg));
        cameraImage = (McImageView) findViewById(R.id.cameraImg);
        videoFrame = (FrameLayout) findViewById(R.id.videoFram);
        bgLayout = (RelativeLayout) findViewById(R.id.bgRel);
        animationLayout = (RelativeLayout) findViewById(R.id.animationRel);
        jumpImage = (McImageView) findViewById(R.id.stuJumpImg);
        animationBgImage = (McImageView) findViewById(R.id.stuAnimationBg);
        // Sizes the animation background to 76% of the screen width and 68% of the height; for a
        // 1080x1920 screen, the int casts give 820x1305. The video frame sized below uses 68% and
        // 63%, giving 734x1209, so it fits inside the background.
        RelativeLayout.LayoutParams animationBgParam = new RelativeLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(this) * 0.76), (int) (AppUtils.getScreenHeight(this) * 0.68));
        animationBgParam.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.animationRel);
        animationBgImage.setLayoutParams(animationBgParam);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(this) * 0.68), (int) (AppUtils.getScreenHeight(this) * 0.63));
        param.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.animationRel);
        videoFrame.setLayoutParams(param);
        if (null != flowerBitmap) {
            cameraImage.setImageBitmap(flowerBitmap);
        }
        // Both comparison views are hidden, but they are still fully set up with the photo, a
        // fixed label, a border color and a 5-unit border, so they are ready if they are ever
        // shown.
        leftCameraView.setVisibility(View.GONE);
        rightCameraView.setVisibility(View.GONE);
        leftCameraView.setImageBitmap(flowerBitmap);
        leftCameraView.setTextStyle(this, R.dimen.size_14, "金冠苹果", R.color.black_text);
        leftCameraView.setBorderColor(getResources().getColor(R.color.e6baf7_bg));
        leftCameraView.setBorderWidth(5);

        rightCameraView.setImageBitmap(flowerBitmap);
        rightCameraView.setTextStyle(this, R.dimen.size_14, "向日葵", R.color.black_text);
        rightCameraView.setBorderColor(getResources().getColor(R.color.bg_579b1b));
        rightCameraView.setBorderWidth(5);
    }

    /*
     *恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 动画加载
     */
    private void playAnimation() {
        // Each call builds a new AnimationView and stores it in the field, so the skip handler
        // always releases the most recent one.
        animationView = new AnimationView(this);
        videoFrame.addView(animationView);
        animationView.setJsonName("stuAnimation.json");
        bgLayout.setVisibility(View.VISIBLE);
        animationLayout.setVisibility(View.VISIBLE);
        // With looping off, the animation plays once and then reaches onAnimationEnd, which tears
        // down the overlay.
        animationView.setLoop(false);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Releases the animation before removing it from the frame, then hides both
                // overlay layouts so the page underneath is visible again.
                animationView.release();
                videoFrame.removeAllViews();
                bgLayout.setVisibility(View.GONE);
                animationLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /*
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.reCamera:
                // Retaking a photo just closes this page, the same as back, returning to whatever
                // screen launched it.
                finish();
                break;
            case R.id.videoHelpImg:
                playAnimation();
                break;
            case R.id.stuJumpImg:
                // Performs the same teardown as onAnimationEnd, so the overlay can be dismissed
                // before the animation finishes.
                animationView.release();
                videoFrame.removeAllViews();
                animationLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != flowerBitmap) {
            flowerBitmap.recycle();
            flowerBitmap = null;
        }
    }

}
