/*
 * Shows a server web page inside a dialog fragment and maps special URLs from that page to native
 * actions. initData picks the title from the key_url_code argument, builds the page address with
 * the user's uid and token, and loads it with JavaScript on. PWebClient shows a waiting dialog
 * while pages load. It turns custom-scheme URLs into closing the dialog, logging out through the
 * host, or launching another app, and reloads every other URL itself after putting the uid and
 * token into it. The host activity must implement HDHomeFragment.HDHomepageFragmentListener for
 * the logout action.
 */
package cn.alleria.gameplatfrom.core.presentation.view.usercenter;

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

/**
 * 进入WebView
 */
public class HDWebFragment extends BaseDialogFragment implements View.OnClickListener {
	private Bundle mBundle;
	private Activity mActivity;
	private TextView mTitle;
	private ImageButton mBack;

	private NewWebView mWebView;

	private String mUid;

	private String mToken;
	/**
	 * Shown on every page start and dismissed on every page finish.
	 */
	private HDWaittingDialog waitingd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_usercentre_web"), container, false);
		// initView must run before initData, which writes to mTitle and mWebView.
		initView(root);
		initEvent();
		initData();
		return root;
	}

	@Override
	protected void initView(View view) {
		mBack = (ImageButton) view.findViewById(ResourcesUtil.getId("sdk_hd_usercentre_webview_back_btn"));
		mWebView = (NewWebView) view.findViewById(ResourcesUtil.getId("hd_sdk_dialog_webview_web"));
		mTitle = (TextView) view.findViewById(ResourcesUtil.getId("sdk_hd_usercentre_webview_title"));
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
		mUid = SPUserInfoUtil.getUid(mActivity);
		mToken = SPUserInfoUtil.getToken(mActivity);
		waitingd = new HDWaittingDialog.Builder(mActivity).create();
		// The arguments must hold a non-null key_url_code, since equals is called on it directly.
		String mUrlCode = mBundle.getString("key_url_code");
		// Only these three codes set a title; any other code keeps the title from the layout.
		if (mUrlCode.equals("n_faq.html")) {
			mTitle.setText(ResourcesUtil.getString("sdk_hd_usercenter_main_13"));
		} else if (mUrlCode.equals("n_public.html")) {
			mTitle.setText(ResourcesUtil.getString("sdk_hd_usercenter_main_14"));
		} else if (mUrlCode.equals("n_service.html")) {
			mTitle.setText(ResourcesUtil.getString("sdk_hd_usercenter_main_15"));
		}

		String mUrl = "https://platform.sdk-vendor.example/GameAPI/sdk/" + mUrlCode;
		// StringUtils.geturl puts the uid and then the token into the address.
		mUrl = StringUtils.geturl(mUrl, "uid", mUid);
		mUrl = StringUtils.geturl(mUrl, "token", mToken);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Cached content is used whenever it exists, even if it is stale; the network is used only
		// when no cache exists.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.loadUrl(mUrl);

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new PWebClient());
	}

	@Override
	protected void initEvent() {
		mBack.setOnClickListener(this);
	}

	public static HDWebFragment newInstance(Bundle args) {
		HDWebFragment navigationFragment = new HDWebFragment();
		navigationFragment.setArguments(args);
		navigationFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return navigationFragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtil.getId("sdk_hd_usercentre_webview_back_btn")) {
			dismiss();
		}

	}

	/**
	 * 启动应用
	 * 
	 * @param packageName
	 * @param className
	 */
	private void startApp(String packageName, String className) {
		// Builds an explicit launcher intent for the given package and class. NEW_TASK starts it
		// in its own task, and startActivity throws ActivityNotFoundException when no such
		// activity exists.
		Intent mAndroidIntent = new Intent();
		ComponentName mComponentName = new ComponentName(packageName, className);
		mAndroidIntent.setAction(Intent.ACTION_MAIN);
		mAndroidIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mAndroidIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mAndroidIntent.setComponent(mComponentName);
		startActivity(mAndroidIntent);
	}

	private class PWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The dialog is shown on every page start, including reloads made by
			// shouldOverrideUrlLoading.
			waitingd.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			waitingd.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.equals("nativechannel://close")) {
				dismiss();
			} else if (url.equals("nativechannel://change")) {
				// The change action is only logged.
				HDLog.e("---------------[" + url);
			} else if (url.equals("nativechannel://logout")) {
				((HDHomeFragment.HDHomepageFragmentListener) mActivity).logout(mBundle);
			} else if (url.equals("nativechannel://open_qq")) {// 打开QQ
				// Launches the app only if the installed-app check passes; otherwise it shows a
				// hint string.
				if (SystemUtils.isAppAvilible(mActivity)) {
					startApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
				} else {
					MyToast.showToast(mActivity,
							mActivity.getString(ResourcesUtil.getString("hd_sdk_user_centre_home_str_13")));
				}

			} else if (url.equals("nativechannel://open_wx")) {// 打开WX
				if (SystemUtils.isWeChatAppInstalled(mActivity)) {
					startApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				} else {
					MyToast.showToast(mActivity,
							mActivity.getString(ResourcesUtil.getString("hd_sdk_user_centre_home_str_12")));
				}
			} else {
				// Every other URL gets its uid and token values replaced through StringUtils and
				// is loaded in the same view, so each page carries the current user.
				url = StringUtils.replaceAccessTokenReg(url, "uid", mUid);
				url = StringUtils.replaceAccessTokenReg(url, "token", mToken);
				view.loadUrl(url);
			}
			return true;
		}
	}

}
