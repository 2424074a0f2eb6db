/*
 * Shows a protocol web page inside a dialog hosted by HDMainDialogFragmentActivity. The
 * "key_url_code" argument chooses the page: 1 selects USER_PROTOCOL and any other value selects
 * the second constant, and HDHttpContants.getURL resolves it. A WebViewClient shows the host's
 * loading dialog when a page starts and hides it when it finishes. The back button dismisses the
 * dialog.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import cn.alleria.gameplatfrom.core.module.config.HDHttpContants;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;

public class HDProtocolDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    private ImageButton mBackBtn;
    private WebView mWebView;
    private Bundle mBundle;

    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept to resolve the URL and to cast to the host activity for its loading dialog.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                ResourcesUtil.getLayout("sdk_hd_dialog_register_protocol"),
                container, false);

        // initView must come first, because initData loads into mWebView and initEvent wires
        // mBackBtn.
        initView(view);

        initData();

        initEvent();

        return view;
    }

    @Override
    protected void initView(View view) {
        mBackBtn = (ImageButton) view
                .findViewById(ResourcesUtil
                        .getId("hd_sdk_register_protocol_back_ImageButton"));
        mWebView = (WebView) view.findViewById(ResourcesUtil.getId("hd_sdk_register_protocol_WebView"));

    }

    @Override
    protected void initData() {

        mBundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so a missing code selects the second
        // protocol page.
        int urlCode = mBundle.getInt("key_url_code");
        if (1 == urlCode) {
            userPortocol(HDHttpContants.USER_PROTOCOL);
        } else {
            userPortocol(HDHttpContants.XIAOMI_PROTOCOL);
        }

    }

    @Override
    protected void initEvent() {
        mBackBtn.setOnClickListener(this);
    }

    public static HDProtocolDialogFragment newInstance(Bundle bundle) {
        HDProtocolDialogFragment mDialogFragment = new HDProtocolDialogFragment();
        mDialogFragment.setArguments(bundle);
        // Every instance uses the shared "hd_sdk_mian_dialog" style, the same one the quick-entry
        // dialog uses.
        mDialogFragment.setStyle(STYLE_NORMAL, ResourcesUtil
                .getStyle("hd_sdk_mian_dialog"));

        return mDialogFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil
                .getId("hd_sdk_register_protocol_back_ImageButton")) {
            dismiss();
        }
    }

    // 用户协议WebView加载
    private void userPortocol(String url) {
        mWebView.loadUrl(HDHttpContants.getURL(mActivity, url));
        mWebView.setWebViewClient(new PWebClient());
    }

    /**
     * Ties the WebView's page start and finish to the host activity's loading dialog show and hide
     * calls.
     */
    private class PWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ((HDMainDialogFragmentActivity) mActivity)
                    .showLoadingDialogFragment("", new HDLoadingDialogFragment.TimeOutListener() {

                        @Override
                        public void dismiss() {
                        }
                    });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ((HDMainDialogFragmentActivity) mActivity)
                    .hideLoadingDialogFragment();
        }
    }
}
