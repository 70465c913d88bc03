/*
 * Declares the camera controls a caller can drive: flash status, camera direction, starting and
 * stopping the preview, and the output path.
 */
package com.garvitec.android.camera45.utils.camera.callback;

import com.garvitec.android.camera45.utils.camera.CameraManager;

public interface CameraControl {
    void setFlashStatus(CameraManager.FlashLigthStatus status);

    void setDirection(CameraManager.CameraDirection direction);

    void stopPreview();

    void startPreview();

    void setOutputPath(String outputPath);
}
