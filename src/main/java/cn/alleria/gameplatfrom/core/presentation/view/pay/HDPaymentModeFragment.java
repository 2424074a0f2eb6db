/*
 * Shows the order in a dialog and starts payment for the chosen method. onCreateView binds the
 * views, fills the order rows from the argument bundle and attaches this fragment as the only
 * click listener. Each pay button stores a paytype in that bundle and sends it to
 * HDOfficialMobile.openPayPlatfrom. When the result carries callback_code "0", a HDPaymentMode
 * class named by a string resource is created by reflection, and its doPay receives the activity
 * and the same bundle. The service button asks the host HDPaymentActivity to add its web fragment,
 * and closing the dialog finishes that host.
 */
package cn.alleria.gameplatfrom.core.presentation.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.module.pay.HDPaymentMode;
import cn.alleria.gameplatfrom.core.module.pay.HDPaymentModeEntity;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseDialogFragment;
import cn.alleria.gameplatfrom.core.utils.AppInfoUtils;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.MyToast;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SystemUtils;

/**
 * Description:支付平台图形界面
 */
public class HDPaymentModeFragment extends BaseDialogFragment implements
        View.OnClickListener, DialogInterface.OnDismissListener {

    private LinearLayout mWeichatBtn, mAlipayBtn;
    private TextView mGoodsNameTv, mGoodsPriceTv, mGameNameTv, mUidTv;
    private ImageButton mBackImgBtn;
    private TextView mServiceBtn;

    // 支付数据
    private Bundle mBundle;

    // 支付单号
    private String mCurrentOrderID;

    /**
     * Set in onAttach and used by all later steps, including the asynchronous pay callbacks. The
     * service button casts it, so the host must be HDPaymentActivity.
     */
    private Activity mActivity;

    // 横竖屏
    private boolean mIsLandScape;

    private LinearLayout mAccLt, mGameNameLt, mGoodsNameLt, mUidLt, mGoodsPriceLt;

    private String mUID;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("sdk_hd_dialog_pay_main"), container, false);
        // Views must be bound before initData, because widgetBindData writes into them; listeners
        // are attached last.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mBackImgBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("hd_sdk_pay_main_back_btn"));
        mUidTv = (TextView) view.findViewById(ResourcesUtil.getId("hd_sdk_pay_home_uid_TextView"));
        mGameNameTv = (TextView) view.findViewById(ResourcesUtil.getId("hd_sdk_pay_home_game_name_TextView"));
        mGoodsNameTv = (TextView) view.findViewById(ResourcesUtil.getId("hd_sdk_pay_home_goods_name_TextView"));
        mGoodsPriceTv = (TextView) view.findViewById(ResourcesUtil.getId("hd_sdk_pay_home_goods_price_TextView"));
        mAlipayBtn = (LinearLayout) view.findViewById(ResourcesUtil.getId("hd_sdk_pay_home_alipay_Button"));
        mWeichatBtn = (LinearLayout) view.findViewById(ResourcesUtil.getId("hd_sdk_pay_home_weichat_Button"));
        mUidLt = (LinearLayout) view.findViewById(ResourcesUtil.getId("linearone"));
        mAccLt = (LinearLayout) view.findViewById(ResourcesUtil.getId("lineartwo"));
        mGameNameLt = (LinearLayout) view.findViewById(ResourcesUtil.getId("linearthree"));
        mGoodsNameLt = (LinearLayout) view.findViewById(ResourcesUtil.getId("linearfour"));
        mGoodsPriceLt = (LinearLayout) view.findViewById(ResourcesUtil.getId("linearfive"));
        mServiceBtn = (TextView) view.findViewById(ResourcesUtil.getId("hd_sdk_pay_home_service_Btn"));

    }


    @Override
    protected void initData() {
        // Arguments are required because getArguments is used without a null check. The keys read
        // here and in widgetBindData are goodsorder, uid, goodsname and goodsprice.
        mBundle = getArguments();
        mCurrentOrderID = mBundle.getString("goodsorder");
        mUID = mBundle.getString("uid");
        widgetBindData();

    }

    /**
     * Description:从参数中获取数据，填充到各个控件
     */
    private void widgetBindData() {

        //游戏名称，用户id，商品名称，商品价格
        if (TextUtils.isEmpty(SystemUtils.getApplicationName(mActivity))) {
            // Each row is set to GONE when its value is null or empty; for example, a bundle
            // without goodsprice shows no price row. Otherwise only the text is set, and the row
            // keeps the visibility from the layout.
            mGameNameLt.setVisibility(View.GONE);
        } else {
            mGameNameTv.setText(SystemUtils.getApplicationName(mActivity));
        }
        if (TextUtils.isEmpty(mUID)) {
            mUidLt.setVisibility(View.GONE);
        } else {
            mUidTv.setText(mUID);
        }

        if (TextUtils.isEmpty(mBundle.getString("goodsname"))) {
            mGoodsNameLt.setVisibility(View.GONE);
        } else {
            mGoodsNameTv.setText(mBundle.getString("goodsname"));
        }

        if (TextUtils.isEmpty(mBundle.getString("goodsprice"))) {
            mGoodsPriceLt.setVisibility(View.GONE);
        } else {
            mGoodsPriceTv.setText(mBundle.getString("goodsprice"));
        }

    }


    @Override
    protected void initEvent() {
        mBackImgBtn.setOnClickListener(this);
        mAlipayBtn.setOnClickListener(this);
        mWeichatBtn.setOnClickListener(this);
        mServiceBtn.setOnClickListener(this);
    }

    /**
     * Arguments and dialog style are set before the fragment is added. HDPaymentActivity still
     * calls setArguments again with the same bundle.
     */
    public static HDPaymentModeFragment newInstance(Bundle bundle) {
        HDPaymentModeFragment fragment = new HDPaymentModeFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("hd_sdk_mian_dialog")); //设置弹出框样式
        return fragment;
    }


    private SpannableString initSString(String content, int resid) {
        SpannableString spStr = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(resid));
        spStr.setSpan(colorSpan, content.indexOf("：") + 1, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
        spStr.setSpan(sizeSpan, content.indexOf("：") + 1, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("hd_sdk_pay_main_back_btn")) {
            // Dismissing triggers onDismiss, which finishes the host activity, so this closes the
            // whole payment screen.
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("hd_sdk_pay_home_alipay_Button")) {
            // paytype "2" marks this button's path; the whole order bundle is then sent to
            // openPayPlatfrom and later handed to the payment mode.
            mBundle.putString("paytype", "2");
            //开启支付数据
            HDOfficialMobile.getInstance().openPayPlatfrom(mActivity, mBundle, new HDOfficialMobile.HDPayInfoListener() {
                @Override
                public void onResult(Context context, Bundle bundle) {
                    // The response must contain callback_code, since equals is called on it
                    // directly. "0" continues the payment; any other code shows the response's
                    // data string as a toast.
                    if (bundle.getString("callback_code").equals("0")) {

                        // The string resource holds a class name that getHDPaymentMode loads by
                        // reflection. A null result skips doPay, and the dialog stays open.
                        HDPaymentMode paymentMode = getHDPaymentMode(mActivity, mActivity.getString(ResourcesUtil.getString("hd_payment_mode_alipay")));
                        if (paymentMode != null) {
                            // 后续请求支付所需参数
                            HDPaymentModeEntity hDPaymentModeEntity = new HDPaymentModeEntity();
                            hDPaymentModeEntity.setmContext(mActivity);
                            hDPaymentModeEntity.setBundle(mBundle);
                            paymentMode.doPay(hDPaymentModeEntity);
                        }

                    } else {
                        String msg = bundle.getString("data");
                        MyToast.showToast(mActivity, msg);
                    }
                }
            });
        } else if (v.getId() == ResourcesUtil.getId("hd_sdk_pay_home_weichat_Button")) {
            // Unlike the first button, this path checks that the app is installed before any
            // request; if it is not, only a toast is shown. paytype "3" and weichat_id are added
            // to the same bundle.
            if (SystemUtils.isWeChatAppInstalled(mActivity)) {
                mBundle.putString("paytype", "3");
                mBundle.putString("weichat_id", AppInfoUtils.getWeixinAppId(mActivity));
                //开启支付数据
                HDOfficialMobile.getInstance().openPayPlatfrom(mActivity, mBundle, new HDOfficialMobile.HDPayInfoListener() {
                    @Override
                    public void onResult(Context context, Bundle bundle) {
                        if (bundle.getString("callback_code").equals("0")) {

                            HDPaymentMode paymentMode = getHDPaymentMode(mActivity, mActivity.getString(ResourcesUtil.getString("hd_payment_mode_weichat")));
                            if (paymentMode != null) {
                                // 后续请求支付所需参数
                                HDPaymentModeEntity hDPaymentModeEntity = new HDPaymentModeEntity();
                                hDPaymentModeEntity.setmContext(mActivity);
                                hDPaymentModeEntity.setBundle(mBundle);
                                paymentMode.doPay(hDPaymentModeEntity);
                            }

                        } else {
                            String msg = bundle.getString("data");
                            MyToast.showToast(mActivity, msg);
                        }
                    }
                });
            } else {
                MyToast.showToast(mActivity, mActivity.getString(ResourcesUtil.getString("hd_sdk_pay_main_str_20")));
            }
        } else if (v.getId() == ResourcesUtil.getId("hd_sdk_pay_home_service_Btn")) {
            ((HDPaymentActivity) mActivity).changeFragment("HDWebFragment", null);
        }

    }

    // 反射的方式新建对象
    private HDPaymentMode getHDPaymentMode(Context context, String paymentId) {
        // Both empty checks only log and fall through; the try blocks below handle the failure.
        if (TextUtils.isEmpty(paymentId)) {
            HDLog.e("payment_id is null");
        }

        String pyamentPath = paymentId;
        if (TextUtils.isEmpty(pyamentPath)) {
            HDLog.e("mClassName is null");
        }

        Class<?> cls = null;

        // Any failure returns null. If forName fails, cls stays null and the newInstance call
        // below throws NullPointerException, which the second catch logs like any other
        // instantiation error.
        try {
            cls = Class.forName(pyamentPath);
        } catch (Exception e) {
            HDLog.e(e);
        }

        if (cls == null) {
            HDLog.e("mClass is null");
        }

        HDPaymentMode mIHDPaymentMode = null;
        try {
            // The named class must implement HDPaymentMode and have an accessible no-argument
            // constructor; otherwise the cast or newInstance throws, and null is returned.
            mIHDPaymentMode = (HDPaymentMode) cls.newInstance();
        } catch (Exception ex) {
            HDLog.e(ex);
        }

        return mIHDPaymentMode;

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        HDLog.e("========onDismiss===s=====");
        super.onDismiss(dialog);
        // Any dismissal, from the back image button or from a cancel by the back key, also ends
        // the host activity.
        mActivity.finish();
    }


    /**
     * Callback for the host activity; HDPaymentActivity implements back by calling its goback.
     */
    public interface HDHDPaymentModeFragmentListener {
        void back();
    }
}
