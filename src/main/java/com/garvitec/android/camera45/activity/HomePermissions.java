/*
 * Checks the runtime permissions behind HomeActivity's location, tutorial and
 * student-identification actions and either runs the action at once or asks the system for the
 * missing ones. Each request method pairs one permission array with a request code (3, 4 or 6).
 * When the grant result returns, handlePermissionResult maps that code back to the same activity
 * method. A code used in a request method and its case in handlePermissionResult must therefore be
 * changed together.
 */
package com.garvitec.android.camera45.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * {@link HomeActivity} 中 Runtime Permissions 相关逻辑
 */

final class HomePermissions {
    /**
     * All four must already be held for requestLocation to run directly, so a missing phone-state
     * or storage grant also triggers the dialog.
     */
    private static final String[] locationPhoneStoragePermissions = new String[]{
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    private static final String[] storagePermissions = new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    private static final String[] cameraAudioStoragePermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    private static final String[] cameraStoragePermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    /**
     * With every permission held, requestLocation runs synchronously. Otherwise it runs later only
     * through handlePermissionResult with code 3, and not at all if any permission is refused.
     */
    static void requestLocationPermissions(HomeActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, locationPhoneStoragePermissions)) {
            ActivityCompat.requestPermissions(activity, locationPhoneStoragePermissions, 3);
        } else {
            activity.requestLocation();
        }
    }
    
    static void requestStoragePermissions(HomeActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 4);
        } else {
            activity.showTutorial();
        }
    }
    
    static void requestCameraStoragePermissions(HomeActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, cameraStoragePermissions)) {
            ActivityCompat.requestPermissions(activity, cameraStoragePermissions, 6);
        } else {
            activity.openStuIden();
        }
    }
    
    /**
     * verifyPermissions must report every entry granted before an action runs. A refusal of any
     * permission ends the flow silently, and unknown codes reach default and do nothing.
     */
    static void handlePermissionResult(HomeActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestLocation();
                }
                break;
            
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showTutorial();
                }
                break;
            
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openDiaryCamera();
                }
                break;
            
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openStuIden();
                }
                break;
            
            default:
                break;
        }
    }
}
