/*
 * Builds JSON result strings for generic, payment and login outcomes, and hands a result string to
 * the callback registered on HDPlatform. Each builder puts callback_code and state_code at the top
 * level; the generic and payment builders nest their details under "data", while login fields sit
 * beside the codes. callbackResult delivers a string on the main thread.
 */
package cn.alleria.gameplatfrom.core.presentation.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.alleria.gameplatfrom.core.module.framwork.HDCallback;
import cn.alleria.gameplatfrom.core.presentation.model.GoodsDto;
import cn.alleria.gameplatfrom.core.utils.HDLog;

import org.json.JSONObject;

public class HDCallbackHelper {
    public static String getCommonResult(int callbackCode, int stateCode, Bundle bundle) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("callback_code", callbackCode);
            jsonObject.put("state_code", stateCode);
            JSONObject obj = new JSONObject();
            // A null bundle still yields an empty "data" object rather than omitting the key.
            if(null != bundle) {
                for (String key : bundle.keySet()) {
                    obj.put(key, bundle.get(key));
                }
            }
            jsonObject.put("data", obj);
        } catch (Exception e) {
            HDLog.e(e);
        }
        return jsonObject.toString();
    }

    public static String getPayResult(int callbackCode, int stateCode, String uid, String orderId, GoodsDto goodsDto) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("callback_code", callbackCode);
            jsonObject.put("state_code", stateCode);
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            obj.put("order_id", orderId);
            // A null goodsDto throws here, so the result carries the codes but no "data".
            obj.put("goodsprice", goodsDto.getGoodsprice());
            obj.put("paytype", goodsDto.getPaytype());
            jsonObject.put("data", obj);
        } catch (Exception e) {
            HDLog.e(e);
        }
        return jsonObject.toString();
    }

    public static String getLoginResult(Context ctx, int callbackCode, int stateCode, Bundle bundle) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("callback_code", callbackCode);
            jsonObject.put("state_code", stateCode);
            // A null bundle throws here, leaving only callback_code and state_code in the output.
            jsonObject.put("uid", bundle.getString("uid"));
            jsonObject.put("token", bundle.getString("token"));
            jsonObject.put("age", bundle.getString("age"));
            jsonObject.put("attestation", bundle.getString("attestation"));
            jsonObject.put("loginstate", bundle.getString("loginstate"));
        } catch (Exception e) {
            HDLog.e(e);
        }
        return jsonObject.toString();
    }

    public static void callbackResult(Context ctx, final String result) {
        final HDCallback callback = HDPlatform.getInstance().getHDCallback();
        // Without a registered callback the result is dropped after a debug log.
        if(null == callback) {
            HDLog.d("CYMGCallback is null");
            return;
        }
        // Posting to the main looper runs onFinished on the UI thread whatever thread calls this,
        // and returns before it runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(result);
            }
        });
    }
}
