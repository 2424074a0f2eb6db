/*
 * Shows the SDK's phone sign-in dialog. The user can log in with an SMS code, with phone and
 * password, or as a visitor, and can open the agreement and help pages. Clicks and the keyboard GO
 * action first run a check method, which copies the inputs into fields and verifies the network. A
 * request method then sends those fields through HDHttpRequest, showing the host's loading dialog
 * until success or failure. On success it either switches the host to another fragment or reports
 * the login through HDOfficialMobile's listener. loginstate decides which request the commit
 * button sends, and a 30-second countdown locks the get-code control after an SMS is sent.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.presentation.view.init.HDNoticeActivity;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;

/**
 * 第一进入sdk登陆界面
 */

public class HDResgisrForPhoneFragment extends BaseDialogFragment implements View.OnClickListener,
		TextView.OnEditorActionListener, DialogInterface.OnDismissListener {

	/**
	 * Host activity stored in onAttach and used for toasts, requests and navigation; the callbacks
	 * cast it to HDMainDialogFragmentActivity, so the host must be of that type.
	 */
	private Activity mActivity;
	/** 用来传递不同参数 */
	private Bundle mBundle;
	/** 游客登陆 密码/验证码登陆切换 用户帮助按钮 */
	private Button mVloginBtn, mPWloginBtn, mUserHelpBtn;
	/** 获取验证码 用户协议 */
	private TextView mTimeTV, mProtocol;
	/** 电话 验证码 密码输入框 */
	private EditText mPhoneET, mCodeET, mPasswordET;
	/**
	 * Containers for the code row and the password row; only one is visible at a time, matching
	 * loginstate.
	 */
	private LinearLayout mVerification, mPassword;

	/** 密码是否隐藏，默认是true */
	private boolean isHidden = true;
	/** 管理登陆方式 1代表就是用验证码登陆 */
	private int loginstate = 1;

	// 用来等待时间
	private MyCount mCount;
	/**
	 * Space-stripped phone, code and password, filled by the check methods and read afterwards by
	 * the request methods, so a check must run before each request.
	 */
	private String mPhoneStr, mCodeStr, mPassWordStr;
	private CheckBox mCB;
	private Button mCommitBtn;
	/**
	 * Eye icon that flips the password field between masked and plain text.
	 */
	private ImageView mPWLBtn;

	/**
	 * Keeps the activity reference before any view is built, since every later step relies on it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

	}

	/**
	 * Inflates the shared login layout, then wires it in a fixed order: views must be looked up
	 * before initData and initEvent touch them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(ResourcesUtil
				.getLayout("sdk_hd_dialog_login_main"), container, false);

		initView(contentView);
		initData();
		initEvent();

		return contentView;
	}

	/**
	 * Looks up every widget by resource name through ResourcesUtil rather than generated R ids; a
	 * name missing from the layout leaves that field null.
	 */
	@Override
	protected void initView(View view) {
		// 切换密码可见不可见
		mPWLBtn = (ImageView) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_phone_password_look_btn"));
		// 手机号码
		mPhoneET = (EditText) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_account_phone_EditText"));
		// 验证码
		mCodeET = (EditText) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_phone_code_EditText"));
		// 获取验证码
		mTimeTV = (TextView) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_phone_acquire_code_TextView"));
		// 提交按钮
		mCommitBtn = (Button) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_phone_commit_Button"));
		// 验证码
		mVerification = (LinearLayout) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_phone_verification_linear"));
		// 密码
		mPassword = (LinearLayout) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_phone_password_linear"));
		// 密码输入框
		mPasswordET = (EditText) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_phone_password_EditText"));
		// 游戏协议
		mProtocol = (TextView) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_protocol_text"));
		// 游客登录
		mVloginBtn = (Button) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_v_login_btn"));
		// 密码登录
		mPWloginBtn = (Button) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_account_password_login_btn"));
		// 用户帮助
		mUserHelpBtn = (Button) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_sever_btn"));
		// 同意游戏协议
		mCB = (CheckBox) view.findViewById(ResourcesUtil
				.getId("hd_sdk_register_phone_checkbox"));
	}

	/**
	 * Arguments come from newInstance; the agreement box starts ticked, and the password starts
	 * masked, which matches isHidden being true.
	 */
	@Override
	protected void initData() {
		mBundle = getArguments();
		// 用来等待时间
		mCount = new MyCount(30000, 1000);
		mCB.setChecked(true);
		mPasswordET.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	@Override
	protected void initEvent() {
		// All click targets share this fragment as listener, and onClick tells them apart by
		// resource id.
		mCommitBtn.setOnClickListener(this);
		mVloginBtn.setOnClickListener(this);
		mPWloginBtn.setOnClickListener(this);
		mUserHelpBtn.setOnClickListener(this);
		mProtocol.setOnClickListener(this);
		mTimeTV.setOnClickListener(this);
		mPWLBtn.setOnClickListener(this);
		// Only the phone field listens for the keyboard action, so GO there asks for an SMS code.
		mPhoneET.setOnEditorActionListener(this);
	}

	/** 创建碎片的实例 */
	public static HDResgisrForPhoneFragment newInstance(Bundle bundle) {
		// Arguments and dialog style are set before the fragment is shown, so the style applies
		// when the dialog is created.
		HDResgisrForPhoneFragment dialogFragment = new HDResgisrForPhoneFragment();
		dialogFragment.setArguments(bundle);
		dialogFragment.setStyle(STYLE_NORMAL, ResourcesUtil
				.getStyle("hd_sdk_mian_dialog"));
		return dialogFragment;
	}

	/**
	 * 当点击键盘上的前往按钮时，通过phoneRegister来获取验证码
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_GO is acted on; returning true for every action means the keyboard's
		// default handling never runs for this field.
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			if (checkET()) {
				phoneRegister();
			}
			break;
		}
		return true;
	}

	/**
	 * Branches by the clicked view's resource id; each id is resolved again on every click.
	 */
	@Override
	public void onClick(View v) {
		// 如果点击了提交按钮
		if (v.getId() == ResourcesUtil
				.getId("hd_sdk_register_phone_commit_Button")) {
			// Both commit and visitor login need the agreement box ticked; otherwise only a toast
			// appears and no request is made.
			if (mCB.isChecked()) {
				// 1 sends phone plus SMS code, 2 sends phone plus password; any other value makes
				// the commit button do nothing.
				switch (loginstate) {
				// 以验证码方式进行登录
				case 1:
					if (checkCODEET()) {
						phoneVerificationCode();
					}
					break;
				// 以密码方式进行登录
				case 2:
					if (checkpwET()) {
						officialLogin();
					}
					break;
				}
			} else {
				Toast.makeText(
						mActivity,
						ResourcesUtil.getString("sdk_hd_login_main_str_11"),
						Toast.LENGTH_SHORT).show();
			}
		}
		// 点击游戏协议
		else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_register_protocol_text")) {
			// An empty stored URL means the agreement page is simply not opened.
			String url = SettingSPUtil.getAgreement_URL(mActivity);

			if (!url.equals("")) {
				// The URL reaches the notice activity as the extra "settings_url".
				Intent intent = new Intent(mActivity, HDNoticeActivity.class);
				intent.putExtra("settings_url", url);
				mActivity.startActivity(intent);
			}
		}
		// 游客登陆
		else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_register_v_login_btn")) {
			if (mCB.isChecked()) {
				visitorRegister();
			} else {
				Toast.makeText(
						mActivity,
						ResourcesUtil.getString("sdk_hd_login_main_str_11"),
						Toast.LENGTH_SHORT).show();
			}
		}
		// 获取验证码
		else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_register_phone_acquire_code_TextView")) {
			// Same path as the keyboard GO action: validate phone and network, then request an
			// SMS.
			if (checkET()) {
				phoneRegister();
			}
		}
		// 密码和验证码的切换
		else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_register_account_password_login_btn")) {
			// The button's current label encodes the mode. While it equals the
			// sdk_hd_login_main_str_7 resource, the click switches to password mode; otherwise it
			// switches back to code mode. Text, visible row and loginstate change together, so
			// they stay in step.
			if (mPWloginBtn.getText().toString()
					.equals(getString(ResourcesUtil.getString("sdk_hd_login_main_str_7")))) {
				mVerification.setVisibility(View.GONE);
				mPassword.setVisibility(View.VISIBLE);
				mPWloginBtn.setText(ResourcesUtil.getString("sdk_hd_login_main_str_10"));
				loginstate = 2;
			} else {
				mVerification.setVisibility(View.VISIBLE);
				mPassword.setVisibility(View.GONE);
				mPWloginBtn.setText(ResourcesUtil.getString("sdk_hd_login_main_str_7"));
				loginstate = 1;
			}
		}
		// 用户帮助
		else if (v.getId() == ResourcesUtil.getId("hd_sdk_register_sever_btn")) {
			((HDMainDialogFragmentActivity) mActivity).changeDialogFragment(
					"HDWebFragment", null);
		}
		// 密码可见不可见
		else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_register_phone_password_look_btn")) {
			// isHidden true means the text is masked, so HideReturnsTransformationMethod is
			// applied to show it; the flag is then inverted, so each click alternates the two
			// states.
			if (isHidden) {
				mPasswordET
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mPasswordET
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			isHidden = !isHidden;
		}
	}

	/**
	 * 如果输入了手机号，并且联网了，则返回true
	 * 
	 * @return 布尔值
	 */
	private boolean checkET() {
		/* 获取输入的手机号 */
		mPhoneStr = mPhoneET.getText().toString().replace(" ", "");
		/* 如果界面上输入手机号是空的 */
		if (TextUtils.isEmpty(mPhoneStr)) {
			// The checks run in a fixed order: empty phone first, then network. Only the first
			// failure is reported, and it returns false without touching the network.
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_1"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		/* 验证手机是否联网，没有则提示并返回 */
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_error_common_net"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 如果输入了手机号，并且联网了， 验证码也存在，则返回true
	 * 
	 * @return 布尔值
	 */
	private boolean checkCODEET() {
		/* 获取输入的手机号 */
		mPhoneStr = mPhoneET.getText().toString().replace(" ", "");
		/* 获取验证码 */
		mCodeStr = mCodeET.getText().toString().replace(" ", "");
		/* 如果界面上输入手机号是空的 */
		if (TextUtils.isEmpty(mPhoneStr)) {
			// Order is phone, then code, then network, so a blank form reports the phone message
			// rather than the code one.
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_1"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		/* 如果验证码的输入框是空的 */
		if (TextUtils.isEmpty(mCodeStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_2"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		/* 验证手机是否联网，没有则提示并返回 */
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_error_common_net"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 如果输入了手机号，并且联网了， 密码也存在，则返回true
	 * 
	 * @return 布尔值
	 */
	private boolean checkpwET() {
		/* 获取输入的手机号 */
		mPhoneStr = mPhoneET.getText().toString().replace(" ", "");
		/* 获取输入的密码 */
		mPassWordStr = mPasswordET.getText().toString().replace(" ", "");

		/* 如果界面上输入手机号是空的 */
		if (TextUtils.isEmpty(mPhoneStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_1"),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		/* 如果密码框是空的 */
		if (TextUtils.isEmpty(mPassWordStr)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_login_main_str_9"),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		/* 验证手机是否联网，没有则提示并返回 */
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_error_common_net"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 发送短信验证码
	 */
	private void phoneRegister() {

		// Sends the phone number from the last check with the fixed argument "3". The listener
		// drives the loading dialog and, on success, starts the countdown.
		HDHttpRequest.phoneSendSMS(mActivity, mPhoneStr, "3",
				new HDHttpRequest.OnRequestListener<String>() {

					@Override
					public void onStart() {
						((HDMainDialogFragmentActivity) mActivity)
								.showLoadingDialogFragment("",
										new HDLoadingDialogFragment.TimeOutListener() {

											@Override
											public void dismiss() {

											}
										});
					}

					@Override
					public void onSuccess(int code, String message) {
						((HDMainDialogFragmentActivity) mActivity)
								.hideLoadingDialogFragment();
						// The countdown starts only after the server accepts the request; on
						// failure the get-code control stays enabled for a retry.
						mCount.startCount();
						Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onFailed(int code, String result) {
						((HDMainDialogFragmentActivity) mActivity)
								.hideLoadingDialogFragment();
						// The failure text comes from the request layer and is shown as received.
						Toast.makeText(mActivity, result, Toast.LENGTH_SHORT)
								.show();
					}

				});

	}

	/**
	 * 手机注册用的验证码
	 */
	private void phoneVerificationCode() {

		// Submits phone and code. A successful response carries the user's LoginInfoDto, which
		// decides between real-name verification and finishing the login.
		HDHttpRequest.phoneRegisterValidateCode(mActivity, mPhoneStr,
				mCodeStr, new HDHttpRequest.OnRequestListener<LoginInfoDto>() {

					@Override
					public void onStart() {
						((HDMainDialogFragmentActivity) mActivity)
								.showLoadingDialogFragment("",
										new HDLoadingDialogFragment.TimeOutListener() {

											@Override
											public void dismiss() {
											}
										});
					}

					@Override
					public void onSuccess(int code, LoginInfoDto dto) {
						((HDMainDialogFragmentActivity) mActivity)
								.hideLoadingDialogFragment();

						// Unpacked into locals because the login listener takes the values as
						// separate arguments.
						String uid = dto.getUid();
						String token = dto.getToken();
						String username = dto.getUsername();
						String nickname = dto.getNickname();
						String phone = dto.getPhone();
						String age = dto.getAge();
						String name = dto.getName();
						int type = dto.getType();
						int attestation = dto.getAttestation();
						Bundle bundle = new Bundle();
						// The full dto is packed under "sp_user_info" for the certification
						// fragment to read.
						bundle.putSerializable("sp_user_info", dto);

						// 判断是否需要实名认证
						if (!"".equals(SettingSPUtil
								.getAutonym_URL(mActivity))) {
							if (attestation == 0) {
								((HDMainDialogFragmentActivity) mActivity)
										.changeDialogFragment(
												"HDCertificationFragment",
												bundle);

							} else {
								HDOfficialMobile
										.getInstance()
										.mHDLoginListener
										.onSuccess(mActivity, username, uid,
												token, nickname, phone, type,
												attestation, age, name);
							}
						} else {
							// Reports the login to the SDK's registered listener with the unpacked
							// fields, in the order that listener expects.
							HDOfficialMobile
									.getInstance()
									.mHDLoginListener
									.onSuccess(mActivity, username, uid, token,
											nickname, phone, type,
											attestation, age, name);
						}

					}

					@Override
					public void onFailed(int code, String msg) {
						((HDMainDialogFragmentActivity) mActivity)
								.hideLoadingDialogFragment();
						// Shows the server's message; the typed fields are kept so the user can
						// correct and resend.
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
								.show();
					}

				});

	}

	/**
	 * 游客登陆
	 */
	private void visitorRegister() {
		// 验证网络
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			// Checks the network itself because no input check runs before visitor login.
			Toast.makeText(mActivity,
					mActivity.getString(ResourcesUtil.getString("sdk_hd_error_common_net")),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Requests a visitor account with no user input. Only the response's type and attestation
		// decide where the user goes next.
		HDHttpRequest.accountVisitorRegister(mActivity,
				new HDHttpRequest.OnRequestListener<LoginInfoDto>() {

					@Override
					public void onStart() {
						// 显示正在加载对话框：
						((HDMainDialogFragmentActivity) mActivity)
								.showLoadingDialogFragment("",
										new HDLoadingDialogFragment.TimeOutListener() {

											@Override
											public void dismiss() {
											}
										});
					}
					@Override
					public void onSuccess(int code, LoginInfoDto dto) {
						((HDMainDialogFragmentActivity) mActivity)
						.hideLoadingDialogFragment();
				String uid = dto.getUid();
				String token = dto.getToken();
				String username = dto.getUsername();
				String nickname = dto.getNickname();
				String phone = dto.getPhone();
				String age = dto.getAge();
				String name = dto.getName();
				int type = dto.getType();
				int attestation = dto.getAttestation();
				Bundle bundle = new Bundle();
				bundle.putSerializable("sp_user_info", dto);
				// Type 2 follows the same real-name branching as the other logins. Any other type
				// opens HDQuickIntoHintFragment with the dto in the bundle.
				if (type == 2) {
					// 判断是否需要实名认证
					if (!"".equals(SettingSPUtil
							.getAutonym_URL(mActivity))) {
						if (attestation == 0) {
							((HDMainDialogFragmentActivity) mActivity)
									.changeDialogFragment(
											"HDCertificationFragment",
											bundle);
						} else {
							HDOfficialMobile
									.getInstance()
									.mHDLoginListener
									.onSuccess(mActivity, username, uid,
											token, nickname, phone, type,
											attestation, age, name);
						}
					} else {
						HDOfficialMobile
								.getInstance()
								.mHDLoginListener
								.onSuccess(mActivity, username, uid, token,
										nickname, phone, type,
										attestation, age, name);
					}
				} else {
					((HDMainDialogFragmentActivity) mActivity)
							.changeDialogFragment(
									"HDQuickIntoHintFragment",
									bundle);
				}
					}
					@Override
					public void onFailed(int code, String msg) {
						((HDMainDialogFragmentActivity) mActivity)
								.hideLoadingDialogFragment();
						// Shows the failure message and leaves the dialog open for another
						// attempt.
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
								.show();
					}

				});

	}

	/**
	 * 账号登陆
	 */
	private void officialLogin() {
		// 调用网络请求类的登录接口
		HDHttpRequest.accountOfficialLogin(mActivity, mPhoneStr, mPassWordStr,
				new HDHttpRequest.OnRequestListener<LoginInfoDto>() {

					@Override
					public void onStart() {
						((HDMainDialogFragmentActivity) mActivity)
								.showLoadingDialogFragment("",
										new HDLoadingDialogFragment.TimeOutListener() {

											@Override
											public void dismiss() {
											}
										});
					}

					@Override
					public void onSuccess(int code, LoginInfoDto dto) {
						((HDMainDialogFragmentActivity) mActivity)
								.hideLoadingDialogFragment();

						String uid = dto.getUid();
						String token = dto.getToken();
						String username = dto.getUsername();
						String nickname = dto.getNickname();
						String phone = dto.getPhone();
						String name = dto.getName();
						int type = dto.getType();
						int attestation = dto.getAttestation();
						String age = dto.getAge();

						// 判断是否需要实名认证
						if (!"".equals(SettingSPUtil
								.getAutonym_URL(mActivity))) {
							if (attestation == 0) {
								// The bundle is built only on the certification branch, since only
								// that fragment receives the dto.
								Bundle bundle = new Bundle();
								bundle.putSerializable("sp_user_info", dto);
								((HDMainDialogFragmentActivity) mActivity)
										.changeDialogFragment(
												"HDCertificationFragment",
												bundle);
							} else {
								HDOfficialMobile
										.getInstance()
										.mHDLoginListener
										.onSuccess(mActivity, username, uid,
												token, nickname, phone, type,
												attestation, age, name);
							}
						} else {
							// With real-name verification off, login completes whatever
							// attestation value came back.
							HDOfficialMobile
									.getInstance()
									.mHDLoginListener
									.onSuccess(mActivity, username, uid, token,
											nickname, phone, type,
											attestation, age, name);
						}

					}

					@Override
					public void onFailed(int code, String result) {
						((HDMainDialogFragmentActivity) mActivity)
								.hideLoadingDialogFragment();
						// On failure the loading dialog is hidden first, then the server text is
						// shown.
						Toast.makeText(mActivity, result, Toast.LENGTH_SHORT)
								.show();
					}

				});

	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing this dialog also finishes the host activity, so closing it ends the whole
		// login screen rather than going back to an earlier step.
		super.onDismiss(dialog);
		mActivity.finish();
	}
	
	/**
	 * 获取验证码之后等待
	 */
	class MyCount extends CountDownTimer {
		/**
		 * Durations are in milliseconds and passed straight to CountDownTimer; initData uses 30 s
		 * total with 1 s ticks.
		 */
		public MyCount(long startTime, long interval) {

			super(startTime, interval);

		}

		/**
		 * Re-enables the get-code control and restores its label from the
		 * hd_sdk_register_for_phone_str_7 resource once time runs out.
		 */
		public void onFinish() {
			// 设置文字
			// 设置button点击
			mTimeTV.setEnabled(true);
			mTimeTV.setText(ResourcesUtil.getString("hd_sdk_register_for_phone_str_7"));
		}

		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left; for example 29400 ms remaining shows
			// "29".
			mTimeTV.setText("" + millisUntilFinished / 1000);

		}

		/**
		 * Starts the countdown held in mCount and disables the control, so a second SMS cannot be
		 * requested until onFinish runs.
		 */
		public void startCount() {
			mCount.start();
			// 设置button不能点击
			mTimeTV.setEnabled(false);
		}
	}

}
