/*
 * Installs itself as the process-wide default handler for uncaught exceptions. init must run
 * before any crash can be recorded, because it sets the log directory and saves the previous
 * handler to pass crashes on to.
 */
package com.garvitec.android.camera45.crash;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a log file in the given directory, then hands it on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String logDir;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, String logDir) {
        this.logDir = logDir;
        // The previous handler is saved before it is replaced, so every crash still reaches it
        // after the log file is written.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Timestamp to the second, giving names like crash_yyyyMMdd_HHmmss.log; two crashes in the
        // same second get the same file name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        new File(logDir).mkdirs();
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(logDir, "crash_" + time + ".log")));
            writer.println(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failed write is only printed, so the call to the previous handler below still
            // runs.
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            // With no previous handler, the method simply returns after logging.
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
