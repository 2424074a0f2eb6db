/*
 * Starts an Alipay payment with the pay string that the server's order call returned. The order
 * comes from the "goodsorder" key of the Bundle. Because PayTask.pay blocks until the Alipay flow
 * ends, the call runs on a new thread. Its result is then posted back to the main looper and
 * handed to HDOfficialMobile's payment listener as success or failure.
 */
package cn.alleria.gameplatfrom.core.module.pay.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.alleria.gameplatfrom.core.presentation.model.OrderDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.utils.HDLog;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：用服务器下单返回的支付串调起支付宝，结果交给 HDOfficialMobile.mHDPaymentListener
 */
public class HDAlipay {
    /**
     * Payment-type code passed to the payment listener so it can tell which method reported the
     * result.
     */
    public static final int PAY_TYPE = 10004;
    /**
     * Prefix that the raw result string must start with for the payment to count as successful;
     * any other result is reported as a failure with the full string.
     */
    private static final String SUCCESS = "resultStatus={9000}";

    private Activity mActivity;

    public HDAlipay(Activity activity) {
        mActivity = activity;
    }

    public void pay(final Bundle bundle, final boolean wap) {
        // The Bundle must carry an OrderDto under "goodsorder"; its payinfo is the string sent to
        // Alipay.
        final OrderDto order = (OrderDto) bundle.getSerializable("goodsorder");
        HDLog.i("alipay " + (wap ? "wap " : "") + "order " + order.getOrderid());
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread because this call waits for the user to finish or
                // leave the Alipay flow.
                final String result = new PayTask(mActivity).pay(order.getPayinfo(), true);
                // Posting to the main looper means the listener always runs on the UI thread, even
                // though the result arrived on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.startsWith(SUCCESS)) {
                            HDOfficialMobile.getInstance().mHDPaymentListener.onSuccess(mActivity, bundle, PAY_TYPE);
                        } else {
                            HDOfficialMobile.getInstance().mHDPaymentListener.onFailed(mActivity, bundle, PAY_TYPE, result);
                        }
                    }
                });
            }
        }.start();
    }
}
