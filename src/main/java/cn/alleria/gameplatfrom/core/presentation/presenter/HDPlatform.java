/*
 * A process-wide singleton that forwards a game's account, payment and lifecycle calls to one
 * channel object, which it obtains lazily from HDChannelHelper. Each forwarding method wraps the
 * Context, and the Bundle where one is given, in a new HDChannelEntity and hands it to the
 * matching channel method. The channel is created only by init or extCommonAPI; before that, every
 * other call does nothing and getSDKVersion returns an empty string. Exceptions from the channel
 * are logged through HDLog and never reach the caller.
 */
package cn.alleria.gameplatfrom.core.presentation.presenter;

import android.content.Context;
import android.os.Bundle;

import cn.alleria.gameplatfrom.core.module.framwork.HDCallback;
import cn.alleria.gameplatfrom.core.module.framwork.HDChannel;
import cn.alleria.gameplatfrom.core.module.framwork.HDChannelEntity;
import cn.alleria.gameplatfrom.core.module.framwork.HDChannelHelper;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;

public class HDPlatform {
    private HDPlatform() {
    }

    /**
     * The JVM initializes this nested class on the first call to getInstance, so the single
     * instance is built lazily and only once.
     */
    private static class SingletonHolder {
        private static HDPlatform instance = new HDPlatform();
    }

    public static HDPlatform getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stays null until init or extCommonAPI runs; the other forwarding methods check for null and
     * skip the call.
     */
    private HDChannel channel;

    /**
     * Set by init through setCYMGCallback and read back through getHDCallback.
     */
    private HDCallback mCallback;

    public HDCallback getHDCallback() {
        return mCallback;
    }

    public void setCYMGCallback(HDCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The callback is replaced on every call, but the channel is looked up only the first time;
     * channel.init still runs on each call, so calling init again re-initializes the same channel.
     */
    public void init(Context context, HDCallback callback) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);
            setCYMGCallback(callback);
            if (channel == null) {
                // Clears the stored init-finished flag before the channel is fetched, and only
                // when a new channel is about to be created.
                SettingSPUtil.setInitFinish(context, false);
                channel = HDChannelHelper.getChannel(context);
            }
            // If this throws, even because getChannel returned null, the exception is only logged,
            // so the caller gets no sign that init failed.
            channel.init(channelEntity);
        } catch (Exception e) {
            HDLog.e(e);
        }
    }

    /**
     * Does nothing if init has not run yet; the entity carries only the context.
     */
    public void login(Context context) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);
            if (channel != null) {
                channel.doLogin(channelEntity);
            }
        } catch (Exception e) {
            HDLog.e(e);
        }
    }

    public void logout(Context context) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);

            if (channel != null) {
                channel.doLogout(channelEntity);
            }
        } catch (Exception e) {

            HDLog.e(e);
        }

    }

    /**
     * The caller's Bundle is passed through unchanged inside the entity for the channel to read.
     */
    public void paymentPlatform(Context context, Bundle bundle) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);
            channelEntity.setBundle(bundle);
            if (channel != null) {
                channel.doPaymentPlatform(channelEntity);
            }
        } catch (Exception e) {

            HDLog.e(e);
        }
    }

    public void switchName(Context context) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);
            if (channel != null) {
                channel.doSwitchName(channelEntity);
            }
        } catch (Exception e) {

            HDLog.e(e);
        }
    }

    /**
     * onResume, onPause, onStop and onDestroy follow the same pattern: they forward only the
     * context and are no-ops without a channel.
     */
    public void onResume(Context context) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);

            if (channel != null) {
                channel.doResume(channelEntity);
            }
        } catch (Exception e) {

            HDLog.e(e);
        }

    }

    public void onPause(Context context) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);

            if (channel != null) {
                channel.doPause(channelEntity);
            }
        } catch (Exception e) {

            HDLog.e(e);
        }

    }

    public void onStop(Context context) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);

            if (channel != null) {
                channel.doStop(channelEntity);
            }
        } catch (Exception e) {

            HDLog.e(e);
        }

    }

    public void onDestroy(Context context) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);

            if (channel != null) {
                channel.doDestroy(channelEntity);
            }
        } catch (Exception e) {

            HDLog.e(e);
        }
    }

    /**
     * Like payment, the Bundle travels in the entity untouched.
     */
    public void userCenter(Context context, Bundle bundle) {
        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);
            channelEntity.setBundle(bundle);

            if (channel != null) {
                channel.doShowUserCenter(channelEntity);

            }
        } catch (Exception e) {
            HDLog.e(e);
        }
    }

    public void floatWindow(Context context, Bundle bundle) {

        try {
            HDChannelEntity channelEntity = new HDChannelEntity();
            channelEntity.setmContext(context);
            channelEntity.setBundle(bundle);

            if (channel != null) {
                channel.doFloatWindow(channelEntity);

            }
        } catch (Exception e) {
            HDLog.e(e);
        }
    }

    /**
     * The only path besides init that can create the channel. It does not set the callback, so it
     * can run before init with mCallback still unset.
     */
    public void extCommonAPI(Context context, Bundle bundle) {
        try {
            HDChannelEntity hdChannelEntity = new HDChannelEntity();
            hdChannelEntity.setmContext(context);
            hdChannelEntity.setBundle(bundle);

            if (channel == null) {
                SettingSPUtil.setInitFinish(context, false);
                channel = HDChannelHelper.getChannel(context);
            }
            channel.doExtCommomAPI(hdChannelEntity);

        } catch (Exception e) {
            HDLog.e(e);
        }
    }

    /**
     * Returns an empty string, not null, while no channel exists.
     */
    public String getSDKVersion() {
        String version = "";
        if (channel != null) {
            version = channel.getSdkVersion();
        }
        return version;
    }

}
