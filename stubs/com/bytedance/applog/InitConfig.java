/*
 * Stand-in for ByteDance AppLog's InitConfig (ad attribution, not served usable): keeps what the
 * app configures.
 */
package com.bytedance.applog;

public class InitConfig {
    final String mAppId;
    final String mChannel;
    /**
     * This stub's AppLog reads only the app id, channel and logger, so these other settings change
     * nothing.
     */
    int mUriConfig;
    ILogger mLogger;
    boolean mEnablePlay;
    boolean mAbEnable;
    boolean mAutoStart;

    public InitConfig(String appId, String channel) {
        mAppId = appId;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        mLogger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        mAbEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }
}
