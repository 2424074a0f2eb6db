/*
 * Keeps user fields in the preference store named sp_user_info through SharedPreferenceUtils. Each
 * setter wraps one value in a one-entry map under its own key and saves it. Each getter fetches
 * the store as a map and casts the entry for that key. A getter's cast therefore only works if the
 * matching setter stored that type.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SPUserInfoUtil {


    /**
     * Cast to String, so the entry under username must hold a String.
     */
    public static String getUsername(Context context) {
        return (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("username");
    }

    /**
     * The map holds only username, so other fields are not passed in this call.
     */
    public static void setUsername(Context context, String username) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }


    /**
     * Reads the uid key that setUid writes.
     */
    public static String getUid(Context context) {
        return (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("uid");
    }

    public static void setUid(Context context, String uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }


    /**
     * Reads the token key that setToken writes.
     */
    public static String getToken(Context context) {
        return (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("token");
    }

    public static void setToken(Context context, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }


    /**
     * Both nickname methods use the lowercase key nickname.
     */
    public static String getNickName(Context context) {
        return (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("nickname");
    }

    public static void setNickName(Context context, String nickname) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    /**
     * Stored under the key phonenum, which getPhone reads back.
     */
    public static void setPhone(Context context, String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("phonenum", phone);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    public static String getPhone(Context context) {
        return (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("phonenum");
    }

    public static void setAccountType(Context context, int type) {
        Map<String, Object> map = new HashMap<>();
        // The int is boxed to Integer in the map, which is the type getAccountType casts back
        // from.
        map.put("type", type);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    /**
     * An unboxing cast, so the entry under type must be an Integer.
     */
    public static int getAccountType(Context context) {
        return (int) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("type");
    }

    public static void setAttestation(Context context, int attestation) {
        Map<String, Object> map = new HashMap<>();
        // Boxed to Integer, matching the int cast in getAttestation.
        map.put("attestation", attestation);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    public static int getAttestation(Context context) {
        return (int) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("attestation");
    }

    public static void setTime(Context context, long timestamp) {
        Map<String, Object> map = new HashMap<>();
        // The long is boxed to Long, so getTime's cast to long needs this key to hold that type.
        map.put("timestamp", timestamp);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    public static long getTime(Context context) {
        // An unboxing cast, so the entry under timestamp must be a Long.
        return (long) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("timestamp");
    }

}
