/*
 * Wraps android.util.Log so that messages appear only when the SDK singleton reports debug mode,
 * checked on every call; e always uses the fixed tag, while i takes the caller's tag.
 */
package com.dallanex.payplugin.util;

import android.util.Log;

import com.dallanex.payplugin.DallaNex;

/**
 * Log of the payment plug-in SDK, written only while DallaNex is in debug mode.
 */
public class DallaNexLog {
    private static final String TAG = "DallaNex";

    public static void e(String msg) {
        if (DallaNex.getInstance().isDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DallaNex.getInstance().isDebug()) {
            Log.i(tag, msg);
        }
    }
}
