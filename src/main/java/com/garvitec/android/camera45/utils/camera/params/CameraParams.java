/*
 * Plain holder for camera setup values: the constructor fills only context and cameraControl, and
 * every other field keeps its Java default (null, 0 or false) until a caller assigns it.
 */
package com.garvitec.android.camera45.utils.camera.params;

import android.content.Context;

import com.garvitec.android.camera45.utils.camera.callback.CameraControl;
import com.garvitec.android.camera45.utils.camera.constant.ECameraType;
import com.garvitec.android.camera45.utils.camera.constant.EFouceMode;
import com.garvitec.android.camera45.utils.camera.constant.EPreviewScaleType;

/**
 * Settings collected by CameraView.Builder.
 */
public class CameraParams {
    public Context context;
    public CameraControl cameraControl;
    public ECameraType cameraType;
    public EFouceMode focusMode;
    public EPreviewScaleType previewScaleType;
    public int rotation;
    public boolean flip;
    public boolean mirrored;
    public boolean looping;

    /**
     * Both arguments are stored as given, with no null check.
     */
    public CameraParams(Context context, CameraControl cameraControl) {
        this.context = context;
        this.cameraControl = cameraControl;
    }
}
