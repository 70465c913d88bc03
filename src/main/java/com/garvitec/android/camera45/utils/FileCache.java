/*
 * Caches byte arrays and serialized objects as files under a cache directory, with one instance
 * per directory and process id. FileCache handles reading, expiry and serialization, and
 * CacheHeader parses an optional expiry prefix on stored bytes. DiskCache maps keys to files,
 * stamps a last-modified time on every access and tallies existing files in the background. Reads
 * strip a valid header and delete the entry once it has expired, while data from saveObject has no
 * header and is returned whole.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {
    /**
     * Keyed by the absolute cache path plus "_" and the process id.
     */
    private static Map<String, FileCache> instances = new HashMap<String, FileCache>();

    public static FileCache getInstance(Context context) {
        return getInstance(context, "ACache");
    }

    public static FileCache getInstance(Context context, String cacheName) {
        // The defaults are a 50,000,000-byte size limit and Integer.MAX_VALUE as the count limit.
        return getInstance(new File(context.getCacheDir(), cacheName), 50 * 1000 * 1000,
                Integer.MAX_VALUE);
    }

    public static FileCache getInstance(File cacheDir, long maxSize, int maxCount) {
        FileCache manager = instances.get(cacheDir.getAbsoluteFile() + processKey());
        if (manager == null) {
            manager = new FileCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + processKey(), manager);
        }
        return manager;
    }

    private static String processKey() {
        return "_" + android.os.Process.myPid();
    }

    private DiskCache diskCache;

    private FileCache(File cacheDir, long maxSize, int maxCount) {
        // Construction throws a RuntimeException when the directory is missing and cannot be made.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        diskCache = new DiskCache(cacheDir, maxSize, maxCount);
    }

    public byte[] readBytes(String key) {
        RandomAccessFile RAFile = null;
        boolean removeFile = false;
        try {
            // touchFile also stamps the current time on the file and in the map, so a read counts
            // as an access even when the file is missing.
            File file = diskCache.touchFile(key);
            if (!file.exists()) {
                return null;
            }
            RAFile = new RandomAccessFile(file, "r");
            // The whole file is read into memory, with its length cast to int.
            byte[] byteArray = new byte[(int) RAFile.length()];
            RAFile.read(byteArray);
            // Expired data is removed in the finally block, after the file has been closed.
            if (CacheHeader.isExpired(byteArray)) {
                removeFile = true;
                return null;
            }
            // Bytes without a valid header are returned unchanged.
            return CacheHeader.stripHeader(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (removeFile)
                remove(key);
        }
    }

    public Object readObject(String key) {
        // A null from readBytes (missing, expired or unreadable) and any deserialization error
        // both give null.
        byte[] data = readBytes(key);
        if (data != null) {
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                Object reObject = ois.readObject();
                return reObject;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (bais != null)
                        bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Writes value with Java serialization and no header, so it never expires.
     */
    public void saveObject(String key, Serializable value) {
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream replaces any earlier contents of the key's file.
            oos = new ObjectOutputStream(new FileOutputStream(diskCache.touchFile(key)));
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean remove(String key) {
        // Returns false when no file existed for the key.
        return diskCache.removeEntry(key);
    }

    private static class CacheHeader {
        /**
         * The header is 13 timestamp digits in milliseconds, '-', a duration in seconds and a
         * space, followed by the payload. For "0000000005000-10 " the leading zeros are dropped,
         * giving 5000, and the data counts as expired once the clock passes 5000 + 10 * 1000 =
         * 15000.
         */
        private static boolean isExpired(byte[] data) {
            String[] headers = parseHeader(data);
            if (headers != null) {
                if (headers.length == 2) {
                    String str_timeMill = headers[0];
                    while (str_timeMill.startsWith("0")) {
                        str_timeMill = str_timeMill.substring(1, str_timeMill.length());
                    }
                    long timeMill = Long.valueOf(str_timeMill);
                    long duration = Long.valueOf(headers[1]);
                    if (System.currentTimeMillis() > timeMill + duration * 1000) {
                        return true;
                    }
                }
            }
            return false;
        }

        private static byte[] stripHeader(byte[] data) {
            if (hasHeader(data)) {
                // The payload starts right after the first space.
                int offset = indexOf(data, ' ') + 1;
                return copyOfRange(data, offset, data.length);
            }
            return data;
        }

        private static boolean hasHeader(byte[] data) {
            // Requires more than 15 bytes, '-' at index 13 and the first space after index 14, so
            // the duration has at least one digit.
            return data != null && data.length > 15 && data[13] == '-' && indexOf(data, ' ') > 14;
        }

        private static String[] parseHeader(byte[] data) {
            if (hasHeader(data)) {
                return new String[]{new String(copyOfRange(data, 0, 13)),
                        new String(copyOfRange(data, 14, indexOf(data, ' ')))};
            }
            return null;
        }

        private static int indexOf(byte[] data, char key) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == key) {
                    return i;
                }
            }
            return -1;
        }

        private static byte[] copyOfRange(byte[] original, int from, int to) {
            // Throws when to precedes from; when to runs past the end, the rest of the copy stays
            // zero-filled.
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }
    }

    public class DiskCache {
        /**
         * Holds the last access time per cache file, filled by the startup scan and by touchFile;
         * it is synchronized because the scan runs on its own thread.
         */
        private final Map<File, Long> lastModifiedMap = Collections
                .synchronizedMap(new HashMap<File, Long>());
        protected File cacheDir;

        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        private final long maxSize;
        private final int maxCount;

        private DiskCache(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExisting();
        }

        private void scanExisting() {
            // Runs on a new thread, so totalSize and fileCount are set some time after
            // construction.
            new Thread(new Runnable() {
                public void run() {
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        int size = 0, count = 0;
                        for (File file : files) {
                            size += sizeOf(file);
                            count++;
                            lastModifiedMap.put(file, file.lastModified());
                        }
                        totalSize.set(size);
                        fileCount.set(count);
                    }
                }
            }).start();
        }

        private File touchFile(String key) {
            File file = fileFor(key);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            lastModifiedMap.put(file, currentTime);
            return file;
        }

        private File fileFor(String key) {
            // The file name is the key's hashCode in decimal, so key "a" becomes file 97.
            return new File(cacheDir, key.hashCode() + "");
        }

        private boolean removeEntry(String key) {
            return touchFile(key).delete();
        }

        private long sizeOf(File file) {
            return file.length();
        }
    }
}
