/*
 * Wraps android.util.Log. String.valueOf prints a null message as null, and every e call logs
 * under the tag Logger.
 */
package com.calvifen.tools;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    static String TAG = "Logger";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(long time, String msg) {
        e(time + " " + msg);
    }
}
