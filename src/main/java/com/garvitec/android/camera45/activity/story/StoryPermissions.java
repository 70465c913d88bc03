/*
 * Checks and requests camera and audio permissions for StoryDetailsActivity, starting its camera
 * when both are already held or once the system dialog grants them all. Request code 12 links the
 * request made here to the result the activity forwards back.
 */
package com.garvitec.android.camera45.activity.story;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoryPermissions {

    /**
     * Both must be held before the camera starts.
     */
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    static void requestCameraPermission(StoryDetailsActivity tagStoryMeActivity) {
        if (PermissionUtils.hasSelfPermissions(tagStoryMeActivity, CAMERA_PERMISSIONS)) {
            tagStoryMeActivity.startCamera();
        } else {
            // The request is asynchronous: the answer comes through the activity's
            // onRequestPermissionsResult, which calls onPermissionResult.
            ActivityCompat.requestPermissions(tagStoryMeActivity, CAMERA_PERMISSIONS, 12);
        }
    }

    static void onPermissionResult(StoryDetailsActivity tagStoryMeActivity , int requestCode, int[] grantResults) {
        // Results for any other request code are left to other handlers.
        if (requestCode != 12) {
            return;
        }

        // The camera starts only when every result is granted, and a denial does nothing.
        if (PermissionUtils.verifyPermissions(grantResults)) {
        	tagStoryMeActivity.startCamera();
        }
    }
}
