/*
 * Shows a dialog that binds a phone number to the signed-in account. The user types a phone number
 * and taps the timer text to request an SMS code, then fills in the code and a password and
 * submits. The uid and token are read from saved user info in initData and sent with both
 * requests. Each request's callbacks show or hide the host's loading dialog, so the host activity
 * must be an HDUserCentreActivity. A successful bind stores the phone and account type 2 in
 * preferences and in the local database, switches the host to HDHomeFragment with the same
 * arguments, and closes this dialog.
 */
package cn.alleria.gameplatfrom.core.presentation.view.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.db.HDAccDto;
import cn.alleria.gameplatfrom.core.module.db.HDDBMaster;
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoadingDialogFragment;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;

public class HDBingingFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Set in onAttach and used as the context for toasts, preferences and requests; the request
	 * callbacks cast it to HDUserCentreActivity.
	 */
	private Activity mActivity;

	/** 绑定手机号码的界面元素 **/
	// 帐号
	private EditText mPhoneET;
	// 验证码
	private EditText mCodeET;
	// 计时器
	private TextView mTimeTV;
	// 提交按钮
	private Button mCommitBtn;

	private EditText mPasswordET;

	/** 倒计时 **/
	private MyCount mCount;
	/**
	 * Input values with all spaces removed. checkET refreshes all three before a bind, while a
	 * code request refreshes only mPhoneStr.
	 */
	private String mPhoneStr;
	private String mCodeStr;
	private String mPassWordStr;

	/**
	 * The arguments from newInstance, passed on unchanged to HDHomeFragment after a successful
	 * bind; null if none were given.
	 */
	private Bundle mBundle;

	/**
	 * Read once in initData and not refreshed while the dialog lives.
	 */
	private String mUid;
	private String mToken;
	private ImageButton mBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_dialog_binding"), container, false);
		// initView must run first because initEvent attaches listeners to the views it finds, and
		// clicks rely on mCount, mUid and mToken from initData.
		initView(root);
		initData();
		initEvent();
		return root;
	}

	@Override
	protected void initView(View root) {
		mPhoneET = (EditText) root.findViewById(ResourcesUtil.getId("hd_sdk_register_account_phone_EditText"));
		mCodeET = (EditText) root.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_code_EditText"));
		mTimeTV = (TextView) root.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_acquire_code_TextView"));
		mCommitBtn = (Button) root.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_commit_Button"));
		mPasswordET = (EditText) root.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_password_EditText"));
		mBack = (ImageButton) root.findViewById(ResourcesUtil.getId("hd_sdk_binging_phone_back_btn"));
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
		// 30秒倒计时，每秒刷新一次
		mCount = new MyCount(30000L, 1000L);
		mUid = SPUserInfoUtil.getUid(mActivity);
		mToken = SPUserInfoUtil.getToken(mActivity);
	}

	@Override
	protected void initEvent() {
		mCommitBtn.setOnClickListener(this);
		mTimeTV.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * Use this instead of the constructor so the dialog gets its arguments and the style named
	 * "hd_sdk_mian_dialog".
	 */
	public static HDBingingFragment newInstance(Bundle extras) {
		HDBingingFragment f = new HDBingingFragment();
		f.setArguments(extras);
		f.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return f;
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime, so each name here must match the one used in
		// initView.
		if (v.getId() == ResourcesUtil.getId("hd_sdk_register_phone_commit_Button")) {
			if (checkET())
				bindingPhone();
		} else if (v.getId() == ResourcesUtil.getId("hd_sdk_register_phone_acquire_code_TextView")) {
			// Only emptiness is checked before sending, for example "138 1234 5678" is sent as
			// "13812345678" with no format or network check.
			mPhoneStr = mPhoneET.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(mPhoneStr))
				Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_1"), Toast.LENGTH_SHORT).show();
			else {
				phoneRegister();
			}
		}else if(v.getId()==ResourcesUtil.getId("hd_sdk_binging_phone_back_btn")){
			dismiss();
		}
	}

	/**
	 * Checks phone, code, password, then connectivity, and stops at the first failure, so only one
	 * toast shows per tap. Example: empty code and empty password show only the code message.
	 */
	private boolean checkET() {
		mPhoneStr = mPhoneET.getText().toString().replace(" ", "");
		mPassWordStr = mPasswordET.getText().toString().replace(" ", "");
		mCodeStr = mCodeET.getText().toString().replace(" ", "");
		if (TextUtils.isEmpty(mPhoneStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_1"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(mCodeStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_2"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(mPassWordStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_9"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_error_common_net"), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void phoneRegister() {
		// Sends the phone to the SMS endpoint with the literal "1". The countdown starts only in
		// onSuccess, so a failed request leaves the timer text clickable.
		HDHttpRequest.phoneSendSMSNEW(mActivity, mUid, mToken, mPhoneStr, "1", new HDHttpRequest.OnRequestListener<String>() {

			@Override
			public void onSuccess(int code, String result) {
				((HDUserCentreActivity) mActivity).hideLoadingDialogFragment();
				Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
				mCount.startCount();
			}

			@Override
			public void onStart() {
				((HDUserCentreActivity)mActivity).showLoadingDialogFragment("", new HDLoadingDialogFragment.TimeOutListener() {
					
					@Override
					public void dismiss() {
						
					}
				});
			}

			@Override
			public void onFailed(int code, String errorInfo) {
				((HDUserCentreActivity) mActivity).hideLoadingDialogFragment();
				Toast.makeText(mActivity, errorInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void bindingPhone() {
		HDHttpRequest.bindingPhone(mActivity, mUid, mToken, mPhoneStr, mCodeStr, mPassWordStr,
				new HDHttpRequest.OnRequestListener<String>() {

					@Override
					public void onSuccess(int code, String result) {
						((HDUserCentreActivity) mActivity).hideLoadingDialogFragment();
						// Preferences are written before the database and before switching
						// screens, so HDHomeFragment can read the new phone and type.
						SPUserInfoUtil.setPhone(mActivity, mPhoneStr);
						SPUserInfoUtil.setAccountType(mActivity, 2);
						
						HDAccDto accountDto = new HDAccDto();
						accountDto.setmUID(mUid);
						accountDto.setmPhone(mPhoneStr);
						accountDto.setmType(2);
						// Opens the database named "game_sdk.db"; updatePhone receives the same
						// uid, phone and type 2 that were just saved to preferences.
						HDDBMaster dm=new HDDBMaster(mActivity, "game_sdk.db");
						dm.updatePhone(accountDto);
						Toast.makeText(mActivity, "绑定成功", Toast.LENGTH_SHORT).show();
						((HDUserCentreActivity) mActivity).changeDialogFragment("HDHomeFragment", mBundle);
						dismiss();
					}

					@Override
					public void onStart() {
						((HDUserCentreActivity)mActivity).showLoadingDialogFragment("", new HDLoadingDialogFragment.TimeOutListener() {
							
							@Override
							public void dismiss() {
								
							}
						});
					}

					@Override
					public void onFailed(int code, String errorInfo) {
						((HDUserCentreActivity) mActivity).hideLoadingDialogFragment();
						Toast.makeText(mActivity, errorInfo, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 倒计时 **/
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the timer text so a new code can be requested, and restores its label.
			mTimeTV.setEnabled(true);
			mTimeTV.setText(ResourcesUtil.getString("hd_sdk_register_for_phone_str_7"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time, for example 29500 ms shows "29".
			mTimeTV.setText(millisUntilFinished / 1000 + "");
		}

		/**
		 * mCount is this same timer. Disabling the text blocks further code requests until
		 * onFinish re-enables it.
		 */
		public void startCount() {
			mCount.start();
			mTimeTV.setEnabled(false);
		}
	}

}
