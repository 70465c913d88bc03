/*
 * Builds a Picasso instance with an optional listener and downloader, and keeps it together with
 * the downloader and a cache directory.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 封装了 Picasso 的相关配置
 *
 */
public class PicassoConfig {
    public Picasso picasso;
    public Downloader downloader;
    public File cacheDir;

    private PicassoConfig(Picasso picasso, File cacheDir, Downloader downloader) {
        this.picasso = picasso;
        this.cacheDir = cacheDir;
        this.downloader = downloader;
    }

    public static PicassoConfig create(Context context, Downloader downloader, File cacheDir, Picasso.Listener listener) {
        Picasso.Builder builer = new Picasso.Builder(context);
        if (listener != null) builer.listener(listener);
        if (downloader != null) builer.downloader(downloader);

        //指定缓存到固定位置
        if (cacheDir==null || downloader==null) cacheDir = new File(context.getCacheDir(), "picasso-cache");

        // cacheDir is only stored in the result and is never given to the builder. It falls back
        // to picasso-cache under the app cache directory whenever either cacheDir or downloader is
        // null.
        return new PicassoConfig(builer.build(), cacheDir, downloader);
    }
}
