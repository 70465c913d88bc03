/*
 * Hosts a camera preview surface inside a FrameLayout and forwards the SurfaceHolder lifecycle
 * callbacks to the CameraController singleton. The nested Builder collects flip, rotation,
 * mirroring, looping, focus and scale options into a CameraParams object. Its build method then
 * creates the view, inflates the layout containing the CameraSurfaceView, and registers the view
 * with the controller. In this class init is called only from build, so a view made with the bare
 * constructor keeps null params and a null surface view.
 */
package com.garvitec.android.camera45.utils.camera;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.utils.camera.callback.CameraControl;
import com.garvitec.android.camera45.utils.camera.params.CameraParams;
import com.garvitec.android.camera45.utils.camera.constant.ECameraType;
import com.garvitec.android.camera45.utils.camera.constant.EFouceMode;
import com.garvitec.android.camera45.utils.camera.constant.EPreviewScaleType;

public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    private CameraParams params;
    private CameraSurfaceView surfaceView;
    private Context context;

    public CameraView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The type is silently dropped until init has stored params.
     */
    public void setCameraType(ECameraType cameraType) {
        if (this.params != null) {
            this.params.cameraType = cameraType;
        }
    }

    private void init(final CameraParams params) {
        this.params = params;
        // Passing this as root attaches the inflated layout as children, which the following
        // findViewById relies on to locate surface_camera.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_layout, this);
        surfaceView = (CameraSurfaceView) findViewById(R.id.surface_camera);
    }

    public CameraParams getCameraParams() {
        return this.params;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraController.getInstance().onSurfaceCreated();
        // Resize the surface to the preview size once layout has run
        post(new Runnable() {
            @Override
            public void run() {
                // The controller's preview dimensions are cast to int, so any fractional part is
                // dropped before they become the surface's layout size.
                final ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.width = (int) CameraController.getInstance().getPreviewWidth();
                layoutParams.height = (int) CameraController.getInstance().getPreviewHeight();
                Log.i("45camera", "========///hei" + CameraController.getInstance().getPreviewWidth() + "===" + CameraController.getInstance().getPreviewHeight());
                surfaceView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraController.getInstance().onSurfaceChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraController.getInstance().onSurfaceDestroyed();
    }

    /**
     * Returns null before init, so callers must check the result before adding callbacks or
     * drawing.
     */
    public SurfaceHolder getHolder() {
        if (this.surfaceView == null) {
            return null;
        }
        return this.surfaceView.getHolder();
    }

    public CameraSurfaceView getCameraSurfaceView() {
        return this.surfaceView;
    }


    public void checkSurface() {
        if (this.surfaceView == null) {
            return;
        }

    }


    /**
     * Every setter writes into one CameraParams instance and returns this for chaining, so calls
     * can come in any order before build.
     */
    public static class Builder {
        private CameraParams params;


        public Builder(Context context, final CameraControl cameraControl) {
            params = new CameraParams(context, cameraControl);
        }

        public Builder setFlipAndRotation(boolean isFlip, int rotation) {
            this.params.flip = isFlip;
            this.params.rotation = rotation;
            return this;
        }

        public Builder setMirrored(boolean isMirrored) {
            this.params.mirrored = isMirrored;
            return this;
        }

        public Builder setLooping(boolean isLooping) {
            this.params.looping = isLooping;
            return this;
        }

        public Builder setFocusMode(EFouceMode fouceMode) {
            this.params.focusMode = fouceMode;
            return this;
        }

        public Builder setPreviewScaleType(EPreviewScaleType previewScaleType) {
            this.params.previewScaleType = previewScaleType;
            return this;
        }

        /**
         * The view is created from the context stored in params, while the argument context goes
         * to the controller. init runs first so the view already holds its params and surface view
         * when the controller receives it. The built view keeps the builder's params object, so
         * calling setters after build also changes that view's settings.
         */
        public CameraView build(Context context) {
            final CameraView cameraView = new CameraView(params.context);
            cameraView.init(params);
            CameraController.getInstance().init(context, cameraView);
            return cameraView;
        }
    }


}
