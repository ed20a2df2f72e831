/*
 * Logs any value at info level under one fixed tag.
 */
package com.melrovio.kuyiyun.kuyicloud.utils;

import android.util.Log;

public class LogUtil {
    private static String TAG = "打印日志";

    public static void i(Object object) {
        // Concatenating with "" turns null into "null" rather than throwing.
        Log.i(TAG, object + "");
    }

}
