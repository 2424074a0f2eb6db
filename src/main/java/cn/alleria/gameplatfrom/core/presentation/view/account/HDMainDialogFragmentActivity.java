/*
 * Decides which account dialog opens when this activity starts. It reads the accounts stored in
 * the local "game_sdk.db" database and the uid saved in SharedPreferences. With no stored account
 * it opens phone registration. With a saved uid it looks for that account in state 1 and validates
 * its token, or otherwise opens account switching; without a saved uid only the first listed
 * account is considered. Token validation shows this activity's loading dialog until the HTTP call
 * answers, then either opens certification, reports the login to HDOfficialMobile's listener,
 * closes the activity or returns to registration.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.module.db.HDAccDto;
import cn.alleria.gameplatfrom.core.module.db.HDDBMaster;
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDOfficialMobile;
import cn.alleria.gameplatfrom.core.presentation.view.base.BaseActivity;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;

import java.util.List;

public class HDMainDialogFragmentActivity extends BaseActivity {

    /**
     * Each field holds the last fragment created for its tag; every changeDialogFragment call for
     * that tag replaces it with a new instance.
     */
    private HDQuickIntoHintFragment hdQuickIntoHintFragment;
    private HDBingingFragment hdBingingFragment;
    private HDProtocolDialogFragment hdProtocolDialogFragment;
    private HDResgisrForPhoneFragment hdResgisrForPhoneFragment;
    private HDSwitchAccountDialogFragment hdSwitchAccountDialogFragment;
    private HDCertificationFragment hdCertificationFragment;
    private HDWebFragment hdWebFragment;
    private HDLoadingDialogFragment mHLoadingDialogFragment;
    /**
     * Filled by getUserSP before the account list is inspected; an empty value sends initView down
     * the branch that looks only at the first stored account.
     */
    private String mUid;
    private String mNickName;
    /**
     * Created in initView, so getmHDDBMaster returns null until onCreate has run.
     */
    private HDDBMaster mHDDBMaster;
    /**
     * Set to this in initView so the anonymous HTTP callbacks can cast it back to this class and
     * reach its dialog methods.
     */
    private Activity mActivity;

    public HDDBMaster getmHDDBMaster() {
        return mHDDBMaster;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of the account decision happens in initView; initData and initEvent are empty here.
        initView();
        initData();
        initEvent();
    }


    @Override
    protected void initView() {
        mActivity = this;
        mHDDBMaster = new HDDBMaster(this, "game_sdk.db");
        // The order of this list matters: without a saved uid, only element 0 decides between
        // auto-login and account switching.
        List<HDAccDto> listData = mHDDBMaster.getAccList(-1);
        // Must run before the branch below, which reads mUid.
        getUserSP(this);
        if (listData.isEmpty()) {
            HDLog.d("======main====quick");

            // 数据库没有账号，直接进入手机注册界面
            changeDialogFragment("HDResgisrForPhoneFragment", null);

        } else {
            // 按已保存的uid查找已登录的账号
            if (!TextUtils.isEmpty(mUid)) {
                // The first entry whose uid equals the saved one and whose state is 1 is
                // validated; for example, entries (a, state 0) then (a, state 1) with saved uid a
                // validate the second entry.
                for (int i = 0; i < listData.size(); i++) {
                    if (mUid.equals(listData.get(i).getmUID()) && listData.get(i).getmState() == 1) {
                        String uid = listData.get(i).getmUID();
                        String token = listData.get(i).getmToken();
                        String username = listData.get(i).getmAcc();
                        HDLog.d("======main====lis" + mUid);
                        tokenValidate(uid, token, username);
                        // Returning here keeps the switch-account dialog below from also opening
                        // after a match.
                        return;
                    }

                }
                // 已保存的uid没有已登录的账号，账号切换
                changeDialogFragment("HDSwitchAccountDialogFragment", null);
            } else {
                // Only the first entry is checked; a state-1 account later in the list does not
                // trigger auto-login here.
                if (listData.get(0).getmState() == 1) {
                    //自动登录
                    HDLog.d("======main====uid" + mUid);
                    String uid = listData.get(0).getmUID();
                    String token = listData.get(0).getmToken();
                    String username = listData.get(0).getmAcc();
                    tokenValidate(uid, token, username);
                } else {
                    // 账号切换
                    changeDialogFragment("HDSwitchAccountDialogFragment", null);
                }
            }

        }
    }



    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void changeDialogFragment(final String tag, final Bundle bundle) {
        // Posting to the main looper makes the transaction run later on the UI thread, even when
        // the caller is already on it, so callers off the main thread can use this method too.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HDLog.d("tag:" + tag);
                // The tag must match one of these strings exactly and is reused as the fragment
                // tag; any other tag adds nothing and fails silently.
                if (tag.equals("HDBingingFragment")) {
                    hdBingingFragment = HDBingingFragment.newInstance(bundle);
                    // commitAllowingStateLoss does not throw if the activity state is already
                    // saved, but such a change may be lost if the activity is restored.
                    getSupportFragmentManager().beginTransaction().add(hdBingingFragment, "HDBingingFragment").commitAllowingStateLoss();
                } else if (tag.equals("HDProtocolDialogFragment")) {
                    hdProtocolDialogFragment = HDProtocolDialogFragment.newInstance(bundle);
                    getSupportFragmentManager().beginTransaction().add(hdProtocolDialogFragment, "HDProtocolDialogFragment").commitAllowingStateLoss();
                } else if (tag.equals("HDResgisrForPhoneFragment")) {
                    hdResgisrForPhoneFragment = HDResgisrForPhoneFragment.newInstance(bundle);
                    getSupportFragmentManager().beginTransaction().add(hdResgisrForPhoneFragment, "HDResgisrForPhoneFragment").commitAllowingStateLoss();
                } else if (tag.equals("HDQuickIntoHintFragment")) {
                    hdQuickIntoHintFragment = HDQuickIntoHintFragment.newInstance(bundle);
                    getSupportFragmentManager().beginTransaction().add(hdQuickIntoHintFragment, "HDQuickIntoHintFragment").commitAllowingStateLoss();
                } else if (tag.equals("HDSwitchAccountDialogFragment")) {
                    hdSwitchAccountDialogFragment = HDSwitchAccountDialogFragment.newInstance(bundle);
                    getSupportFragmentManager().beginTransaction().add(hdSwitchAccountDialogFragment, "HDSwitchAccountDialogFragment").commitAllowingStateLoss();
                } else if (tag.equals("HDCertificationFragment")) {
                    hdCertificationFragment = HDCertificationFragment.newInstance(bundle);
                    getSupportFragmentManager().beginTransaction().add(hdCertificationFragment, "HDCertificationFragment").commitAllowingStateLoss();
                } else if (tag.equals("HDWebFragment")) {
                    hdWebFragment = HDWebFragment.newInstance(bundle);
                    getSupportFragmentManager().beginTransaction().add(hdWebFragment, "HDWebFragment").commitAllowingStateLoss();
                }
            }
        });

    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialogFragment(String message, HDLoadingDialogFragment.TimeOutListener timeOutListener) {
        // The message goes into the arguments under "msg" and is also set directly on the
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        mHLoadingDialogFragment = HDLoadingDialogFragment.newInstance(bundle);
        mHLoadingDialogFragment.setMessage(message);
        mHLoadingDialogFragment.setTimeOutListener(timeOutListener);
        // Unlike changeDialogFragment, this commits on the calling thread without posting.
        getSupportFragmentManager().beginTransaction().add(
                mHLoadingDialogFragment, "CYMGLoadingDialogFragment").commitAllowingStateLoss();
    }

    /**
     * 隐藏加载对话框
     */
    public void hideLoadingDialogFragment() {
        // Dismisses only the most recently shown loading dialog and needs a prior
        // showLoadingDialogFragment call, since the field starts out null.
        mHLoadingDialogFragment.dismissDialog();
    }

    /**
     * 获取SharedPreferences用户数据
     */
    private void getUserSP(Context ct) {
        // Both values come from SharedPreferences through SPUserInfoUtil.
        mUid = SPUserInfoUtil.getUid(ct);
        mNickName = SPUserInfoUtil.getNickName(ct);
    }

    // 自动登录方法
    private void tokenValidate(final String uid, String token, final String username) {
        // onStart shows the loading dialog; both onSuccess and onFailed hide it before acting on
        // the result.
        HDHttpRequest.tokenValidate(mActivity, uid, token,
                new HDHttpRequest.OnRequestListener<LoginInfoDto>() {

                    @Override
                    public void onStart() {
                        // The empty TimeOutListener means a loading timeout triggers no action
                        // from this caller.
                        HDLog.d("=====strt====");
                        ((HDMainDialogFragmentActivity) mActivity).showLoadingDialogFragment("", new HDLoadingDialogFragment.TimeOutListener() {

                            @Override
                            public void dismiss() {
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int code, LoginInfoDto data) {
                        HDLog.d("=====suc====" + code);
                        ((HDMainDialogFragmentActivity) mActivity).hideLoadingDialogFragment();
                        String sUID = data.getUid();
                        String sToken = data.getToken();
                        String sUsername = data.getUsername();
                        String sNickname = data.getNickname();
                        String sPhone = data.getPhone();
                        String sage = data.getAge();
                        String sname = data.getName();
                        int sType = data.getType();
                        int sAttestation = data.getAttestation();
                        // Certification is required only when the autonym URL setting is non-empty
                        // and attestation is 0; for example, URL set with attestation 0 opens
                        // HDCertificationFragment with the full data, attestation 1 reports
                        // success, and an empty URL reports success regardless.
                        if (!"".equals(SettingSPUtil.getAutonym_URL(mActivity))) {
                            if (sAttestation == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("sp_user_info", data);
                                ((HDMainDialogFragmentActivity) mActivity).changeDialogFragment("HDCertificationFragment", bundle);
                            } else {
                                HDOfficialMobile.getInstance().mHDLoginListener.onSuccess(mActivity, sUsername, sUID, sToken,
                                        sNickname, sPhone, sType, sAttestation, sage, sname);
                            }
                        } else {
                            HDOfficialMobile.getInstance().mHDLoginListener.onSuccess(mActivity, sUsername, sUID, sToken,
                                    sNickname, sPhone, sType, sAttestation, sage, sname);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        HDLog.d("=====fail====" + code);
                        ((HDMainDialogFragmentActivity) mActivity).hideLoadingDialogFragment();
                        // A code of -1 closes the activity; any other code reopens phone
                        // registration with the account name under "account" and shows a toast.
                        if (code == -1) {
                            HDLog.d("=====HDProtocolContants.fail====" + code);
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("account", username);
                            ((HDMainDialogFragmentActivity) mActivity).changeDialogFragment("HDResgisrForPhoneFragment", bundle);
                            Toast.makeText(mActivity, ResourcesUtil.getString("hd_sdk_forget_password_str_6"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
