/*
 * Guards four MenuActivity features behind runtime permissions. Each feature runs at once when its
 * permissions are held, and otherwise after the user grants them. Each request method issues its
 * own code (8 to 11), and handlePermissionResult maps that code back to the same start method. The
 * two camera-plus-location methods ask for identical permissions, so only their codes, 10 and 11,
 * decide whether startGoWhereAr or startPoiList follows a grant.
 */
package com.garvitec.android.camera45.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * {@link MenuActivity} 中 Runtime Permissions 相关逻辑
 */

final class MenuPermissions {
    private static final String[] cameraAudioStoragePermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    private static final String[] cameraStoragePermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    private static final String[] cameraLocationPermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    };
    
    /**
     * Same contents as cameraLocationPermissions. It is kept separate so the request can carry
     * code 11 and lead to startPoiList.
     */
    private static final String[] cameraLocationBackupPermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    };
    
    /**
     * Voice camera needs camera, microphone and storage together, and any one missing sends the
     * whole array to the dialog with code 8.
     */
    static void requestCameraAudioStorage(MenuActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, cameraAudioStoragePermissions)) {
            ActivityCompat.requestPermissions(activity, cameraAudioStoragePermissions, 8);
        } else {
            activity.startVoiceCamera();
        }
    }
    
    static void requestCameraStorage(MenuActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, cameraStoragePermissions)) {
            ActivityCompat.requestPermissions(activity, cameraStoragePermissions, 9);
        } else {
            activity.startFlowerIdentification();
        }
    }
    
    static void requestCameraLocation(MenuActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, cameraLocationPermissions)) {
            ActivityCompat.requestPermissions(activity, cameraLocationPermissions, 10);
        } else {
            activity.startGoWhereAr();
        }
    }
    
    static void requestCameraLocationBackup(MenuActivity activity) {
        if (!PermissionUtils.hasSelfPermissions(activity, cameraLocationBackupPermissions)) {
            ActivityCompat.requestPermissions(activity, cameraLocationBackupPermissions, 11);
        } else {
            activity.startPoiList();
        }
    }

    /**
     * Unlike HomePermissions, the grant check comes before the switch, so any refusal returns for
     * every code. A granted result with a code other than 8 to 11 falls through the switch and
     * does nothing.
     */
    static void handlePermissionResult(MenuActivity activity, int requestCode, int[] grantResults) {
        if (!PermissionUtils.verifyPermissions(grantResults)) {
            return;
        }
        switch (requestCode) {
            case 8:
                activity.startVoiceCamera();
                break;
            case 9:
                activity.startFlowerIdentification();
                break;
            case 10:
                activity.startGoWhereAr();
                break;
            case 11:
                activity.startPoiList();
                break;
        }
    }
}
