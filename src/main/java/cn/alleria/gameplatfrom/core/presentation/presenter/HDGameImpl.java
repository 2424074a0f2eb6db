/*
 * Connects the game's lifecycle and feature calls to the HDOfficialMobile singleton and the
 * float-window manager. init must come first: it hands the bundle and VERSION to HDOfficialMobile.
 * Login, logout, switch-name, user center and payment act only once isInitFinish is true for the
 * entity's context. Resume and pause show and hide the float window, destroy tears it down after
 * the base release, and init results return through HDCallbackHelper.
 */
package cn.alleria.gameplatfrom.core.presentation.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.alleria.gameplatfrom.core.module.floatwindow.HDFloatWindowManager;
import cn.alleria.gameplatfrom.core.module.framwork.HDChannelEntity;
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.view.pay.HDPaymentActivity;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;

public class HDGameImpl extends HDChannelImpl {

    /**
     * Passed to HDOfficialMobile.init and returned by getSdkVersion, so the platform and the game
     * see the same version string.
     */
    public static final String VERSION = "3.04.002";

    @Override
    public void init(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":init");
        final Context activity = entity.getmContext();
        Bundle bundle = entity.getBundle();
        HDOfficialMobile platform = HDOfficialMobile.getInstance();

        // The listener captures activity, so both callbacks log and deliver results against that
        // context rather than the one passed to onSuccess.
        platform.init(activity, bundle, VERSION, new HDOfficialMobile.HDInitListener() {
            @Override
            public void onSuccess(Context context, Bundle resultBundle) {
                HDHttpRequest.uploadLog(activity, "sdk_activate", null, null);
                // Success and failure upload the same "sdk_activate" log and differ only in
                // status, 1 here and -1 on failure, under result code 100.
                HDCallbackHelper.callbackResult(activity, HDCallbackHelper.getCommonResult(100, 1, null));
            }

            @Override
            public void onFailed() {
                HDHttpRequest.uploadLog(activity, "sdk_activate", null, null);
                HDCallbackHelper.callbackResult(activity, HDCallbackHelper.getCommonResult(100, -1, null));
            }
        });
    }

    @Override
    public void doLogin(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":doLogin");
        Context activity = entity.getmContext();

        HDOfficialMobile platform = HDOfficialMobile.getInstance();
        if(platform.isInitFinish(activity)) {
            HDOfficialMobile.getInstance().login(activity);
        }
        // This log call sits outside the init check, so "sdk_regispage" is uploaded even when
        // login is skipped.
        HDHttpRequest.uploadLog(activity, "sdk_regispage", null, null);
    }

    @Override
    public void doLogout(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":doLogout");
        Context activity = entity.getmContext();
        HDOfficialMobile platform = HDOfficialMobile.getInstance();
        if(platform.isInitFinish(activity)) {
            HDOfficialMobile.getInstance().logout(activity);
        }
    }

    @Override
    public void doResume(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":doResume");
        // Shows the window on every resume with whatever bundle the manager last received from
        // doFloatWindow.
        HDFloatWindowManager.getInstance().show();
    }

    @Override
    public void doPause(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":doPause");
        HDFloatWindowManager.getInstance().hide();
    }

    @Override
    public void doStop(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":doStop");
    }

    @Override
    public void doDestroy(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":doDestroy");
        // The base release of HDOfficialMobile runs first; the float window is destroyed even if
        // initialization never finished.
        super.doDestroy(entity);
        HDFloatWindowManager.getInstance().destroy();
    }

    @Override
    public void doFloatWindow(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":doFloatWindow");
        Context activity = entity.getmContext();
        Bundle bundle = entity.getBundle();
        boolean isShow = bundle.getBoolean("show_float_window");
        // A show request before the stored login-finished flag is set is dropped without updating
        // the bundle, while a hide request always updates it.
        if(isShow) {
            if(SettingSPUtil.getLoginFinish(activity)) {
                HDFloatWindowManager.getInstance().setBundle(bundle);
                HDFloatWindowManager.getInstance().show();
            }
        } else {
            HDFloatWindowManager.getInstance().setBundle(bundle);
            HDFloatWindowManager.getInstance().hide();
        }
    }

    @Override
    public void doSwitchName(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":SwitchName");
        Context activity = entity.getmContext();
        HDOfficialMobile platform = HDOfficialMobile.getInstance();
        if(platform.isInitFinish(activity)) {
            HDOfficialMobile.getInstance().switchName(activity);
        }
    }

    @Override
    public void doExtCommomAPI(HDChannelEntity entity) {
        super.doExtCommomAPI(entity);
        Context activity = entity.getmContext();
        HDOfficialMobile platform = HDOfficialMobile.getInstance();
        platform.isInitFinish(activity);
    }

    @Override
    public void doPaymentPlatform(HDChannelEntity entity) {
        Context activity = entity.getmContext();
        Bundle bundle = entity.getBundle();
        HDOfficialMobile platform = HDOfficialMobile.getInstance();
        if(platform.isInitFinish(activity)) {
            Intent intent = new Intent(activity, HDPaymentActivity.class);
            // Writes into the entity's own bundle, so the caller's bundle keeps paymethod 10001
            // after this call.
            bundle.putInt("paymethod", 10001);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public void doShowUserCenter(HDChannelEntity entity) {
        HDLog.i("HDGameImpl" + ":ShowUserCente");
        Context activity = entity.getmContext();
        HDOfficialMobile platform = HDOfficialMobile.getInstance();
        if(platform.isInitFinish(activity)) {
            HDOfficialMobile.getInstance().userCente(activity);
        }
    }

    @Override
    public String getSdkVersion() {
        return VERSION;
    }
}
