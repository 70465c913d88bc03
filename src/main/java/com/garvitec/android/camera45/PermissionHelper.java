/*
 * Runs six MainActivity actions only once their permissions are held. Each request method checks
 * whether every permission in its array is already granted. If so, it runs its action at once;
 * otherwise it asks the system, using its own request code from 17 to 22. onPermissionsResult maps
 * that code back to the same action and runs it only when the grant results verify. Each request
 * method's code must therefore match its case in the switch. A deferred action runs only if the
 * activity's permission-result callback passes its request code and grant results to
 * onPermissionsResult.
 */
package com.garvitec.android.camera45;

import android.Manifest.permission;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Encapsulates logic of android requesting permissions
 */
final class PermissionHelper {


    /**
     * All four entries must be granted, so a missing phone-state or storage grant also blocks
     * requestLocationUpdate.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            permission.ACCESS_COARSE_LOCATION,
            permission.ACCESS_FINE_LOCATION,
            permission.READ_PHONE_STATE,
            permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] STORAGE_PERMISSIONS = {
            permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] CAMERA_AUDIO_PERMISSIONS = {
            permission.CAMERA,
            permission.RECORD_AUDIO,
            permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] CAMERA_STORAGE_PERMISSIONS = {
            permission.CAMERA,
            permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Holds the same three permissions as CAMERA_GPS_PERMISSIONS, but its request code is
     * different, so the result starts openGoWhereAr rather than openPoiList.
     */
    private static final String[] CAMERA_LOCATION_PERMISSIONS = {
            permission.CAMERA,
            permission.ACCESS_COARSE_LOCATION,
            permission.ACCESS_FINE_LOCATION
    };
    private static final String[] CAMERA_GPS_PERMISSIONS = {
            permission.CAMERA,
            permission.ACCESS_COARSE_LOCATION,
            permission.ACCESS_FINE_LOCATION
    };

    static void requestLocationPermissions(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.requestLocationUpdate();
        } else {
            // Code 17 is what routes the result to case 17 in onPermissionsResult; if permission
            // is refused, nothing runs and nothing is retried here.
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 17);
        }
    }

    static void requestStoragePermissions(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.startBackgroundTask();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 18);
        }
    }

    static void requestCameraAudioPermissions(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_AUDIO_PERMISSIONS)) {
            activity.openDiaryCamera();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_AUDIO_PERMISSIONS, 19);
        }
    }

    static void requestCameraStoragePermissions(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_STORAGE_PERMISSIONS)) {
            activity.openFlowerIdentification();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_STORAGE_PERMISSIONS, 20);
        }
    }

    static void requestCameraLocationPermissions(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_LOCATION_PERMISSIONS)) {
            activity.openGoWhereAr();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_LOCATION_PERMISSIONS, 21);
        }
    }

    static void requestCameraGpsPermissions(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_GPS_PERMISSIONS)) {
            activity.openPoiList();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_GPS_PERMISSIONS, 22);
        }
    }


    /**
     * The permission names are not checked here, only the code, so a code from 17 to 22 is enough
     * to choose the action. Any other code falls through the switch with no effect.
     */
    static void onPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 17:
                // verifyPermissions must accept every result, so granting only part of a group,
                // such as coarse but not fine location, still skips the action.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestLocationUpdate();
                }
                break;
            case 18:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startBackgroundTask();
                }
                break;
            case 19:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openDiaryCamera();
                }
                break;
            case 20:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openFlowerIdentification();
                }
                break;
            case 21:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openGoWhereAr();
                }
                break;
            case 22:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openPoiList();
                }
                break;
        }
    }

}
