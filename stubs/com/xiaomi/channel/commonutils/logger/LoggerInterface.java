/*
 * Stand-in for Xiaomi push's LoggerInterface (the push service is not served): where the push
 * client writes its log lines.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
