/*
 * One-method contract for a payment method that starts a payment from an entity.
 */
package cn.alleria.gameplatfrom.core.module.pay;

/**
 * 支付方式
 */
public interface HDPaymentMode {
    void doPay(HDPaymentModeEntity entity);
}
