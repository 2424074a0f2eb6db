/*
 * Contract every channel implementation fulfils. It covers login, lifecycle, user-centre, payment
 * and extension calls, and each call receives an HDChannelEntity carrying the context and
 * arguments.
 */
package cn.alleria.gameplatfrom.core.module.framwork;

/**
 * 渠道接口
 */
public interface HDChannel {
    void init(HDChannelEntity entity);

    void doLogin(HDChannelEntity entity);

    void doLogout(HDChannelEntity entity);

    void doResume(HDChannelEntity entity);

    void doPause(HDChannelEntity entity);

    void doStop(HDChannelEntity entity);

    void doDestroy(HDChannelEntity entity);

    void doSwitchName(HDChannelEntity entity);

    void doFloatWindow(HDChannelEntity entity);

    void doExtCommomAPI(HDChannelEntity entity);

    void doPaymentPlatform(HDChannelEntity entity);

    void doShowUserCenter(HDChannelEntity entity);

    /**
     * The only member that returns a value instead of taking an entity.
     */
    String getSdkVersion();
}
