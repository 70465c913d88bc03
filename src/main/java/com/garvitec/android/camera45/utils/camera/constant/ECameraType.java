/*
 * Distinguishes two camera modes: taking a photo or recording video.
 */
package com.garvitec.android.camera45.utils.camera.constant;

public enum ECameraType {
    CAMERA_TAKE_PHOTO, CAMERA_VIDEO
}
