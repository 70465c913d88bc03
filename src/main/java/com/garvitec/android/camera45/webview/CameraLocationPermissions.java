/*
 * Opens the AR screen through NewWebViewActivity.goToArActivity once the camera and both location
 * permissions are held. If any of them is missing, it asks for all three, and it continues from
 * the permission result only when they are granted.
 */
package com.garvitec.android.camera45.webview;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Camera and location permission handling for NewWebViewActivity.
 */
final class CameraLocationPermissions {

  private static final String[] PERMISSIONS = {
      Manifest.permission.CAMERA,  Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION
  };

  static void requestPermissions(NewWebViewActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
      activity.goToArActivity();
    } else {
      // Request code 24 must match the check in handlePermissionResult, because that check is the
      // only thing linking the answer back to this request.
      ActivityCompat.requestPermissions(activity, PERMISSIONS, 24);
    }
  }

  static void handlePermissionResult(NewWebViewActivity activity, int requestCode, int[] grantResults) {
    if (requestCode == 24) {
      // On a denial nothing happens, so the web page stays open.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        activity.goToArActivity();
      }
    }
  }
}
