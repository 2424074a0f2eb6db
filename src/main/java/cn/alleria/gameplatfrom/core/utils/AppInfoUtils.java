/*
 * Reads the game's integration settings by key from the common.properties asset. Each getter is a
 * single PropertiesUtil lookup made on every call.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.content.Context;

/**
 * 游戏接入参数，取自 assets/common.properties
 */
public class AppInfoUtils {
    /**
     * The same asset that HDHttpContants reads platform_url from.
     */
    private static final String COMMON = "common.properties";

    public static String getGameId(Context context) {
        return PropertiesUtil.getString(context, COMMON, "game_id");
    }

    public static String getgameSecret(Context context) {
        return PropertiesUtil.getString(context, COMMON, "game_secret");
    }

    public static String getTrackingKey(Context context) {
        return PropertiesUtil.getString(context, COMMON, "tracking_key");
    }

    public static String getWeixinAppId(Context context) {
        return PropertiesUtil.getString(context, COMMON, "weixin_appid");
    }

    public static String getButtonState(Context context) {
        return PropertiesUtil.getString(context, COMMON, "button_state");
    }
}
