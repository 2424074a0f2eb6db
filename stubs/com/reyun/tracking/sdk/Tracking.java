/*
 * Stand-in for Reyun's Tracking SDK (ad attribution, not served): keeps and logs what it is told.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    private static final String TAG = "Tracking";
    /** every call received, as "name:param,param,..." in arrival order */
    public static final List<String> sEvents = new ArrayList<String>();

    /**
     * Calls are only logged and kept in sEvents here; the real SDK sends them to Reyun's
     * attribution server.
     */
    private static void track(String name, Object... params) {
        StringBuilder sb = new StringBuilder(name).append(":");
        for (int i = 0; i < params.length; i++) {
            sb.append(i > 0 ? "," : "").append(params[i]);
        }
        sEvents.add(sb.toString());
        Log.i(TAG, sb.toString());
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        track("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        track("setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        track("setLoginSuccessBusiness", accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        track("setPayment", transactionId, paymentType, currencyType, currencyAmount);
    }
}
