/*
 * Copies an image into the gallery folder on a new background thread. On success it has the media
 * scanner index the file and posts a toast to the main thread. On any failure it deletes the
 * partial file and only prints the stack trace.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garvitec.android.camera45.utils.http.HttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves an image (an http(s) URL or a local file path) into the gallery folder
 * AppConstants.PICTURES_CAMERA_DIR and has the media scanner index it.
 */
public class ImageDownloader {

    public static void download(Context context, final String source) {
        // The application context is used so the thread does not hold on to an Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(AppConstants.PICTURES_CAMERA_DIR);
                dir.mkdirs();
                // Named after the current milliseconds and always given .jpg, whatever the source
                // format.
                final File file = new File(dir, System.currentTimeMillis() + ".jpg");
                // Any source starting with "http" (https too) is resolved through
                // HttpClient.serverUrl and opened as a URL; anything else is read as a file path.
                // Both streams close when the block ends.
                try (InputStream in = source.startsWith("http") ? new URL(HttpClient.serverUrl(source)).openStream() : new FileInputStream(source);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The partial file is removed so the gallery never indexes a broken image.
                    file.delete();
                    return;
                }
                // Scanning runs asynchronously with no completion callback.
                MediaScannerConnection.scanFile(appContext, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                // The toast needs a Looper thread, so it is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "已保存到相册", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
