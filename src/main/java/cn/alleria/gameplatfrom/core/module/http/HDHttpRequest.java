/*
 * Provides static methods that call the game platform's server for account, payment and gift
 * features, plus an image download and a log upload. Most request methods share one pattern: check
 * connectivity, put form fields in a RequestParams or Map, resolve the endpoint through
 * HDHttpContants.getURL, and POST with AsyncHttpUtils. In each such response handler,
 * SignUtils.callbackSign checks the reply first. Then a JSON envelope is parsed in which an
 * integer status of 0 means success, and its result, or sometimes its info text, is turned into a
 * DTO, list or string for the OnRequestListener. Other statuses go to the shared onFailed helper
 * with the server's info text, and the netError and serviceError toasts are posted to the main
 * thread so callers on any thread can trigger them. The class keeps no state between calls.
 */
package cn.alleria.gameplatfrom.core.module.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.config.HDHttpContants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.alleria.gameplatfrom.core.presentation.model.GameInitDto;
import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.model.PayListDto;
import cn.alleria.gameplatfrom.core.presentation.model.WelfareListDto;
import cn.alleria.gameplatfrom.core.presentation.model.WelfareRecordListDto;
import cn.alleria.gameplatfrom.core.utils.AppInfoUtils;
import cn.alleria.gameplatfrom.core.utils.DesUtil;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.JsonAPI;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SignUtils;
import cn.alleria.gameplatfrom.core.utils.SystemUtils;
import cn.alleria.gameplatfrom.core.utils.TimeUtils;

import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder for the request methods; each request method is void and static, and results
 * reach the caller only through the OnRequestListener callbacks, never through a return value.
 */
public class HDHttpRequest {

    /**
     * Holds 404, the HTTP Not Found status number, under the name NET_ERROR; being protected, it
     * can be read by same-package and subclass code.
     */
    protected static final int NET_ERROR = 404;

    /***
     * 网络请求回调事件
     *
     * @param <T>
     */
    public interface OnRequestListener<T> {
        /**
         * Relayed from the HTTP handler's own onStart, so it fires only for requests that passed
         * the connectivity check; a call made while offline returns before the handler exists and
         * never reaches this.
         */
        public void onStart();

        /**
         * Despite the parameter name, every call in this class passes the HTTP status code from
         * the handler here, and T is whatever that method extracted: a DTO, a list of DTOs, the
         * result or info string, the whole raw body, or downloaded image bytes.
         */
        public void onSuccess(int errorCode, T entity);

        /**
         * statusCode is usually the HTTP code, but the three gift methods pass the server's JSON
         * status for rejected requests and tokenValidate passes -1 for transport failures. content
         * may be the server info text, an exception's toString, the raw error body, an empty
         * string or null, so implementations must tolerate all of these.
         */
        public void onFailed(int statusCode, String content);
    }


    /***
     * 获得各项初始化服务
     */
    public static void init(final Context context,
                            final OnRequestListener<GameInitDto> onRequestListener) {
        // Fetches the game's init settings. When offline it only shows the no-network toast and
        // returns, so the listener receives no callback at all, not even onStart, and callers must
        // not wait for one.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        // No form fields are added for init; the POST goes out with an empty RequestParams.
        RequestParams params = new RequestParams();
        // The endpoint key GAME_INIT is turned into the request URL by HDHttpContants.getURL,
        // which also receives the context; every method below resolves its endpoint the same way
        // except uploadLog.
        String urlString = HDHttpContants.getURL(context, HDHttpContants.GAME_INIT);
        AsyncHttpUtils.post(context, urlString, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // Forwards the library's start event unchanged, before any response is read.
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                // The raw body is logged before the signature check, so even rejected replies
                // leave a trace in the debug log.
                HDLog.d("onSuccess:content:" + content);
                // The reply's headers and body are checked before any field is trusted. In init
                // alone a failed check is reported to the listener as a failure with null content;
                // the other request methods simply return at this point.
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                if (!signValid) {
                    onFailed(statusCode, null, onRequestListener);
                    return;
                }
                // The expected envelope is an object with an integer status; for example status 0
                // with a result object leads to onSuccess, while status 1 with an info string
                // leads to onFailed carrying that info text.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        JSONObject result = jsonObject
                                .getJSONObject("result");
                        // JsonAPI.jsonToObject maps the result object's fields onto a new
                        // GameInitDto, which is what the listener receives.
                        GameInitDto entity = JsonAPI.jsonToObject(
                                GameInitDto.class, result);
                        onRequestListener.onSuccess(statusCode, entity);
                    } else {
                        // getString throws if info is absent, which sends control to the catch
                        // block below instead of onFailed with a message.
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    // Catches a missing status or result key, malformed JSON, a mapping error, and
                    // also any exception thrown from the listener's own onSuccess. In that last
                    // case the listener sees onSuccess followed by onFailed with the exception
                    // text, so listeners should not throw.
                    HDLog.e(e);
                    onFailed(statusCode, e.toString(), onRequestListener);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Called by the library for error HTTP statuses and for requests that fail without
                // a usable reply. init forwards the raw error body to the listener and, unlike
                // most methods here, shows no service-error toast.
                HDLog.e("--------- 失败----" + statusCode);
                onFailed(statusCode, content, onRequestListener);
            }

        });
    }

    /**
     * 账号注册/登录
     *
     * @param context
     * @param onRequestListener
     */
    public static void accountVisitorRegister(final Context context,
                                              final OnRequestListener<LoginInfoDto> onRequestListener) {
        // Requests a visitor account login. The POST carries no form fields, and a successful
        // reply's result object becomes a LoginInfoDto.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        RequestParams params = new RequestParams();
        // VISITOR_LOGIN is the only difference in the request from init; the rest of the setup
        // matches.
        String urlString = HDHttpContants.getURL(context, HDHttpContants.VISITOR_LOGIN);
        AsyncHttpUtils.post(context, urlString, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                // On a failed signature check the method returns silently: the listener has
                // already had onStart but gets neither onSuccess nor onFailed, so any waiting
                // state it set up stays open.
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        JSONObject result = jsonObject
                                .getJSONObject("result");

                        // The result object is mapped onto LoginInfoDto; the same DTO type is
                        // produced by the official, phone and token login paths below, so a
                        // listener written for one can serve all of them.
                        LoginInfoDto entity = JsonAPI.jsonToObject(
                                LoginInfoDto.class, result);

                        onRequestListener.onSuccess(statusCode, entity);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    // Parse errors here are only logged, leaving the listener without a final
                    // callback.
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                HDLog.e("--------- 失败----" + statusCode);
                HDLog.e(content);
                // Forwards throwable.toString() rather than the response body, then raises the
                // service-error toast on the main thread, so the user sees a toast even if the
                // listener also shows its own message.
                onFailed(statusCode, throwable.toString(), onRequestListener);
                serviceError(context);
            }

        });
    }

    /**
     * 用户协议
     *
     * @param context
     * @param onRequestListener
     */
    public static void userProtocol(final Context context,
                                    final OnRequestListener<String> onRequestListener) {
        // Fetches the user agreement. On success the result value is read as a plain string and
        // handed to the listener as is.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        RequestParams params = new RequestParams();
        String urlString = HDHttpContants.getURL(context, HDHttpContants.USER_PROTOCOL);
        AsyncHttpUtils.post(context, urlString, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // The local name url suggests a link, but the code only requires result to
                        // be readable as a string; no check is made on its contents.
                        String url = jsonObject.getString("result");
                        onRequestListener.onSuccess(statusCode, url);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    // Parse errors are logged only; the listener receives no final callback.
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // On transport failure only a log line and the service-error toast follow; the
                // listener gets no onFailed, so a caller that relies on a callback after onStart
                // will not get one here.
                HDLog.e("--------- 失败----" + statusCode);
                serviceError(context);
            }

        });
    }

    /***
     * 账号官方登陆
     *
     * @param context
     * @param username
     * @param password
     * @param listener
     */
    public static void accountOfficialLogin(final Context context,
                                            final String username, final String password,
                                            final OnRequestListener<LoginInfoDto> listener) {
        // Logs in with a username and password. The password goes through DesUtil.encode before
        // posting, while the username is sent as typed.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        String encryptedPassword = null;
        try {
            // If encoding throws, the exception is only logged and encryptedPassword stays null,
            // and that null is what gets put under the password key below; the request is still
            // sent.
            encryptedPassword = DesUtil.encode(password);
        } catch (Exception e) {
            HDLog.e(e);
        }
        // Unlike init, this call builds a Map<String,String> and uses the Map overload of
        // AsyncHttpUtils.post; key order in the HashMap does not matter to the request.
        Map<String,String> map = new HashMap<String, String>();
        map.put("password", encryptedPassword);
        map.put("username", username);
        String urlString = HDHttpContants.getURL(context, HDHttpContants.OFFICIAL_LOGIN);
        AsyncHttpUtils.post(context, urlString,map
                , new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        HDLog.d("onSuccess:content:" + content);
                        boolean signValid = SignUtils.callbackSign(context, headers,
                                content);
                        // A failed signature check returns without notifying the listener after
                        // onStart.
                        if (!signValid)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                JSONObject result = jsonObject
                                        .getJSONObject("result");

                                // A successful login yields the same LoginInfoDto shape as the
                                // visitor login.
                                LoginInfoDto entity = JsonAPI.jsonToObject(
                                        LoginInfoDto.class, result);

                                listener.onSuccess(statusCode, entity);
                            } else {
                                String info = jsonObject.getString("info");
                                onFailed(statusCode, info, listener);
                            }
                        } catch (Exception e) {
                            // Parse errors are logged only; the listener gets no failure callback.
                            HDLog.e(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String content) {
                        // Only the error body is logged and the service-error toast shown; the
                        // listener is not told of the failure.
                        HDLog.e(content);
                        serviceError(context);
                    }

                });
    }

    /***
     * 发送手机验证码
     *
     * @param context
     * @param phone
     * @param listener
     */
    public static void phoneSendSMS(final Context context, final String phone,
                                    String sendType, final OnRequestListener<String> listener) {
        // Asks the server to send an SMS verification code to phone. sendType is forwarded
        // unchanged; this method does not check its value.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        RequestParams params = new RequestParams();
        // Uses RequestParams, as init does, rather than the Map form used by the login calls; both
        // feed the same AsyncHttpUtils.post entry point by overload.
        params.put("phone", phone);
        params.put("sendType", sendType);
        String urlString = HDHttpContants.getURL(context, HDHttpContants.SEND_PHONE_CODE);
        AsyncHttpUtils.post(context, urlString, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    // On status 0 the listener receives the info message, not a result payload;
                    // the same key carries the error text when status is non-zero.
                    if (status == 0) {
                        String info = jsonObject.getString("info");
                        listener.onSuccess(statusCode, info);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, listener);
                    }
                } catch (Exception e) {
                    // A reply lacking status or info ends here with only a log entry.
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Transport failures log the body and toast; the listener receives nothing after
                // onStart.
                HDLog.e(content);
                serviceError(context);
            }

        });
    }

    /***
     * 发送手机验证码(全新接口)
     *
     * @param context
     * @param phone
     * @param listener
     */
    public static void phoneSendSMSNEW(final Context context, String uid,
                                       String token, final String phone, String sendType,
                                       final OnRequestListener<String> listener) {
        // Same flow as phoneSendSMS but also sends uid and token and posts to the
        // NEW_VALIDATE_PHONE_CODE endpoint; the reply is handled identically, with info returned
        // on success.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("phone", phone);
        params.put("sendType", sendType);
        // The endpoint key differs from phoneSendSMS, so the two methods reach different server
        // URLs even though the reply handling is the same.
        String urlString = HDHttpContants.getURL(context, HDHttpContants.NEW_VALIDATE_PHONE_CODE);
        AsyncHttpUtils.post(context, urlString, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                // Silent return on a failed signature check, as in phoneSendSMS.
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        String info = jsonObject.getString("info");
                        // As in phoneSendSMS, the success value is the info string.
                        listener.onSuccess(statusCode, info);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, listener);
                    }
                } catch (Exception e) {
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Failure handling mirrors phoneSendSMS: log, toast, and no listener callback.
                HDLog.e(content);
                serviceError(context);
            }

        });
    }


    /***
     * 手机验证码登陆
     *
     * @param context
     * @param code
     * @param listener
     */
    public static void phoneRegisterValidateCode(final Context context,
                                                 final String phone, final String code,
                                                 final OnRequestListener<LoginInfoDto> listener) {
        // Logs in with a phone number and the SMS code the user received. Neither field is
        // encoded, and success yields a LoginInfoDto.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        // Unlike the password-based calls, nothing here can fail before posting, so the request
        // always carries both fields as given.
        String urlString = HDHttpContants.getURL(context, HDHttpContants.PHONE_LOGIN);
        AsyncHttpUtils.post(context, urlString, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                // A failed signature check returns without a listener callback.
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        JSONObject result = jsonObject
                                .getJSONObject("result");

                        LoginInfoDto entity = JsonAPI.jsonToObject(
                                LoginInfoDto.class, result);

                        listener.onSuccess(statusCode, entity);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, listener);
                    }
                } catch (Exception e) {
                    // Parse errors are logged only.
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Transport failures log the body and show the service toast; the listener is not
                // called.
                HDLog.e(content);
                serviceError(context);
            }

        });

    }

    /***
     * 手机注册
     *
     * @param context
     * @param phone
     * @param password
     * @param code
     * @param listener
     */
    public static void phoneRegister(final Context context,
                                     final String phone, final String code, final String password,
                                     final OnRequestListener<LoginInfoDto> listener) {
        // Registers an account by phone. The parameters arrive in the order phone, code, password,
        // which differs from the order in the javadoc above, so callers must pass them
        // positionally as declared.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        String encryptedPassword = null;
        try {
            // An encoding exception is only logged, leaving encryptedPassword null in the map
            // while the request still goes out.
            encryptedPassword = DesUtil.encode(password);
        } catch (Exception e) {
            HDLog.e(e);
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", encryptedPassword);
        String urlString = HDHttpContants.getURL(context, HDHttpContants.PHONE_REGISITER);
        AsyncHttpUtils.post(context, urlString, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                // A failed signature check returns without a listener callback.
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        JSONObject result = jsonObject
                                .getJSONObject("result");

                        // The new account's login info is mapped onto LoginInfoDto, so a
                        // successful registration also serves as a login result.
                        LoginInfoDto entity = JsonAPI.jsonToObject(
                                LoginInfoDto.class, result);

                        listener.onSuccess(statusCode, entity);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, listener);
                    }
                } catch (Exception e) {
                    HDLog.e(e);
                    // Unlike most methods here, a parse error is reported to the listener with the
                    // exception text, so registration always ends in a callback once a signed
                    // reply has arrived.
                    onFailed(statusCode, e.toString(), listener);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Transport failure: log and toast, with no listener callback.
                HDLog.e(content);
                serviceError(context);
            }

        });

    }

    /***
     * 修改用户名
     *
     * @param context
     * @param uid
     * @param nickname
     * @param onRequestListener
     */
    public static void updateNickName(final Context context, String uid,
                                      String nickname, final OnRequestListener<String> onRequestListener) {
        // Changes the nickname for uid. Only uid and nickname are sent; no token accompanies this
        // request.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("nickname", nickname);
        String urlString = HDHttpContants.getURL(context, HDHttpContants.UPDATE_NICK_NAME);
        AsyncHttpUtils.post(context, urlString, map, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // The result value is returned to the listener as a string, unchanged.
                        String result = jsonObject.getString("result");
                        onRequestListener.onSuccess(statusCode, result);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    // Parse errors are logged only.
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Transport failure logs the status and shows the service-error toast; the
                // listener is not called.
                HDLog.e("--------- 失败----" + statusCode);
                serviceError(context);
            }

        });

    }

    /***
     * 修改用户密码
     *
     * @param context
     * @param onRequestListener
     */
    public static void updatePassword(final Context context, String uid,
                                      String token, String code, String oldPassword,
                                      String newPassword,
                                      final OnRequestListener<String> onRequestListener) {
        // Changes the user's password. Both password arguments are passed through DesUtil.encode
        // and the request carries a decode flag, along with uid, token and an SMS code.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        String encryptedPassword1 = null;
        String encryptedPassword2 = null;
        // Both encodings share one try block: if the first throws, the second never runs and both
        // values stay null in the map.
        try {
            encryptedPassword1 = DesUtil.encode(oldPassword);
            encryptedPassword2 = DesUtil.encode(newPassword);
        } catch (Exception e) {
            HDLog.e(e);
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);
        // decode is sent as the literal string "1"; bindingPhone sets the same flag for its
        // encoded password.
        map.put("decode", "1");
        map.put("code", code);
        map.put("new_password", encryptedPassword1);
        map.put("new_password2", encryptedPassword2);
        String urlString = HDHttpContants.getURL(context, HDHttpContants.UPDATE_PASS_WORD);
        AsyncHttpUtils.post(context, urlString, map, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // result arrives as a string that itself holds JSON, so it is parsed a
                        // second time; for example, a result whose text is an object with token
                        // "abc" hands "abc" to the listener.
                        String result = jsonObject.getString("result");
                        JSONObject jsonObject2 = new JSONObject(result);
                        String token = jsonObject2.getString("token");
                        onRequestListener.onSuccess(statusCode, token);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    // A result that is not JSON text or that lacks token ends here with only a log
                    // entry.
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Transport failure: log and toast only.
                HDLog.e("--------- 失败----" + statusCode);
                serviceError(context);
            }

        });

    }

    /***
     * 绑定手机号码
     *
     * @param context
     * @param onRequestListener
     */
    public static void bindingPhone(final Context context, String uid,
                                    String token, String phone, String code,
                                    String password,
                                    final OnRequestListener<String> onRequestListener) {
        // Binds a phone number to uid after the SMS code is checked by the server. The password is
        // encoded and flagged with decode set to "1", as in updatePassword.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        String encryptedPassword = null;
        try {
            // On an encoding exception the password field is null, but the binding request is
            // still posted with the other fields.
            encryptedPassword = DesUtil.encode(password);
        } catch (Exception e) {
            HDLog.e(e);
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("decode", "1");
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", encryptedPassword);
        String urlString = HDHttpContants.getURL(context, HDHttpContants.BINDING_PHONE);
        AsyncHttpUtils.post(context, urlString, map, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                // Silent return on a failed signature check.
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // The result string is handed back unchanged.
                        String result = jsonObject.getString("result");
                        onRequestListener.onSuccess(statusCode, result);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Transport failure: log and toast, with no listener callback.
                HDLog.e("--------- 失败----" + statusCode);
                serviceError(context);
            }

        });

    }

    /***
     * 更换绑定手机号码
     *
     * @param context
     * @param onRequestListener
     */
    public static void unbindingPhone(final Context context, String uid,
                                      String token, String phone, String code, String newPhone,
                                      String newCode,
                                      final OnRequestListener<String> onRequestListener) {
        // Replaces the bound number phone with newPhone. Both the code for the current number and
        // the code for the new one are sent, and no password or decode flag is involved.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("phone", phone);
        map.put("code", code);
        map.put("new_phone", newPhone);
        map.put("new_code", newCode);
        // UNBIND_PHONE is the endpoint key, although the request carries the new number as well as
        // the old one.
        String urlString = HDHttpContants.getURL(context, HDHttpContants.UNBIND_PHONE);

        AsyncHttpUtils.post(context, urlString, map, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                // Silent return on a failed signature check.
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // The result string goes to the listener unchanged.
                        String result = jsonObject.getString("result");
                        onRequestListener.onSuccess(statusCode, result);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                HDLog.e("--------- 失败----" + statusCode);
                // Transport failure: log and toast only.
                serviceError(context);
            }
        });
    }

    /****
     * 获得支付订单接口
     *
     * @param context
     * @param payRequest
     * @param onRequestListener
     */
    public static void getPayOrder(final Context context, Bundle payRequest,
                                   final OnRequestListener<String> onRequestListener) {
        // Creates a payment order from the fields in payRequest and, on success, returns the whole
        // reply body so the caller can read the order details.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        // Bundle.getString returns null for an absent key, so any missing entry becomes a null
        // value in the map rather than an error here.
        String uid = payRequest.getString("uid");
        String goodsid = payRequest.getString("goodsid");
        String goodsname = payRequest.getString("goodsname");
        String goodsprice = payRequest.getString("goodsprice");
        String goodsnumber = payRequest.getString("goodsnumber");
        String areaid = payRequest.getString("areaid");
        String areaname = payRequest.getString("areaname");
        String roleid = payRequest.getString("roleid");
        String rolename = payRequest.getString("rolename");
        String paytype = payRequest.getString("paytype");
        // The app id is stored in the Bundle under weichat_id but sent as appid, and only for the
        // pay type checked below.
        String appId = payRequest.getString("weichat_id");
        String pushinfo = payRequest.getString("pushinfo");
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("goodsid", goodsid);
        map.put("goodsname", goodsname);
        map.put("goodsprice", goodsprice);
        map.put("goodsnumber", goodsnumber);
        map.put("areaid", areaid);
        map.put("areaname", areaname);
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        map.put("paytype", paytype);
        // paytype "3" is WeChat pay, which also needs the app id
        if (payRequest.getString("paytype").equals("3")) {
            map.put("appid", appId);
        }
        // pushinfo is added after the conditional app id, and unlike appid it is sent for every
        // pay type.
        map.put("pushinfo", pushinfo);
        String urlString = HDHttpContants.getURL(context, HDHttpContants.PAY_ORDERS);
        AsyncHttpUtils.post(context, urlString, map, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                // Silent return on a failed signature check.
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // The whole raw body, not the result node, is passed on, so the caller
                        // does its own parsing of the order fields; the envelope is parsed here
                        // only to read status.
                        onRequestListener.onSuccess(statusCode, content);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    // Parse errors are logged only.
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                HDLog.e("--------- 失败----" + statusCode);
                // Forwards the error body to the listener first, then shows the service-error
                // toast.
                onFailed(statusCode, content, onRequestListener);
                serviceError(context);
            }

        });

    }

    /***
     * 验证支付订单
     *
     * @param context
     * @param uid
     * @param orderid
     * @param onRequestListener
     */
    public static void validatePayOrder(final Context context, String uid,
                                        String orderid, final OnRequestListener<String> onRequestListener) {
        // Asks the server to confirm the state of orderid for uid; on success the info message is
        // passed back to the listener.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("orderid", orderid);
        String urlString = HDHttpContants.getURL(context,
                HDHttpContants.PAY_ORDERS_VALIDATE);
        AsyncHttpUtils.post(context, urlString, map, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {
                HDLog.d("onSuccess:content:" + content);
                boolean signValid = SignUtils.callbackSign(context, headers, content);
                if (!signValid)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // The listener receives info on success as well as on failure, so it has
                        // to tell the two apart by which callback fires, not by the text.
                        String info = jsonObject.getString("info");
                        onRequestListener.onSuccess(statusCode, info);
                    } else {
                        String info = jsonObject.getString("info");
                        onFailed(statusCode, info, onRequestListener);
                    }
                } catch (Exception e) {
                    // Parse errors are logged only.
                    HDLog.e(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content) {
                // Transport failure logs the status and toasts; the listener is not called.
                HDLog.e("--------- 失败----" + statusCode);
                serviceError(context);
            }
        });
    }

    /***
     * 获得充值订单列表
     *
     * @param context
     * @param uid
     * @param token
     * @param onRequestListener
     */
    public static void payOrderList(final Context context, String uid,
                                    String token, String pageIndex,
                                    final OnRequestListener<ArrayList<PayListDto>> onRequestListener) {
        // Fetches one page of recharge orders for uid; pageIndex is sent under the short key p,
        // and the token authorises the request.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("p", pageIndex);
        String urlString = HDHttpContants.getURL(context,
                HDHttpContants.PAY_ORDERS_LIST);
        AsyncHttpUtils.post(context, urlString,map,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        onRequestListener.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        HDLog.d("onSuccess:content:" + content);
                        boolean signValid = SignUtils.callbackSign(context, headers,
                                content);
                        // Silent return on a failed signature check.
                        if (!signValid)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                // result must be a JSON array here; getJSONArray throws for any
                                // other type, which lands in the catch below.
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("result");
                                // The cast to ArrayList throws ClassCastException, caught below,
                                // if jsonToList returns some other List type; an empty array gives
                                // the listener an empty list.
                                ArrayList<PayListDto> lists = (ArrayList<PayListDto>) JsonAPI
                                        .jsonToList(PayListDto.class, jsonArray);
                                onRequestListener.onSuccess(statusCode, lists);
                            } else {
                                String info = jsonObject.getString("info");
                                onFailed(statusCode, info, onRequestListener);
                            }
                        } catch (Exception e) {
                            // Parse and cast errors are logged only.
                            HDLog.e(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String content) {
                        HDLog.e("--------- 失败----" + statusCode);
                        // Forwards the error body and then toasts.
                        onFailed(statusCode, content, onRequestListener);
                        serviceError(context);
                    }

                });
    }

    /***
     * 重置密码
     *
     * @param context
     * @param code
     * @param onRequestListener
     */
    public static void resetPassWord(final Context context, String phone,
                                     String code, String newPassword,
                                     final OnRequestListener<String> onRequestListener) {
        // Resets the password for phone using an SMS code; only the new password is encoded, and
        // no uid or token is needed.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        String encryptedPassword = null;
        try {
            // If encoding throws, the request still goes out with a null password value.
            encryptedPassword = DesUtil.encode(newPassword);
        } catch (Exception e) {
            HDLog.e(e);
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", encryptedPassword);
        String urlString = HDHttpContants.getURL(context,
                HDHttpContants.RESET_PASSWORD);
        AsyncHttpUtils.post(context, urlString, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        onRequestListener.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        HDLog.d("onSuccess:content:" + content);
                        boolean signValid = SignUtils.callbackSign(context, headers,
                                content);
                        // Silent return on a failed signature check.
                        if (!signValid)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                String info = jsonObject.getString("info");
                                // Success returns the info message, as the SMS and
                                // order-validation calls do.
                                onRequestListener.onSuccess(statusCode, info);
                            } else {
                                String info = jsonObject.getString("info");
                                onFailed(statusCode, info, onRequestListener);
                            }
                        } catch (Exception e) {
                            HDLog.e(e);
                            // Parse errors are reported to the listener with the exception text,
                            // as in phoneRegister.
                            onFailed(statusCode, e.toString(), onRequestListener);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String content) {
                        // Transport failure logs the body and toasts; the listener gets no
                        // onFailed.
                        HDLog.e(content);
                        serviceError(context);
                    }

                });

    }

    /***
     * token验证
     *
     * @param context
     * @param uid
     * @param token
     * @param listener
     */
    public static void tokenValidate(final Context context, String uid,
                                     String token, final OnRequestListener<LoginInfoDto> listener) {
        // Checks a saved uid and token pair with the server; on success the result object is
        // returned as a LoginInfoDto, the same type produced by the login calls.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);
        String urlString = HDHttpContants.getURL(context, HDHttpContants.TOKEN_VALIDATE);
        AsyncHttpUtils.post(context, urlString, map,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        HDLog.d("onSuccess:content:" + content);
                        boolean signValid = SignUtils.callbackSign(context, headers,
                                content);
                        // Silent return on a failed signature check.
                        if (!signValid)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                JSONObject result = jsonObject
                                        .getJSONObject("result");
                                LoginInfoDto entity = JsonAPI.jsonToObject(
                                        LoginInfoDto.class, result);
                                listener.onSuccess(statusCode, entity);
                            } else {
                                String info = jsonObject.getString("info");
                                onFailed(statusCode, info, listener);
                            }
                        } catch (Exception e) {
                            // Parse errors are logged only.
                            HDLog.e(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String content) {
                        HDLog.e(content);
                        // Toasts first and then reports failure with -1 in place of the HTTP
                        // status, together with the throwable's text, so listeners cannot read the
                        // HTTP code for this call.
                        serviceError(context);
                        onFailed(-1, throwable.toString(), listener);
                    }

                });
    }


    /***
     * 获取礼包列表
     *
     * @param context
     * @param gameId
     * @param uid
     * @param page
     * @param listener
     */
    public static void getWelfareList(final Context context, String gameId,
                                      String uid, String page,
                                      final OnRequestListener<ArrayList<WelfareListDto>> listener) {
        // Fetches the gift list for a game and user. The page argument is sent under the key type,
        // so its value is whatever the server expects there.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("gameid", gameId);
        params.put("uid", uid);
        params.put("type", page);
        String urlString = HDHttpContants.getURL(context,
                HDHttpContants.GIFT_LIST);
        AsyncHttpUtils.post(context, urlString, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        HDLog.d("onSuccess:content:" + content);
                        boolean signValid = SignUtils.callbackSign(context, headers,
                                content);
                        // Silent return on a failed signature check.
                        if (!signValid)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("result");
                                // result must be an array; it is converted into WelfareListDto
                                // items, and an empty array yields an empty list.
                                ArrayList<WelfareListDto> lists = (ArrayList<WelfareListDto>) JsonAPI
                                        .jsonToList(WelfareListDto.class,
                                                jsonArray);
                                listener.onSuccess(statusCode, lists);
                            } else {
                                String info = jsonObject.getString("info");
                                // Rejections pass the server's status value rather than the HTTP
                                // code; for example a reply with status 2 calls onFailed(2, info)
                                // even though the HTTP status was 200.
                                onFailed(status, info, listener);
                            }
                        } catch (Exception e) {
                            // Parse errors are logged only.
                            HDLog.e(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String content) {
                        HDLog.e("--------- 失败----" + statusCode);
                        // Forwards the error body and then toasts.
                        onFailed(statusCode, content, listener);
                        serviceError(context);
                    }

                });
    }

    /***
     * 领取礼包
     *
     * @param context
     * @param gameId
     * @param giftId
     * @param uid
     * @param listener
     */
    public static void getWelfare(final Context context, String gameId,
                                  String giftId, String uid, final OnRequestListener<String> listener) {
        // Claims one gift, giftId, for uid in gameId. On success the result string, which may hold
        // the gift code text, is passed back unchanged.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("gameid", gameId);
        params.put("giftid", giftId);
        params.put("uid", uid);
        String urlString = HDHttpContants
                .getURL(context, HDHttpContants.GIFT_GET);
        AsyncHttpUtils.post(context, urlString, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        HDLog.d("onSuccess:content:" + content);
                        boolean signValid = SignUtils.callbackSign(context, headers,
                                content);
                        if (!signValid)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                String result = jsonObject.getString("result");
                                listener.onSuccess(statusCode, result);
                            } else {
                                String info = jsonObject.getString("info");
                                // As in getWelfareList, the server status replaces the HTTP code
                                // in the failure callback.
                                onFailed(status, info, listener);
                            }
                        } catch (Exception e) {
                            // Parse errors are logged only.
                            HDLog.e(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String content) {
                        HDLog.e("--------- 失败----" + statusCode);
                        // Here the toast comes before the listener's onFailed, the reverse of
                        // getWelfareList and getWelfareRecordList.
                        serviceError(context);
                        onFailed(statusCode, content, listener);
                    }

                });

    }

    /***
     * 礼包记录
     *
     * @param context
     * @param gameId
     * @param uid
     * @param page
     * @param rows
     * @param listener
     */
    public static void getWelfareRecordList(final Context context,
                                            String gameId, String uid, String page, String rows,
                                            final OnRequestListener<ArrayList<WelfareRecordListDto>> listener) {
        // Fetches claimed-gift records for a user; page is sent as start and rows as size, both as
        // strings exactly as the caller gives them.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("gameid", gameId);
        params.put("uid", uid);
        params.put("start", page);
        params.put("size", rows);
        String urlString = HDHttpContants.getURL(context,
                HDHttpContants.GIFT_RECORD);
        AsyncHttpUtils.post(context, urlString, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        HDLog.d("onSuccess:content:" + content);
                        boolean signValid = SignUtils.callbackSign(context, headers,
                                content);
                        // Silent return on a failed signature check.
                        if (!signValid)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("result");
                                // The result array becomes WelfareRecordListDto items; the cast
                                // has the same ClassCastException case as the other list methods.
                                ArrayList<WelfareRecordListDto> lists = (ArrayList<WelfareRecordListDto>) JsonAPI
                                        .jsonToList(
                                                WelfareRecordListDto.class,
                                                jsonArray);
                                listener.onSuccess(statusCode, lists);
                            } else {
                                String info = jsonObject.getString("info");
                                // Rejections carry the server status rather than the HTTP code.
                                onFailed(status, info, listener);
                            }
                        } catch (Exception e) {
                            HDLog.e(e);

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String content) {
                        HDLog.e("--------- 失败----" + statusCode);
                        // Forwards the error body and then toasts.
                        onFailed(statusCode, content, listener);
                        serviceError(context);
                    }

                });
    }

    /**
     * Shows the no-network toast. Posting to a Handler bound to the main Looper lets this be
     * called from any thread, since a Toast needs a thread with a Looper.
     */
    private static void netError(final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The message is looked up by resource name through ResourcesUtil rather than by a
                // generated resource id.
                Toast.makeText(context,
                        ResourcesUtil.getString("hd_sdk_net_error_hint2"),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same main-thread toast as netError but with the service-error string; most onFailure
     * handlers in this class call it.
     */
    private static void serviceError(final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,
                        ResourcesUtil.getString("hd_sdk_net_error_hint3"),
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Common failure path: logs the content and forwards statusCode and content to the listener
     * unchanged, including null or empty content. The raw listener type lets it serve any
     * OnRequestListener<T>, and an exception thrown by the listener is caught and logged so it
     * never escapes into the HTTP callback.
     */
    private static void onFailed(int statusCode, String content,
                                OnRequestListener listener) {
        try {
            HDLog.d("onFailure:content:" + content);
            if (!TextUtils.isEmpty(content)) {
                listener.onFailed(statusCode, content);
            } else
                listener.onFailed(statusCode, content);
        } catch (Exception e) {
            HDLog.e(e);
        }
    }


    /**
     * Downloads an image as raw bytes with a GET. Unlike the other requests it has no connectivity
     * check, no signature check and no JSON parsing, and it shows no toasts.
     */
    public static void getShareImage(Context context, String imgUrl,
                                     final OnRequestListener<byte[]> onRequestListener) {
        AsyncHttpUtils.get(context, imgUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // 下载成功
                HDLog.e("--------- SUSSESS----" + statusCode + "---------"
                        + bytes);
                // Only 200 counts as success; any other status the library delivers to onSuccess,
                // such as 204, is reported through onFailed with an empty message.
                if (statusCode == 200) {
                    onRequestListener.onSuccess(statusCode, bytes);
                } else {
                    onRequestListener.onFailed(statusCode, "");
                    return;
                }
            }

            @Override
            public void onStart() {
                onRequestListener.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] bytes, Throwable throwable) {
                // Failures report the HTTP status with an empty message; the listener is called
                // directly, not through onFailed, so an exception it throws is not caught here.
                onRequestListener.onFailed(statusCode, "");
                // 下载失败
                HDLog.e("--------- fai----" + statusCode + "--------" + bytes);
            }
        });
    }


    /**
     * 上传日志
     *
     * @param context
     */
    public static void uploadLog(final Context context, String tag,
                                 String type, String pkgName) {
        // Sends one comma-separated analytics line to a fixed log endpoint. It takes no listener,
        // so the caller learns nothing about the outcome beyond the offline toast.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            netError(context);
            return;
        }
        StringBuffer sb = new StringBuffer();
        // Each field is gathered at call time: the formatted current time, the game id from
        // AppInfoUtils, a fixed SDK version string, the UTDevice device id and the device model
        // from SystemUtils.
        String time = TimeUtils.getDateTime(System.currentTimeMillis());
        String gameId = AppInfoUtils.getGameId(context);
        String sdkVersion = "3.04.002";
        String umid = UTDevice.getUtdid(context);
        String phoneSystemVersion = SystemUtils.getModel();
        String content = null;
        // The four branches differ only in whether type and pkgName are included, keeping the
        // order time, gameId, sdkVersion, tag, type, umid, model, pkgName. For example with type
        // null and pkgName set the line is time,gameId,sdkVersion,tag,umid,model,pkgName, with no
        // empty slot where type would sit. tag is appended in every branch, even when null.
        if (type != null && pkgName != null) {
            // append("," + type) adds the separator and type together, giving the same text as two
            // separate appends.
            content = sb.append(time).append(",").append(gameId).append(",")
                    .append(sdkVersion).append(",").append(tag)
                    .append("," + type).append(",").append(umid).append(",")
                    .append(phoneSystemVersion).append(",").append(pkgName)
                    .toString();
        } else if (type != null && pkgName == null) {
            content = sb.append(time).append(",").append(gameId).append(",")
                    .append(sdkVersion).append(",").append(tag)
                    .append("," + type).append(",").append(umid).append(",")
                    .append(phoneSystemVersion).toString();
        } else if (type == null && pkgName != null) {
            content = sb.append(time).append(",").append(gameId).append(",")
                    .append(sdkVersion).append(",").append(tag).append(",")
                    .append(umid).append(",").append(phoneSystemVersion)
                    .append(",").append(pkgName).toString();
        } else {
            content = sb.append(time).append(",").append(gameId).append(",")
                    .append(sdkVersion).append(",").append(tag).append(",")
                    .append(umid).append(",").append(phoneSystemVersion)
                    .toString();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The whole line travels as a single form field named log.
        params.put("log", content);
        // This endpoint is fixed in code instead of being resolved through HDHttpContants.getURL
        // like the other requests, so it does not follow any per-context URL choice.
        String urlString = "http://logs.gamestats.example/GameStatsHttpLog/write.jsp?";
        AsyncHttpUtils.post(context, urlString, params,
                new AsyncHttpResponseHandler() {

                    // Left empty because there is no listener to tell about the start.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        HDLog.d("onSuccess:content:" + content);
                        // The reply still goes through the signature check before its JSON is
                        // read.
                        boolean signValid = SignUtils.callbackSign(context, headers,
                                content);
                        if (!signValid)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.getInt("status");
                            // The status and its result or info are read but not handed to
                            // anything; only a parse error leaves a trace, in the log.
                            if (status == 0) {
                                String result = jsonObject.getString("result");
                            } else {
                                String info = jsonObject.getString("info");
                            }
                        } catch (Exception e) {
                            HDLog.e(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String content) {
                        // Failures are only logged; no toast is shown for log uploads, so a failed
                        // upload is invisible to the user.
                        HDLog.e("--------- 失败----" + statusCode);
                    }

                });
    }


}
