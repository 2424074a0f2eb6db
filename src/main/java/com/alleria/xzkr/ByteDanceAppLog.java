/*
 * Static wrapper over the AppLog analytics library. init builds an InitConfig from the static app
 * id and channel and starts the library, and the other methods each pass one game or ad event to
 * GameReportHelper or WhalerGameHelper. Every public method first checks isOpen and returns at
 * once when it is false, so clearing that flag turns the class into no-ops. setChannel must run
 * before init, because init reads sAppChannel only when it is called. Event methods log their key
 * argument when isDebug is set, and they catch exceptions from the library so a reporting error is
 * printed instead of propagating.
 */
package com.alleria.xzkr;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.WhalerGameHelper;

import java.util.HashMap;

public class ByteDanceAppLog
{
    /**
     * Prefix for every Logcat line this class writes, which makes its output easy to filter.
     */
    private static final String TAG = "[BDAppLog]";
    /**
     * When true, each event method logs its own name and its first identifying argument at info
     * level before it reports the event.
     */
    public static boolean isDebug = true;

    /**
     * Read only in init: when true, the library's internal log messages are routed into Logcat
     * under TAG. Changing it after init has no effect.
     */
    public static boolean isVDebug = false;

    /**
     * Master switch checked at the top of every method. When false, init never starts the library,
     * and all later calls return before they touch it.
     */
    public static boolean isOpen = true;

    /**
     * Application id passed to InitConfig, read only in init.
     */
    public static String sAppId = "APPLOG_APP_ID";
    public static String sAppChannel = "9990005";

    /**
     * Only affects a later init, because init passes the current value into InitConfig once and
     * never reads the field again.
     */
    public static void setChannel(String appChannel) {
        sAppChannel = appChannel;
    }

    public static void init(Context context) {
        if (!isOpen) {
            return;
        }
        Log.i(TAG, "init: " + sAppId + "," + sAppChannel);
        final InitConfig config = new InitConfig(sAppId, sAppChannel);
        config.setUriConfig(0);
        // Without this block no custom logger is set, so the library keeps its default logging.
        if(isVDebug == true)
        {
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                    Log.i(TAG, msg);
                }
            });
        }
        config.setEnablePlay(true);
        config.setAbEnable(true);
        // With auto start enabled, this class makes no separate start call after AppLog.init.
        config.setAutoStart(true);
        AppLog.init(context, config);
    }

    /**
     * Passes the map to AppLog as it is. Unlike the event methods, this call has no try block, so
     * an exception from the library reaches the caller.
     */
    public static void setHeaderInfo(HashMap map) {
        if (!isOpen) {
            return;
        }
        AppLog.setHeaderInfo(map);

    }

    /**
     * Any exception is discarded without a log, and the confirmation line is written only when
     * AppLog.setUserUniqueID returned normally.
     */
    public static void setUserUniqueID(final String uniqueID) {
        if (!isOpen) {
            return;
        }
        try{
            AppLog.setUserUniqueID(uniqueID);
            Log.i(TAG, "setUserUniqueID=" + uniqueID);
        }
        catch (Exception e) {

        }
    }

    /**
     * Logs each identifier the library currently holds, in a fixed order, between begin and end
     * markers, for checking the setup after init. An exception stops the dump at that point with
     * no message, so a missing end marker means a getter threw.
     */
    public static void dumpInfo() {
        if (!isOpen) {
            return;
        }
        try {
            Log.i(TAG, "-- dumpInfo begin--!");
            String did = AppLog.getDid();
            Log.i(TAG, "device_id=" + did);
            String iid = AppLog.getIid();
            Log.i(TAG, "install_id=" + iid);
            String openudid = AppLog.getOpenUdid();
            Log.i(TAG, "openudid=" + openudid);
            String clientudid = AppLog.getClientUdid();
            Log.i(TAG, "clientudid=" + clientudid);
            String udid = AppLog.getUdid();
            Log.i(TAG, "udid=" + udid);
            String ssid = AppLog.getSsid();
            Log.i(TAG, "ssid=" + ssid);
            String aid = AppLog.getAid();
            Log.i(TAG, "aid=" + aid);

            long userId = AppLog.getUserID();
            Log.i(TAG, "userId=" + userId);
            String userUniqueId = AppLog.getUserUniqueID();
            Log.i(TAG, "userUniqueId=" + userUniqueId);
            Log.i(TAG, "-- dumpInfo end--!");
        } catch (Exception e) {

        }
    }


    /**
     * param[0] picks the event, and only "onEventPurchase" is handled; any other name is ignored.
     * For a purchase, param[1] to param[8] are itemId, itemName, itemType, itemCount,
     * itemCategory, currency, success and price. For example,
     * {"onEventPurchase","a1","Gem","gem","3","pack","CNY","1","6.5"} reports 3 items with success
     * true at cost 6. An array with fewer than nine entries, or a number that cannot be parsed,
     * throws inside the try, so only a stack trace is printed.
     */
    public static void sendAppLog(String[] param)
    {
        if (!isOpen) {
            return;
        }
        // An empty array returns here, before param[0] is read.
        if(param.length <= 0)
            return;
        try{
            if(param[0].equals("onEventPurchase")) {
                // Only "true" or "1" count as success; any other text, such as "TRUE" or "yes",
                // gives false.
                onEventPurchase(param[1], param[2], param[3], Integer.valueOf(param[4]), param[5], param[6], "true".equals(param[7]) || "1".equals(param[7]), Float.valueOf(param[8]));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every event method below follows the same four steps: check isOpen, log if isDebug is set,
     * forward to the helper, and print any exception.
     */
    public static void onEventViewContent(String contentId, String contentName, String contentType)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventViewContent: " + contentId);
        }
        try
        {
            GameReportHelper.onEventViewContent(contentId, contentName, contentType);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventAddCart(String itemId, String itemName, String itemType, int itemCount, boolean success)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventAddCart: " + itemId);
        }
        try{
            GameReportHelper.onEventAddCart(itemId, itemName, itemType, itemCount, success);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventAccessPaymentChannel(String channel, boolean success)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventAccessPaymentChannel: " + channel);
        }
        try{
            GameReportHelper.onEventAccessPaymentChannel(channel, success);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventAddToFavorite(String itemId, String itemName, String itemType, int itemCount, boolean success)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventAddToFavorite: " + itemId);
        }
        try{
            GameReportHelper.onEventAddToFavorite(itemId, itemName, itemType, itemCount, success);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventCheckOut(String orderId, String itemId, String itemName, int itemCount, boolean success, String itemType, String itemCategory, boolean virtualCurrency, int currencyAmount)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventCheckOut: " + orderId);
        }
        try{
            GameReportHelper.onEventCheckOut(orderId, itemId, itemName, itemCount, success, itemType, itemCategory, virtualCurrency, currencyAmount);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventCreateGameRole(String gameRole)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventCreateGameRole: " + gameRole);
        }
        try{
            GameReportHelper.onEventCreateGameRole(gameRole);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventUpdateLevel(int level)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventUpdateLevel: " + level);
        }
        try{
            GameReportHelper.onEventUpdateLevel(level);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventQuest(String orderId, String orderName, String orderType, int levelId, boolean success, String levelType)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventQuest: " + orderId);
        }
        try{
            GameReportHelper.onEventQuest(orderId, orderName, orderType, levelId, success, levelType);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventAccessAccount(String accessAccount, boolean success)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventAccessAccount: " + accessAccount);
        }
        try{
            GameReportHelper.onEventAccessAccount(accessAccount, success);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventPurchase(String itemId, String itemName, String itemType, int itemCount, String itemCategory, String currency, boolean success, float goodPrice)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventPurchase: " + itemId);
        }
        // The cast truncates toward zero before reporting: 6.99 becomes 6 and -0.5 becomes 0. A
        // price above Integer.MAX_VALUE clamps to that maximum, and NaN becomes 0.
        int cost = (int) goodPrice;
        try{
            GameReportHelper.onEventPurchase(itemId, itemName, itemType, itemCount, itemCategory, currency, success, cost);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventLogin(String loginType, boolean success)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventLogin: " + loginType);
        }
        try{
            GameReportHelper.onEventLogin(loginType, success);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEventRegister(String loginType, boolean success)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "onEventRegister: " + loginType);
        }
        try{
            GameReportHelper.onEventRegister(loginType, success);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From here to the end, the ad, level, play, coin and init events go to WhalerGameHelper
     * instead of GameReportHelper, and each passes the caller's extra map straight through.
     */
    public static void adButtonClick(String ad_id, String ad_source_name, String ad_title, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "adButtonClick: " + ad_id);
        }

        try{
            WhalerGameHelper.adButtonClick(ad_id, ad_source_name, ad_title, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void adShow(String ad_id, String ad_source_name, String ad_title, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "adShow: " + ad_id);
        }
        try{
            WhalerGameHelper.adShow(ad_id, ad_source_name, ad_title, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void adShowEnd(String ad_id, String ad_source_name, String ad_title, String ret, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "adShowEnd: " + ad_id);
        }
        try{
            WhalerGameHelper.adShowEnd(ad_id, ad_source_name, ad_title, ret, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void levelUp(int level, int reason, String tip, int time, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "levelUp: " + level);
        }
        try{
            WhalerGameHelper.levelUp(level, reason, tip, time, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startPlay(String session_id, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "startPlay: " + session_id);
        }
        try{
            WhalerGameHelper.startPlay(session_id, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must supply the library's own WhalerGameHelper.Result value, so code that calls this
     * method depends on that type directly.
     */
    public static void endPlay(String session_id, WhalerGameHelper.Result ret, int toll, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "endPlay: " + session_id);
        }
        try{
            WhalerGameHelper.endPlay(session_id, ret, toll, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getCoins(String title, String source, int count, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "getCoins: " + title);
        }
        try{
            WhalerGameHelper.getCoins(title, source, count, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void costCoins(String title, String source, int count, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "costCoins: " + title);
        }
        try{
            WhalerGameHelper.costCoins(title, source, count, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gameInitInfo(int serverId, String uniqueId, int uniqueType, HashMap extra)
    {
        if (!isOpen) {
            return;
        }
        if (isDebug) {
            Log.i(TAG, "gameInitInfo: " + serverId);
        }
        try{
            WhalerGameHelper.gameInitInfo(serverId, uniqueId, uniqueType, extra);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
