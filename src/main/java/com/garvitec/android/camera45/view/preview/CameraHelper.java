/*
 * Static helpers around android.hardware.Camera: checking for the camera feature, opening the
 * first back-facing camera, choosing a preview size for a view, and rotating the preview to match
 * the display. The sizing and orientation methods both compare the camera's sensor orientation,
 * read by cameraId, with the current display rotation. They therefore expect the id of the camera
 * that was actually opened.
 */
package com.garvitec.android.camera45.view.preview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class CameraHelper {
    static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns null both when no back-facing camera exists and when opening fails; the failure is
     * printed, not thrown.
     */
    static OpenedCamera openBackCamera() {
        try {
            // 打开第一个后置摄像头
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return new OpenedCamera(Camera.open(i), i);
                }
            }
            return null;
        } catch (Exception e) {
            new RuntimeException("开启相机失败", e).printStackTrace();
            return null;
        }
    }


    /**
     * Sorts the given list in place by width, then height. It picks the smallest size that covers
     * w by h once axes are swapped for a sideways sensor, or else the largest. It then scales the
     * view to that size's aspect ratio so the view fills at least w by h.
     */
    static PreviewSize getOptimalPreviewSize(
            Context context,
            int cameraId, // 用于区分前置和后置
            int w, // 预览区域的宽
            int h, // 预览区域的高
            List<Camera.Size> previewSizeList
    ) {
        if (previewSizeList == null || previewSizeList.isEmpty()) {
            return null;
        }

        Camera.CameraInfo info = getCameraInfo(cameraId);

        // An unrecognized rotation leaves degrees at 0.
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Collections.sort(previewSizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return compareSizes(lhs, rhs);
            }

            public int compareSizes(Camera.Size size1, Camera.Size size2) {
                if (size1.width == size2.width) {
                    return size1.height - size2.height;
                }
                return size1.width - size2.width;
            }
        });

        Camera.Size preSize = null;
        for (Camera.Size size : previewSizeList) {
            float width, height;
            // A sensor at 90 on a display at 0 gives 90, so a 1920x1080 preview counts as 1080
            // wide and 1920 high; negative remainders such as -90 also count as sideways.
            if ((info.orientation - degrees) % 180 != 0) {
                width = size.height;
                height = size.width;
            } else {
                width = size.width;
                height = size.height;
            }
            // 取第一个能覆盖整个预览区域的尺寸
            if (width >= w && height >= h) {
                preSize = size;
                break;
            }
        }
        if (preSize == null) {
            // Nothing covers the view, so the largest size, last after sorting, is used.
            preSize = previewSizeList.get(previewSizeList.size() - 1);
        }

        float width, height;
        if ((info.orientation - degrees) % 180 != 0) {
            width = preSize.height;
            height = preSize.width;
        } else {
            width = preSize.width;
            height = preSize.height;
        }
        float rate = height / width;

        float targetWidth = w;
        float targetHeight = rate * targetWidth;

        // A 1080x2000 view with a 1080x1920 oriented size gives rate 1.78 and height 1920, which
        // is too short. The view therefore becomes 2000 high and about 1125 wide, larger than
        // requested.
        if (targetHeight < h) {
            // 变大
            targetHeight = h;
            targetWidth = targetHeight / rate;
        }

        PreviewSize previewSize = new PreviewSize(
                targetWidth, targetHeight, preSize.width, preSize.height
        );
        return previewSize;
    }

    private static Camera.CameraInfo getCameraInfo(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    static void setCameraDisplayOrientation(Context context, Camera camera, int cameraId) {

        if (camera == null || context == null) {
            return;
        }
        Camera.CameraInfo info = getCameraInfo(cameraId);

        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;

        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front sensor at 270 on a display at 90 gives (360 - 0) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the result non-negative: a sensor at 90 on a display at 270 gives
            // 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
