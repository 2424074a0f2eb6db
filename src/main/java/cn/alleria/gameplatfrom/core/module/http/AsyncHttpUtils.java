package cn.alleria.gameplatfrom.core.module.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.alleria.gameplatfrom.core.utils.AppInfoUtils;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.SignUtils;
import cn.alleria.gameplatfrom.core.utils.SystemUtils;

import com.ut.device.UTDevice;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AsyncHttpUtils {

    private static AsyncHttpClient client = new AsyncHttpClient();


    public static AsyncHttpClient getClient() {
        return client;
    }

    public static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(10000);
        client.cancelRequests(context, true);
        client.get(url, responseHandler);
    }

    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HDLog.d("url:" + url);
        HDLog.d("params:" + params.toString());
        HDLog.e("=====get===" + url);
        signParams(context, params.toString());
        client.cancelRequests(context, true);
        client.get(url, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HDLog.d("url:" + url);
        HDLog.d("params:" + params.toString());
        HDLog.e("=====post=params==" + url);
        signParams(context, params.toString());
        client.cancelRequests(context, true);
        client.post(url, params, responseHandler);
    }

    public static void post(Context context, String url, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
        HDLog.d("url:" + url);
        HDLog.d("params:" + params.toString());
        HDLog.e("=====post=HashMap==" + url);
        signParams(context, params);
        client.cancelRequests(context, true);
        RequestParams p = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            p.put(entry.getKey(), entry.getValue());
        }
        client.post(url, p, responseHandler);
    }

    public static void post(Context context, String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        HDLog.d("url:" + url);
        HDLog.d("params:" + jsonParams.toString());
        signParams(context, jsonParams.toString());
        client.cancelRequests(context, true);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsonParams.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            HDLog.e(e);
        }
        client.post(context, url, stringEntity, "application/json;charset=UTF-8", responseHandler);
    }

    private static void signParams(Context context, String params) {
        String signature = null;
        try {
            signature = SignUtils.getSignature(context, params);
        } catch (Exception e) {
            HDLog.e(e);
        }
        client.setTimeout(10000);
        client.addHeader("sign", signature);
        String id = AppInfoUtils.getGameId(context);
        HDLog.e("==id=ee=====" + id);
        client.addHeader("gameid", id);

        client.addHeader("channelid", "2");
        client.addHeader("gameversion", SystemUtils.getAppVersionName(context));
        client.addHeader("sdkversion", "3.04.002");
        client.addHeader("os", SystemUtils.getSystemVersion());
        client.addHeader("device", SystemUtils.getModel());
        client.addHeader("deviceid", UTDevice.getUtdid(context));
        client.addHeader("androidid", SystemUtils.getAndroidID(context));
        HDLog.e("========" + client.getHttpClient().getParams().toString());
        HDLog.e("========" + params);
        HDLog.d("====d====" + params);
    }

    private static void signParams(Context context, Map<String, String> params) {
        String signature = null;
        try {
            signature = SignUtils.getSignature(context, params);
        } catch (Exception e) {
            HDLog.e(e);
        }
        client.setTimeout(10000);
        client.addHeader("sign", signature);
        String id = AppInfoUtils.getGameId(context);
        client.addHeader("gameid", id);
        HDLog.e("==id======" + id);
        client.addHeader("channelid", "2");
        client.addHeader("gameversion", SystemUtils.getAppVersionName(context));
        client.addHeader("sdkversion", "3.04.002");
        client.addHeader("os", SystemUtils.getSystemVersion());
        client.addHeader("device", SystemUtils.getModel());
        client.addHeader("deviceid", UTDevice.getUtdid(context));
        client.addHeader("androidid", SystemUtils.getAndroidID(context));
        HDLog.e("=====HashMap===" + params);
    }
}
