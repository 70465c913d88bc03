/*
 * Static helpers that crop, scale, combine, round and overlay Android bitmaps, turn drawables and
 * views into bitmaps, download images over HTTP, save JPEGs under app storage and load a user
 * avatar. saveBitmapToCacheWithQuality gets its directory and file path from getStorageDir and
 * getCacheFilePath, so the path it returns is the one it writes to. loadAvatar first checks for a
 * stored local file, then shows a placeholder or starts a Picasso download that also writes a copy
 * to the cache directory. scaleAndCropSquare recycles the bitmap it is given, so callers must not
 * use that bitmap afterwards. scaleToSide writes the static scale fields, the only state the class
 * keeps between calls.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils2 {

    /**
     * Every scaleToSide call writes these, and nothing else in this class reads them; because they
     * are static, they hold the factors from whichever call ran last.
     */
    private static float scaleX, scaleY;


    /**
     * 缩放后从中间切割出方形
     *
     * @param bitmap 位图
     * @param size   方型边长
     */
    public static Bitmap scaleAndCropSquare(Bitmap bitmap, int size) {

        // Null input or a non-positive size returns null instead of throwing.
        if (bitmap == null || size <= 0) {
            return null;
        }

        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        int min = Math.min(srcW, srcH);
        int max = Math.max(srcW, srcH);
        // The shorter side is scaled to size and the longer side keeps its ratio: 400x300 with
        // size 150 gives 150*400/300 = 200 (integer division), and since width is the longer side
        // the target becomes 200x150.
        int mScaleW = size;
        int mScaleH = size * max / min;
        if (srcW > srcH) {
            mScaleW = mScaleH;
            mScaleH = size;
        }

        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, mScaleW, mScaleH, true);
        } catch (Exception e) {
            return null;
        }

        // These offsets centre the square on the longer axis: for 200x150 they are (200-150)/2 =
        // 25 on x and 0 on y.
        int mCutX = (mScaleW - size) / 2;
        int mCutY = (mScaleH - size) / 2;

        try {
            Bitmap newBitmap = Bitmap.createBitmap(scaledBitmap, mCutX, mCutY, size, size);

            // The input and the scaled intermediate are each recycled unless createBitmap returned
            // that same instance, so the caller's bitmap is no longer usable after a successful
            // call.
            if (null != bitmap && bitmap != newBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }

            if (null != scaledBitmap && scaledBitmap != newBitmap && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
                System.gc();
            }
            return newBitmap;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 从中间切割竖屏位图，保留中间三分之二的高度
     *
     * @param bitmap 位图
     */
    public static Bitmap cropPortrait(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        Bitmap bmp = null;
        try {
            // Keeps rows h/6 up to h/6 + 2h/3, trimming a sixth from the top and from the bottom;
            // for h = 1200 that is y = 200 with height 800. An out-of-memory error is caught and
            // the result stays null.
            bmp = Bitmap.createBitmap(bitmap, 0, h / 6, w, h * 2 / 3, null, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * 从左上角切割方型图
     *
     * @param bitmap 位图
     */
    public static Bitmap cropSquare(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int cropLength = Math.min(w, h);
        Bitmap bmp = null;
        try {
            // The square's side is the shorter dimension and it starts at (0,0), so a 640x480
            // image gives its left 480x480 block, not the centre.
            bmp = Bitmap.createBitmap(bitmap, 0, 0, cropLength, cropLength, null, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * 缩放图像到指定边长
     *
     * @param bitmap     位图
     * @param sideLength 要缩放的边长
     */
    public static Bitmap scaleToSide(Bitmap bitmap, int sideLength) {
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap createBitmap;
        // Both branches scale the top-left min-by-min square to sideLength x sideLength; for
        // 800x600 with sideLength 300, the 600x600 block is scaled by 0.5.
        if (w == h) {
            scaleY = 1.0f * sideLength / h;
            scaleX = 1.0f * sideLength / w;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            createBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        } else {
            int min = Math.min(w, h);
            scaleY = scaleX = 1.0f * sideLength / min;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            createBitmap = Bitmap.createBitmap(bitmap, 0, 0, min, min, matrix, true);
        }

        return createBitmap;
    }

    /**
     * 2X2的方式合并位图
     */
    public static Bitmap combine2x2(Bitmap topLeft, Bitmap topRight, Bitmap bottomLeft, Bitmap bottomRight) {
        // All four inputs are assumed to be topLeft's size.
        Bitmap bitmap = Bitmap.createBitmap(topLeft.getWidth() * 2, topLeft.getHeight() * 2, Bitmap.Config.ARGB_8888);
        // The ARGB_8888 output keeps any transparency in the tiles, and any area no tile covers
        // stays transparent.
        Canvas canvas = new Canvas(bitmap);

        // Tiles are placed at offsets of topLeft's width and height; where a larger tile overlaps,
        // tiles drawn later paint over earlier ones, and anything past the edge is clipped.
        canvas.drawBitmap(topLeft, 0, 0, null);

        canvas.drawBitmap(topRight, topLeft.getWidth(), 0, null);

        canvas.drawBitmap(bottomLeft, 0, topLeft.getHeight(), null);
        canvas.drawBitmap(bottomRight, topLeft.getWidth(), topLeft.getHeight(), null);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * 横向排成一行合并四张位图
     */
    public static Bitmap combineHorizontal(Bitmap first, Bitmap second, Bitmap third, Bitmap fourth) {
        // Assumes four equal sizes and places them left to right at multiples of first's width.
        Bitmap bitmap = Bitmap.createBitmap(first.getWidth() * 4, first.getHeight(), Bitmap.Config.ARGB_8888);
        // Output is four widths of first by one height, in ARGB_8888, so transparent pixels in the
        // inputs stay transparent.
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(first, 0, 0, null);

        canvas.drawBitmap(second, first.getWidth(), 0, null);

        canvas.drawBitmap(third, first.getWidth() * 2, 0, null);
        canvas.drawBitmap(fourth, first.getWidth() * 3, 0, null);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * 将资源图片叠加到当前位图上
     *
     * @param bitmap            位图
     * @param overlayingDrawabe 资源图片
     * @return 合并过的位图
     */
    public static Bitmap overlayDrawable(Bitmap bitmap, Drawable overlayingDrawabe) {
        // The output copies the base bitmap's size and config; the drawable is rendered at its
        // intrinsic size and stretched by dw/sw and dh/sh, so a 540x960 drawable over a 1080x1920
        // base is scaled by 2 on both axes.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        float dw = bitmap.getWidth();
        float dh=bitmap.getHeight();
        // The drawable needs a positive intrinsic width and height, because drawableToBitmap sizes
        // its bitmap from them.
        float sw = BitmapUtils2.drawableToBitmap(overlayingDrawabe).getWidth();
        float sh = BitmapUtils2.drawableToBitmap(overlayingDrawabe).getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(dw/sw,dh/sh);
        // The base is drawn first so the stretched drawable lands on top of it.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(BitmapUtils2.drawableToBitmap(overlayingDrawabe),matrix, null);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }


    /**
     * Blocking HTTP fetch decoded by BitmapFactory; it returns null for a malformed URL, an I/O
     * error or data that does not decode. Android forbids network access on the main thread, so
     * call this from a background thread.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) imgUrl
                    .openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            try (InputStream is = urlConn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (MalformedURLException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }
        return bitmap;
    }

    /**
     * 将叠加位图缩放到原始位图尺寸后画在其下方
     *
     * @param originalBitmap 原始位图
     * @param overlayBitmap  叠加位图
     * @return 合并过的位图
     */
    public static Bitmap overlayBitmap(Bitmap originalBitmap, Bitmap overlayBitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
        Canvas cv = new Canvas(newBitmap);
        float dw = originalBitmap.getWidth();
        float dh=originalBitmap.getHeight();
        float sw = overlayBitmap.getWidth();
        float sh = overlayBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(dw/sw, dh/sh);
        // The overlay is stretched to the original's size and drawn first, so the original covers
        // it and the overlay shows only where the original is transparent.
        cv.drawBitmap(overlayBitmap, matrix, new Paint());
        cv.drawBitmap(originalBitmap, 0, 0, null);
        cv.save();
        cv.restore();
        return newBitmap;
    }

    public static Bitmap loadBitmapFile(Context context, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses half the memory of ARGB_8888 but has no alpha; decodeFile returns null for
        // a missing or undecodable file.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
        return bitmap;
    }


    public static Bitmap toCircle(Bitmap originalBitmap) {
        // The radius is half the width, so only a square input becomes a circle; a 200x300 input
        // gets semicircular top and bottom ends.
        return roundCorners(originalBitmap, originalBitmap.getWidth() / 2);
    }

    public static Bitmap roundCorners(Bitmap srcBitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The canvas is cleared to transparent before the rounded mask is painted; only the mask's
        // alpha matters, not its colour.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        AppUtils.printText("图片圆角处理");
        // SRC_IN keeps source pixels only where the mask above is opaque, so the corners outside
        // the rounded rect stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, rect, rect, paint);

        return output;
    }

    /**
     * A drawable not reported as opaque gets ARGB_8888 so its transparency is kept; an opaque one
     * gets the smaller RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the bounds of the drawable itself, and the change stays for anyone
        // else using this drawable instance.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String saveBitmapToCache(Bitmap bitmap, Context context, String subDirName, String fileName) {
        // Uses a default JPEG quality of 85.
        return saveBitmapToCacheWithQuality(bitmap, 85, context, subDirName, fileName);
    }

    public static String saveBitmapToCacheWithQuality(Bitmap bitmap, int quality, Context context, String subDirName, String fileName) {
        if (bitmap == null) {
            return null;
        }
        // The directory is created first because FileOutputStream does not create missing parent
        // folders.
        File dir = new File(BitmapUtils2.getStorageDir(context, subDirName));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File targetFile = new File(BitmapUtils2.getCacheFilePath(context, subDirName, fileName));
        if (targetFile.exists()) {
            targetFile.mkdirs();
        }
        try {
            // A quality outside 0..100 falls back to 80 (120 becomes 80) instead of being passed
            // to compress.
            if (quality < 0 || quality > 100)
                quality = 80;
            FileOutputStream out = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Whenever bitmap is non-null the path is returned, even if writing failed, because the
        // exceptions above are only printed.
        return getCacheFilePath(context, subDirName, fileName);
    }

    public static String getStorageDir(Context context, String dir) {
        // Uses the app's external files directory when storage is mounted or not removable;
        // otherwise, or when that call returns null, it uses a path under the data directory.
        if (isStorageMounted() || !Environment.isExternalStorageRemovable()) {
            // Storage and fallback work like FileUtils.getStoragePath.
            File file = context.getExternalFilesDir("/" + dir);

            if (file != null) {

                return file.getPath();
            }
        }
        return Environment.getDataDirectory() + "/" + dir;
    }


    public static boolean isStorageMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String getCacheFilePath(Context context, String subDirName, String fileName) {
        // This only joins the path and creates nothing; saveBitmapToCacheWithQuality makes the
        // directory before writing.
        return getStorageDir(context, subDirName) + "/" + fileName;
    }

    public static Bitmap captureView(View view) {

        if (view == null) {
            return null;
        }

        // A view that has not been laid out yet has zero width or height, which
        // Bitmap.createBitmap rejects, so call this after layout.
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmp);
        int sx = view.getScrollX();
        int sy = view.getScrollY();
        // Translating by the negative scroll offset puts the currently scrolled-to area at the
        // bitmap origin; RGB_565 drops transparency.
        c.translate(-sx, -sy);
        view.draw(c);
        return bmp;
    }


    public static Bitmap scaleToSize(Bitmap bitmap, int size) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Held as a float so that scale / w and scale / h are not integer divisions.
        float scale = size;

        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the result is size x size whatever the aspect ratio:
        // 400x200 with size 100 scales x by 0.25 and y by 0.5.
        matrix.postScale(scale / w, scale / h);

        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return createBitmap;
    }

    public static void loadAvatar(final Context context, final CircleImageView avatarImageView, final int avatarId) {
        // If the locally saved avatar file exists it wins; it is decoded on the calling thread and
        // no network request is made.
        final File avatarFile = new File(PrefsUtils.getString("avatar", ""));
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            avatarImageView.setImageBitmap(bitmap);
            return;
        }
        // With no avatar URL stored, the bundled placeholder is shown and nothing is requested.
        if (TextUtils.isEmpty(AppPreferences.getAvatar(context))) {
            avatarImageView.setImageResource(R.drawable.occupied_pic_type);
        } else {
            // avatarId becomes the file name of the cached copy written by loadAndCacheImage.
            BitmapUtils2.loadAndCacheImage(context, AppPreferences.getAvatar(context), avatarImageView, avatarId);
        }
    }

    private static void loadAndCacheImage(final Context context, String url, final ImageView imageView, final int fileId) {
        // On load, the bitmap is shown and also saved as <cacheDir>/<fileId>.jpg, the same path
        // FileUtils.getPhotoPath builds for that id; write errors are only printed.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    File storeFile = new File(CacheDirUtils.getCacheDir(context) + "/" + fileId + ".jpg");
                    FileUtils.saveBitmap(bitmap, storeFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        };
        // Picasso holds Target objects by weak reference, so tagging the view keeps this anonymous
        // target alive until the load finishes.
        imageView.setTag(target);
        // One drawable serves as both placeholder and error image, and both reach the view through
        // the Target callbacks above.
        Picasso.with(context).load(url).placeholder(R.drawable.ic_custom_avatar_boy).error(R.drawable.ic_custom_avatar_boy).into(target);
    }
}
