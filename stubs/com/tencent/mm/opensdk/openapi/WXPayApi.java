/*
 * Stand-in for the WeChat open SDK's payment call (billing, not rebuilt). It answers errCode -2
 * (cancelled by the user) unless a test has called payNext(): then the next payment is paid,
 * and, as WeChat Pay's notify would, the stand-in tells the order's notify_url (the server
 * stand-in) that it is paid. The order string is the server's:
 * out_trade_no=...&total_amount=...&notify_url=...  The answer comes on the main looper.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXPayApi {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;
    private static boolean sPayNext = false;

    public interface PayResultListener {
        void onResp(int errCode, String orderId);
    }

    private final String mAppId;

    public WXPayApi(Context context, String appId) {
        mAppId = appId;
    }

    /** Only a test calls this: the next payment is made as if the user paid. */
    public static synchronized void payNext() {
        sPayNext = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = sPayNext;
        sPayNext = false;
        return paid;
    }

    public void pay(final String orderInfo, final PayResultListener listener) {
        new Thread() {
            @Override
            public void run() {
                Uri order = Uri.parse("?" + orderInfo);
                final String tradeNo = order.getQueryParameter("out_trade_no");
                int code = ERR_USER_CANCEL;
                if (takePaid()) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")).openConnection();
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        out.write(("out_trade_no=" + Uri.encode(tradeNo) + "&result_code=SUCCESS&appid=" + Uri.encode(mAppId)
                                + "&total_fee=" + Uri.encode(order.getQueryParameter("total_amount"))).getBytes("UTF-8"));
                        out.close();
                        code = conn.getResponseCode() == 200 ? ERR_OK : -1;
                    } catch (Exception e) {
                        Log.e("WXPayApi", "notify failed: " + e);
                        code = -1;
                    }
                }
                Log.i("WXPayApi", "order " + tradeNo + ": errCode " + code);
                final int errCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onResp(errCode, tradeNo);
                    }
                });
            }
        }.start();
    }
}
