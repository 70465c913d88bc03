/*
 * Receives each raw preview frame buffer together with the camera that produced it.
 */
package com.garvitec.android.camera45.view.preview;

import android.hardware.Camera;

public interface FrameCallback {
    void onFrame(byte[] data, Camera camera);
}
