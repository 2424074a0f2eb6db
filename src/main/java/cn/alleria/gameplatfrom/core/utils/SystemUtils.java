/*
 * Static helpers for device model, OS version and Android ID, the app's version and label,
 * package-presence checks, and hiding the soft keyboard. Lookups that can fail are mostly turned
 * into empty strings or false.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备与应用信息
 */
public class SystemUtils {

    /**
     * Holds just the version code read from this package's PackageInfo.
     */
    public static class AppInfo {
        private final int versionCode;

        AppInfo(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID becomes an empty string, so callers never need a null check.
        return id == null ? "" : id;
    }

    public static AppInfo getAppInfo(Context context) throws PackageManager.NameNotFoundException {
        // Unlike getAppVersionName, this lets NameNotFoundException reach the caller.
        return new AppInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    }

    public static String getAppVersionName(Context context) {
        try {
            // versionName may be null if the manifest sets none; only a missing package is turned
            // into an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * A package counts as installed when the PackageManager returns its info;
     * NameNotFoundException means it is not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * QQ是否安装
     */
    public static boolean isAppAvilible(Context context) {
        // Checks the QQ package name only.
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 微信是否安装
     */
    public static boolean isWeChatAppInstalled(Context context) {
        // Checks the WeChat package name only.
        return isInstalled(context, "com.tencent.mm");
    }

    public static void dissmisSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide against, so nothing is done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
