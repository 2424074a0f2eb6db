/*
 * Screen telling the user a newer game version must be downloaded. The back button closes it; the
 * go button, once a network connection is confirmed, opens the update address stored in
 * SettingSPUtil with an ACTION_VIEW intent. Layout and view ids are looked up by name through
 * ResourcesUtil. onCreate runs initView before initEvent, so both buttons exist before their
 * listeners are set.
 */
package cn.alleria.gameplatfrom.core.presentation.view.init;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.presentation.view.base.BaseActivity;
import cn.alleria.gameplatfrom.core.utils.NetWorkUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;

/**
 * Description: 提示用户需要下载最新版本的游戏
 * 点击前往键的时候需要判断有没有网络，没有网络提示没有网络，有网络的时候把SettingSPUtil里保存的更新地址转换成Uri并用浏览器打开
 */
public class HDUpdateVersionHintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回键
     */
    private Button mBackBtn;
    /**
     * 前往键
     */
    private Button mQuickIntoBtn;
    /**
     * 上下文
     */
    private Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("sdk_hd_dialog_init_updateversion"));
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        // The activity itself, used as the context for the network check, the stored update
        // address and the Toast.
        mActivity = this;
        mBackBtn = (Button) findViewById(ResourcesUtil.getId("hd_sdk_dialog_init_updateversion_back_Button"));
        mQuickIntoBtn = (Button) findViewById(ResourcesUtil.getId("hd_sdk_dialog_init_updateversion_into_Button"));
    }

    @Override
    protected void initEvent() {
        mBackBtn.setOnClickListener(this);
        mQuickIntoBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Empty override that does not call super, so no saved instance state is written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("hd_sdk_dialog_init_updateversion_back_Button")) {
            finish();
        } else if (v.getId() == ResourcesUtil.getId("hd_sdk_dialog_init_updateversion_into_Button")) {
            // The address is parsed and the intent started only when there is a network; otherwise
            // checkET has already shown the hint.
            if (checkET()) {
                Uri uri = Uri.parse(SettingSPUtil.getUpdat_URL(mActivity));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true when connected; otherwise shows a short network-error Toast and returns false.
     */
    private boolean checkET() {
        boolean flag = false;
        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(ResourcesUtil.getString("hd_sdk_net_error_hint2")), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }
}
