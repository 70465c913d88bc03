/*
 * Pairs an opened Camera with its index, which later calls need to look up its CameraInfo.
 */
package com.garvitec.android.camera45.view.preview;

import android.hardware.Camera;

class OpenedCamera {
    final Camera camera;
    final int cameraId;

    OpenedCamera(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }
}
