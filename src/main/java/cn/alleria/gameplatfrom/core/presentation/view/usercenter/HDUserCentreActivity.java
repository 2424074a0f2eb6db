/*
 * Hosts the user-centre screens as dialog fragments, which changeDialogFragment adds by tag on the
 * main thread; onCreate opens the home fragment with the intent extras. Fragments reach a shared
 * database helper through getDBMaster and a loading dialog through showLoadingDialogFragment and
 * hideLoadingDialogFragment. Hiding acts on the instance stored by the last show, so show must
 * come first. The back key pops the fragment back stack, or finishes the activity when the stack
 * holds one entry or none. The home fragment's close and logout callbacks also finish it.
 */
package cn.alleria.gameplatfrom.core.presentation.view.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import cn.alleria.gameplatfrom.core.module.db.HDDBMaster;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoadingDialogFragment;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseActivity;

/**
 * 用户Acitivity容器
 */
public class HDUserCentreActivity extends BaseActivity implements HDHomeFragment.HDHomepageFragmentListener {

	/**
	 * The intent extras, handed to the home fragment as its arguments.
	 */
	private Bundle mBundle;
	private HDDBMaster mHDDBMaster;
	/**
	 * Each of these holds the latest instance created for its tag and is replaced whenever that
	 * screen is opened again.
	 */
	private HDHomeFragment hdHomeFragment = null;
	private HDChangePasswordFragment hdChangePasswordFragment = null;
	private HDChangeBingingPhoneFragment hdCBindingPhoneFragment = null;
	private HDPayOrderListFragment hdPayOrderListFragment = null;

	private HDWebFragment mHDWebFragmet;
	private HDBingingFragment mHDBingingFragment;

	private FragmentManager mFragmentManager;
	/**
	 * Only the most recently shown loading dialog is kept; a second show replaces the reference,
	 * so this activity can no longer hide the earlier one.
	 */
	private HDLoadingDialogFragment mHLoadingDialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
		initEvent();

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// getExtras returns null when the intent has no extras, and that null then reaches the
		// home fragment.
		mBundle = getIntent().getExtras();
		mHDDBMaster = new HDDBMaster(this, "game_sdk.db");
		mFragmentManager = getSupportFragmentManager();
		// The home fragment is posted to the main looper, so it is added only after onCreate
		// returns.
		changeDialogFragment("HDHomeFragment", mBundle);

	}

	public HDDBMaster getDBMaster() {
		return mHDDBMaster;
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 等待对话框
	public void showLoadingDialogFragment(String msg, HDLoadingDialogFragment.TimeOutListener listener) {
		Bundle args = new Bundle();
		args.putString("msg", msg);
		mHLoadingDialogFragment = HDLoadingDialogFragment.newInstance(args);
		mHLoadingDialogFragment.setMessage(msg);
		mHLoadingDialogFragment.setTimeOutListener(listener);
		// commitAllowingStateLoss lets the dialog be added even after state is saved, at the cost
		// of losing it if the activity is restored.
		this.getSupportFragmentManager().beginTransaction()
				.add(mHLoadingDialogFragment, "CYMGLoadingDialogFragment").commitAllowingStateLoss();
	}

	public void hideLoadingDialogFragment() {
		// Dismisses the instance stored by the most recent show call.
		mHLoadingDialogFragment.dismissDialog();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		// Fragments added by changeDialogFragment do not call addToBackStack, so on their own they
		// leave this count at 0 and back finishes the activity.
		int count = mFragmentManager.getBackStackEntryCount();
		if (count <= 1) {
			finish();
		} else {
			mFragmentManager.popBackStack();
		}
	}

	/**
	 * 切换DialogFragment 放到主线程去
	 * 
	 * @param target
	 * @param bundle
	 */
	void changeDialogFragment(final String target, final Bundle bundle) {
		// Posting to the main looper lets callers on any thread switch screens; the transaction
		// runs later, not before this method returns.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The target must match one of these tag names exactly; an unknown name adds
				// nothing. Each branch creates a new instance and adds it with no container under
				// the target as its tag, so it appears as a dialog.
				if (target.equals("HDHomeFragment")) {
					hdHomeFragment = HDHomeFragment.newInstance(bundle);
					hdHomeFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(hdHomeFragment, target)
							.commitAllowingStateLoss();
				} else if (target.equals("HDChangePasswordFragment")) {
					hdChangePasswordFragment = HDChangePasswordFragment.newInstance(bundle);
					hdChangePasswordFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(hdChangePasswordFragment, target)
							.commitAllowingStateLoss();
				} else if (target.equals("HDChangeBingingPhoneFragment")) {
					hdCBindingPhoneFragment = HDChangeBingingPhoneFragment.newInstance(bundle);
					hdCBindingPhoneFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(hdCBindingPhoneFragment, target)
							.commitAllowingStateLoss();

				} else if (target.equals("HDPayOrderListFragment")) {
					hdPayOrderListFragment = HDPayOrderListFragment.newInstance(bundle);
					hdPayOrderListFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(hdPayOrderListFragment, target)
							.commitAllowingStateLoss();
				} else if (target.equals("HDWebFragment")) {
					mHDWebFragmet = HDWebFragment.newInstance(bundle);
					mHDWebFragmet.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(mHDWebFragmet, target)
							.commitAllowingStateLoss();
				} else if (target.equals("HDBingingFragment")) {
					mHDBingingFragment = HDBingingFragment.newInstance(bundle);
					mHDBingingFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(mHDBingingFragment, target)
							.commitAllowingStateLoss();
				}
			}
		});
	}

	/**
	 * 关闭
	 */
	@Override
	public void close() {
		finish();
	}

	/**
	 * 注销
	 */
	@Override
	public void logout(Bundle bundle) {
		// Logs out through the presenter before finishing, so the user centre closes after logout.
		HDOfficialMobile.getInstance().logout(HDUserCentreActivity.this);
		finish();
	}

	@Override
	public void intoPayList(Bundle bundle) {
	}

	@Override
	public void intoBindingPhone(Bundle bundle) {

	}

	@Override
	public void intoChangeNickName(Bundle bundle) {

	}

	@Override
	public void intoChangePassword(Bundle bundle) {
	}

}
