/*
 * Holds the LoginInfoDto passed under "sp_user_info" and offers three actions. The continue button
 * either opens certification or reports success to HDOfficialMobile's login listener, using the
 * same autonym-URL and attestation rule as the host's token check. The binding button opens
 * HDBingingFragment with this dialog's own arguments. The back button and a cancel both dismiss.
 * The host must be HDMainDialogFragmentActivity, since clicks cast mActivity to it.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;

/**
 * 快速进入提示界面
 */
public class HDQuickIntoHintFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Read from the arguments in initData; it stays null when no arguments were given.
	 */
	private LoginInfoDto info;
	private Activity mActivity;
	private Bundle mBundle;
	private Button mQuickIntoBtn, mBindinBtn;
	private ImageButton mBackBtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so click handlers can reach the host activity and the settings lookup.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_dialog_quick_into_hint"), container, false);
		// initView must run before initEvent, which attaches listeners to the buttons found there.
		initView(view);
		initData();
		initEvent();
		return view;
	}

	@Override
	protected void initView(View view) {
		mQuickIntoBtn = (Button) view.findViewById(ResourcesUtil.getId("hd_sdk_dialog_quick_into_hint_goon_button"));
		mBindinBtn = (Button) view.findViewById(ResourcesUtil.getId("hd_sdk_dialog_quick_into_hint_binding_Button"));
		mBackBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("hd_sdk_dialog_quick_into_hint_back_btn"));
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
		if (mBundle != null) {
			info = (LoginInfoDto) mBundle.getSerializable("sp_user_info");
		}

		int type = info.getType();
	}

	@Override
	protected void initEvent() {
		mBindinBtn.setOnClickListener(this);
		mQuickIntoBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	public static HDQuickIntoHintFragment newInstance(Bundle bundle) {
		HDQuickIntoHintFragment mDialogFragment = new HDQuickIntoHintFragment();
		mDialogFragment.setArguments(bundle);
		mDialogFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return mDialogFragment;
	}

	/**
	 * Cancelling, for example with the back key, dismisses the fragment rather than leaving it
	 * attached with a closed dialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// View ids are looked up by resource name on each click and compared with the clicked
		// view's id.
		if (v.getId() == ResourcesUtil.getId("hd_sdk_dialog_quick_into_hint_goon_button")) {
			// 调用游戏应用成功方法
			String sUID = info.getUid();
			String sToken = info.getToken();
			String sUsername = info.getUsername();
			String sNickname = info.getNickname();
			String sPhone = info.getPhone();
			String sage = info.getAge();
			String sname = info.getName();
			int sType = info.getType();
			int sAttestation = info.getAttestation();
			// Certification is needed only when the autonym URL setting is non-empty and
			// attestation is 0; otherwise the game is told the login succeeded.
			if (!"".equals(SettingSPUtil.getAutonym_URL(mActivity))) {

				if (sAttestation == 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("sp_user_info", info);
					((HDMainDialogFragmentActivity) mActivity).changeDialogFragment("HDCertificationFragment",
							mBundle);
				} else {
					HDOfficialMobile.getInstance().mHDLoginListener.onSuccess(mActivity, sUsername, sUID, sToken,
							sNickname, sPhone, sType, sAttestation, sage, sname);
				}
			} else {
				HDOfficialMobile.getInstance().mHDLoginListener.onSuccess(mActivity, sUsername, sUID, sToken, sNickname,
						sPhone, sType, sAttestation, sage, sname);
			}
		} else if (v.getId() == ResourcesUtil.getId("hd_sdk_dialog_quick_into_hint_binding_Button")) {
			((HDMainDialogFragmentActivity) mActivity).changeDialogFragment("HDBingingFragment", mBundle);
		} else if (v.getId() == ResourcesUtil.getId("hd_sdk_dialog_quick_into_hint_back_btn")) {
			// Closes only this dialog; the host activity and other fragments stay as they are.
			dismiss();
		}

	}
}
