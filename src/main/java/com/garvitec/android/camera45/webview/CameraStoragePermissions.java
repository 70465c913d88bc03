/*
 * Opens the student identification screen through CustomWebviewActivity.startStuIdenActivity once
 * camera and external-storage write permission are both held. If either is missing, it asks for
 * both and continues from the result only when they are granted.
 */
package com.garvitec.android.camera45.webview;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Camera and storage permission handling for CustomWebviewActivity.
 */
final class CameraStoragePermissions {

  private static final String[] PERMISSIONS = {
      Manifest.permission.CAMERA,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  static void requestPermissions(CustomWebviewActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
      activity.startStuIdenActivity();
    } else {
      // Request code 23 must match the check in handlePermissionResult, because that check is the
      // only thing linking the answer back to this request.
      ActivityCompat.requestPermissions(activity, PERMISSIONS, 23);
    }
  }

  static void handlePermissionResult(CustomWebviewActivity activity, int requestCode, int[] grantResults) {
    if (requestCode == 23) {
      // On a denial nothing happens, so the activity stays where it is.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        activity.startStuIdenActivity();
      }
    }
  }
}
