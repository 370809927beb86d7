/*
 * Writes debug and error messages to the Android log under one tag. The one-argument forms pass
 * false on.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

public class Logger {
    static final String TAG = "east2westsdk";

    public static void LOGD(String msg) {
        LOGD(msg, false);
    }

    public static void LOGD(String msg, boolean show) {
        Log.d(TAG, msg);
    }

    public static void LOGE(String msg) {
        LOGE(msg, false);
    }

    public static void LOGE(String msg, boolean show) {
        Log.e(TAG, msg);
    }
}
