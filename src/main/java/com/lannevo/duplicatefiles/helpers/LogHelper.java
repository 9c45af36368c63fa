/*
 * Thin static wrappers that pass a tag and message to Android's error and debug logs.
 */
package com.lannevo.duplicatefiles.helpers;

import android.util.Log;

public class LogHelper {
    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logD(String tag, String message) {
        Log.d(tag, message);
    }
}
