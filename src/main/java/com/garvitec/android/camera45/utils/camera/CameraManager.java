package com.garvitec.android.camera45.utils.camera;

/**
 * Facing direction and flash state of the camera that CameraController runs.
 */
public class CameraManager {

    public enum CameraDirection {
        CAMERA_FRONT, CAMERA_BACK
    }

    public enum FlashLigthStatus {
        LIGHT_AUTO, LIGHT_OFF
    }
}
