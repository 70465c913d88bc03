/*
 * Runs a four-page story camera: a live preview sits under a horizontal strip of page thumbnails,
 * and the user shoots one photo per page in order. Each shot is rotated and cropped square, then
 * Picasso loads the mask image and a per-page Transformation cuts that page's square slice,
 * overlays the photo, and posts a main-thread step that unlocks, selects and scrolls to the next
 * page. After the fourth shot the four page bitmaps are combined into a horizontal strip and a 2x2
 * grid with a watermark, the grid is saved to cache, and ShareImageTask records the photo, copies
 * a file and opens the share screen. The touch listener, the picture callback and the
 * transformations all read and write the same selected and captured flags. The camera is opened in
 * onResume and released in onPause.
 */
package com.garvitec.android.camera45.activity.story;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.model.WeatherModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.CameraController;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.utils.GsonUtils;
import com.garvitec.android.camera45.view.CameraTextureView;
import com.garvitec.android.camera45.view.McImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoryCameraActivity extends BaseActivity implements View.OnClickListener{

    private CameraTextureView previewView;
    private View headerView;
    private McImageView backButton;
    private McImageView cameraButton;
    private McImageView image1View;
    private McImageView image2View;
    private McImageView image3View;
    private McImageView image4View;
    private LinearLayout imgLinearLayout;
    private LinearLayout smallImgLinearLayout;
    private RelativeLayout imgRelativeLayout;
    private McImageView imageView;
    private HorizontalScrollView horizontalScrollView;
    private int screenWidth =0;
    private int pageWidth =0;
    /**
     * Finger x positions kept between events: ACTION_DOWN stores touchDownX, and each ACTION_MOVE
     * compares it with touchMoveX to tell a forward swipe (finger moving left) from a backward
     * one.
     */
    float touchDownX = 0 ;
    float touchMoveX = 0;
    /**
     * Set on the first shutter press and never cleared; the backward-swipe checks only block
     * scrolling back once it is true.
     */
    private boolean shootRequested = false;
    /**
     * Exactly one of these four flags is true at a time; every branch that changes the page clears
     * the other three.
     */
    private boolean firstPageSelected  = true;
    private boolean secondPageSelected  = false;
    private boolean thirdPageSelected = false;
    private boolean fourthPageSelected =false;
    /**
     * Despite the name, pageNCaptured means page N is unlocked: the previous page has been shot.
     * FirstPageTransformation sets secondPageCaptured, SecondPageTransformation sets
     * thirdPageCaptured, ThirdPageTransformation sets fourthPageCaptured, and none is ever reset
     * to false.
     */
    private boolean secondPageCaptured  = false;
    private boolean thirdPageCaptured = false;
    private boolean fourthPageCaptured = false;
    private boolean allPagesCaptured = false;
    private String timestamp="";
    private Bitmap cameraBitmap;
    private Bitmap photoBitmap;
    private Bitmap firstPageBitmap;
    private Bitmap secondPageBitmap;
    private Bitmap thirdPageBitmap;
    private Bitmap fourthPageBitmap;
    /**
     * The four pages side by side; openShareScreen writes this one to cache and passes its path to
     * the share screen.
     */
    private Bitmap compositeBitmap;
    /**
     * The four pages as a 2x2 grid; FourthPageTransformation writes this one under the dated media
     * cache folder.
     */
    private Bitmap savedBitmap;
    private File mediaFile;
    private File shareFile;
    /**
     * Image paths are all taken from intent extras in onCreate: the alpha image is shown over the
     * preview, the mask image is sliced per page, and the four small images fill the thumbnail
     * strip.
     */
    private String alphaImagePath;
    private String smallImage1Path;
    private String smallImage2Path;
    private String smallImage3Path;
    private String smallImage4Path;
    private String maskImagePath;
    /**
     * Started from FourthPageTransformation once all four pages exist.
     */
    private AsyncTask<String, String, String> shareTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read before initViews, because initViews loads image1View and
        // imageView from these paths.
        setContentView(R.layout.activity_camera_story);
        alphaImagePath = getIntent().getStringExtra("alphaImg");
        maskImagePath = getIntent().getStringExtra("maskImg");
        smallImage1Path = getIntent().getStringExtra("small_img1");
        smallImage2Path = getIntent().getStringExtra("small_img2");
        smallImage3Path = getIntent().getStringExtra("small_img3");
        smallImage4Path = getIntent().getStringExtra("small_img4");
        initViews();
        bindClickListeners();
    }

    private void initScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        pageWidth = screenWidth;
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (McImageView) findViewById(R.id.imgBack);
        headerView = findViewById(R.id.header);
        // Pads the header by the status bar height so its content starts below the status bar.
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        headerView.setBackgroundResource(R.drawable.camera_title_bg);
        cameraButton = (McImageView) findViewById(R.id.cameraImg);
        imageView = (McImageView)findViewById(R.id.img);
        image1View = (McImageView)findViewById(R.id.img1);
        image2View = (McImageView)findViewById(R.id.img2);
        image3View = (McImageView)findViewById(R.id.img3);
        image4View = (McImageView)findViewById(R.id.img4);
        imgLinearLayout = (LinearLayout)findViewById(R.id.imgLin);
        smallImgLinearLayout = (LinearLayout)findViewById(R.id.smallImgLin);
        imgRelativeLayout = (RelativeLayout)findViewById(R.id.imgRel);
        horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        getImageLoader().loadImage(image1View,smallImage1Path);
        initScreenSize();
        // The photo area is a square as wide as the screen, and the thumbnail strip below it is a
        // quarter of that high, e.g. 1080x1080 and 1080x270 on a 1080-pixel-wide screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(this), AppUtils.getScreenWidth(this));
        imgRelativeLayout.setLayoutParams(params);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(this),AppUtils.getScreenWidth(this)/4);
        smallImgLinearLayout.setLayoutParams(parms);

        imageView.setAdjustViewBounds(true);
        getImageLoader().loadImage(imageView,alphaImagePath);

        // Snaps the strip to the page the swipe ends on and shows the pages up to it
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                    // The page is chosen from the strip's scroll offset compared with its own
                    // width w. With w = 1080, a forward swipe at scroll 0 keeps page 1, 500
                    // selects page 2 and snaps to 1080, 1500 selects page 3 and snaps to 2160, and
                    // 2500 selects page 4 and snaps to 3240.
                    switch(event.getAction())
                        {
                                    case MotionEvent.ACTION_MOVE:

                                        touchMoveX = event.getX();
                                        final int scroll = v.getScrollX();
                                        final int w = v.getWidth();
                                        // Forward swipe: the page at the current offset becomes
                                        // selected, its thumbnail is loaded, every thumbnail up to
                                        // it is shown, and the snap is posted 100 ms later.
                                        if ((touchDownX - touchMoveX) > 0)
                                        {
                                            if (scroll==0)
                                            {
                                                image1View.setVisibility(View.VISIBLE);
                                                image2View.setVisibility(View.INVISIBLE);
                                                image3View.setVisibility(View.INVISIBLE);
                                                image4View.setVisibility(View.INVISIBLE);
                                                firstPageSelected = true;
                                                secondPageSelected = false;
                                                thirdPageSelected =false;
                                                fourthPageSelected = false;
                                            }
                                            if (scroll > 0 && scroll < w)
                                            {
                                                firstPageSelected = false;
                                                secondPageSelected = true;
                                                thirdPageSelected =false;
                                                fourthPageSelected = false;
                                                image1View.setVisibility(View.VISIBLE);
                                                image2View.setVisibility(View.VISIBLE);
                                                image3View.setVisibility(View.INVISIBLE);
                                                image4View.setVisibility(View.INVISIBLE);
                                                getImageLoader().loadImage(image2View, smallImage2Path);
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        horizontalScrollView.smoothScrollTo(w, 0);
                                                    }
                                                },100);

                                            }
                                            if (scroll >= w && scroll < 2*w)
                                            {
                                                firstPageSelected = false;
                                                secondPageSelected = false;
                                                thirdPageSelected =true;
                                                fourthPageSelected = false;
                                                image1View.setVisibility(View.VISIBLE);
                                                image2View.setVisibility(View.VISIBLE);
                                                image3View.setVisibility(View.VISIBLE);
                                                image4View.setVisibility(View.INVISIBLE);
                                                getImageLoader().loadImage(image3View, smallImage3Path);
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        horizontalScrollView.smoothScrollTo(2*w, 0);
                                                    }
                                                },100);
                                            }
                                            if (scroll >= 2*w && scroll<=3*w)
                                            {
                                                firstPageSelected = false;
                                                secondPageSelected = false;
                                                thirdPageSelected =false;
                                                fourthPageSelected = true;
                                                image1View.setVisibility(View.VISIBLE);
                                                image2View.setVisibility(View.VISIBLE);
                                                image3View.setVisibility(View.VISIBLE);
                                                image4View.setVisibility(View.VISIBLE);
                                                getImageLoader().loadImage(image4View, smallImage4Path);
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        horizontalScrollView.smoothScrollTo(3*w, 0);
                                                    }
                                                },100);
                                            }
                                        }
                                        else if ((touchMoveX - touchDownX) > 0)
                                        {
                                            // Backward swipe: the strip steps back one page and
                                            // hides the thumbnails after it. If a shot was
                                            // requested and the current page was reached by
                                            // shooting the one before it, the move is consumed by
                                            // returning true, so the scroll view never receives it
                                            // and the strip stays put.
                                            if (scroll>2*w&&scroll<=3*w)
                                            {
                                                if ( (shootRequested && fourthPageSelected && fourthPageCaptured) )
                                                {
                                                    return true;
                                                }
                                                firstPageSelected = false;
                                                secondPageSelected = false;
                                                thirdPageSelected =true;
                                                fourthPageSelected = false;
                                                image1View.setVisibility(View.VISIBLE);
                                                image2View.setVisibility(View.VISIBLE);
                                                image3View.setVisibility(View.VISIBLE);
                                                image4View.setVisibility(View.INVISIBLE);
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        horizontalScrollView.smoothScrollTo(2*w, 0);
                                                    }
                                                },100);

                                            }
                                            if (scroll>w&&scroll<=2*w)
                                            {
                                                if ( (shootRequested && thirdPageSelected && thirdPageCaptured) )
                                                {
                                                    return true;
                                                }
                                                firstPageSelected = false;
                                                secondPageSelected = true;
                                                thirdPageSelected =false;
                                                fourthPageSelected = false;
                                                image1View.setVisibility(View.VISIBLE);
                                                image2View.setVisibility(View.VISIBLE);
                                                image3View.setVisibility(View.INVISIBLE);
                                                image4View.setVisibility(View.INVISIBLE);
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        horizontalScrollView.smoothScrollTo(w, 0);
                                                    }
                                                },100);
                                            }
                                            if (scroll<=w)
                                            {
                                                if ( (shootRequested && secondPageSelected && secondPageCaptured) )
                                                {
                                                    return true;
                                                }
                                                firstPageSelected = true;
                                                secondPageSelected = false;
                                                thirdPageSelected =false;
                                                fourthPageSelected = false;
                                                image1View.setVisibility(View.VISIBLE);
                                                image2View.setVisibility(View.INVISIBLE);
                                                image3View.setVisibility(View.INVISIBLE);
                                                image4View.setVisibility(View.INVISIBLE);
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        horizontalScrollView.smoothScrollTo(0, 0);
                                                    }
                                                },100);

                                            }
                                        }

                            break;
                        case MotionEvent.ACTION_DOWN:
                                    touchDownX = event.getX();
                        break;
            }

                // Returning false lets the scroll view handle the event as well, so the strip
                // still scrolls under the finger before the snap runs.
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The preview view is looked up on every resume, so the camera is reopened and the preview
        // restarted each time the activity comes back, after onPause released it.
        previewView = (CameraTextureView)findViewById(R.id.mySurfaceView);
        previewView.alignTop();
        previewView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Opens camera 0 before the preview starts, because startPreview draws frames from the
        // opened camera onto the view's surface texture.
        CameraController.getInstance(this).openCamera(0);
        previewView.startPreview(previewView.getSurfaceTexture(), previewView.getSurfaceWidth(), previewView.getSurfaceHeight());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the current display rotation to the camera controller so its orientation follows
        // the device.
        CameraController.getInstance(this).setCameraRotation(getWindowManager().getDefaultDisplay().getRotation());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera here frees it for other apps; onResume opens it again.
        CameraController.getInstance(this).releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.cameraImg:
                // The button is disabled until the picture callback finishes, so a second shot
                // cannot start while one is still being processed.
                shootRequested = true;
                cameraButton.setClickable(false);
                CameraController.getInstance(this).takePicture(pictureCallback);
                break;
        }

    }

    /**
     * Runs once per shutter press. It turns the JPEG into a square photo, then sends the mask
     * through the Transformation for the selected page, but only when that page has been unlocked.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory a full camera frame
            // needs.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // Every frame is rotated by a fixed 90 degrees before the square crop, whatever the
            // device orientation.
            int rotate = 90;
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            cameraBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            photoBitmap = BitmapUtils2.cropSquare(cameraBitmap);

            // The first page can always be shot. Pages 2 to 4 also need their captured flag, so
            // swiping ahead to a page that is still locked leaves every branch false, and no mask
            // is loaded.
            if ( firstPageSelected ){
                // Memory caching is turned off for both read and write, so the mask is decoded
                // again and the transformation runs on every shot rather than returning a cached
                // result.
                Picasso.with(StoryCameraActivity.this).load(maskImagePath).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new FirstPageTransformation()).into(image1View);
            }else if ( secondPageSelected && secondPageCaptured){
                Picasso.with(StoryCameraActivity.this).load(maskImagePath).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new SecondPageTransformation()).into(image2View);
            }else if ( thirdPageSelected && thirdPageCaptured){
                Picasso.with(StoryCameraActivity.this).load(maskImagePath).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new ThirdPageTransformation()).into(image3View);
            }else if ( fourthPageSelected && fourthPageCaptured){
                allPagesCaptured = true;
                Picasso.with(StoryCameraActivity.this).load(maskImagePath).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new FourthPageTransformation()).into(image4View);
            }

            // Camera.takePicture stops the preview, so it has to be started again before the next
            // shot.
            CameraController.getInstance(StoryCameraActivity.this).startPreviewTexture(previewView.getSurfaceTexture(),
                    previewView.getSurfaceWidth(), previewView.getSurfaceHeight());

            // Warns when the selected page is still locked, e.g. swiping to page 3 before page 2
            // has been shot, while thirdPageCaptured is still false.
            if ( (secondPageSelected || thirdPageSelected || fourthPageSelected) && !secondPageCaptured){
                cameraButton.setClickable(false);
                Toast.makeText(StoryCameraActivity.this, getResources().getString(R.string.stroy_camere_activity_please_shoot_in_sequence), Toast.LENGTH_SHORT).show();
            }
            if ( (thirdPageSelected || fourthPageSelected) && !thirdPageCaptured){
                cameraButton.setClickable(false);
                Toast.makeText(StoryCameraActivity.this, getResources().getString(R.string.stroy_camere_activity_please_shoot_in_sequence), Toast.LENGTH_SHORT).show();
            }
            if ( (fourthPageSelected) && !fourthPageCaptured){
                cameraButton.setClickable(false);
                Toast.makeText(StoryCameraActivity.this, getResources().getString(R.string.stroy_camere_activity_please_shoot_in_sequence), Toast.LENGTH_SHORT).show();
            }
                cameraButton.setClickable(true);

        }
    };

    /**
     * Writes one photo record to the model's store with the recycle, voice-page and photo-wall
     * flags at 0 and the thumbnail path equal to the file path. The weather is taken from the img
     * field of the stored weather JSON, or "0" when none is stored.
     */
    private void saveCameraPhoto(String fileName, int fileType, String path) {
        CameraPhotosModel cameraPhotoModel = new CameraPhotosModel();
        cameraPhotoModel.setFileName(fileName);
        cameraPhotoModel.setFileType(fileType);
        cameraPhotoModel.setFilePath(path);
        cameraPhotoModel.setRecycleFlag(0);
        cameraPhotoModel.setVoicePageFlag(0);
        cameraPhotoModel.setPhotoWallFlag(0);
        cameraPhotoModel.setDate(DateUtil.currentDateCompact());
        cameraPhotoModel.setCameraDate(System.currentTimeMillis());
        cameraPhotoModel.setUID(AppPreferences.getUserID(context));
        String weatherData = AppPreferences.getWeatherData(this);
        if (!TextUtils.isEmpty(weatherData)) {
            WeatherModel weatherModel = GsonUtils.fromJson(AppPreferences.getWeatherData(this), WeatherModel.class);
            cameraPhotoModel.setWeather(weatherModel.getImg());
        }else {
            cameraPhotoModel.setWeather("0");
        }


        cameraPhotoModel.setThumnailPath(cameraPhotoModel.getFilePath());
        cameraPhotoModel.save();
    }

    /**
     * Saves the record and copies the file on a worker thread, then opens the share screen on the
     * main thread.
     */
    private class ShareImageTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return saveAndCopyPhoto(params);
        }

        @Override
        protected void onPostExecute(String result) {
            openShareScreen(result);
        }

        /**
         * params[0] is the file name and params[1] the file type as a decimal string;
         * Integer.parseInt throws if it is not a number. The destination is a folder named with
         * today's compact date under the media directory, created if missing, and the record
         * stores the destination path before the copy is made. The method always returns null.
         */
        protected String saveAndCopyPhoto(String... params) {
            int fileType = Integer.parseInt(params[1]);
            String fileName = params[0];
            String originalPath = AppConstants.PICTURES_CAMERA_DIR + File.separator + fileName;
            String desDir = AppConstants.getMediaDir(StoryCameraActivity.this)+ DateUtil.currentDateCompact();

            String desPath = desDir + File.separator + fileName;

            File desDirFile = new File(desDir);
            if (!desDirFile.exists()) {
                desDirFile.mkdirs();
            }
            saveCameraPhoto(fileName, fileType, desPath);
            FileUtils.copyFile(originalPath, desPath);
            return null;

        }
        /**
         * Writes the horizontal composite to the cache as shareBitmap.jpg under /story and passes
         * its path to StoryImgShareActivity in the bitmapFile extra.
         */
        protected void openShareScreen(String result) {
            super.onPostExecute(result);

            shareFile = new File(BitmapUtils2.saveBitmapToCache(compositeBitmap,StoryCameraActivity.this,"/story","shareBitmap.jpg"));
            Intent intent = new Intent(StoryCameraActivity.this, StoryImgShareActivity.class);
            intent.putExtra("bitmapFile",BitmapUtils2.getStorageDir(StoryCameraActivity.this,"/story")+"/shareBitmap.jpg");
            StoryCameraActivity.this.startActivity(intent);
        }
    }

    /**
     * Picasso runs transform on its worker thread, so the flag changes and view updates are posted
     * to the main looper. The square slice is as tall as the mask and starts at x = 0; for a
     * 4000x1000 mask the four pages cut 1000x1000 squares at x = 0, 1000, 2000 and 3000.
     */
    public class FirstPageTransformation implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            // The slice is a square as tall as the mask; the later pages take the same-sized
            // square at a quarter, a half and three quarters of the mask's width.
            Bitmap resultBitmap = Bitmap.createBitmap(source, 0, 0, source.getHeight(), source.getHeight());
            firstPageBitmap = BitmapUtils2.overlayBitmap(resultBitmap, photoBitmap);
            // The posted step shows and loads the next thumbnail, scrolls one screen width to it,
            // selects page 2 and unlocks it by setting secondPageCaptured.
            new Handler(StoryCameraActivity.this.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    image2View.setVisibility(View.VISIBLE);
                    getImageLoader().loadImage(image2View, smallImage2Path,false);
                    horizontalScrollView.smoothScrollTo(AppUtils.getScreenWidth(StoryCameraActivity.this), 0);
                    thirdPageSelected = false;
                    secondPageSelected = true;
                    firstPageSelected = false;
                    fourthPageSelected = false;
                    secondPageCaptured = true;
                }
            });

            // Picasso requires the source to be recycled when transform returns a different
            // bitmap; the result here comes from overlayBitmap, not source.
            if (resultBitmap != null) {
                source.recycle();
                System.gc();
            }

            return firstPageBitmap;
        }

        @Override public String key() { return ""; }


    }

    public class SecondPageTransformation implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            // The slice starts at a quarter of the mask's width, e.g. x = 1000 for a
            // 4000-pixel-wide mask.
            Bitmap resultBitmap = Bitmap.createBitmap(source, source.getWidth()/4,0, source.getHeight(), source.getHeight());
            secondPageBitmap = BitmapUtils2.overlayBitmap(resultBitmap, photoBitmap);
            // The posted step unlocks and selects page 3 and scrolls two screen widths.
            new Handler(StoryCameraActivity.this.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    image3View.setVisibility(View.VISIBLE);
                    getImageLoader().loadImage(image3View, smallImage3Path,false);
                    horizontalScrollView.smoothScrollTo(AppUtils.getScreenWidth(StoryCameraActivity.this)*2, 0);
                    thirdPageSelected = true;
                    secondPageSelected = false;
                    firstPageSelected = false;
                    fourthPageSelected = false;
                    thirdPageCaptured = true;
                }
            });


           if (resultBitmap != null) {
               source.recycle();
               System.gc();
           }
           return secondPageBitmap;
        }

        @Override public String key() { return ""; }


    }

    public class ThirdPageTransformation implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            // The slice starts at half the mask's width.
            Bitmap resultBitmap = Bitmap.createBitmap(source,source.getWidth()/2, 0, source.getHeight(), source.getHeight());
            thirdPageBitmap = BitmapUtils2.overlayBitmap(resultBitmap, photoBitmap);
            // The posted step unlocks and selects page 4 and scrolls three screen widths, the last
            // page of the strip.
            new Handler(StoryCameraActivity.this.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    image4View.setVisibility(View.VISIBLE);
                    getImageLoader().loadImage(image4View, smallImage4Path,false);
                    horizontalScrollView.smoothScrollTo(AppUtils.getScreenWidth(StoryCameraActivity.this)*3, 0);
                    thirdPageSelected = false;
                    secondPageSelected = false;
                    firstPageSelected = false;
                    fourthPageSelected = true;
                    fourthPageCaptured = true;
                }
            });


           if (resultBitmap != null) {
               source.recycle();
               System.gc();
           }
           return thirdPageBitmap;
        }

        @Override public String key() { return ""; }


    }

    /**
     * Only reached once the three earlier transformations have run, since each page is unlocked by
     * the one before it, so the first three page bitmaps are already set when this combines them.
     * The watermark is drawn on the fourth page only, for both the strip and the grid.
     */
    public class FourthPageTransformation implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            // The integer division comes first, so a 4000-pixel-wide mask gives 4000 / 4 * 3 =
            // 3000.
            Bitmap resultBitmap = Bitmap.createBitmap(source,source.getWidth() /4 * 3, 0, source.getHeight(), source.getHeight());
             fourthPageBitmap = BitmapUtils2.overlayBitmap(resultBitmap, photoBitmap);


            Drawable cameraWatermark = getResources().getDrawable(R.drawable.watermark);
            compositeBitmap = BitmapUtils2.combineHorizontal(firstPageBitmap, secondPageBitmap, thirdPageBitmap,  BitmapUtils2.overlayDrawable(fourthPageBitmap, cameraWatermark));
            System.out.println("final==========="+String.valueOf(compositeBitmap));
            // The file name comes from the local time to the second, e.g. IMG_yyyyMMdd_HHmmss.jpg.
            // The same name goes into the cache file and to the share task.
            timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = "IMG_"+timestamp+".jpg";
            savedBitmap = BitmapUtils2.combine2x2(firstPageBitmap, secondPageBitmap, thirdPageBitmap,  BitmapUtils2.overlayDrawable(fourthPageBitmap, cameraWatermark));
            mediaFile = new File(BitmapUtils2.saveBitmapToCache(savedBitmap,StoryCameraActivity.this,"/media/"+DateUtil.currentDateCompact(),"/"+fileName));
            Log.i("45camera","diaryfile==="+String.valueOf(mediaFile));

            // File type "1" is passed as a string and parsed back to an int in saveAndCopyPhoto.
            shareTask = new ShareImageTask();
            shareTask.execute(fileName,"1");

           if (resultBitmap != null) {
               source.recycle();
               System.gc();
           }
           return fourthPageBitmap;
        }

        @Override public String key() { return ""; }


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Recycles the camera frame, the square photo and each page bitmap that was created, then
     * releases the image loader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if ( cameraBitmap != null){
            cameraBitmap.recycle();
            System.gc();
        }

        if ( firstPageBitmap != null){
            firstPageBitmap.recycle();
            System.gc();
        }
        if ( secondPageBitmap != null){
            secondPageBitmap.recycle();
            System.gc();
        }
        if ( thirdPageBitmap != null){
            thirdPageBitmap.recycle();
            System.gc();
        }
        if ( fourthPageBitmap != null){
            fourthPageBitmap.recycle();
            System.gc();
        }
        if ( photoBitmap != null){
            photoBitmap.recycle();
            System.gc();
        }
        getImageLoader().release();

    }
}
