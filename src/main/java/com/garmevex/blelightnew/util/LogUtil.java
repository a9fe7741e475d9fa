package com.garmevex.blelightnew.util;

import android.util.Log;

/**
 * Log calls with one fixed tag.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
