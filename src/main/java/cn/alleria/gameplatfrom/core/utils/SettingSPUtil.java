/*
 * Stores and reads app-wide settings as key/value pairs in one private SharedPreferences file
 * named "setting". Each setter opens that file, writes one key through an editor and commits
 * synchronously, returning whether the write reached storage. Each getter reads its key and falls
 * back to a fixed default when nothing is stored. The class keeps no state of its own; every call
 * looks the file up again through the given Context, so a value written by any setter is seen by
 * later getters called with any Context of the same app. A key has to be read with the same type
 * it was written with.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 管理整体配置的工具类
 */
public class SettingSPUtil {

    //存储内容
    //初始化完成
    private static final String ISINITFINISH = "isInitFinish";
    /**
     * Written with putLong and read with getLong; reading it through getInt or any other typed
     * getter throws ClassCastException, since the stored value is a long.
     */
    private static final String NUMBER = "number";

    //登录状态
    private static final String ISLOGIN = "isLogin";
    //窗口是否关闭
    private static final String ISCLOSED = "isCloseds";
    //窗口状态
    private static final String WINDOWSTATE = "windowstate";
    //客服电话
    private static final String SERVICETEL = "servicetel";
    //客服qq
    private static final String SERVICEQQ = "serviceqq";
    //客服群
    private static final String SERVICEFLOCK = "serviceflock";
    //调试模式
    private static final String DEBUG = "debug";
    //宽度
    private static final String WIDTH = "width";
    //屏幕方向
    private static final String ORIENTATION = "orientation";
    //网络状态
    private static final String NET_STATE = "net_state";
    //更新地址
    private static final String UPDATE_URL = "update_url";
    //更新版本
    private static final String UPDATE_VERSION = "update_version";
    //问题地址
    private static final String ISSUE_URL = "issue_url";
    //webview缓存的状态
    private static final String WEBVIEW_CACHE = "webview_cache";
    //游戏公告
    private static final String NOTICE_URL = "notice_url";
    //微信分享ID
    private static final String WX_SHARE_ID = "wx_share_id";
    //微信分享的图片地址
    private static final String WX_SHARE_IMAGE_URL = "wx_share_image_url";
    //实名认证地址
    private static final String AUTONYM_URL = "autonym_url";
    //窗口地址
    private static final String WINDOW_URL = "window_url";
    //协议地址
    private static final String AGREEMENT_URL = "agreement_url";


    //窗口类型
    private static final String WINDOW_ACCOUNT = "account";
    /**
     * These window keys live in the same "setting" file as every other key here, so each string
     * has to stay different from all the others or two settings would overwrite each other.
     */
    private static final String WINDOW_SERVICE = "service";
    private static final String WINDOW_WELFARE = "welfare";


    public static boolean setInitFinish(Context context, boolean state) {
        // Every method here opens the file by the same name and mode; changing either in one
        // method alone would split the settings across two files and getters would stop seeing
        // their setters' values.
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ISINITFINISH, state);//保存sharepreference标记点
        // commit writes to storage on the calling thread and returns false if the write failed;
        // that result goes back to the caller, and on success the value is already stored when
        // this returns.
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static boolean getInitFinish(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns false when the flag was never written, so a fresh install reads as not yet
        // initialized.
        return sp.getBoolean(ISINITFINISH, false);
    }

    public static boolean setLoginFinish(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The login flag shares the file with the other flags, so it survives process restarts
        // until it is set again.
        editor.putBoolean(ISLOGIN, state);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static boolean setNumber(Context context, long state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Any long fits, including negatives; nothing checks the range before storing.
        editor.putLong(NUMBER, state);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static long getNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // The default here is 1, not 0. Example: on a fresh install getNumber returns 1; after
        // setNumber(ctx, 5) it returns 5.
        long number = sp.getLong(NUMBER, 0x1);
        return number;
    }

    public static boolean getLoginFinish(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns false until setLoginFinish has stored a value.
        return sp.getBoolean(ISLOGIN, false);
    }

    public static boolean setIsClosed(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ISCLOSED, state);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static boolean getIsClosed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Defaults to true, unlike the other boolean flags here, which default to false: with
        // nothing stored the window reads as closed.
        return sp.getBoolean(ISCLOSED, true);
    }

    public static boolean setWindowState(Context context, int state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The int is stored as given with no check on its value; getWindowState hands back exactly
        // what was put here.
        editor.putInt(WINDOWSTATE, state);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static int getWindowState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns 0 when no window state was ever stored.
        return sp.getInt(WINDOWSTATE, 0);
    }

    public static boolean setServiceTel(Context context, String tel) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Passing null as tel is the same as removing the key in SharedPreferences, so a later
        // getServiceTel returns the empty-string default.
        editor.putString(SERVICETEL, tel);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getServiceTel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string, never null from a missing key, so callers can use the result
        // without a null check; the other string getters here do the same.
        return sp.getString(SERVICETEL, "");
    }

    public static boolean setServiceQQ(Context context, String qq) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SERVICEQQ, qq);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getServiceQQ(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return sp.getString(SERVICEQQ, "");
    }

    public static boolean setServiceFlock(Context context, String flock) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SERVICEFLOCK, flock);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getServiceFlock(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return sp.getString(SERVICEFLOCK, "");
    }

    public static boolean setDebug(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(DEBUG, state);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static boolean getDebug(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Debug mode reads as off when it was never set.
        return sp.getBoolean(DEBUG, false);
    }

    public static boolean setWidth(Context context, int state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites any earlier width; there is no check that the value is positive.
        editor.putInt(WIDTH, state);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static int getWidth(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Falls back to 720 when no width was stored. Example: before any setWidth call getWidth
        // returns 720; after setWidth(ctx, 1080) it returns 1080.
        return sp.getInt(WIDTH, 720);
    }

    public static boolean setScreenOrientation(Context context, String state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ORIENTATION, state);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getScreenOrientation(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // The orientation is kept as free text; an empty string means nothing was stored.
        return sp.getString(ORIENTATION, "");
    }

    public static boolean setNetState(Context context, String state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NET_STATE, state);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getNetState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string when no network state was saved.
        return sp.getString(NET_STATE, "");
    }


    public static boolean setWindowAccountState(Context context, int isState) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is the bare string "account", shared in one file with all other settings, so
        // another key must never use the same text.
        editor.putInt(WINDOW_ACCOUNT, isState);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static int getWindowAccountState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Each of the three window states defaults to 0 when unset, the same default as
        // getWindowState.
        return sp.getInt(WINDOW_ACCOUNT, 0);
    }

    public static boolean setWindowServiceState(Context context, int isState) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(WINDOW_SERVICE, isState);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static int getWindowServiceState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Reads the "service" key; 0 means nothing was stored.
        return sp.getInt(WINDOW_SERVICE, 0);
    }

    public static boolean setWindowWelfareState(Context context, int isState) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(WINDOW_WELFARE, isState);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static int getWindowWelfareState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Reads the "welfare" key; 0 means nothing was stored.
        return sp.getInt(WINDOW_WELFARE, 0);
    }

    public static boolean setWXImageURL(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(WX_SHARE_IMAGE_URL, url);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getWXImageURL(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no share image address was stored.
        return sp.getString(WX_SHARE_IMAGE_URL, "");
    }

    public static boolean setWebview_cache(Context context, int cacheMode) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The cache mode is stored as a plain int; no check limits it to any set of allowed
        // values.
        editor.putInt(WEBVIEW_CACHE, cacheMode);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static int getWebview_cache(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns 0 when no cache mode was ever saved.
        return sp.getInt(WEBVIEW_CACHE, 0);
    }

    public static boolean setUpdat_Version(Context context, String version) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The version is kept as text, so any comparison between versions has to be done by the
        // caller.
        editor.putString(UPDATE_VERSION, version);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getUpdat_Version(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string until a version has been stored.
        return sp.getString(UPDATE_VERSION, "");
    }

    public static boolean setUpdat_URL(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UPDATE_URL, url);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getUpdat_URL(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string when no update address was stored.
        return sp.getString(UPDATE_URL, "");
    }

    public static boolean setNotice_URL(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NOTICE_URL, url);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getNotice_URL(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string when no notice address was stored.
        return sp.getString(NOTICE_URL, "");
    }

    public static boolean setAutonym_URL(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AUTONYM_URL, url);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getAutonym_URL(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string when no address was stored under this key.
        return sp.getString(AUTONYM_URL, "");
    }

    public static boolean setWindow_URL(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(WINDOW_URL, url);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getWindow_URL(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string when no window address was stored.
        return sp.getString(WINDOW_URL, "");
    }

    public static boolean setAgreement_URL(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AGREEMENT_URL, url);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getAgreement_URL(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string when no agreement address was stored.
        return sp.getString(AGREEMENT_URL, "");
    }

    public static boolean setIssue_URL(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // As in the other setters, passing null removes the key rather than storing a null value.
        editor.putString(ISSUE_URL, url);//保存sharepreference标记点
        boolean result = editor.commit();//保存数据
        return result;
    }

    public static String getIssue_URL(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns an empty string when no issue address was stored.
        return sp.getString(ISSUE_URL, "");
    }
}
