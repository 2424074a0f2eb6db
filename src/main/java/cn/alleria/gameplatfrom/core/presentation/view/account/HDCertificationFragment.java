package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;
import cn.alleria.gameplatfrom.core.utils.StringUtils;
import cn.alleria.gameplatfrom.core.widgets.CusWebView;
import cn.alleria.gameplatfrom.core.widgets.HDWaittingDialog;

public class HDCertificationFragment extends BaseDialogFragment implements View.OnClickListener {

	private Activity mActivity;
	private CusWebView mWebView;
	private static Bundle mBundle;
	private String mUid;
	private String mToken;
	private String url;
	private LoginInfoDto info;
	private HDWaittingDialog waitingd;

	@Override
	protected void initView(View v) {
		mWebView = (CusWebView) v.findViewById(ResourcesUtil.getId("hd_sdk_dialog_webview_web"));
	}

	@Override
	protected void initData() {
		// Built before the WebView client is installed, since PWebClient shows and dismisses it on
		// each page load.
		waitingd = new HDWaittingDialog.Builder(mActivity).create();
		info = (LoginInfoDto) getArguments().getSerializable("sp_user_info");
		mUid = info.getUid();
		mToken = info.getToken();

		// The uid and then the token are applied through StringUtils.geturl; each call receives
		// the URL returned by the one before.
		url = SettingSPUtil.getAutonym_URL(mActivity);
		url = StringUtils.geturl(url, "uid", mUid);
		url = StringUtils.geturl(url, "token", mToken);

		// JavaScript is enabled, and cached pages are used before the network, so a cached page
		// loads without a request.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new PWebClient());

	}

	@Override
	protected void initEvent() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// initData needs this Activity for the waiting dialog and the stored URL; attach runs
		// before onCreateView.
		mActivity = activity;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_dialog_webview"), container, false);
		initView(v);
		initData();
		initEvent();

		return v;
	}

	/**
	 * The arguments carry the login info that initData reads.
	 */
	public static HDCertificationFragment newInstance(Bundle b) {
		HDCertificationFragment fragment = new HDCertificationFragment();
		fragment.setArguments(b);
		mBundle = b;
		fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog"));
		return fragment;
	}

	/**
	 * Validates the token and reports the refreshed login info to the login listener.
	 * 
	 * @param uid
	 * @param token
	 */
	private void tokenValidate(String uid, String token) {

		HDHttpRequest.tokenValidate(mActivity, uid, token, new HDHttpRequest.OnRequestListener<LoginInfoDto>() {

			@Override
			public void onStart() {
				HDLog.d("=====strt====");
				((HDMainDialogFragmentActivity) mActivity).showLoadingDialogFragment("", new HDLoadingDialogFragment.TimeOutListener() {

					@Override
					public void dismiss() {

					}
				});
			}

			@Override
			public void onSuccess(int txCode, final LoginInfoDto info) {
				HDLog.d("=====suc====" + txCode);
				((HDMainDialogFragmentActivity) mActivity).hideLoadingDialogFragment();

				// These values come from the refreshed info returned by the server, not from the
				// fragment's info field, and that includes the account type.
				final String uid = info.getUid();
				final String token = info.getToken();
				final String username = info.getUsername();
				final String usernick = info.getNickname();
				final String phone = info.getPhone();
				final String age = info.getAge();
				final String idcard = info.getName();
				final int isFill = info.getAttestation();
				final int type = info.getType();

				HDOfficialMobile.getInstance().mHDLoginListener.onSuccess(mActivity, username, uid, token, usernick, phone, type, isFill, age, idcard);

			}

			@Override
			public void onFailed(int status, String bizErrCode) {
				HDLog.d("=====fail====" + status);
				((HDMainDialogFragmentActivity) mActivity).hideLoadingDialogFragment();

				// Only status -1 finishes the activity; any other failure just hides the loading
				// dialog and leaves the page open.
				if (status == -1) {
					HDLog.d("=====HDProtocolContants.fail====" + status);
					mActivity.finish();
					return;
				}

			}
		});

	}
	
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
			// Returning true stops the WebView from loading this URL; the uid and token come from
			// the original arguments.
			if (url.equals("nativechannel://close")) {
				final String uid = info.getUid();
				final String token = info.getToken();
				tokenValidate(uid, token);
				return true;
			}

			// Every other URL gets the default handling.
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

}
