/*
 * Runs a camera screen for flower identification. The camera opens on resume and closes on pause,
 * and the preview starts from the surface size. A shutter tap takes a picture, and onPhoto writes
 * the full JPEG plus a quarter-scale copy to the study directory. The small copy goes to
 * IdentificationPresenter, whose reply picks the next screen; on a match the full-size file is
 * uploaded too. The two file paths and locationParam are set by the capture and read again by the
 * reply callbacks.
 */
package com.garvitec.android.camera45.activity.stu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.IdentificationPresenter;
import com.garvitec.android.camera45.mvp.data.remote.IdentificationDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.CameraController;
import com.garvitec.android.camera45.utils.UrlBuilder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Flower identification camera of the old screens: the photo goes to the identification service,
 * then to the result page (StuWebviewActivity) or, when not recognised, to StuUnKnowActivity.
 */
public class IdentificationFlowerActivity extends BaseActivity implements
        IdentificationPresenter.IdentificationView, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Created in onCreate with this activity as its view; its results arrive through the three
     * getStu... callbacks below.
     */
    private IdentificationPresenter presenter;
    private View cameraButton;
    /**
     * Set for each capture in onPhoto and read again when the reply arrives, so a later capture
     * overwrites it.
     */
    private String imagePath;
    private String smallImagePath;
    /**
     * Built once per capture, so the small upload and the full-size upload carry the same
     * location.
     */
    private String locationParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification_flower);
        presenter = new IdentificationPresenter(new IdentificationDataSource(), this);
        ((SurfaceView) findViewById(R.id.mySurfaceView)).getHolder().addCallback(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        cameraButton = findViewById(R.id.cameraImg);
        cameraButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume and released on every pause, so it is held only
        // while this screen is in front.
        CameraController.getInstance(this).openCamera(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraController.getInstance(this).releaseCamera();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.cameraImg) {
            // The shutter is disabled before capturing, which blocks a second takePicture until
            // this capture ends. The save-failure, reply and error paths turn it back on.
            cameraButton.setClickable(false);
            CameraController.getInstance(this).takePicture(pictureCallback);
        }
    }

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            onPhoto(data);
        }
    };

    /**
     * Saves the capture and a small copy, and sends the small one for identification.
     */
    private void onPhoto(byte[] data) {
        // The name is built from the current time in milliseconds, as IMG_<millis>.jpg, with the
        // small copy named small_IMG_<millis>.jpg.
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        // mkdirs creates the directory if it is absent. Its result is not checked; a missing
        // directory shows up as a write failure below.
        new File(AppConstants.getStuDir(this)).mkdirs();
        // The file name is appended directly, with no separator added here.
        imagePath = AppConstants.getStuDir(this) + name;
        smallImagePath = AppConstants.getStuDir(this) + "small_" + name;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imagePath);
            out.write(data);
            out.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height. A 4000x3000 capture
            // becomes a 1000x750 bitmap, sixteen times fewer pixels, for the upload.
            options.inSampleSize = 4;
            Bitmap small = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            out = new FileOutputStream(smallImagePath);
            // Re-encoded as JPEG at quality 80; only this smaller file is sent for the first
            // identification.
            small.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing or decoding ends the capture here: the shutter is
            // re-enabled and no request is sent.
            cameraButton.setClickable(true);
            return;
        } finally {
            // Closes whichever stream an exception left open.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        locationParam = UrlBuilder.buildLocationParam(this);
        // The first request carries the user id from preferences, the location and only the small
        // file.
        presenter.getStuIdentificationList(AppPreferences.getUserID(this), locationParam, new File(smallImagePath));
    }

    @Override
    public void getStuIdentificationList(String response) {
        // Re-enabled before parsing, so a malformed reply still leaves the shutter usable.
        cameraButton.setClickable(true);
        try {
            JSONObject json = new JSONObject(response);
            Intent intent;
            // Above 0.3 counts as recognised; the full-size photo then follows under the uuid.
            if (json.getDouble("succ") > 0.3) {
                // Sent without waiting: the result page opens at once, and the reply to this
                // upload only reaches getStuOriginalIdentification.
                presenter.getStuOriginalIdentification(AppPreferences.getUserID(this), json.getString("uuid"),
                        locationParam, new File(imagePath));
                intent = new Intent(this, StuWebviewActivity.class);
                // The classify array is passed on as JSON text, together with both local image
                // paths.
                intent.putExtra("data", json.getJSONArray("classify").toString());
                intent.putExtra("plantTmpImg", imagePath);
                intent.putExtra("plantTmpImg32", smallImagePath);
            } else {
                intent = new Intent(this, StuUnKnowActivity.class);
                intent.putExtra("identificationFlowerBitmap", imagePath);
            }
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.identification_flower_activity_problem, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getStuOriginalIdentification(String response) {
        // The reply to the full-size upload is only logged.
        Log.i("45camera", "============original" + response);
    }

    @Override
    public void getStuIdentificationError(HttpErrorModel httpErrorModel) {
        // A failed request leaves the user on the camera with the shutter re-enabled, ready to try
        // again.
        cameraButton.setClickable(true);
        Toast.makeText(this, R.string.identification_flower_activity_network_problem, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview starts once the surface has a size and uses that width and height. This runs
        // again whenever the surface size changes.
        CameraController.getInstance(this).startPreview(holder, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
