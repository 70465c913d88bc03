/*
 * Picks camera preview, picture and video sizes from a reported list, either by closeness to the
 * screen width or by an aspect ratio within 0.2 of a target. It also offers size lookup, pinch
 * distance and logging helpers. The ratio searches compare a camera size's width/height against a
 * portrait view's height/width. getBestSize and findHdSize reorder the list passed to them.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

public class CameraSizeUtils {

    public static Camera.Size getBestSize(List<Camera.Size> list, Context context) {
        if (list == null || list.size() == 0) {
            return null;
        }
        // Bubble sort in place on the caller's list, by ascending distance between size width and
        // screen width, with the taller size first on a tie. With a 1080-pixel screen, 960x540
        // (distance 120) sorts before 1280x720 (distance 200).
        if (list.size() > 1) {
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = 0; j < list.size() - 1 - i; j++) {
                    if (CameraSizeUtils.distanceToScreenWidth(list.get(j), context) > CameraSizeUtils.distanceToScreenWidth(list.get(j + 1), context)
                            || ((CameraSizeUtils.distanceToScreenWidth(list.get(j), context) == CameraSizeUtils.distanceToScreenWidth(list.get(j + 1), context))
                            && list.get(j + 1).height > list.get(j).height)) {
                        Camera.Size tempSize = list.get(j);
                        list.set(j, list.get(j + 1));
                        list.set(j + 1, tempSize);
                    }
                }
            }
        }
        return list.get(0);
    }

    /**
     * 安照desireRatio找比例差不超过0.2
     * 找第一个满足的
     */
    public static Camera.Size findSizeByRatio(List<Camera.Size> sizeList, int width, int height) {
        int resultIndex = -1;

        // For a 1080x1920 portrait view this is about 1.78, which a 1920x1080 camera size matches
        // exactly.
        float desireRatio = (float) height / width;//竖屏

        logPreviewSizes(sizeList);
        // resultIndex stays on the first size within 0.2. When none matches, the loop ends on the
        // last index, so the last size is returned. The list must not be empty.
        for (Camera.Size size : sizeList) {
            ++resultIndex;
            if (size.width > 0) {
                float resultRatio = (float) size.width / size.height;
                if (Math.abs(resultRatio - desireRatio) <= 0.2) {
                    break;
                }
            }
        }
        return sizeList.get(resultIndex);
    }
    public static Camera.Size findHdSize(List<Camera.Size> sizeList) {
        int resultIndex = -1;
        // Reverses the caller's list in place, so the search starts from its former last entry and
        // the list stays reversed afterwards.
        Collections.reverse(sizeList);
        float desireRatio = 1.78f;//竖屏
        Log.d("45camera","rate==="+desireRatio);
        logVideoSizes(sizeList);
        for (Camera.Size size : sizeList) {
            ++resultIndex;
            // Only sizes wider than 480 pixels qualify; when none does, the last entry of the
            // reversed list is returned.
            if (size.width > 480) {
                float resultRatio = (float) size.width / size.height;
                if (Math.abs(resultRatio - desireRatio) <= 0.2) {
                    break;
                }
            }
        }
        return sizeList.get(resultIndex);
    }
    /**
     * Same search as findSizeByRatio, except that the list is logged as picture sizes.
     */
    public static Camera.Size findPictureSizeByRatio(List<Camera.Size> sizeList, int width, int height) {
        int resultIndex = -1;

        float desireRatio = (float) height / width;//竖屏

        logPictureSizes(sizeList);
        for (Camera.Size size : sizeList) {
            ++resultIndex;
            if (size.width > 0) {
                float resultRatio = (float) size.width / size.height;
                if (Math.abs(resultRatio - desireRatio) <= 0.2) {
                    break;
                }
            }
        }
        return sizeList.get(resultIndex);
    }

    /**
     * 判断与desireRatio的比例差是否不超过0.2
     */
    public static boolean matchesRatio(Camera.Size size, float desireRatio) {
        // Uses the same 0.2 tolerance as the searches; 1280x720 (about 1.78) matches a desired 1.6
        // but not 1.5.
        float resultRatio = (float) size.width / size.height;
        return Math.abs(resultRatio - desireRatio) <= 0.2;
    }

    public static boolean containsSize(List<Camera.Size> sizes, Camera.Size size) {
        if (size == null) {
            return false;
        } else {
            return containsDimensions(sizes, size.width, size.height);
        }
    }

    /**
     * Looks for an exact width and height match; a null or empty list gives false.
     */
    public static boolean containsDimensions(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.size() < 1) {
            return false;
        }

        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width == width && sizes.get(i).height == height) {
                return true;
            }
        }

        return false;
    }

    // distance to screenwidth
    private static int distanceToScreenWidth(Camera.Size size, Context context) {
        // The screen width is queried again for every comparison getBestSize makes.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int distance = Math.abs(screenWidth - size.width);
        return distance;
    }

    public static float getFingerSpacing(MotionEvent event) {
        float x = 0.0f;
        float y = 0.0f;
        if (event == null) {
            return 0.0f;
        }
        // Uses the first two pointers, so the event needs at least two; pointers at (0,0) and
        // (3,4) give 5.
        x = event.getX(0) - event.getX(1);
        y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);// 两点间的距离
    }

    /**
     * Logs each size as width x height followed by its width/height ratio.
     */
    public static void logPreviewSizes(List<Camera.Size> previewSizes)
    {
        Log.d("45camera","打印支持的previewSizes");
        for (int i = 0; i < previewSizes.size(); i++) {
            Camera.Size currentSize = previewSizes.get(i);
            float currentRatio =  ((float) currentSize.width) / currentSize.height;
            Log.d("45camera",String.valueOf(currentSize.width) + "x" + String.valueOf(currentSize.height)
                    + " -> " + String.valueOf(currentRatio));
        }
    }
    public static void logPictureSizes(List<Camera.Size> pictureSizes)
    {
        Log.d("45camera","打印支持的pictureSizes");
        for (int i = 0; i < pictureSizes.size(); i++) {
            Camera.Size currentSize = pictureSizes.get(i);
            float currentRatio =  ((float) currentSize.width) / currentSize.height;
            Log.d("45camera",String.valueOf(currentSize.width) + "x" + String.valueOf(currentSize.height)
                    + " -> " + String.valueOf(currentRatio));
        }
    }
    public static void logVideoSizes(List<Camera.Size> videoSizes)
    {
        Log.d("45camera","打印支持的videoSizes");
        for (int i = 0; i < videoSizes.size(); i++) {
            Camera.Size currentSize = videoSizes.get(i);
            float currentRatio =  ((float) currentSize.width) / currentSize.height;
            Log.d("45camera",String.valueOf(currentSize.width) + "x" + String.valueOf(currentSize.height)
                    + " -> " + String.valueOf(currentRatio));
        }
    }
}
