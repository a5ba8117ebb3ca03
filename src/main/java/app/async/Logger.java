/*
 * Thin wrapper over Log.e, used by TaskBase to record failed fetches.
 */
package app.async;

import android.util.Log;

/**
 * Logs a failure with its exception.
 */
public class Logger {
    public static void log(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
