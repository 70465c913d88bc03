/*
 * Shows the back camera's live preview in a SurfaceView inside this layout and sizes that view to
 * the chosen preview aspect ratio. It forwards each frame to a FrameCallback and repeats auto
 * focus every second. The camera field is the shared state: startCamera runs on attach, surface
 * creation, becoming visible and gaining window focus, while stopCamera runs on the opposite
 * events and nulls it. Each start must open the camera, compute the preview size, then start the
 * preview, because the size needs an open camera and the preview needs a size.
 */
package com.garvitec.android.camera45.view.preview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.R;

import java.util.List;

public class PreviewView extends FrameLayout {

    private SurfaceView surfaceView;

    /**
     * Null when no camera is held; only openCamera and releaseCamera assign it.
     */
    private Camera camera;
    private int cameraId;

    /**
     * Null until updatePreviewSize succeeds, and startPreview does nothing while it is.
     */
    private PreviewSize previewSize;
    private FrameCallback previewCallback;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.preview_layout, this);
        surfaceView = (SurfaceView) findViewById(R.id.preview);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceCallback());

        // deprecated setting, but required on Android versions prior to 3.0
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Returns early when a camera is already held, so the many start triggers reuse one camera
     * instead of opening it again.
     */
    public void openCamera() {
        if (camera != null) {
            // 已经打开
            return;
        }
        if (!CameraHelper.hasCamera(getContext())) {
            return;
        }
        OpenedCamera openedCamera = CameraHelper.openBackCamera();
        if (openedCamera == null) {
            return;
        }
        camera = openedCamera.camera;
        cameraId = openedCamera.cameraId;

        if (camera == null) {
            return;
        }
        CameraHelper.setCameraDisplayOrientation(getContext(), camera, cameraId);
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        if (previewSize == null) {
            return;
        }

        // stop preview before making changes
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
            e.printStackTrace();
        }

        // start preview with new settings
        try {
            // The surface, preview size and preview are set in that order, and auto focus is
            // requested only once the preview has started.
            camera.setPreviewDisplay(surfaceHolder);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewSize.previewWidth, previewSize.previewHeight);
            camera.setParameters(parameters);
            camera.startPreview();
            enableAutoFocus();

            // The callback reads previewCallback on each frame, so setPreviewCallback takes effect
            // at any time, including null to stop delivery.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (previewCallback != null) {
                        previewCallback.onFrame(data, camera);
                    }
                }
            });
        } catch (Exception e) {
            // A failure here is only logged; nothing retries until the next start trigger.
            Log.d(tag, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Does nothing unless the camera lists FOCUS_MODE_AUTO; otherwise it starts the focus cycle
     * that autoFocusCallback keeps rescheduling.
     */
    private void enableAutoFocus() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if(focusModes == null){
            return;
        }
        if(!focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
            return;
        }

        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        camera.autoFocus(autoFocusCallback);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
            Log.d(tag, "surfaceCreated: ");
            startCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Restart the preview on the changed surface.
            Log.d(tag, "surfaceChanged: ");
            // Each surface size change restarts the preview with the current previewSize.
            startPreview(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopCamera();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before a camera is open this recomputes nothing, so startCamera repeats the calculation
        // later.
        updatePreviewSize(w, h);
    }

    private void updatePreviewSize(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        previewSize = CameraHelper.getOptimalPreviewSize(getContext(), cameraId, w, h, parameters.getSupportedPreviewSizes());
        Log.d(tag, "setSurfaceViewSize: w:h " + w + "-" + h + "---" + previewSize);
        if (previewSize == null) {
            return;
        }

        // The layout change is posted rather than applied in the middle of onSizeChanged; the
        // float sizes are truncated, so 1125.6 becomes 1125.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                params.width = (int) previewSize.viewWidth;
                params.height = (int) previewSize.viewHeight;
                surfaceView.setLayoutParams(params);
            }
        });
    }

    private String tag = PreviewView.class.getName();

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void setPreviewCallback(FrameCallback callback) {
        this.previewCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        super.onDetachedFromWindow();
    }

    /**
     * Clears the frame callback and then releases; with no camera held it does nothing.
     */
    public void stopCamera() {
        Log.d(tag, "stop camera");
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
        releaseCamera();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startCamera();
        } else {
            stopCamera();
        }
    }

    public void startCamera() {
        Log.d(tag, "start camera");
        openCamera();

        int w = getWidth();
        int h = getHeight();
        // Before the first layout the size is 0, so only the camera is opened; onSizeChanged and
        // surfaceChanged finish the setup later.
        if (w == 0 || h == 0) {
            return;
        }
        updatePreviewSize(w, h);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        startPreview(surfaceHolder);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(tag, "onWindowFocusChanged: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus, as when another window covers this one, releases the camera, and
        // regaining it reopens it.
        if (hasFocus) {
            startCamera();
        } else {
            stopCamera();
        }
    }

    /**
     * After each completed focus the callback queues autoFocusRunnable on handler for 1000 ms
     * later. If autoFocus throws, the runnable retries through the view's own postDelayed instead.
     */
    private final int autoFocusDelayMs = 1000;
    private Handler handler = new Handler();
    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                try {
                    camera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    postDelayed(this, autoFocusDelayMs);
                    e.printStackTrace();
                }
            }
        }
    };

    final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // A released camera ends the cycle here.
            if (PreviewView.this.camera == null) {
                return;
            }
            // Removing first keeps at most one focus run waiting on handler.
            handler.removeCallbacks(autoFocusRunnable);
            handler.postDelayed(autoFocusRunnable, autoFocusDelayMs);
        }
    };
}
