/*
 * Starts a WeChat payment with the server's pay string. One shared instance keeps the Activity
 * that setActivity last set. startPay reads the OrderDto from the "goodsorder" key, calls WXPayApi
 * with the WeChat app id from common.properties, and passes the result code to HDOfficialMobile's
 * payment listener.
 */
package cn.alleria.gameplatfrom.core.module.pay.weixin;

import android.app.Activity;
import android.os.Bundle;

import cn.alleria.gameplatfrom.core.module.pay.alipay.HDAlipay;
import cn.alleria.gameplatfrom.core.presentation.model.OrderDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.utils.AppInfoUtils;

import com.tencent.mm.opensdk.openapi.WXPayApi;

/**
 * 微信支付：用服务器下单返回的支付串调起微信，结果交给 HDOfficialMobile.mHDPaymentListener
 */
public class WeixinPayModel {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static WeixinPayModel sInstance = new WeixinPayModel();
    private Activity mActivity;

    public static WeixinPayModel getInstance() {
        return sInstance;
    }

    /**
     * Must be called before startPay, which uses this activity to open the payment and to report
     * the result.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void startPay(final Bundle bundle) {
        // Taken once at start, so a later setActivity does not change which activity the result
        // callback reports to.
        final Activity activity = mActivity;
        OrderDto order = (OrderDto) bundle.getSerializable("goodsorder");
        new WXPayApi(activity, AppInfoUtils.getWeixinAppId(activity)).pay(order.getPayinfo(),
                new WXPayApi.PayResultListener() {
                    @Override
                    public void onResp(int errCode, String orderId) {
                        // Only ERR_OK counts as success; any other code is reported as a failure
                        // with the text "errCode " followed by the code, for example "errCode -2".
                        if (errCode == WXPayApi.ERR_OK) {
                            HDOfficialMobile.getInstance().mHDPaymentListener.onSuccess(activity, bundle, HDAlipay.PAY_TYPE);
                        } else {
                            HDOfficialMobile.getInstance().mHDPaymentListener.onFailed(activity, bundle, HDAlipay.PAY_TYPE, "errCode " + errCode);
                        }
                    }
                });
    }
}
