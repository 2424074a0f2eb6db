/*
 * Stand-in for ByteDance AppLog (ad attribution, not served usable): keeps its configuration, the
 * ids it makes once at init, the user it is told of and the events the helpers hand it, and logs
 * each of them.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static InitConfig sConfig;
    private static String sDid = "";
    private static String sIid = "";
    private static String sUserUniqueId = "";
    private static HashMap sHeader = new HashMap();
    /** every event received, as "name:param,param,..." in arrival order */
    public static final List<String> sEvents = new ArrayList<String>();

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        // Unlike the real SDK, which keeps its device ids across launches, each init here makes
        // new random 16-character ids, so they differ from one run to the next.
        sDid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sIid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        log("init " + config.mAppId + "/" + config.mChannel + " did=" + sDid);
    }

    /**
     * Events are only kept in sEvents and logged here; the real AppLog reports them to its server.
     */
    static void onEvent(String name, Object... params) {
        StringBuilder sb = new StringBuilder(name).append(":");
        for (int i = 0; i < params.length; i++) {
            sb.append(i > 0 ? "," : "").append(params[i]);
        }
        sEvents.add(sb.toString());
        log("event " + sb);
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
        if (sConfig != null && sConfig.mLogger != null) {
            sConfig.mLogger.log(msg, null);
        }
    }

    public static void onPause(Activity activity) {
        onEvent("pause", activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        onEvent("resume", activity.getClass().getSimpleName());
    }

    public static void setHeaderInfo(HashMap map) {
        sHeader = map;
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
    }

    public static String getUserUniqueID() {
        return sUserUniqueId;
    }

    public static long getUserID() {
        return sUserUniqueId.isEmpty() ? 0 : Math.abs((long) sUserUniqueId.hashCode());
    }

    public static String getDid() {
        return sDid;
    }

    public static String getIid() {
        return sIid;
    }

    public static String getOpenUdid() {
        return sDid;
    }

    public static String getClientUdid() {
        return sIid;
    }

    public static String getUdid() {
        return sDid;
    }

    public static String getSsid() {
        return sIid;
    }

    public static String getAid() {
        return sConfig == null ? "" : sConfig.mAppId;
    }
}
