/*
 * Shows a loading animation, with the "msg" argument as its text, in a dialog that can time out.
 * The timeout runs only if setTimeOutListener was called before the view is created, because
 * initData starts it right after the animation. After TIME_OUT seconds the dialog is dismissed on
 * the main thread and the listener's dismiss is called; isDismiss keeps this from happening twice.
 * Cancelling dismisses the dialog inside the main dialog host; elsewhere it pops the back stack or
 * finishes the activity.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HDLoadingDialogFragment extends BaseDialogFragment {

	private ImageView mLoadingImg;
	private TextView mLoadingTv;
	private AnimationDrawable mAnim;
	private Bundle mBundle;
	private String mMessage = "";

	private Activity mActivity;

	private TimeOutListener mTimeOutListener;

	private Timer mTimer;
	/**
	 * Seconds left, counted down once per timer tick.
	 */
	private int mT;
	private static int TIME_OUT = 25;

	private boolean isDismiss = false;// whether the dialog has already been dismissed

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_dialog_loading_dialog"), container, false);
		initView(v);
		initData();
		initEvent();
		return v;
	}

	@Override
	protected void initView(View v) {
		mLoadingImg = (ImageView) v.findViewById(ResourcesUtil.getId("hd_sdk_dialog_loading_dialog_ImageView"));
		mLoadingTv = (TextView) v.findViewById(ResourcesUtil.getId("hd_sdk_dialog_loading_dialog_TextView"));
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
		// The argument replaces any message from setMessage, and only this value reaches the text
		// view.
		mMessage = mBundle.getString("msg");
		mLoadingTv.setText(mMessage);

		startAnim();

		startTimeOut();
	}

	@Override
	protected void initEvent() {

	}

	public static HDLoadingDialogFragment newInstance(Bundle b) {
		HDLoadingDialogFragment fragment = new HDLoadingDialogFragment();
		fragment.setArguments(b);
		fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_loading_dialog"));
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops further ticks; it keeps running after the timeout fires until
		// this point.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		if (mActivity instanceof HDMainDialogFragmentActivity) {
			this.dismiss();
		} else {
			FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
			// With an empty back stack there is nothing to pop, so the activity itself is closed.
			int size = fragmentManager.getBackStackEntryCount();
			if (size == 0) {
				mActivity.finish();
			} else {
				fragmentManager.popBackStack();
			}
		}
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	

	public void setTimeOutListener(TimeOutListener listener) {
		mTimeOutListener = listener;
	}

	/**
	 * Starts the loading animation.
	 */
	private void startAnim() {
		mLoadingImg.setBackgroundResource(ResourcesUtil.getDrawable("hd_sdk_dialog_loading_anim"));
		mAnim = (AnimationDrawable) mLoadingImg.getBackground();
		mAnim.start();
	}

	/**
	 * Dismisses the dialog and notifies the listener once TIME_OUT seconds have passed.
	 */
	private void startTimeOut() {
		try {
			if (mTimeOutListener == null) {
				return;
			}

			if (mActivity == null) {
				return;
			}

			if (mActivity.isFinishing()) {
				return;
			}

			mT = TIME_OUT;
			mTimer = new Timer();
			
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {

					// Post-decrement with TIME_OUT 25 and the first tick at 0 ms: the check sees 0
					// on the 26th tick, at about 25 s. mT is then -1 and never equals 0 again, so
					// the post happens only once.
					if (mT-- == 0) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {

								// Skips the timeout if the dialog was already dismissed through
								// dismissDialog.
								if (isDismiss) {
									return;
								}

								dismissDialog();

								mTimeOutListener.dismiss();

								isDismiss = true;
							}
						});
					}

				}
			}, 0, 1000);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public interface TimeOutListener {
		public void dismiss();
	}

	/**
	 * Dismisses the dialog on the main thread, allowing state loss, and stops the animation.
	 */

	public void dismissDialog(){
		
		try {
			
			// Dismissal is posted to the main looper so this method can be called from any thread;
			// the animation below is stopped at once on the caller's thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					dismissAllowingStateLoss();
					
					isDismiss = true;
				}
			});
			
			if(mAnim != null){
				
				if(mAnim.isRunning()){
					
					mAnim.stop();
				}
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
