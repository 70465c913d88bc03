/*
 * Gives access to the ViewGroup holding the camera preview and to its CameraView helper.
 */
package com.garvitec.android.camera45.utils.camera.callback;

import android.view.ViewGroup;

import com.garvitec.android.camera45.utils.camera.CameraView;

public interface CameraViewHost {

    ViewGroup getPreviewContainer();

    CameraView getCameraHelper();
}
