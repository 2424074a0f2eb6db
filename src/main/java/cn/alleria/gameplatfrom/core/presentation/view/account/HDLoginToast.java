/*
 * Shows a top-of-screen login toast with an account name, using a layout found by name through
 * ResourcesUtil. showLoginToast posts to the main looper, where getToast lazily builds one shared
 * Toast and view kept in static fields. The account text is then set, and updateToastAnim swaps
 * the window animation by reaching into the toast's internal fields before show.
 */
package cn.alleria.gameplatfrom.core.presentation.view.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alleria.gameplatfrom.core.utils.ReflectUtils;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;

public class HDLoginToast {

    /**
     * Shared across calls: the first call builds these and later calls reuse the same toast and
     * view.
     */
    private static Toast mToast;
    private static TextView mAccountTv;
    private static View mView;
    private static LinearLayout mLinear;

    private HDLoginToast() {
    }

    private static void getToast(Context context) {
        if (mToast == null) {
            mToast = new Toast(context);
        }

        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(
                    ResourcesUtil.getLayout("sdk_hd_dialog_login_toast"), null);
            mAccountTv = (TextView) mView.findViewById(ResourcesUtil.getId("hd_sdk_dialog_login_toast_account_TextView"));
            mLinear = (LinearLayout) mView.findViewById(ResourcesUtil.getId("hd_sdk_dialog_login_toast_linear"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLinear.setLayoutParams(params);
        }
        // Runs on every call and re-attaches the cached view to the same toast.
        mToast.setView(mView);
    }


    public static void showLoginToast(Context context, String account) {
        try {
            // Final copies let the anonymous Runnable capture the arguments.
            final Context context1 = context;
            final String account1 = account;
            // Posting lets callers on any thread use this, while the toast and view are only
            // touched on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // The application context keeps the cached static toast and view from holding
                    // the caller's context.
                    getToast(context1.getApplicationContext());

                    // A null or empty account leaves whatever text an earlier call set.
                    if (!TextUtils.isEmpty(account1)) {
                        mAccountTv.setText(account1);
                    }

                    mToast.setGravity(Gravity.TOP, 0, 0);

                    mToast.setDuration(Toast.LENGTH_LONG);
                    // 动画修改

                    updateToastAnim(mToast);

                    mToast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateToastAnim(Toast toast) {
        if (toast != null) {
            try {
                // Reads the private mTN object and then its mParams through ReflectUtils; if
                // either is null, the default animation stays.
                Object mTN = ReflectUtils.getField(toast, "mTN");
                if (mTN != null) {
                    Object mParams = ReflectUtils.getField(mTN, "mParams");
                    if (mParams != null
                            && mParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                        params.windowAnimations = ResourcesUtil
                                .getStyle("AnimationToast");

                    }
                }
            } catch (Exception e) {
                // Any reflection failure is only logged, and the toast still shows.
                e.printStackTrace();
            }
        }
    }
}
