/*
 * Stand-in for the Alipay SDK's PayTask (billing, not rebuilt). It answers "cancelled by the user"
 * unless a test has called payNext(): then the next payment is paid, and, as Alipay's notify
 * would, the stand-in tells the order's notify_url (the server stand-in) that it is paid.
 * The order string is the server's: out_trade_no=...&total_amount=...&notify_url=...
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PayTask {
    private static boolean sPayNext = false;

    public PayTask(Activity activity) {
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

    /** Runs off the main thread; returns resultStatus={9000} when paid, {6001} when cancelled. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Uri order = Uri.parse("?" + orderInfo);
        String tradeNo = order.getQueryParameter("out_trade_no");
        if (!takePaid()) {
            Log.i("PayTask", "order " + tradeNo + ": cancelled by the user");
            return "resultStatus={6001};memo={user cancelled};result={}";
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")).openConnection();
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(("out_trade_no=" + Uri.encode(tradeNo) + "&trade_status=TRADE_SUCCESS&total_amount="
                    + Uri.encode(order.getQueryParameter("total_amount"))).getBytes("UTF-8"));
            out.close();
            Log.i("PayTask", "order " + tradeNo + ": paid, notify answered " + conn.getResponseCode());
            return "resultStatus={9000};memo={};result={out_trade_no=" + tradeNo + "}";
        } catch (Exception e) {
            Log.e("PayTask", "notify failed: " + e);
            return "resultStatus={6002};memo={network error};result={}";
        }
    }
}
