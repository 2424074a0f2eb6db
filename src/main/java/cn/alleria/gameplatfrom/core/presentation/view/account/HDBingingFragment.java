/*
 * Dialog that binds a phone number to the logged-in account passed in the "sp_user_info" argument.
 * Tapping the code button sends an SMS request for the typed number. On success it starts a
 * 30-second countdown that keeps the button disabled. Tapping commit checks the phone, code,
 * password and network, then sends the bind request. On success the phone and account type 2 are
 * saved to shared preferences and the account database, and the login listener is notified. Both
 * requests use the uid and token that initData reads.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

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
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;

public class HDBingingFragment extends BaseDialogFragment implements View.OnClickListener {

	private EditText mPhoneET;
	private EditText mCodeET;
	private TextView mTimeTV;
	private Button mCommitBtn;

	/**
	 * Created once in initData; MyCount.startCount and onDestroy both act on this timer.
	 */
	private MyCount mCount;
	/**
	 * The phone, code and password fields below are set by onClick and checkET, with spaces
	 * stripped, just before each request reads them.
	 */
	private String mPhoneStr;
	private String mUid;
	private String mToken;
	private String mCodeStr;

	private Activity mActivity;

	private EditText mPasswordET;
	private String mPassWordStr;
	private Bundle mBundle;
	private LoginInfoDto info;
	private ImageButton mBack;

	/**
	 * Keeps the Activity for toasts, requests and the host casts. Attach runs before onCreateView,
	 * so the field is set when initData and the click handlers need it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_dialog_binding"), container, false);
		initView(v);
		initData();
		initEvent();
		return v;
	}

	@Override
	protected void initView(View v) {
		mPhoneET = (EditText) v.findViewById(ResourcesUtil.getId("hd_sdk_register_account_phone_EditText"));
		mCodeET = (EditText) v.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_code_EditText"));
		mTimeTV = (TextView) v.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_acquire_code_TextView"));
		mCommitBtn = (Button) v.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_commit_Button"));
		mPasswordET = (EditText) v.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_password_EditText"));
		mBack = (ImageButton) v.findViewById(ResourcesUtil.getId("hd_sdk_binging_phone_back_btn"));
	}

	@Override
	protected void initData() {
		// The arguments must hold a LoginInfoDto under "sp_user_info"; without it, info is null
		// and reading the uid fails.
		mBundle = getArguments();
		info = (LoginInfoDto) mBundle.getSerializable("sp_user_info");
		// 30000 ms in 1000 ms steps gives about thirty one-second ticks before onFinish.
		mCount = new MyCount(30000L, 1000L);
		mUid = info.getUid();
		mToken = info.getToken();

	}

	@Override
	protected void initEvent() {
		mCommitBtn.setOnClickListener(this);
		mTimeTV.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	public static HDBingingFragment newInstance(Bundle mBundle) {
		HDBingingFragment fragment = new HDBingingFragment();
		fragment.setArguments(mBundle);
		fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching mTimeTV after the fragment is gone.
		if (mCount != null) {
			mCount.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtil.getId("hd_sdk_register_phone_commit_Button")) {
			if (checkET()) {
				bindingPhone();
			}
		} else if (v.getId() == ResourcesUtil.getId("hd_sdk_register_phone_acquire_code_TextView")) {
			// Requesting a code needs only the phone number; spaces are stripped, so "12 34"
			// becomes "1234".
			mPhoneStr = mPhoneET.getText().toString().replace(" ", "");

			if (TextUtils.isEmpty(mPhoneStr)) {
				Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_1"), Toast.LENGTH_SHORT).show();
			} else {
				phoneRegister();
			}
		} else if (v.getId() == ResourcesUtil.getId("hd_sdk_binging_phone_back_btn")) {
			dismiss();
		} 
	}

	// Countdown for the "get verification code" button
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mTimeTV.setEnabled(true);
			mTimeTV.setText(ResourcesUtil.getString("hd_sdk_register_for_phone_str_7"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left; for example, 29999 ms shows 29.
			mTimeTV.setText(millisUntilFinished / 1000 + "");
		}

		/**
		 * Starts the fragment's timer and disables the code button until onFinish enables it
		 * again.
		 */
		public void startCount() {
			mCount.start();
			mTimeTV.setEnabled(false);

		}

	}

	/**
	 * Checks the phone, code, password and then the network, in that order. It toasts the first
	 * problem and returns false. The stripped values it stores are the ones bindingPhone sends.
	 */
	private boolean checkET() {
		mPhoneStr = mPhoneET.getText().toString().replace(" ", "");
		mPassWordStr = mPasswordET.getText().toString().replace(" ", "");
		mCodeStr = mCodeET.getText().toString().replace(" ", "");

		if (TextUtils.isEmpty(mPhoneStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_1"), Toast.LENGTH_SHORT).show();

			return false;
		} else if (TextUtils.isEmpty(mCodeStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_2"), Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(mPassWordStr)) {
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
		// Sends the stored uid and token with the typed phone and the fixed argument "1". The
		// countdown starts only in onSuccess, so a failed send leaves the button usable.
		HDHttpRequest.phoneSendSMSNEW(mActivity, mUid, mToken, mPhoneStr, "1", new HDHttpRequest.OnRequestListener<String>() {

			@Override
			public void onStart() {
				((HDMainDialogFragmentActivity) mActivity).showLoadingDialogFragment("", new HDLoadingDialogFragment.TimeOutListener() {

					@Override
					public void dismiss() {

					}
				});

			}

			@Override
			public void onSuccess(int txCode, String result) {
				((HDMainDialogFragmentActivity) mActivity).hideLoadingDialogFragment();
				Toast.makeText(mActivity, "\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
				mCount.startCount();
			}

			@Override
			public void onFailed(int ret, String msg) {
				((HDMainDialogFragmentActivity) mActivity).hideLoadingDialogFragment();

				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void bindingPhone() {
		HDHttpRequest.bindingPhone(mActivity, mUid, mToken, mPhoneStr, mCodeStr, mPassWordStr, new HDHttpRequest.OnRequestListener<String>() {

			@Override
			public void onStart() {
				((HDMainDialogFragmentActivity) mActivity).showLoadingDialogFragment("", new HDLoadingDialogFragment.TimeOutListener() {

					@Override
					public void dismiss() {

					}
				});
			}

			@Override
			public void onSuccess(int txCode, String result) {
				((HDMainDialogFragmentActivity) mActivity).hideLoadingDialogFragment();

				// Saves locally before notifying the listener: preferences get the phone and type
				// 2, and updatePhone gives the database row for this uid the same values.
				SPUserInfoUtil.setPhone(mActivity, mPhoneStr);
				SPUserInfoUtil.setAccountType(mActivity, 2);

				HDAccDto accDto = new HDAccDto();
				accDto.setmUID(mUid);
				accDto.setmPhone(mPhoneStr);
				accDto.setmType(2);
				((HDMainDialogFragmentActivity) mActivity).getmHDDBMaster().updatePhone(accDto);

				// The other values come from the original login info; only the phone is replaced
				// by the newly bound number.
				final String uid = info.getUid();
				final String token = info.getToken();
				final String username = info.getUsername();
				final String usernick = info.getNickname();
				final String phone = mPhoneStr;
				final String age = info.getAge();
				final String idcard = info.getName();
				final int isFill = info.getAttestation();

				// Account type 2: phone-bound account
				HDOfficialMobile.getInstance().mHDLoginListener.onSuccess(mActivity, username, uid, token, usernick, phone, 2, isFill, age, idcard);

			}

			@Override
			public void onFailed(int ret, String msg) {
				((HDMainDialogFragmentActivity) mActivity).hideLoadingDialogFragment();

				// On failure nothing is saved; the server message is shown and the dialog stays
				// open for another try.
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

			}
		});
	}

}
