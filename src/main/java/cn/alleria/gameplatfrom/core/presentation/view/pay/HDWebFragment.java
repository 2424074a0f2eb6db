package cn.alleria.gameplatfrom.core.presentation.view.pay;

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

/**
 * 用来显示客服网页的webview
 */
public class HDWebFragment extends BaseDialogFragment implements
		View.OnClickListener {

	private Bundle mBundle;
	/**
	 * 返回按钮
	 */
	private ImageButton mBack;
	/** 用来显示网页的控件 */
	private NewWebView mWebView;
	private Activity mActivity;

	private TextView mTitle;

	/** 提示框 */
	private HDWaittingDialog waitingd;
	/** 平台账号 */
	private String mUid;
	/** uid令牌 */
	private String mToken;

	public HDWebFragment() {
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				ResourcesUtil.getLayout("sdk_hd_usercentre_web"), container,
				false);
		initView(view);
		initEvent();
		initData();
		return view;

	}

	protected void initView(View view) {

		mBack = (ImageButton) view.findViewById(ResourcesUtil
				.getId("sdk_hd_usercentre_webview_back_btn"));
		mWebView = (NewWebView) view.findViewById(ResourcesUtil
				.getId("hd_sdk_dialog_webview_web"));
		mTitle = (TextView) view.findViewById(ResourcesUtil
				.getId("sdk_hd_usercentre_webview_title"));

	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initData() {

		mBundle = getArguments();

		mUid = SPUserInfoUtil.getUid(mActivity);
		mToken = SPUserInfoUtil.getToken(mActivity);
		// Built once and shared by PWebClient's page callbacks.
		waitingd = new HDWaittingDialog.Builder(mActivity).create();
		mTitle.setText(ResourcesUtil.getString("sdk_hd_usercenter_main_15"));

		String url;

		url = "https://platform.example/GameAPI/sdk/n_service.html";
		// Each geturl call takes the previous result, so the uid and token pairs both end up on
		// the same URL.
		url = StringUtils.geturl(url, "uid", mUid);
		url = StringUtils.geturl(url, "token", mToken);

		// 设置支持JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 可以打开窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 缓存设置
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// With LOAD_CACHE_ELSE_NETWORK set above, a cached copy is used whenever one exists, even
		// an expired one, so server-side page changes may not show.
		mWebView.loadUrl(url);
		WebChromeClient chromeClient = new WebChromeClient();
		// 客户端
		mWebView.setWebChromeClient(chromeClient);
		mWebView.setWebViewClient(new PWebClient());

	}

	protected void initEvent() {

		mBack.setOnClickListener(HDWebFragment.this);
	}

	public static HDWebFragment newInstance(Bundle bundle) {
		HDWebFragment fragment = new HDWebFragment();
		fragment.setArguments(bundle);
		fragment.setStyle(STYLE_NORMAL,
				ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtil
				.getId("sdk_hd_usercentre_webview_back_btn")) {
			dismiss();
		}
	}

	/**
	 * 网页加载回调
	 */
	private class PWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Shown on each page start, including pages loaded by the link rewriting below, and
			// closed again in onPageFinished.
			waitingd.show();
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			waitingd.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// close, logout and open_wx are taken with no action, and change is only logged.
			if ((url.equals("nativechannel://close"))) {

			} else if ((url.equals("nativechannel://change"))) {
				HDLog.e("---------------[" + url);
			} else if ((url.equals("nativechannel://logout"))) {

			} else if ((url.equals("nativechannel://open_qq"))) {
				// 启动QQ
				if (SystemUtils.isAppAvilible(mActivity)) {
					// Opens QQ's launcher screen by explicit component when
					// SystemUtils.isAppAvilible reports true; otherwise a toast tells the user.
					startApp("com.tencent.mobileqq",
							"com.tencent.mobileqq.activity.SplashActivity");
				} else {
					MyToast.showToast(mActivity, mActivity
							.getString(ResourcesUtil
									.getString("hd_sdk_user_centre_home_str_13")));
				}
			} else if ((url.equals("nativechannel://open_wx"))) {

			} else {
				// Any other link has its uid and token values replaced with the stored ones before
				// loading, so browsing keeps the current login.
				url = StringUtils.replaceAccessTokenReg(url, "uid", mUid);
				url = StringUtils.replaceAccessTokenReg(url, "token", mToken);
				view.loadUrl(url);
			}
			// Returning true for every URL means the WebView never navigates on its own; each load
			// goes through the branches above.
			return true;
		}
	}

	/**
	 * Launches the named activity as a launcher entry in a new task; startActivity throws
	 * ActivityNotFoundException if that component is not installed.
	 */
	private void startApp(String appPackage, String appClass) {
		Intent intent = new Intent();
		ComponentName cn = new ComponentName(appPackage, appClass);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cn);
		startActivity(intent);
	}
}
