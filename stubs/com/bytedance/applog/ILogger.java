/*
 * Stand-in for ByteDance AppLog's ILogger (ad attribution; the SDK is served only as an aar whose
 * dependencies Maven Central lacks): where AppLog writes its own log lines.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable e);
}
