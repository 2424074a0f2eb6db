/*
 * Stand-in for Xiaomi push's Logger (the push service is not served): keeps the logger the app
 * hands in; the push stand-in writes its lines there.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    static void log(String content) {
        if (sLogger != null) {
            sLogger.log(content);
        }
    }
}
