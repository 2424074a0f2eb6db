package cn.alleria.gameplatfrom.core.presentation.view.init;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseActivity;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.MyToast;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;
import cn.alleria.gameplatfrom.core.utils.StringUtils;
import cn.alleria.gameplatfrom.core.utils.SystemUtils;
import cn.alleria.gameplatfrom.core.widgets.CusWebView;
import cn.alleria.gameplatfrom.core.widgets.HDWaittingDialog;

/**
 * Description:显示在初始化阶段用url显示的游戏公告
 * 公告的url由Intent的"settings_url"传入，打开时会把本地保存的用户id和token作为参数加在url后面，这样url才能拿着token来访问服务器端
 */
public class HDNoticeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read once in initData and reused for every link the page follows, so values stored later are
     * only picked up when the activity is recreated.
     */
    private String mToken, mUid;

    private CusWebView mWebView;

    private HDWaittingDialog waitingd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("sdk_hd_dialog_webview"));

        // The view must exist before initData runs, because initData configures and loads it;
        // initView and initEvent are empty and are not called.
        mWebView = (CusWebView) this.findViewById(ResourcesUtil.getId("hd_sdk_dialog_webview_web"));
        initData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }


    @Override
    protected void initData() {
        //初始化数据
        //得到id
        mUid = SPUserInfoUtil.getUid(HDNoticeActivity.this);
        //得到token
        mToken = SPUserInfoUtil.getToken(HDNoticeActivity.this);

        //显示进度条的网页
        waitingd = new HDWaittingDialog.Builder(HDNoticeActivity.this).create();

        //把用户数据放进url里面
        String url = getIntent().getStringExtra("settings_url");
        // Each call feeds the next: the uid is added first and the token is added to that result,
        // so both end up on the one loaded address.
        String uidurl = StringUtils.geturl(url, "uid", mUid);
        String tokenurl = StringUtils.geturl(uidurl, "token", mToken);
        //显示游戏公告url
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A cached copy is used whenever one exists, even an expired one, and the network is used
        // only when there is none.
        this.mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.mWebView.loadUrl(tokenurl);
        this.mWebView.setWebChromeClient(new WebChromeClient());
        this.mWebView.setWebViewClient(new PWebClient());
    }

    private class PWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every navigation, including links, so the single waiting dialog is shown
            // and hidden again for each page.
            waitingd.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            waitingd.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The true returned below on every path means the WebView never follows a link itself;
            // each address is either run as a native command or reloaded explicitly.
            if (url.equals("nativechannel://close")) {
                finish();
            } else if (url.equals("nativechannel://change")) {
                HDLog.e("---------------[" + url);
                // Here the activity finishes before the account switch starts, whereas the logout
                // branch below logs out first and finishes after.
                finish();
                HDOfficialMobile.getInstance().switchName(HDNoticeActivity.this);
            } else if (url.equals("nativechannel://logout")) {
                HDOfficialMobile.getInstance().logout(HDNoticeActivity.this);
                finish();
            } else if (url.equals("nativechannel://open_qq")) {
                if (SystemUtils.isAppAvilible(getApplicationContext())) {
                    startApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                } else {
                    MyToast.showToast(getApplicationContext(), getApplicationContext().getString(ResourcesUtil.getString("hd_sdk_user_centre_home_str_13")));
                }

            } else if (url.equals("nativechannel://open_wx")) {
                if (SystemUtils.isWeChatAppInstalled(getApplicationContext())) {
                    startApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                } else {
                    MyToast.showToast(getApplicationContext(), getApplicationContext().getString(ResourcesUtil.getString("hd_sdk_user_centre_home_str_12")));
                }
            } else {
                // Any other link goes through replaceAccessTokenReg, first for uid and then for
                // token, and is loaded in the same view.
                url = StringUtils.replaceAccessTokenReg(url, "uid", mUid);
                url = StringUtils.replaceAccessTokenReg(url, "token", mToken);
                view.loadUrl(url);
            }

            return true;

        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds an explicit launcher intent for the given package and activity class and starts it in
     * a new task; if no such activity exists, startActivity throws ActivityNotFoundException.
     */
    private void startApp(String packname, String classname) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(packname, classname);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        startActivity(intent);
    }
}
