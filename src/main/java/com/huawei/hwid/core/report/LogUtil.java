/*
 * Static wrappers that pass the tag and message straight to android.util.Log at debug, info, warn
 * and error level. A second error form also logs a throwable's stack trace.
 */
package com.huawei.hwid.core.report;

import android.util.Log;

/**
 * The SDK's log calls, on android.util.Log.
 */
public final class LogUtil {
    /**
     * The private constructor prevents instances; only the static methods are usable.
     */
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
