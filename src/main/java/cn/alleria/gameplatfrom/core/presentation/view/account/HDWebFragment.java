/*
 * Shows a web page inside a dialog, with the logged-in uid and token from stored user info added
 * to its address as query parameters. Every navigation is intercepted. Addresses with the
 * nativechannel scheme are handled natively, for example by opening another installed app or
 * showing a toast. Any other address has its uid and token values replaced with the stored ones
 * and is loaded in the same view. A waiting dialog covers each page load, and the back button
 * dismisses only this dialog.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.MyToast;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;
import cn.alleria.gameplatfrom.core.utils.StringUtils;
import cn.alleria.gameplatfrom.core.utils.SystemUtils;
import cn.alleria.gameplatfrom.core.widgets.HDWaittingDialog;
import cn.alleria.gameplatfrom.core.widgets.NewWebView;

@SuppressLint("SetJavaScriptEnabled")
public class HDWebFragment extends BaseDialogFragment implements View.OnClickListener {

	private Activity mActivity;
	private Bundle mBundle;
	private TextView mTitle;
	private ImageButton mBack;
	private NewWebView mWebView;
	private HDWaittingDialog waitingd;
	/**
	 * mUid and mToken are read once in initData and reused for the first address and for every
	 * later navigation.
	 */
	private String  mUid;
	private String  mToken;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_usercentre_web"), container, false);
		initView(view);
		// initView must run before initData, which configures mWebView and mTitle.
		initEvent();
		initData();
		return view;
	}

	@Override
	protected void initView(View view) {
		mBack = (ImageButton) view.findViewById(ResourcesUtil.getId("sdk_hd_usercentre_webview_back_btn"));
		mWebView = (NewWebView) view.findViewById(ResourcesUtil.getId("hd_sdk_dialog_webview_web"));
		mTitle   = (TextView) view.findViewById(ResourcesUtil.getId("sdk_hd_usercentre_webview_title"));
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
		mUid = SPUserInfoUtil.getUid(mActivity);
		mToken = SPUserInfoUtil.getToken(mActivity);
		waitingd  =  new HDWaittingDialog.Builder(mActivity).create();
		mTitle.setText(ResourcesUtil.getString("sdk_hd_usercenter_main_15"));
		String url = "https://platform.game-sdk.example/GameAPI/sdk/n_service.html";
		// geturl is applied twice, adding uid and then token to the address.
		String ch_url = StringUtils.geturl(url, "uid", mUid);
		ch_url = StringUtils.geturl(ch_url, "token", mToken);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// A cached copy is used whenever one exists, even if stale; the network is used only when
		// nothing is cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.loadUrl(ch_url);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new PWebClient());
	}

	@Override
	protected void initEvent() {
		mBack.setOnClickListener(this);
	}


	public static HDWebFragment newInstance(Bundle bundle){
		HDWebFragment dialogFragment = new HDWebFragment();
		dialogFragment.setArguments(bundle);
		dialogFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return dialogFragment;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()== ResourcesUtil.getId("sdk_hd_usercentre_webview_back_btn")){
			// dismiss closes only this dialog, leaving the host activity running.
			dismiss();
		}
	}
	
	/**
	 * Shows the waiting dialog on each page start and hides it on finish, and routes every
	 * navigation through shouldOverrideUrlLoading.
	 */
	private class PWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			waitingd.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			waitingd.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.equals("nativechannel://close")){
				
			}else if(url.equals("nativechannel://change")) {

				HDLog.e("---------------[" + url);

			}else if(url.equals("nativechannel://logout")){
		
			}else if(url.equals("nativechannel://open_qq")){
				// The app is started only after the install check passes, so startApp is not
				// reached when the target app is missing; otherwise a toast is shown.
				if(SystemUtils.isAppAvilible(mActivity)){
					startApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
				}else{
					MyToast.showToast(mActivity, mActivity.getString(ResourcesUtil.getString("hd_sdk_user_centre_home_str_13")));
				}
			}else if(url.equals("nativechannel://open_wx")){
				if(SystemUtils.isWeChatAppInstalled(mActivity)){
					startApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				}else{
					MyToast.showToast(mActivity, mActivity.getString(ResourcesUtil.getString("hd_sdk_user_centre_home_str_12")));
				}
			}else{
				// Rewrites the uid and token parameters to the stored values, so each page loaded
				// here carries the current session.
				url = StringUtils.replaceAccessTokenReg(url, "uid", mUid);
				url = StringUtils.replaceAccessTokenReg(url, "token", mToken);
				view.loadUrl(url);
			}
			return true;
		}
	}
	
	/**
	 * Opens the given activity of another app with a MAIN/LAUNCHER intent. NEW_TASK makes it open
	 * in its own task rather than on top of this one.
	 */
	private void startApp(String packageName,String className){
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName(//应用包名，启动Activity的全路径名
				packageName,
				className);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.setComponent ( componetName );
		startActivity(intent);
	}

}
