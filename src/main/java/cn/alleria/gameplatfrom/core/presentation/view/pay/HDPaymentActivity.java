/*
 * Hosts the payment screens as dialog fragments and decides how back navigation ends them.
 * onCreate sets no content view; initData reads the launch extras and, when "paymethod" is 10001,
 * asks changeFragment to add the payment mode dialog. changeFragment and the loading-dialog
 * helpers add fragments by tag only, with no container and no back stack entry. The fragments call
 * back into the activity to use them. Back presses, the title button and the fragment listener all
 * end in goback.
 */
package cn.alleria.gameplatfrom.core.presentation.view.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoadingDialogFragment;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDWebFragment;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseActivity;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;

/**
 * Description:支付平台界面的Activity作为管理器，里面存放支付方式的fragment和支付成功的fragment
 */
public class HDPaymentActivity extends BaseActivity implements View.OnClickListener, HDPaymentModeFragment.HDHDPaymentModeFragmentListener {

    private BaseDialogFragment dialogFragment;

    private HDLoadingDialogFragment mHLoadingDialogFragment;

    private HDPaymentModeFragment paymentWayFragment;

    private HDPaymentSuccessFragment paymentSuccessFragment;

    private HDWebFragment hdWebFragment;

    // 支付数据
    private Bundle mBundle;

    // 横竖屏
    private boolean mIsLandScape;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HDLog.i("HDPaymentActivity:onCreate");
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initEvent();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        HDLog.i("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void initView() {
        HDLog.i("initView");
    }


    @Override
    protected void initData() {
        HDLog.i("initData");
        mBundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so a launch without paymethod 10001 adds no
        // fragment. The intent must carry extras, because getExtras is used without a null check.
        if (mBundle.getInt("paymethod") == 10001) {
            this.changeFragment("HDPaymentModeFragment", mBundle);
        }

    }

    public void goback() {
        HDLog.e("====" + getSupportFragmentManager().getBackStackEntryCount());
        // changeFragment and showLoadingDialogFragment never add back stack entries, so the count
        // stays zero unless other code adds entries; in that case back does nothing here.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            this.finish();
        }

    }


    @Override
    public void onBackPressed() {
        // super is not called, so the default of popping the back stack or finishing never runs;
        // goback alone decides.
        HDLog.e("==========onBackPressed=========");
        goback();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            goback();
        }

    }


    /**
     * Description:显示dialog,需要传msg
     *
     * @param msg
     * @param listener
     */
    public void showLoadingDialogFragment(String msg, HDLoadingDialogFragment.TimeOutListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);

        mHLoadingDialogFragment = HDLoadingDialogFragment
                .newInstance(bundle);
        mHLoadingDialogFragment.setMessage(msg);
        mHLoadingDialogFragment.setTimeOutListener(listener);
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, where commit would throw IllegalStateException.
        getSupportFragmentManager()
                .beginTransaction()
                .add(mHLoadingDialogFragment, "CYMGLoadingDialogFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Description:关闭Dialog
     */
    public void hideLoadingDialogFragment() {
        // Valid only after showLoadingDialogFragment has run, since the field is null before that.
        // Each show replaces the field, so this dismisses only the most recent dialog.
        mHLoadingDialogFragment.dismissDialog();
    }


    public void changeFragment(final String target, final Bundle bundle) {
        // main thread
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper lets payment callbacks call this from any thread. Even on the
        // main thread, the change runs after the current message. An unknown target adds nothing.
        handler.post(new Runnable() {
            public void run() {
                if (target.equals("HDPaymentModeFragment")) {
                    paymentWayFragment = HDPaymentModeFragment.newInstance(bundle);
                    paymentWayFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(paymentWayFragment, "HDPaymentModeFragment").commitAllowingStateLoss();
                } else if (target.equals("HDPaymentSuccessFragment")) {
                    paymentSuccessFragment = HDPaymentSuccessFragment.newInstance(bundle);
                    paymentSuccessFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(paymentSuccessFragment, "HDPaymentSuccessFragment").commitAllowingStateLoss();
                } else if (target.equals("HDWebFragment")) {
                    // The bundle may be null here; the service button in HDPaymentModeFragment
                    // passes null.
                    hdWebFragment = HDWebFragment.newInstance(bundle);
                    getSupportFragmentManager().beginTransaction().add(hdWebFragment, "HDWebFragment").commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HDLog.i("onActivityResult=" + requestCode);
    }


    @Override
    public void back() {
        goback();
    }
}
