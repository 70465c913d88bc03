/*
 * File and storage helpers: they create files under DCIM, copy and delete files, read assets and
 * text files, write bitmaps as JPEG, download images, make video thumbnails and build app
 * directory paths. saveSquareThumbnail and saveThumbnail get a frame from
 * BitmapUtils.extractVideoThumbnail, use a white bitmap when that returns null, name the output
 * through getThumbnailFile and write it with saveBitmap. getPhotoPath follows the same
 * <cacheDir>/<id>.jpg naming as BitmapUtils2's avatar cache. Most helpers print or log exceptions
 * and return null, false or partial content; saveBitmap, saveBitmapWithQuality and fileToBase64
 * instead pass IOException to the caller.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtils {
    public static File createDcimFile(String folderName, String fileName) { //创建目录和新文件
        File fileFolder = null;
        File file = null;
        boolean sdExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdExit) {//判断是否有外部存储
            // The parts are joined without separators, so folderName needs a leading and trailing
            // slash: "/Camera/" with "a.jpg" gives DCIM/Camera/a.jpg.
            fileFolder = new File(Environment.getExternalStorageDirectory(), "DCIM" + folderName);
            if (!fileFolder.exists()) {//如果目录不存在，创建目录
                fileFolder.mkdirs();
            }
            file = new File(Environment.getExternalStorageDirectory(), "DCIM" + folderName + fileName);
            if (!file.exists()) {
                try {
                    // A failure to create the file is ignored, so the returned File may not exist
                    // yet.
                    file.createNewFile();
                } catch (Exception e) {
                }
            }
            return file;
        } else {
            // Returns null when external storage is not mounted.
            return null;
        }
    }


    static public void copyFile(String srcPath, String dstPath) {
        int n = 0;
        try (FileInputStream inStream = new FileInputStream(srcPath);
             FileOutputStream outStream = new FileOutputStream(dstPath)) {
            // Copies in 1 KB chunks and overwrites dstPath; errors are printed, and whatever was
            // written before the error remains.
            byte[] buffer = new byte[1024];

            while ((n = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(File file) {
        // The path is logged before the existence check, so a null file throws here; a missing
        // file returns false.
        Log.i("delete", file.getAbsolutePath());
        if (file.exists()) { // 判断文件是否存在
            return file.delete(); // 删除所指的文件
        } else {
            return false;
        }
    }

    public static File saveBitmap(Bitmap bitmap, String currentPhotoPath) throws IOException {
        File storeFile = null;
        File file = new File(currentPhotoPath);
        if (!file.exists()) {
            file.createNewFile();
        }
        storeFile = new File(currentPhotoPath);
        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(storeFile))) {
            // Fixed JPEG quality of 80, overwriting any existing content; I/O errors reach the
            // caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        }
        return storeFile;

    }


    public static String readAssetText(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            byte[] buffer = new byte[1024];

            if (is != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                is.close();
                out.close();
                // The bytes are decoded with the platform default charset; any failure to open or
                // read the asset returns null.
                return new String(out.toByteArray());
            } else {
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File saveBitmapWithQuality(Bitmap bitmap, int quality, String currentPhotoPath) throws IOException {
        if (bitmap == null) {
            // A null bitmap is turned into an IOException so callers handle it like a failed
            // write; quality goes to compress unchanged.
            throw new IOException("no bitmap to save");
        }
        File storeFile = new File(currentPhotoPath);
        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(storeFile))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
        }
        return storeFile;

    }

    /**
     * Same blocking fetch as BitmapUtils2.downloadBitmap: it returns null for a bad URL, an I/O
     * error or undecodable data, and must run off the main thread.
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

    public static String saveSquareThumbnail(Context context, String url, String fileName) {
        Bitmap temp;
        Bitmap thumbnail;
        Rect cropRect = new Rect();
        int cropLength = 170;
        int xOffset = (512 - cropLength) / 2;
        int yOffset = (512 - cropLength) / 2;
        cropRect.left = xOffset;
        cropRect.right = xOffset + cropLength;
        cropRect.top = yOffset;
        cropRect.bottom = yOffset + cropLength;

        // The frame is requested at 512x512; if none comes back, a white 512x512 RGB_565 bitmap is
        // used instead, so a thumbnail file is still written.
        temp = BitmapUtils.extractVideoThumbnail(url, 512, 512, 1);
        if (temp == null) {
            temp = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
            temp.eraseColor(Color.WHITE);
        }


        // The frame is copied onto a new bitmap of the same size and config so that temp can be
        // recycled right away.
        thumbnail = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), temp.getConfig());
        Canvas canvas = new Canvas(thumbnail);
        canvas.drawBitmap(temp, 0f, 0f, null);
        temp.recycle();

        // For example, fileName "clip.mp4" gives clip_mp4_THUMBNAIL_SIZE_512.jpg in the app files
        // directory.
        File thumbnailFile = getThumbnailFile(context, fileName, "_SIZE_512");
        Log.d("haha", thumbnailFile.getAbsolutePath());
        try {
            saveBitmap(thumbnail, thumbnailFile.getAbsolutePath());
            Log.d("haha", "save file ok:" + thumbnailFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned even if saving failed, because the IOException is only printed.
        return thumbnailFile.getAbsolutePath();
    }

    public static String saveThumbnail(Context context, String url, String fileName, int w, int h) {
        Bitmap temp;
        Bitmap thumbnail;
        Rect cropRect = new Rect();
        int cropLength = h / 3;
        int xOffset = (w - cropLength) / 2;
        int yOffset = (h - cropLength) / 2;
        cropRect.left = xOffset;
        cropRect.right = xOffset + cropLength;
        cropRect.top = yOffset;
        cropRect.bottom = yOffset + cropLength;

        // Same flow as saveSquareThumbnail, but at w x h and with no size suffix in the file name.
        temp = BitmapUtils.extractVideoThumbnail(url, w, h, 1);
        if (temp == null) {
            temp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            temp.eraseColor(Color.WHITE);
        }


        thumbnail = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), temp.getConfig());
        Canvas canvas = new Canvas(thumbnail);
        canvas.drawBitmap(temp, 0f, 0f, null);
        temp.recycle();

        File thumbnailFile = getThumbnailFile(context, fileName, "");
        Log.d("haha", thumbnailFile.getAbsolutePath());
        try {
            saveBitmap(thumbnail, thumbnailFile.getAbsolutePath());
            Log.d("haha", "save file ok:" + thumbnailFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return thumbnailFile.getAbsolutePath();
    }

    public static File getThumbnailFile(Context context, String fileName, String suffix) {

        // Falls back to internal files storage when the external files directory is unavailable.
        File appFileDir = context.getExternalFilesDir(null);
        if (appFileDir == null) {
            appFileDir = context.getFilesDir();
        }
        // Every dot becomes an underscore, so the original extension becomes part of the name
        // before _THUMBNAIL, the suffix and .jpg are added.
        fileName = fileName.replace(".", "_");
        fileName = fileName + "_THUMBNAIL" + suffix + ".jpg";
        return new File(appFileDir, fileName);
    }

    public static String getPhotoPath(Context context, int photoId) {
        // Gives the same path that BitmapUtils2.loadAndCacheImage writes a downloaded image to for
        // this id.
        return CacheDirUtils.getCacheDir(context) + "/" + photoId + ".jpg";
    }

    public static String getStoragePath(Context context, String x) {
        // Checks if external storage is available for read and write
        if (isExternalStorageMounted() || !Environment.isExternalStorageRemovable()) {
            // Get path for the file on external storage. If external
            // storage is not currently mounted this will fail.
            File file = context.getExternalFilesDir(x);
            if (file != null) {
                return file.getPath();
            }
        }
        // Fallback joins the data directory and x with a separator, so x need not start with "/".
        return Environment.getDataDirectory() + "/" + x;
    }

    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the supplied file path points an existing file.
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Helper to read the contents of a text file into a string.
     *
     * @param filePath The path of the file.
     * @return The contents of the file, or "0" if the file does not exist.
     */
    public static String readTextFile(String filePath) {


        File f = new File(filePath);
        if (!f.exists()) {
            return "0";
        }

        String ret = "";
        // A directory gives an empty string, which differs from the "0" returned for a missing
        // path.
        if (f.isDirectory()) {
            Log.i("45camera", "The File doesn't not exist "
                    + f.getName().toString() + f.getPath().toString());

        } else {

            try (InputStream inputStream = new FileInputStream(f)) {
                InputStreamReader inputReader = new InputStreamReader(
                        inputStream, "UTF-8");
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    // Each line gets a trailing "\n", so the result ends with a newline even if
                    // the file does not; a read error returns whatever was read up to that point.
                    ret += line + "\n";
                    Log.i("45camera", "======///content" + ret);
                }
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }

        return ret;
    }

    /*
     * Get the Update path
     */
    public static String getUpdateDir(Context context) {
        // Created on demand under the external cache directory; this path ends with a slash and
        // getStuDir's does not, which matters when callers append names.
        String dirPath = context.getExternalCacheDir() + "/update/";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return dirPath;
    }

    /*
     * Get the stu path
     */
    public static String getStuDir(Context context) {
        String dirPath = context.getExternalCacheDir() + "/stu";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }


    public static String fileToBase64(File file) throws IOException {
        // The buffer is sized from the file length, so the file must fit in an int-sized array;
        // NO_WRAP puts the Base64 on one line with no line breaks.
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(buffer);
        }
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }
}
