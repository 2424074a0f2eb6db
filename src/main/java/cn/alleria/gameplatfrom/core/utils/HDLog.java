/*
 * Wraps android.util.Log with one fixed tag so all SDK messages can be filtered together.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class HDLog {
    private static final String TAG = "HDSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Logs the exception's toString as the message and passes the throwable so the stack trace is
     * printed too.
     */
    public static void e(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
