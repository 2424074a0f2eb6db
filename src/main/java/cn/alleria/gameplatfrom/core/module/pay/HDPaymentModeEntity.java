package cn.alleria.gameplatfrom.core.module.pay;

import cn.alleria.gameplatfrom.core.module.framwork.HDChannelEntity;

/**
 * 支付方式的参数：上下文与支付数据，同 HDChannelEntity
 */
public class HDPaymentModeEntity extends HDChannelEntity {
}
