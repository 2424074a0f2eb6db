/*
 * Shows the payment result dialog. When the dialog closes, it reports the result to the game and
 * ends the host payment activity. newInstance stores the caller's Bundle as arguments.
 * onCreateView then runs initView, initData and initEvent in that order, because initData writes
 * into views that initView finds. The Bundle's type picks the message and decides whether closing
 * triggers a server check of the order; on success, that check's reply decides the status passed
 * to HDCallbackHelper. The host activity must be an HDPaymentActivity, since every outcome casts
 * mActivity to it.
 */
package cn.alleria.gameplatfrom.core.presentation.view.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.GoodsDto;
import cn.alleria.gameplatfrom.core.presentation.model.OrderDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDCallbackHelper;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoadingDialogFragment;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SystemUtils;

import com.reyun.tracking.sdk.Tracking;

/**
 * 支付结果提示
 */
public class HDPaymentSuccessFragment extends BaseDialogFragment implements
		View.OnClickListener, DialogInterface.OnDismissListener {

	private Button mBackGameBtn;
	/** 结果文本提示控件 */
	private TextView mtextTv;
	/** 自定义标题布局 */
	private TextView mTitleName;
	private View mTitle;
	/** 游戏币订单号 */
	private String mOrderStr;
	/** 联系客服TextView */
	private TextView mServiceBtn;

	/** 传递参数 */
	private Bundle mBundle;
	/** uid */
	private String mUidStr;
	/** 上下文 */
	private Activity mActivity;

	/** 商品信息 */
	private GoodsDto mGoodsItem;
	/**
	 * Result kind read from the arguments' "type". Only SUCCESS (1) counts as success, so a
	 * missing key (getInt gives 0) or any other value shows the failure text and skips validation.
	 */
	private int mType;
	public static final int FAILED = 0;
	public static final int SUCCESS = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				ResourcesUtil.getLayout("sdk_hd_dialog_pay_succeed_mian"),
				container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mActivity is set in onAttach, which runs before onResume, so the keyboard is hidden for
		// the attached activity.
		SystemUtils.dissmisSoftInput(mActivity);
	}
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	protected void initView(View view) {
		mBackGameBtn = (Button) view.findViewById(ResourcesUtil
				.getId("hd_sdk_pay_centre_succeed_back_Button"));
		mtextTv = (TextView) view.findViewById(ResourcesUtil
				.getId("hd_sdk_pay_centre_succeed_text_TextView"));
		mServiceBtn = (TextView) view.findViewById(ResourcesUtil
				.getId("hd_sdk_pay_home_service_Btn"));

	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		// Arguments must be present and hold a "goodsorder" OrderDto, or reading the order id
		// throws a NullPointerException. "uid" and "goodsitem" are only used later, by validation
		// and tracking.
		mBundle = getArguments();
		mType = mBundle.getInt("type");
		HDLog.e("mType======" + mType);
		if (mType == SUCCESS) {
			mtextTv.setText(ResourcesUtil.getString("hd_sdk_pay_main_str_10"));
		} else {
			mtextTv.setText(ResourcesUtil.getString("hd_sdk_pay_main_str_11"));
		}
		mUidStr = mBundle.getString("uid");
		// 获取订单对象
		OrderDto correntOrder = (OrderDto) mBundle.getSerializable("goodsorder");
		// 订单号
		mOrderStr = correntOrder.getOrderid();
		// 商品信息
		mGoodsItem = (GoodsDto) mBundle.getSerializable("goodsitem");
	}

	/**
	 * 初始化事件
	 */
	protected void initEvent() {
		mBackGameBtn.setOnClickListener(HDPaymentSuccessFragment.this);
		mServiceBtn.setOnClickListener(HDPaymentSuccessFragment.this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtil.getId("hd_sdk_user_centre_title_back")) {
			validatePayOrder();
		} else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_pay_home_service_Btn")) {
			((HDPaymentActivity) mActivity).changeFragment("HDWebFragment",
					null);
		} else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_pay_centre_succeed_back_Button")) {
			// Closing does not finish the activity here; the dismiss callback, onDismiss below,
			// carries on with validatePayOrder.
			dismiss();
		}
	}

	public static HDPaymentSuccessFragment newInstance(Bundle bundle) {
		HDPaymentSuccessFragment fragment = new HDPaymentSuccessFragment();
		fragment.setArguments(bundle);
		fragment.setStyle(STYLE_NORMAL,
				ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return fragment;
	}

	/**
	 * 验证订单
	 */

	private void validatePayOrder() {
		// Only a successful payment is confirmed with the server. Otherwise the activity finishes
		// at once, without calling HDCallbackHelper.
		if (mType == SUCCESS) {
			HDHttpRequest.validatePayOrder(mActivity, mUidStr, mOrderStr,
					new HDHttpRequest.OnRequestListener<String>() {

						@Override
						public void onSuccess(int statusCode, String response) {
							HDLog.e("onSuccess======");
							((HDPaymentActivity) mActivity)
									.hideLoadingDialogFragment();
							// Reports result code 103 with status 1 (confirmed) to the game, then
							// records the payment for tracking in CNY.
							HDCallbackHelper
									.callbackResult(
											mActivity,
											HDCallbackHelper.getPayResult(
													103,
													1, mUidStr, mOrderStr,
													mGoodsItem));
							// Float.valueOf throws NumberFormatException if the goods price is not
							// a numeric string, and a null mGoodsItem throws before that; either
							// way finish() is not reached.
							Tracking.setPayment(mOrderStr,
									mGoodsItem.getPaytype(), "CNY",
									Float.valueOf(mGoodsItem.getGoodsprice()));
							((HDPaymentActivity) mActivity).finish();
						}

						@Override
						public void onStart() {
							HDLog.e("onStart======");
							((HDPaymentActivity) mActivity)
									.showLoadingDialogFragment("",
											new HDLoadingDialogFragment.TimeOutListener() {

												// Loading timeout is ignored; the loading dialog
												// stays until onSuccess or onFailed hides it.
												@Override
												public void dismiss() {
												}
											});
						}

						@Override
						public void onFailed(int statusCode, String response) {
							HDLog.e("onFailed======");
							((HDPaymentActivity) mActivity)
									.hideLoadingDialogFragment();
							// Same result code as success but status -1, so the game sees the
							// order as unconfirmed, and no payment is tracked.
							HDCallbackHelper
									.callbackResult(
											mActivity,
											HDCallbackHelper.getPayResult(
													103, -1,
													mUidStr, mOrderStr,
													mGoodsItem));
							((HDPaymentActivity) mActivity).finish();
						}
					});
		} else {
			((HDPaymentActivity) mActivity).finish();
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		HDLog.e("onDismiss======");
		// Runs on dismissal, including the back button's dismiss(), so the result report and
		// activity finish happen when the dialog closes.
		validatePayOrder();
	}

}
