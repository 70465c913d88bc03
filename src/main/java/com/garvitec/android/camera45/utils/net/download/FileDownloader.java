/*
 * Each call starts its own thread. The thread streams the URL, passed through
 * HttpClient.serverUrl, into a file, then walks the saved zip entry by entry and writes each entry
 * under unzipDir. An IOException ends the work and is only logged; the caller gets no result or
 * signal.
 */
package com.garvitec.android.camera45.utils.net.download;

import android.util.Log;

import com.garvitec.android.camera45.utils.http.HttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Downloads a zip file to rootDir + fileName in the background and unpacks it into unzipDir. */
public class FileDownloader {

    public static void download(final String url, final String rootDir, final String fileName, final String unzipDir) {
        new Thread(() -> {
            try {
                File zip = new File(rootDir, fileName);
                // Creates the zip's parent directories so that the FileOutputStream can open.
                zip.getParentFile().mkdirs();
                InputStream body = new URL(HttpClient.serverUrl(url)).openStream();
                try {
                    copy(body, new FileOutputStream(zip));
                } finally {
                    body.close();
                }
                ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
                try {
                    // The trailing separator makes the prefix test match whole directory names, so
                    // a sibling directory whose name only starts with unzipDir's name does not
                    // pass.
                    String dir = new File(unzipDir).getCanonicalPath() + File.separator;
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        File out = new File(unzipDir, entry.getName());
                        // An entry that resolves outside unzipDir, such as "../x", stops the
                        // extraction with an IOException.
                        if (!(out.getCanonicalPath() + File.separator).startsWith(dir)) {
                            throw new IOException("Zip entry outside unzip dir: " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            out.mkdirs();
                        } else {
                            out.getParentFile().mkdirs();
                            // copy reads only the current entry, because ZipInputStream returns -1
                            // at the entry's end; it closes only the FileOutputStream, so the zip
                            // stream stays open for the next entry.
                            copy(in, new FileOutputStream(out));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("FileDownloader", "download " + url, e);
            }
        }, "download").start();
    }

    /**
     * Closes out on every path but leaves in open for the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        } finally {
            out.close();
        }
    }
}
