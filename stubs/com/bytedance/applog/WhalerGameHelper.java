/*
 * Stand-in for ByteDance AppLog's WhalerGameHelper (ad attribution, not served usable): hands
 * each play and ad event to the AppLog stand-in, which keeps and logs it.
 */
package com.bytedance.applog;

import java.util.HashMap;

public class WhalerGameHelper {

    public enum Result {
        UNCOMPLETED, SUCCESS, FAIL
    }

    /**
     * Each method here drops its extra map and only records the named fields in AppLog.sEvents,
     * whereas the real helper sends the event, extras included, through AppLog.
     */
    public static void adButtonClick(String adId, String adSourceName, String adTitle, HashMap extra) {
        AppLog.onEvent("adButtonClick", adId, adSourceName, adTitle);
    }

    public static void adShow(String adId, String adSourceName, String adTitle, HashMap extra) {
        AppLog.onEvent("adShow", adId, adSourceName, adTitle);
    }

    public static void adShowEnd(String adId, String adSourceName, String adTitle, String result, HashMap extra) {
        AppLog.onEvent("adShowEnd", adId, adSourceName, adTitle, result);
    }

    public static void levelUp(int level, int reason, String tip, int time, HashMap extra) {
        AppLog.onEvent("levelUp", level, reason, tip, time);
    }

    public static void startPlay(String sessionId, HashMap extra) {
        AppLog.onEvent("startPlay", sessionId);
    }

    public static void endPlay(String sessionId, Result result, int duration, HashMap extra) {
        AppLog.onEvent("endPlay", sessionId, result, duration);
    }

    public static void getCoins(String title, String source, int count, HashMap extra) {
        AppLog.onEvent("getCoins", title, source, count);
    }

    public static void costCoins(String title, String source, int count, HashMap extra) {
        AppLog.onEvent("costCoins", title, source, count);
    }

    public static void gameInitInfo(int serverId, String uniqueId, int uniqueType, HashMap extra) {
        AppLog.onEvent("gameInitInfo", serverId, uniqueId, uniqueType);
    }
}
