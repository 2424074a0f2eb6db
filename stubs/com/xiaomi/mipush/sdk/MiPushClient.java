/*
 * Stand-in for Xiaomi push's MiPushClient (a push server commands devices; not served): keeps on
 * the device the registration, the accounts, aliases and topics that set/unset/subscribe/
 * unsubscribe change and getAll* return, whether push is enabled and how often notifications
 * were cleared.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<String> getAll(Context context, String kind) {
        return new ArrayList<String>(prefs(context).getStringSet(kind, new HashSet<String>()));
    }

    /**
     * Here the change is stored on the device at once and category is ignored; the real client
     * sends it to the push server and reports the outcome to a receiver.
     */
    private static void change(Context context, String kind, String value, boolean add) {
        Set<String> values = new HashSet<String>(prefs(context).getStringSet(kind, new HashSet<String>()));
        if (add) values.add(value); else values.remove(value);
        prefs(context).edit().putStringSet(kind, values).commit();
        Logger.log((add ? "set " : "unset ") + kind + ": " + value);
    }

    /**
     * appKey is ignored and nothing is registered with a push server.
     */
    public static void registerPush(Context context, String appID, String appKey) {
        prefs(context).edit().putString("app_id", appID).putBoolean("enabled", true).commit();
        Logger.log("registerPush " + appID);
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", true).commit();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", false).commit();
    }

    /**
     * Only a counter goes up here; no notification is removed from the shade.
     */
    public static void clearNotification(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putInt("cleared", sp.getInt("cleared", 0) + 1).commit();
    }

    public static List<String> getAllUserAccount(Context context) {
        return getAll(context, "accounts");
    }

    public static List<String> getAllAlias(Context context) {
        return getAll(context, "aliases");
    }

    public static List<String> getAllTopic(Context context) {
        return getAll(context, "topics");
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        change(context, "accounts", userAccount, true);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        change(context, "accounts", userAccount, false);
    }

    public static void setAlias(Context context, String alias, String category) {
        change(context, "aliases", alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        change(context, "aliases", alias, false);
    }

    public static void subscribe(Context context, String topic, String category) {
        change(context, "topics", topic, true);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        change(context, "topics", topic, false);
    }
}
