package com.garvitec.android.camera45.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.garvitec.android.camera45.utils.PicassoConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads images into views with the Picasso instance of one screen's PicassoConfig.
 */
public class ImageLoader {
    private final Picasso picasso;

    private ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader getInstance(Context context, PicassoConfig config) {
        return new ImageLoader(config.picasso);
    }

    /** path is a URL or an absolute file path. */
    public void loadImage(ImageView view, String path) {
        load(path).into(view);
    }

    public void loadImage(ImageView view, String path, boolean fade) {
        RequestCreator request = load(path);
        if (!fade) {
            request.noFade();
        }
        request.into(view);
    }

    public void loadImage(ImageView view, String path, int width, int height) {
        load(path).resize(width, height).into(view);
    }

    private RequestCreator load(String path) {
        return path != null && path.startsWith("/") ? picasso.load(new File(path)) : picasso.load(path);
    }

    /** Frees the memory cache and threads; call when the screen is destroyed. */
    public void release() {
        picasso.shutdown();
    }
}
