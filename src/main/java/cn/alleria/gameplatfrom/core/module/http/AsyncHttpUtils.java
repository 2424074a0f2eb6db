/*
 * Sends HTTP GET and POST requests through one shared asynchronous client, and attaches to most of
 * them headers that carry a signature of the parameters plus game and device details. Each public
 * method follows the same path: log the call, sign the parameters (as text or as a map), cancel
 * with interruption the requests the client tracks for the given context, then pass the request to
 * the client with the caller's response handler. The plain GET is the exception: it sends no
 * headers and sets the 10000 ms timeout itself. Signed calls get that timeout from headers().
 */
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class AsyncHttpUtils {

    /**
     * All callers share this one client, so a timeout set or requests cancelled by one call apply
     * to every later request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();


    /**
     * Lets callers configure the shared client or send requests through it directly.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * Sends the URL with no signature or headers, so it must set the timeout here rather than rely
     * on headers().
     */
    public static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(10000);
        client.cancelRequests(context, true);
        client.get(url, responseHandler);
    }

    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HDLog.d("url:" + url);
        HDLog.d("params:" + params.toString());
        HDLog.e("=====get===" + url);
        // Signs the params' string form, which is the same text that is logged above.
        Header[] headers = signParams(context, params.toString());
        client.cancelRequests(context, true);
        client.get(null, url, headers, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HDLog.d("url:" + url);
        HDLog.d("params:" + params.toString());
        HDLog.e("=====post=params==" + url);
        Header[] headers = signParams(context, params.toString());
        client.cancelRequests(context, true);
        client.post(null, url, headers, params, null, responseHandler);
    }

    /**
     * Signs the map itself through the map overload of signParams, then copies each entry into
     * RequestParams so the body is sent as form data.
     */
    public static void post(Context context, String url, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
        HDLog.d("url:" + url);
        HDLog.d("params:" + params.toString());
        HDLog.e("=====post=HashMap==" + url);
        Header[] headers = signParams(context, params);
        client.cancelRequests(context, true);
        RequestParams p = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            p.put(entry.getKey(), entry.getValue());
        }
        client.post(null, url, headers, p, null, responseHandler);
    }

    /**
     * Signs the JSON text and sends that same text as a UTF-8 JSON body; unlike the other calls,
     * it passes the context to the client.
     */
    public static void post(Context context, String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        HDLog.d("url:" + url);
        HDLog.d("params:" + jsonParams.toString());
        Header[] headers = signParams(context, jsonParams.toString());
        client.cancelRequests(context, true);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsonParams.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            HDLog.e(e);
        }
        client.post(context, url, headers, stringEntity, "application/json;charset=UTF-8", responseHandler);
    }

    /**
     * Asks SignUtils for a signature of the text; if signing throws, the exception is logged and
     * the signature stays null when it is passed to headers().
     */
    private static Header[] signParams(Context context, String params) {
        String signature = null;
        try {
            signature = SignUtils.getSignature(context, params);
        } catch (Exception e) {
            HDLog.e(e);
        }
        Header[] headers = headers(context, signature);
        HDLog.e("========" + client.getHttpClient().getParams().toString());
        HDLog.e("========" + params);
        HDLog.d("====d====" + params);
        return headers;
    }

    /**
     * Works like the string overload but gives the map to SignUtils, and logs only the map
     * afterwards.
     */
    private static Header[] signParams(Context context, Map<String, String> params) {
        String signature = null;
        try {
            signature = SignUtils.getSignature(context, params);
        } catch (Exception e) {
            HDLog.e(e);
        }
        Header[] headers = headers(context, signature);
        HDLog.e("=====HashMap===" + params);
        return headers;
    }

    /** The headers of every request: its signature and the game's and device's details. */
    private static Header[] headers(Context context, String signature) {
        // Because every signed request builds its headers here, each one resets the shared
        // client's timeout to 10000 ms before it is sent.
        client.setTimeout(10000);
        List<Header> headers = new ArrayList<Header>();
        // The signature comes first, followed by the game id and the fixed channel and SDK values
        // from this class.
        headers.add(new BasicHeader("sign", signature));
        String id = AppInfoUtils.getGameId(context);
        headers.add(new BasicHeader("gameid", id));
        HDLog.e("==id======" + id);
        headers.add(new BasicHeader("channelid", "2"));
        headers.add(new BasicHeader("gameversion", SystemUtils.getAppVersionName(context)));
        headers.add(new BasicHeader("sdkversion", "3.04.002"));
        headers.add(new BasicHeader("os", SystemUtils.getSystemVersion()));
        headers.add(new BasicHeader("device", SystemUtils.getModel()));
        headers.add(new BasicHeader("deviceid", UTDevice.getUtdid(context)));
        headers.add(new BasicHeader("androidid", SystemUtils.getAndroidID(context)));
        // Builds a new array on each call, keeping the order in which the headers were added.
        return headers.toArray(new Header[0]);
    }
}
