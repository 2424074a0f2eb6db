/*
 * Server order reply: the order id and the pay string that HDAlipay and WeixinPayModel pass to
 * their payment SDKs.
 */
package cn.alleria.gameplatfrom.core.presentation.model;

import java.io.Serializable;

/**
 * 服务器下单返回的订单：订单号与支付串，字段名即服务器json的key
 */
public class OrderDto implements Serializable {
    private String orderid;
    private String payinfo;

    public String getOrderid() {
        return orderid;
    }

    public String getPayinfo() {
        return payinfo;
    }
}
