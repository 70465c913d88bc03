/*
 * Copies a folder tree from the app's bundled assets into the stu area of device storage, keeping
 * the same relative layout. Constructing an AssetCopier starts the copy at once. copyAssets walks
 * the tree recursively. A path whose asset listing is empty is treated as a single file and
 * streamed across; any other path is treated as a folder to create and descend into.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
    private Context context;

    public AssetCopier(Context context, String assetPath) {
        this.context = context;
        copyToStuDir(assetPath);
    }

    private void copyToStuDir(String assetPath) {
        String stuDir = "/stu";
        // The target is the storage path for /stu followed by a slash and assetPath, so an asset
        // folder named x lands at that storage path plus /x.
        copyAssets(this.context, assetPath, FileUtils.getStoragePath(this.context, stuDir) + "/" + assetPath);
    }

    public static boolean copyAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            // A non-empty listing marks a folder and an empty one is taken as a file. An empty
            // asset folder therefore goes to the file branch, where open throws and the method
            // returns false.
            if (fileNames.length > 0) {
                File file = new File(newPath);
                // A plain file already at the target would stop mkdirs from creating the folder,
                // so it is deleted first.
                if (file.isFile()) {
                    file.delete();
                }
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return false;
                    }
                }
                for (String fileName : fileNames) {
                    String separator = File.separator;
                    // An empty oldPath means the asset root, whose children are listed by bare
                    // name, so no separator is put in front of them.
                    String oldFilePath = !oldPath.equals("") ? oldPath + separator : oldPath;
                    String newFilePath = newPath + separator + fileName;

                    copyAssets(context, oldFilePath + fileName, newFilePath);
                }
            } else {
                try {
                    File file = new File(newPath);

                    // Any existing file is deleted and recreated, so the copy replaces it rather
                    // than appending to it.
                    if (file.exists()) {
                        file.delete();
                    }

                    file.createNewFile();

                    // Copies in 1 KB chunks. Try-with-resources closes both streams even when a
                    // read or write throws, and that exception reaches the catch below, which
                    // returns false.
                    try (FileOutputStream fos = new FileOutputStream(file);
                         InputStream is = context.getAssets().open(oldPath)) {
                        int size;
                        byte[] buffer = new byte[1024];
                        while ((size = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, size);
                        }
                        fos.flush();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
