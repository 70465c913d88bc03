/*
 * Supplies an android.hardware.Camera object for the requested camera ID.
 */
package com.garvitec.android.camera45.utils.camera.callback;

import android.hardware.Camera;

public interface CameraProvider {
    Camera getCamera(int cameraID);
}
