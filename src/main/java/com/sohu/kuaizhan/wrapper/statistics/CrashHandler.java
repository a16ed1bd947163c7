/*
 * Process-wide singleton that, once enabled, becomes the default uncaught-exception handler. It
 * writes each crash to a timestamped file under the app's files directory, then delegates to the
 * handler it replaced. Call getInstance before enableCrashHandler. Enabling twice changes nothing,
 * and disabling restores the earlier handler only while this one is still installed.
 */
package com.sohu.kuaizhan.wrapper.statistics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to files/crash/ and then hands the exception on
 * to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        // The context is refreshed on every call and reduced to the application context, so the
        // singleton never holds an activity.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public synchronized void enableCrashHandler(boolean enable) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The current != this check stops a second enable from saving this handler as its own
        // previous handler, which would make uncaughtException call itself endlessly.
        if (enable && current != this) {
            mPreviousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        } else if (!enable && current == this) {
            Thread.setDefaultUncaughtExceptionHandler(mPreviousHandler);
            mPreviousHandler = null;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        // Millisecond timestamps keep successive crash files from overwriting one another.
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, ex);
        }
    }
}
