/*
 * Static wrappers over android.util.Log at info and debug level under one tag, with no instances.
 */
package com.org.tomlight.utils;

import android.util.Log;

/**
 * 日志工具，所有日志使用同一个 TAG
 */
public final class RBQLog {

    private static final String TAG = "RBQLog";

    /**
     * Private so the class is used only through its static methods.
     */
    private RBQLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
