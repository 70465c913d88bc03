package com.garvitec.android.camera45.utils.camera.constant;

/**
 * 保存到指定目录的图片效果
 */
public enum ESaveDirectionType {
    //正常效果，后置默认与预览一样,前置自拍会镜像
    NORMAL,
    //镜像效果，后置默认镜像,前置自拍正常
    MIRROR
}
