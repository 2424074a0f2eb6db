/*
 * Pays through HDAlipay using the entity's context and bundle when the device reports a network
 * connection, and otherwise only shows a network-error toast.
 */
package cn.alleria.gameplatfrom.core.presentation.presenter.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.alleria.gameplatfrom.core.module.pay.HDPaymentMode;
import cn.alleria.gameplatfrom.core.module.pay.HDPaymentModeEntity;
import cn.alleria.gameplatfrom.core.module.pay.alipay.HDAlipay;
import cn.alleria.gameplatfrom.core.utils.MyToast;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;

public class HDAlipayWapImpl implements HDPaymentMode {

	@Override
	public void doPay(HDPaymentModeEntity entity) {
		final Context context = entity.getmContext();

		Bundle bundle = entity.getBundle();

		if (NetWorkUtils.isNetworkConnected(context)) {
			// The context must be an Activity, because the cast throws ClassCastException for any
			// other context.
			HDAlipay alipay = new HDAlipay((Activity) context);

			alipay.pay(bundle, true);
		} else {
			// ResourcesUtil.getString returns a resource id here, since Context.getString takes an
			// int.
			MyToast.showToast(context, context.getString(ResourcesUtil.getString("hd_sdk_error_common_net")));
		}
	}

}
