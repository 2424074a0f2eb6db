package cn.alleria.gameplatfrom.core.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SPUserInfoUtil {


    public static String getUsername(Context context) {
        String defaultUsername = (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("username");
        return defaultUsername;
    }

    public static void setUsername(Context context, String username) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }


    public static String getUid(Context context) {
        String defaultUid = (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("uid");
        return defaultUid;
    }

    public static void setUid(Context context, String uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }


    public static String getToken(Context context) {
        String defaultToken = (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("token");
        return defaultToken;
    }

    public static void setToken(Context context, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }


    public static String getNickName(Context context) {
        String defaultNickName = (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("nickname");
        return defaultNickName;
    }

    public static void setNickName(Context context, String nickname) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    public static void setPhone(Context context, String key) {
        Map<String, Object> map = new HashMap<>();
        map.put("phonenum", key);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    public static String getPhone(Context context) {
        String defaultToken = (String) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("phonenum");
        return defaultToken;
    }

    public static void setAccountType(Context context, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    public static int getAccountType(Context context) {
        int defaultType = (int) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("type");

        return defaultType;
    }

    public static void setAttestation(Context context, int account_attestation) {
        Map<String, Object> map = new HashMap<>();
        map.put("attestation", account_attestation);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    public static int getAttestation(Context context) {
        int defaultType = (int) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("attestation");

        return defaultType;
    }

    public static void setTime(Context context, long account_attestation) {
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", account_attestation);
        SharedPreferenceUtils.saveSharedPreference(context,
                "sp_user_info", map);
    }

    public static long getTime(Context context) {
        long defaultType = (long) SharedPreferenceUtils.getSharedPreference(context,
                "sp_user_info").get("timestamp");
        return defaultType;
    }

}
