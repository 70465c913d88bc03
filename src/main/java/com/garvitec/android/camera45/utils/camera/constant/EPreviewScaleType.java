package com.garvitec.android.camera45.utils.camera.constant;

/**
 * 摄像头预览时屏幕比例类型
 */
public enum EPreviewScaleType {
    //定屏，自动调节大小
    AJUST_SCREEN,
    //定预览大小，自动调节视屏区域
    AJUST_PREVIEW
}
