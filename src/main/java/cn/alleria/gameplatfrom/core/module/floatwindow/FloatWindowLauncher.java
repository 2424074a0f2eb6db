/*
 * Inflates the float window launcher layout into itself, publishes the inner view's declared size
 * through static fields, and vibrates once each time the launch-area status turns on.
 */
package cn.alleria.gameplatfrom.core.module.floatwindow;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;

public class FloatWindowLauncher extends LinearLayout {

    /**
     * Shared across all instances and overwritten by each construction; read from layout params,
     * so a negative LayoutParams constant appears if the XML uses match_parent or wrap_content.
     */
    public static int viewWidth;
    public static int viewHeight;

    private View view;
    private TextView mTextView;
    private ImageView mImageView;
    private Vibrator vib;
    private boolean vibratorStatus = false;

    public FloatWindowLauncher(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayout("hd_sdk_float_window_launcher"), this);
        view = findViewById(ResourcesUtil.getId("hd_sdk_float_window_launcher_linear"));

        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }

    /**
     * Vibration fires only on a false-to-true change: the calls true, true, false, true vibrate
     * twice.
     */
    public void updateLauncherStatus(boolean isOk) {
        if (isOk) {
            // vibrate only when entering the launch area
            if(vibratorStatus!=isOk){
                openVibrator();
            }
        }
        vibratorStatus = isOk;
    }

    private void openVibrator() {
        vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 700 milliseconds.
        vib.vibrate(700);
    }

}
