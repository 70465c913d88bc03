package com.garvitec.android.camera45.utils.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.JobsTestSupport;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.BitmapUtils2;
import com.garvitec.android.camera45.utils.camera.callback.CameraControl;
import com.garvitec.android.camera45.utils.camera.callback.CameraViewHost;
import com.garvitec.android.camera45.utils.camera.constant.ECameraType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void previewsThenSavesTheTakenPicture() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host(activity);
        CameraController controller = CameraController.getInstance();
        controller.setViewHost(host);
        controller.setCaptureListener(host);

        controller.resume();
        SurfaceHolder holder = host.view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(host.view.getCameraSurfaceView()).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(host.previewing);
        assertTrue(controller.getPreviewWidth() >= activity.getResources().getDisplayMetrics().widthPixels);

        host.view.setCameraType(ECameraType.CAMERA_TAKE_PHOTO);
        controller.capture(1, "IMG_1.jpg", 0, 0);
        // Robolectric's camera hands the callback no JPEG bytes
        assertEquals("failed", host.result);
        controller.onPictureTaken(JobsTestSupport.jpeg(0), null);
        assertEquals("saved", host.result);
        assertTrue(new File(AppConstants.PICTURES_CAMERA_DIR, "IMG_1.jpg").length() > 0);
        assertTrue(new File(BitmapUtils2.getCacheFilePath(activity, AppConstants.getTypedPath(1), "SMALL_IMG_1.jpg")).length() > 0);

        controller.release();
        assertFalse(host.previewing);
        assertEquals(0, host.container.getChildCount());
    }

    private static class Host implements CameraViewHost, CameraControl, CameraController.CameraCaptureListener {
        final Activity activity;
        final FrameLayout container;
        CameraView view;
        boolean previewing;
        String result;

        Host(Activity activity) {
            this.activity = activity;
            container = new FrameLayout(activity);
            activity.setContentView(container);
        }

        @Override public ViewGroup getPreviewContainer() { return container; }
        @Override public CameraView getCameraHelper() {
            view = new CameraView.Builder(activity, this).build(activity);
            return view;
        }
        @Override public void startPreview() { previewing = true; }
        @Override public void stopPreview() { previewing = false; }
        @Override public void setFlashStatus(CameraManager.FlashLigthStatus status) { }
        @Override public void setDirection(CameraManager.CameraDirection direction) { }
        @Override public void setOutputPath(String outputPath) { }
        @Override public void onCaptureSuccess() { result = "saved"; }
        @Override public void onCaptureFailed() { result = "failed"; }
    }
}
