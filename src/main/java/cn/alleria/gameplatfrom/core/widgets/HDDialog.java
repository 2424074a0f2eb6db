/*
 * Confirmation dialog with no title bar. Its OK and Cancel buttons both report the clicked view to
 * one listener, and the dialog closes after each click.
 */
package cn.alleria.gameplatfrom.core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;

/**
 * 确认框：点确定或取消都交给监听者，然后关闭
 */
public class HDDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener mListener;

    /**
     * The listener must not be null, because onClick calls it with no check.
     */
    public HDDialog(Activity context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are looked up by name through ResourcesUtil, so both buttons must
        // exist in that layout or findViewById returns null here.
        setContentView(ResourcesUtil.getLayout("sdk_hd_dialog_warning"));
        findViewById(ResourcesUtil.getId("hd_sdk_dialog_warning_ok")).setOnClickListener(this);
        findViewById(ResourcesUtil.getId("hd_sdk_dialog_warning_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss and tells OK from Cancel by the clicked view's id.
        mListener.onClick(v);
        dismiss();
    }
}
