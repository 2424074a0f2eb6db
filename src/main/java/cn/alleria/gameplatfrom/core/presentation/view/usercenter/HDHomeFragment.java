/*
 * Shows the signed-in account's uid, phone and state, and routes the user-centre menu buttons to
 * other screens, as a dialog fragment. initData reads the account type from preferences and
 * adjusts the menu. A nonzero type shows the change-password button, and its binding button first
 * requests an SMS to the stored phone. A zero type hides that button and opens the binding screen
 * directly. Most buttons ask the host, cast to HDUserCentreActivity, to swap fragments. Close,
 * switch and logout go through HDHomepageFragmentListener.close, and dismissing this dialog
 * finishes the host activity.
 */
package cn.alleria.gameplatfrom.core.presentation.view.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoadingDialogFragment;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;

public class HDHomeFragment extends BaseDialogFragment implements DialogInterface.OnDismissListener,
		View.OnClickListener {
	private ImageButton mCloseImgBtn;
	private Button mCPassWord, mCBindingPhone;
	private Button mPayList;
	private TextView mName, mPhone, mStateTxt;
	private Button mChName;
	private Button mBingingBtn;
	private Button mLogout;
	private TextView mHeipBtn,mServicebBtn,mTenBtn;
	/**
	 * The host must be both an HDUserCentreActivity and an HDHomepageFragmentListener, because
	 * onClick casts it to each.
	 */
	private Activity mContext;

	private Bundle mBundle;
	/**
	 * Account type from preferences, set in initData and read again by onClick, so both screens'
	 * branches agree.
	 */
	private int type;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = inflater.inflate(
				ResourcesUtil.getLayout("sdk_hd_dialog_usercenter_main"),
				container, false);
		HDLog.e("===onCreateView===");
		initView(view);
		initData();
		initEvent();
		return view;
	}

	@Override
	protected void initView(View view) {
		this.mCloseImgBtn = (ImageButton) view
				.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_back_btn"));
		this.mCPassWord = (Button) view
				.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_change_password_btn"));
		this.mCBindingPhone = (Button) view
				.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_change_binging_btn"));
		this.mPayList = (Button) view
				.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_pay_list_btn"));
		this.mName = (TextView) view.findViewById(ResourcesUtil
						.getId("hd_sdk_user_home_uid_TextView"));
		this.mPhone = (TextView) view.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_phone_TextView"));
		this.mChName = (Button) view.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_change_acc_btn"));
		this.mLogout = (Button) view.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_Logout_btn"));
		mHeipBtn = (TextView) view
				.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_help_btn"));
		mServicebBtn = (TextView) view
				.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_service_btn"));
		mTenBtn = (TextView) view
				.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_tencent_btn"));
		mBingingBtn = (Button) view.findViewById(
				ResourcesUtil.getId("hd_sdk_user_centre_home_binging_btn"));
		mStateTxt = (TextView) view.findViewById(ResourcesUtil
						.getId("hd_sdk_user_centre_home_state_TextView"));
	}

	public void onResume(){
		super.onResume();
		HDLog.e("===onResume===");
	}
	@Override
	protected void initData() {
		// These arguments are forwarded unchanged to the password, binding and pay-list fragments.
		mBundle = this.getArguments();
		String username = SPUserInfoUtil.getUid(mContext);
		// An empty or null uid leaves the layout's default text in place rather than blanking it.
		if (username != null && !"".equals(username)) {
			mName.setText(username);
		}

		String phone = SPUserInfoUtil.getPhone(mContext);
		if (phone != null && !"".equals(phone)) {
			mPhone.setText(phone);
		}
		SPUserInfoUtil.getUsername(mContext);
		// The state label shows the stored username as is, with no null check before setText.
		String state = SPUserInfoUtil.getUsername(mContext);
		type = SPUserInfoUtil.getAccountType(mContext);
		mStateTxt.setText(state);
		// Nonzero type shows the password button and labels the binding button for changing the
		// phone; zero hides the password button and uses the binding label.
		if (type != 0) {
			mCPassWord.setVisibility(View.VISIBLE);
			mCBindingPhone.setText(ResourcesUtil
					.getString("sdk_hd_usercenter_main_8"));
		} else {
			mCPassWord.setVisibility(View.GONE);
			mCBindingPhone.setText(ResourcesUtil
					.getString("sdk_hd_usercenter_main_25"));
		}

	}

	@Override
	protected void initEvent() {
		this.mCloseImgBtn.setOnClickListener(this);
		this.mCPassWord.setOnClickListener(this);
		this.mCBindingPhone.setOnClickListener(this);
		this.mPayList.setOnClickListener(this);
		this.mLogout.setOnClickListener(this);
		this.mChName.setOnClickListener(this);
		mHeipBtn.setOnClickListener(this);
		mTenBtn.setOnClickListener(this);
		mServicebBtn.setOnClickListener(this);
		mBingingBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtil
				.getId("hd_sdk_user_centre_home_back_btn")) {
			 ((HDHomepageFragmentListener)mContext).close();
		} else if (v.getId() == ResourcesUtil.getId("hd_sdk_user_centre_home_change_password_btn")) {
			((HDUserCentreActivity) mContext).changeDialogFragment("HDChangePasswordFragment", mBundle);
		} else if (v.getId() == ResourcesUtil.getId("hd_sdk_user_centre_home_change_binging_btn")) {
			// Same type test as initData: nonzero first sends an SMS to the stored phone, and zero
			// opens the binding fragment with no request.
			if (type != 0) {
				 phoneRegister(); 
			} else {
				((HDUserCentreActivity) mContext).changeDialogFragment("HDBingingFragment", mBundle);
			}
		} else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_user_centre_home_pay_list_btn")) {
			 ((HDUserCentreActivity) mContext).changeDialogFragment("HDPayOrderListFragment", mBundle); 
		} else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_user_centre_home_change_acc_btn")) {
			// The switch is started before close, so the host is closed right after the request to
			// change account is made.
			HDOfficialMobile.getInstance().switchName(mContext);
			((HDHomepageFragmentListener)mContext).close();
		} else if (v.getId() == ResourcesUtil
				.getId("hd_sdk_user_centre_home_Logout_btn")) {
			HDOfficialMobile.getInstance().logout(mContext); 
			((HDHomepageFragmentListener)mContext).close();
			} else if (v.getId() == ResourcesUtil
					.getId("hd_sdk_user_centre_home_help_btn")) {
				// A new local bundle hides the field, so web pages get only key_url_code and none
				// of this fragment's arguments.
				Bundle mBundle = new Bundle();
				mBundle.putString("key_url_code","n_faq.html");
				((HDUserCentreActivity) mContext).changeDialogFragment("HDWebFragment", mBundle); 
			}else if (v.getId() == ResourcesUtil
					.getId("hd_sdk_user_centre_home_tencent_btn")) {
				Bundle mBundle = new Bundle();
				mBundle.putString("key_url_code","n_public.html");
				((HDUserCentreActivity) mContext).changeDialogFragment("HDWebFragment", mBundle); 
			}else if (v.getId() == ResourcesUtil
					.getId("hd_sdk_user_centre_home_service_btn")) {
				Bundle mBundle = new Bundle();
				mBundle.putString("key_url_code","n_service.html");
				((HDUserCentreActivity) mContext).changeDialogFragment("HDWebFragment", mBundle); 
			}else if (v.getId() == ResourcesUtil
					.getId("hd_sdk_user_centre_home_binging_btn")) {
				Bundle mBundle = new Bundle();
				mBundle.putString("key_url_code","n_invite.html");
				((HDUserCentreActivity) mContext).changeDialogFragment("HDWebFragment", mBundle); 
			}
	}

	/**
	 * Attaches the bundle as arguments and applies the shared dialog style before the fragment is
	 * shown.
	 */
	public static HDHomeFragment newInstance(Bundle bundle) {
		HDHomeFragment mFragment = new HDHomeFragment();
		mFragment.setArguments(bundle);
		mFragment.setStyle(STYLE_NORMAL,
				ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return mFragment;
	}

	/**
	 * Reads uid, token and phone fresh from preferences rather than from fields, then requests an
	 * SMS with type "2".
	 */
	private void phoneRegister() {
		String uid = SPUserInfoUtil.getUid(mContext);
		String Token = SPUserInfoUtil.getToken(mContext);
		String mobile = SPUserInfoUtil.getPhone(mContext);
		HDHttpRequest.phoneSendSMSNEW(mContext, uid, Token, mobile, "2", new HDHttpRequest.OnRequestListener<String>() {
					@Override
					public void onStart() {
						((HDUserCentreActivity) mContext)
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
						((HDUserCentreActivity) mContext)
								.hideLoadingDialogFragment();
						((HDUserCentreActivity) mContext).changeDialogFragment("HDChangeBingingPhoneFragment", mBundle);
					}

					@Override
					public void onFailed(int errorCode, String msg) {
						((HDUserCentreActivity) mContext)
								.hideLoadingDialogFragment();
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Dismissing this dialog, by any path, finishes the host activity.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mContext.finish(); 
	}

	/**
	 * Only close is called in this file; the host must implement it because the back,
	 * switch-account and logout buttons rely on it.
	 */
	public interface HDHomepageFragmentListener{
		 void close();
		 void intoBindingPhone(Bundle mBundle);
		 void logout(Bundle mBundle);
		 void intoChangeNickName(Bundle mBundle);
		 void intoPayList(Bundle mBundle);
		 void intoChangePassword(Bundle mBundle);

	}
}
