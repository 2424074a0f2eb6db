/*
 * Singleton entry point of a game SDK that sets up the SDK, runs login, logout and account
 * switching, and creates payment orders. init checks the game id and secret, prepares resources,
 * the float window, the local database and tracking, then asks the server for settings. On a
 * non-null reply it stores them through SettingSPUtil, sets the init-finished flag, and may open
 * the update-hint and notice screens. Login results are saved through SPUserInfoUtil and
 * HDDBMaster and then reported to the game through HDCallbackHelper. Payment goes from
 * openPayPlatfrom, which fills the caller's bundle with goods, order and a callback code, to
 * mHDPaymentListener, which posts UI steps to the main thread.
 */
package cn.alleria.gameplatfrom.core.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.alleria.gameplatfrom.core.module.db.HDAccDto;
import cn.alleria.gameplatfrom.core.module.db.HDDBMaster;
import cn.alleria.gameplatfrom.core.module.floatwindow.HDFloatWindowManager;
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.module.pay.alipay.HDAlipay;
import cn.alleria.gameplatfrom.core.presentation.model.GameInitDto;
import cn.alleria.gameplatfrom.core.presentation.model.GoodsDto;
import cn.alleria.gameplatfrom.core.presentation.model.OrderDto;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoginToast;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDMainDialogFragmentActivity;
import cn.alleria.gameplatfrom.core.presentation.view.init.HDNoticeActivity;
import cn.alleria.gameplatfrom.core.presentation.view.init.HDUpdateVersionHintActivity;
import cn.alleria.gameplatfrom.core.presentation.view.pay.HDPaymentActivity;
import cn.alleria.gameplatfrom.core.presentation.view.usercenter.HDUserCentreActivity;
import cn.alleria.gameplatfrom.core.utils.AppInfoUtils;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.JsonAPI;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;
import cn.alleria.gameplatfrom.core.utils.SystemUtils;
import cn.alleria.gameplatfrom.core.widgets.HDWaittingDialog;

import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class HDOfficialMobile {
    public static final String IMG_PRO = "payment_theme.properties";

    private HDOfficialMobile() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class only on its first use, so the single
     * instance is created once, the first time getInstance is called.
     */
    private static class SingletonHolder {
        private static HDOfficialMobile instance = new HDOfficialMobile();
    }

    public static HDOfficialMobile getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Callbacks for init. onFailed carries no reason, so the caller can't tell a config error from
     * a network error.
     */
    public interface HDInitListener {
        public void onSuccess(Context context, Bundle bundle);

        public void onFailed();
    }

    /**
     * The type and real values are stored as the account type and the attestation; real is passed
     * on to the game as a string.
     */
    public interface HDLoginListener {
        public void onSuccess(Context context,
                              String account,
                              String uid,
                              String token,
                              String nickName,
                              String phone,
                              int type,
                              int real,
                              String age,
                              String userName);

        public void onFailed();
    }

    /**
     * payWay is compared with HDAlipay.PAY_TYPE in paySuccess and payFailed; no other value
     * triggers a UI step there.
     */
    public interface HDPaymentListener {
        public void onSuccess(Context context, Bundle bundle, int payWay);

        public void onFailed(Context context, Bundle bundle, int payWay,
                             String msg);

    }

    public interface HDPayInfoListener {
        public void onResult(Context context, Bundle bundle);
    }

    /**
     * Default HDInitListener whose callbacks do nothing.
     */
    public HDInitListener hdinitListener = new HDInitListener() {
        @Override
        public void onSuccess(Context context, Bundle bundle) {

        }

        @Override
        public void onFailed() {
        }
    };

    /**
     * The context must be an Activity: it is cast for the float window and for the tracking
     * Application, and a non-Activity context throws ClassCastException. The listener hears at
     * most once, from the config check or from the HTTP reply.
     */
    public void init(Context context, Bundle bundle, String sdkVersion,
                     HDInitListener listener) {

        // Only the game id and secret from app config are checked; the bundle is not examined,
        // though it is handed back in onSuccess.
        if (!checkInitParam(context, bundle)) {
            listener.onFailed();
            return;
        }
        ResourcesUtil.init(context);

        // These two settings are written on every init call before the server replies, whatever
        // the reply turns out to be.
        SettingSPUtil.setNumber(context, 1L);
        SettingSPUtil.setIsClosed(context, true);

        HDFloatWindowManager window = HDFloatWindowManager.getInstance();
        window.init((Activity) context);

        // The database helper is not kept; logout and switchName build their own over the same
        // file name.
        new HDDBMaster(context, "game_sdk.db");
        Tracking.initWithKeyAndChannelId(
                ((Activity) context).getApplication(),
                AppInfoUtils.getTrackingKey(context),
                "_default_");

        // The server reply drives the rest of init: onSuccess stores settings and may open
        // screens, and onFailed reports failure.
        HDHttpRequest.init(context,
                new HDHttpRequest.OnRequestListener<GameInitDto>() {

                    @Override
                    public void onSuccess(int requestCode, GameInitDto result) {
                        // A null result ends here without calling the listener, so the caller gets
                        // neither onSuccess nor onFailed.
                        if (result != null && !("").equals(result)) {

                            SettingSPUtil.setWindowState(context,
                                    result.getWindow());
                            SettingSPUtil.setServiceTel(context,
                                    result.getServicetel());
                            SettingSPUtil.setServiceQQ(context,
                                    result.getServiceqq());
                            SettingSPUtil.setServiceFlock(context,
                                    result.getServiceqqflock());

                            SettingSPUtil.setWindowAccountState(context,
                                    result.getAccount());
                            SettingSPUtil.setWindowServiceState(context,
                                    result.getService());
                            SettingSPUtil.setWindowWelfareState(context,
                                    result.getWelfare());

                            SettingSPUtil.setWebview_cache(context,
                                    result.getWebview_cache());
                            SettingSPUtil.setUpdat_Version(context,
                                    result.getUpdate_and_version());
                            SettingSPUtil.setUpdat_URL(context,
                                    result.getUpdate_and_url());
                            SettingSPUtil
                                    .setNotice_URL(context, result.getNotice_url());

                            SettingSPUtil.setAutonym_URL(context, result.getAutonym_url());

                            SettingSPUtil
                                    .setWindow_URL(context, result.getWindow_url());

                            SettingSPUtil.setAgreement_URL(context, result.getAgreement_url());

                            SettingSPUtil.setIssue_URL(context, result.getIssue_url());

                            SettingSPUtil.getAutonym_URL(context);
                            // The flag is set before listener.onSuccess, so isInitFinish already
                            // returns true inside that callback.
                            SettingSPUtil.setInitFinish(context, true);
                            listener.onSuccess(context, bundle);

                            // Versions are compared as strings for equality, not by size. For
                            // example, server "12" and versionCode 12 give "12" equals "12", so no
                            // prompt appears. Server "11" with versionCode 12 still opens the
                            // prompt, because any difference counts.
                            String update_version_code = result
                                    .getUpdate_and_version();// json数值
                            String version = null;
                            // If the package lookup fails, version stays null and the update check
                            // is skipped.
                            try {
                                version = String.valueOf(SystemUtils
                                        .getAppInfo(context).getVersionCode());
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(update_version_code)
                                    && !TextUtils.isEmpty(version)) {
                                if (!update_version_code.equals(version)) {
                                    Intent intent = new Intent(context,
                                            HDUpdateVersionHintActivity.class);
                                    context.startActivity(intent);
                                }
                            }

                            // The empty-string test comes first, and "".equals(null) is false, so
                            // a null URL is ruled out by the second test without a
                            // NullPointerException. Both screens can start in one init, with the
                            // notice launched after the update hint.
                            if (!("").equals(result.getNotice_url())
                                    && result.getNotice_url() != null) {
                                Intent intent = new Intent(context,
                                        HDNoticeActivity.class);
                                intent.putExtra("settings_url",
                                        result.getNotice_url());
                                context.startActivity(intent);
                            }


                        }

                    }

                    @Override
                    public void onFailed(int requestCode, String error) {
                        // A request failure reaches the caller only as onFailed, with no error
                        // text or request code.
                        listener.onFailed();
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Returns the flag written on init's success path and logs a debug line when it is not set.
     */
    public boolean isInitFinish(Context cx) {
        boolean isInitFinish = SettingSPUtil.getInitFinish(cx);
        if (isInitFinish) {
            return true;
        } else {
            HDLog.d("HDSDK not Init Finish");
            return false;
        }
    }

    /**
     * Only opens the login screen; the result comes back through mHDLoginListener.
     */
    public void login(Context context) {
        Intent intent = new Intent(context, HDMainDialogFragmentActivity.class);
        context.startActivity(intent);
    }

    /**
     * The context passed to onSuccess must be the HDMainDialogFragmentActivity, whose database
     * helper is used. Any exception in the body, such as a failed cast, is logged, and the later
     * steps are skipped, including the callback to the game.
     */
    public HDLoginListener mHDLoginListener = new HDLoginListener() {

        @Override
        public void onSuccess(Context context, String account, String uid,
                              String token, String nickName, String phone, int type,
                              int real, String age, String userName) {
            // Registration is sent only when the stored uid is null; clearUserSP writes an empty
            // string, not null.
            if (SPUserInfoUtil.getUid(context) == null) {
                // reyun
                Tracking.setRegisterWithAccountID(uid);
            }

            try {
                HDAccDto user = new HDAccDto();
                // A null account or phone is stored as an empty string in both preferences and the
                // database record, so later reads don't see null.
                if (account == null) {
                    SPUserInfoUtil.setUsername(context, "");
                    user.setmAcc("");
                } else {
                    SPUserInfoUtil.setUsername(context, account);
                    user.setmAcc(account);
                }
                if (phone == null) {
                    user.setmPhone("");

                    SPUserInfoUtil.setPhone(context, "");
                } else {
                    SPUserInfoUtil.setPhone(context, phone);
                    user.setmPhone(phone);// phone
                }
                SPUserInfoUtil.setUid(context, uid);
                SPUserInfoUtil.setToken(context, token);
                SPUserInfoUtil.setNickName(context, nickName);
                SPUserInfoUtil.setAccountType(context, type);
                SPUserInfoUtil.setAttestation(context, real);

                SPUserInfoUtil.setUsername(context, user.getmAcc());
                user.setmType(type);
                user.setmNickName(nickName);
                user.setmUID(uid);
                user.setmToken(token);
                // The timestamp is in seconds: for example, 1700000000123 ms divided by 1000 gives
                // 1700000000.
                user.setmState(1);
                user.setmTimeStamp(System.currentTimeMillis() / 1000);
                ((HDMainDialogFragmentActivity) context).getmHDDBMaster()
                        .login(user);
                Tracking.setLoginSuccessBusiness(uid);

                // real is turned into text by concatenation, for example 1 becomes "1", and is
                // sent as "attestation".
                getInstance().loginCallbackResult(context, uid, token, real + "", age);
                HDHttpRequest.uploadLog(context, "sdk_register", uid, null);
            } catch (Exception e) {
                HDLog.e(e);
            }
        }

        @Override
        public void onFailed() {

        }
    };

    /**
     * Reports a finished login to the game with code 101 and status 1, then finishes the context,
     * which must be an Activity. The nickname and account name are read back from preferences, so
     * they must be stored before this call.
     */
    public void loginCallbackResult(Context context,
                                    String uid,
                                    String token,
                                    String attestation,
                                    String age) {
        // isLogin is read before the flag is set to true below. The first login after init, logout
        // or switchName reports "0", and a repeat login without logout reports "1".
        String isLogin = "0";
        if (SettingSPUtil.getLoginFinish(context)) {
            isLogin = "1";
        }
        String nickName = SPUserInfoUtil.getNickName(context);
        HDLoginToast.showLoginToast(context, nickName);

        String acc = SPUserInfoUtil.getUsername(context);
        SettingSPUtil.setLoginFinish(context, true);
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("token", token);
        bundle.putString("acc", acc);
        bundle.putString("age", age);
        bundle.putString("attestation", attestation);
        bundle.putString("loginstate", isLogin);
        HDCallbackHelper.callbackResult(context,
                HDCallbackHelper.getLoginResult(context,
                        101, 1, bundle));
        ((Activity) context).finish();
    }

    /**
     * Ends the session: marks the uid logged out in the database, clears the stored user fields,
     * hides the float window, resets the login flag and sends code 102 with status 1.
     */
    public void logout(Context context) {
        String uid = SPUserInfoUtil.getUid(context);
        HDAccDto user = new HDAccDto();
        user.setmUID(uid);
        new HDDBMaster(context, "game_sdk.db").logout(user);
        // The uid is read before clearUserSP, because clearing first would leave the database call
        // with an empty uid.
        clearUserSP(context);
        HDFloatWindowManager window = HDFloatWindowManager.getInstance();
        window.hide();
        SettingSPUtil.setLoginFinish(context, false);
        HDCallbackHelper.callbackResult(context,
                HDCallbackHelper.getCommonResult(102,
                        1, null));
    }

    public void userCente(Context context) {
        Intent intent = new Intent(context, HDUserCentreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same steps as logout, but it uses the database's switchName and sends code 107, so the game
     * can tell a switch from a logout.
     */
    public void switchName(Context context) {
        String uid = SPUserInfoUtil.getUid(context);
        HDAccDto user = new HDAccDto();
        user.setmUID(uid);
        new HDDBMaster(context, "game_sdk.db").switchName(user);
        clearUserSP(context);
        HDFloatWindowManager window = HDFloatWindowManager.getInstance();
        window.hide();
        SettingSPUtil.setLoginFinish(context, false);
        HDCallbackHelper.callbackResult(context, HDCallbackHelper
                .getCommonResult(107, 1, null));
    }

    /**
     * Clears uid, token, nickname, username and phone only; account type, attestation and the init
     * flag keep their values.
     */
    private void clearUserSP(Context context) {
        SPUserInfoUtil.setUid(context, "");
        SPUserInfoUtil.setToken(context, "");
        SPUserInfoUtil.setNickName(context, "");
        SPUserInfoUtil.setUsername(context, "");
        SPUserInfoUtil.setPhone(context, "");
    }

    /**
     * Routes payment outcomes: success goes to paySuccess, and failure first reports code 103 with
     * status -1 to the game, then calls payFailed.
     */
    public HDPaymentListener mHDPaymentListener = new HDPaymentListener() {

        @Override
        public void onSuccess(Context context, Bundle bundle, int rechargePayType) {
            paySuccess(context, rechargePayType, bundle);

        }

        @Override
        public void onFailed(Context context, Bundle bundle, int rechargePayType, String msg) {
            // The bundle must carry a "goodsorder" OrderDto and a "goodsitem" GoodsDto, as
            // openPayPlatfrom stores when an order is parsed; the order cast result is
            // dereferenced directly.
            HDCallbackHelper.callbackResult(context, HDCallbackHelper
                    .getPayResult(103, -1,
                            bundle.getString("uid"),
                            ((OrderDto) bundle
                                    .getSerializable("goodsorder"))
                                    .getOrderid(),
                            (GoodsDto) bundle
                                    .getSerializable("goodsitem")));
            payFailed(context, rechargePayType, msg);
        }

    };

    /**
     * Posts to the main looper, so it may be called from any thread. For the Alipay type it adds
     * "type" = 1 and switches the HDPaymentActivity, which the context must be, to its success
     * fragment; other types do nothing.
     */
    public void paySuccess(final Context context,
                           final int rechargePayType,
                           final Bundle bundle) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (rechargePayType == HDAlipay.PAY_TYPE) {
                    bundle.putInt("type", 1);
                    ((HDPaymentActivity) context).changeFragment("HDPaymentSuccessFragment", bundle);
                }
            }
        });
    }

    /**
     * Also runs on the main thread; for the Alipay type it closes the payment activity, and msg is
     * not used in this step.
     */
    public void payFailed(final Context context,
                          final int rechargePayType,
                          final String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rechargePayType == HDAlipay.PAY_TYPE) {
                    ((HDPaymentActivity) context).finish();
                }
            }
        });

    }

    /**
     * If the bundle fails validation, nothing else happens: no dialog, no request and no
     * resultListener call. Otherwise the caller's bundle is filled in place and handed back
     * through onResult.
     */
    public void openPayPlatfrom(final Context context,
                                final Bundle bundle,
                                final HDPayInfoListener resultListener) {
        // Validation may write a default "goodsnumber" into the bundle before the goods object
        // copies it.
        if (checkCashierDeskParam(context, bundle)) {
            final HDWaittingDialog dialog = new HDWaittingDialog.Builder(
                    context).create();

            final GoodsDto goods = new GoodsDto();
            goods.setAreaname(bundle.getString("areaname"));
            goods.setAreid(bundle.getString("areaid"));
            goods.setGoodsid(bundle.getString("goodsid"));
            goods.setGoodsname(bundle.getString("goodsname"));
            goods.setGoodsnumber(bundle
                    .getString("goodsnumber"));
            goods.setGoodsprice(bundle.getString("goodsprice"));
            goods.setPaytype(bundle.getString("paytype"));
            goods.setPushinfo(bundle.getString("pushinfo"));
            goods.setWeichatid(bundle.getString("weichat_id"));
            goods.setRoleid(bundle.getString("roleid"));
            goods.setRolename(bundle.getString("rolename"));

            HDHttpRequest.getPayOrder(context, bundle,
                    new HDHttpRequest.OnRequestListener<String>() {

                        @Override
                        public void onSuccess(int requestCode, String result) {
                            // The bundle starts as a failure, callback_code "1" with a generic
                            // hint, and becomes "0" only once an order is parsed; "data" keeps the
                            // hint either way.
                            dialog.dismiss();
                            bundle.putSerializable("goodsitem", goods);
                            bundle.putString("callback_code", "1");
                            bundle.putString("data", context.getString(ResourcesUtil.getString("hd_sdk_net_error_hint3")));

                            try {
                                // For example, a reply with a "result" object that parses sets
                                // "0". A reply without "result" throws JSONException and keeps
                                // "1"; a failure to build the OrderDto is caught inside and also
                                // keeps "1".
                                JSONObject json = new JSONObject(result)
                                        .getJSONObject("result");
                                OrderDto order = null;
                                try {
                                    order = JsonAPI.jsonToObject(
                                            OrderDto.class, json);
                                    bundle.putSerializable(
                                            "goodsorder", order);
                                    bundle.putString(
                                            "callback_code",
                                            "0");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // onResult is called whether or not parsing succeeded, so the caller
                            // must check callback_code.
                            resultListener.onResult(context, bundle);
                        }

                        @Override
                        public void onStart() {
                            // The waiting dialog shows when the request starts and is dismissed in
                            // both onSuccess and onFailed.
                            dialog.show();

                        }

                        @Override
                        public void onFailed(int requestCode, String error) {
                            dialog.dismiss();
                            // On a request failure, "data" carries the error text, and no goods or
                            // order is added to the bundle.
                            bundle.putString("callback_code",
                                    "1");
                            bundle.putString(
                                    "data", error);
                            resultListener.onResult(context, bundle);
                        }
                    });

        }
    }

    /**
     * Returns false on the first missing field and logs it; the order of the checks decides which
     * field is reported. A missing "goodsnumber" is replaced with "1" in the bundle itself, so
     * that field can never fail. "pushinfo" and "weichat_id" are not required.
     */
    public boolean checkCashierDeskParam(Context context, Bundle pay) {
        String uid = pay.getString("uid");
        String area_id = pay.getString("areaid");
        String roleid = pay.getString("roleid");
        String goods_id = pay.getString("goodsid");
        String goods_number = pay.getString("goodsnumber");
        if (TextUtils.isEmpty(goods_number)) {
            goods_number = "1";
            pay.putString("goodsnumber", goods_number);
        }
        String goods_price = pay.getString("goodsprice");
        String goods_name = pay.getString("goodsname");
        String area_name = pay.getString("areaname");
        String role_name = pay.getString("rolename");
        String pay_type = pay.getString("paytype");
        String pay_call_back_url = pay
                .getString("pay_call_back_url");

        if (TextUtils.isEmpty(uid)) {
            HDLog.e("payment,uid is null");
            return false;
        }

        if (TextUtils.isEmpty(area_id)) {
            HDLog.e("area_id is null");
            return false;
        }

        if (TextUtils.isEmpty(roleid)) {
            HDLog.e("roleid is null");
            return false;
        }

        if (TextUtils.isEmpty(goods_id)) {
            HDLog.e("goods_id is null");
            return false;
        }

        if (TextUtils.isEmpty(area_name)) {
            HDLog.e("area_name is null");
            return false;
        }
        if (TextUtils.isEmpty(goods_number)) {
            HDLog.e("goods_number is null");
            return false;
        }
        if (TextUtils.isEmpty(goods_price)) {
            HDLog.e("goods_price is null");
            return false;
        }
        if (TextUtils.isEmpty(goods_name)) {
            HDLog.e("goods_name is null");
            return false;
        }
        if (TextUtils.isEmpty(role_name)) {
            HDLog.e("role_name is null");
            return false;
        }

        if (TextUtils.isEmpty(pay_type)) {
            HDLog.e("pay type is null");
            return false;
        }
        if (TextUtils.isEmpty(pay_call_back_url)) {
            HDLog.e("callback is null");
            return false;
        }

        return true;
    }

    /**
     * Only the game id and secret read through AppInfoUtils are required; param is not checked,
     * and either value empty stops init.
     */
    public boolean checkInitParam(Context context, Bundle param) {
        String appID = AppInfoUtils.getGameId(context);
        if (TextUtils.isEmpty(appID)) {
            HDLog.e("common.properties getappID is null");
            return false;
        }
        String appSecret = AppInfoUtils.getgameSecret(context);
        if (TextUtils.isEmpty(appSecret)) {
            HDLog.e("common.properties getAppSecret is null");
            return false;
        }

        return true;
    }

    public void onDestroy() {

    }
}
