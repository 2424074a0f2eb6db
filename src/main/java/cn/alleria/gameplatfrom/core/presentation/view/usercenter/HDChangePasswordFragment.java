/*
 * Lets a signed-in user set a new password after confirming an SMS code, as a dialog fragment
 * inside the user centre. onCreateView runs initView, initData and initEvent in that order, so
 * views exist before initData masks the password fields and before listeners are set. Tapping the
 * code label sends an SMS request and, on success, starts a 30-second countdown that disables the
 * label. Tapping commit runs checkET, which fills the shared string fields, then changepw sends
 * them with the stored uid and token. A successful change stores the returned string as the new
 * token in preferences and the database.
 */
package cn.alleria.gameplatfrom.core.presentation.view.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.db.HDAccDto;
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoadingDialogFragment;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;

public class HDChangePasswordFragment extends BaseDialogFragment implements View.OnClickListener{
	/**
	 * Set in onAttach and cast to HDUserCentreActivity in every request callback, so the host
	 * activity must be that class.
	 */
	private Activity mActivity;
	private EditText mPhoneET,mCodeET,mPasswordET,mPasswordagET;
	private TextView mTimeTV;
	private Button mCommitBtn;
	private Bundle mBundle;
	private ImageButton mBack;
	private ImageView mLookBtn,mLookagBtn;
	/**
	 * A single timer made in initData and reused for every resend; startCount restarts it from the
	 * full 30 seconds.
	 */
	private MyCount mCount;
	
	/**
	 * Filled by checkET (and the phone by the code-label branch of onClick) with spaces removed,
	 * then read by phoneRegister and changepw.
	 */
	private String mCodeStr,mPassWordStr,mPhoneStr,mPasswordagStr;
	private String mUid,mToken;
	/**
	 * True while the field is masked; each tap on the eye icon flips it in step with the
	 * transformation method.
	 */
	private boolean isHidden=true;
	private boolean isHiddenag=true;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(
		            ResourcesUtil.getLayout("sdk_hd_dialog_usercenter_change_pw"), container,
		            false);
		 // initData calls setTransformationMethod on views that initView looks up, so swapping
		 // these two calls would dereference null fields.
		 initView(view);
		 initData();
		 initEvent();
		 return view;
	}
	@Override
	protected void initView(View view) {
		mPhoneET=(EditText) view.findViewById(ResourcesUtil.getId("hd_sdk_user_centre_change__phone_EditText"));
		mCodeET=(EditText) view.findViewById(ResourcesUtil.getId("hd_sdk_user_centre_change_code_EditText"));
		mTimeTV=(TextView) view.findViewById(ResourcesUtil.getId("hd_sdk_user_centre_change_code_TextView"));
		mCommitBtn=(Button) view.findViewById(ResourcesUtil.getId("hd_sdk_user_centre_change_pw_commit_Button"));
		mPasswordET=(EditText) view.findViewById(ResourcesUtil.getId("hd_sdk_user_centre_change_password_EditText"));
		mPasswordagET=(EditText) view.findViewById(ResourcesUtil.getId("hd_sdk_user_centre_change_password_ag_EditText"));
		mBack=(ImageButton) view.findViewById(ResourcesUtil.getId("hd_sdk_user_centre_change_pw_back_btn"));
		mLookBtn=(ImageView) view.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_password_look_btn"));
		mLookagBtn=(ImageView) view.findViewById(ResourcesUtil.getId("hd_sdk_register_phone_password_look_ag_btn"));
		
	}
	@Override
	protected void initData() {
		mBundle=this.getArguments();
		mUid = SPUserInfoUtil.getUid(mActivity);
		mToken = SPUserInfoUtil.getToken(mActivity);
		// 30000 ms total with a 1000 ms interval gives roughly thirty onTick calls, each showing
		// the whole seconds left.
		this.mCount=new MyCount(30000, 1000);
		mPasswordET.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mPasswordagET.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		
	}
	@Override
	protected void initEvent() {
		mCommitBtn.setOnClickListener(this);
		mTimeTV.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mLookBtn.setOnClickListener(this);
		mLookagBtn.setOnClickListener(this);
		
	}
	
	public static HDChangePasswordFragment newInstance(Bundle mBundle) {
        HDChangePasswordFragment mFragment = new HDChangePasswordFragment();
        mFragment.setArguments(mBundle);
        mFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
        return mFragment;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops later onTick and onFinish calls from writing to mTimeTV after the
		// fragment is destroyed.
		if (mCount != null) {
			mCount.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourcesUtil.getId("hd_sdk_user_centre_change_pw_commit_Button")){
			if (checkET()) {
				changepw();
			}
		}else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_user_centre_change_code_TextView")) {
			// All spaces are removed before the empty check, so input of only spaces counts as
			// empty and "12 34" is sent as "1234".
			mPhoneStr = mPhoneET.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(mPhoneStr)) {
				Toast.makeText(mActivity,
						ResourcesUtil.getString("sdk_hd_login_main_str_1"), 0)
						.show();
				return;
			}else{
				phoneRegister();
			}
		}else if (v.getId() == ResourcesUtil.getId("hd_sdk_user_centre_change_pw_back_btn")) {
			this.dismiss();
		}else if (v.getId() == ResourcesUtil.getId("hd_sdk_register_phone_password_look_btn")) {
			// While masked, HideReturnsTransformationMethod shows the plain text; otherwise the
			// mask is put back, and the flag flips after either branch.
			if (isHidden) {
				mPasswordET
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mPasswordET
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			isHidden=!isHidden;
		}else if (v.getId() == ResourcesUtil.getId("hd_sdk_register_phone_password_look_ag_btn")) {
			if (isHiddenag) {
				mPasswordagET
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mPasswordagET
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			isHiddenag=!isHiddenag;
		}
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, showing one toast: phone, code,
	 * password, confirmation, match, then network. It also saves the space-stripped values into
	 * the fields that changepw sends, so it must run before changepw.
	 */
	private boolean checkET() {
		mPhoneStr = mPhoneET.getText().toString().replace(" ", "");
		mPassWordStr = mPasswordET.getText().toString().replace(" ", "");
		mCodeStr = mCodeET.getText().toString().replace(" ", "");
		mPasswordagStr = mPasswordagET.getText().toString().replace(" ", "");
		if (TextUtils.isEmpty(mPhoneStr)) {
			Toast.makeText(mActivity,
					ResourcesUtil.getString("sdk_hd_login_main_str_1"), 0)
					.show();
			return false;
		}
		if (TextUtils.isEmpty(mCodeStr)) {
			Toast.makeText(mActivity,
					ResourcesUtil.getString("sdk_hd_login_main_str_2"), 0)
					.show();
			return false;
		}
		if (TextUtils.isEmpty(mPassWordStr)) {
			Toast.makeText(mActivity,
					ResourcesUtil.getString("sdk_hd_login_main_str_9"), 0)
					.show();
			return false;
		}
		if (TextUtils.isEmpty(mPasswordagStr)) {
			Toast.makeText(mActivity,
					ResourcesUtil.getString("sdk_hd_usercenter_main_19"), 0)
					.show();
			return false;
		}
		
		// Passwords are compared after spaces are removed, so "a b" and "ab" count as matching.
		if(!mPassWordStr.equals(mPasswordagStr)){
			Toast.makeText(mActivity,
					ResourcesUtil.getString("sdk_hd_usercenter_main_20"), 0)
					.show();
			return false;
		}
		
		// The network check comes last, so input errors are reported even when offline.
		if (!NetWorkUtils.isNetworkConnected(mActivity)) {
			Toast.makeText(mActivity,
					ResourcesUtil.getString("sdk_hd_error_common_net"), 0)
					.show();
			return false;
		}
		return true;
	}
	
	/**
	 * Sends the stripped phone with the uid, token and the fixed type "2"; the loading dialog
	 * stays up until one of the two callbacks hides it.
	 */
	private void phoneRegister() {
		HDHttpRequest.phoneSendSMSNEW(mActivity,mUid, mToken, mPhoneStr, "2",
				new HDHttpRequest.OnRequestListener<String>() {
					@Override
					public void onStart() {
						((HDUserCentreActivity) mActivity)
								.showLoadingDialogFragment(
										"",
										new HDLoadingDialogFragment.TimeOutListener() {
											@Override
											public void dismiss() {
												
											}
										});
					}

					@Override
					public void onSuccess(int statusCode, String result) {
						((HDUserCentreActivity) mActivity)
								.hideLoadingDialogFragment();
						Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_usercenter_main_22"), Toast.LENGTH_SHORT).show();
						// The countdown starts only after a successful send, so a failed request
						// leaves the label enabled for another try.
						mCount.startCount();
						
					}

					@Override
					public void onFailed(int errorCode, String msg) {
						((HDUserCentreActivity) mActivity)
								.hideLoadingDialogFragment();
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}
				});
		}
		
		/**
		 * Sends the code and both password copies but not the phone; the values come from the most
		 * recent checkET call.
		 */
		private void changepw(){
			HDHttpRequest.updatePassword(mActivity, mUid, mToken, mCodeStr, mPassWordStr, mPasswordagStr, new HDHttpRequest.OnRequestListener<String>() {
				@Override
				public void onStart() {
					((HDUserCentreActivity) mActivity)
					.showLoadingDialogFragment(
							"",
							new HDLoadingDialogFragment.TimeOutListener() {
								@Override
								public void dismiss() {
								}
							});
				}
				@Override
				public void onSuccess(int statusCode, String result) {
					((HDUserCentreActivity) mActivity)
					.hideLoadingDialogFragment();
					// The response body is treated as the new token and written to preferences and
					// the database record for mUid, so later requests use it.
					SPUserInfoUtil.setToken(mActivity, result);
					HDAccDto accDto = new HDAccDto();
					accDto.setmUID(mUid);
					accDto.setmToken(result);
					((HDUserCentreActivity) mActivity).getDBMaster().updateToken(accDto);
					// The dialog is dismissed before the toast; the toast uses mActivity, not the
					// fragment.
					dismiss();
					Toast.makeText(mActivity, ResourcesUtil.getString("sdk_hd_usercenter_main_21"), Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailed(int statusCode, String text) {
					((HDUserCentreActivity) mActivity)
					.hideLoadingDialogFragment();
					Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
				}
			});
			
		}
		 /**
		  * An inner class so its callbacks can reach mTimeTV and mCount of the enclosing fragment.
		  */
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
		        	// Integer division truncates, e.g. 29500 / 1000 shows "29".
		        	mTimeTV.setText(millisUntilFinished / 1000 + "");
		        }

		        /**
		         * Starts the shared timer and disables the label so another SMS cannot be
		         * requested until onFinish re-enables it.
		         */
		        public void startCount() {
		            mCount.start();
		            mTimeTV.setEnabled(false);
		        }
		    }
}
