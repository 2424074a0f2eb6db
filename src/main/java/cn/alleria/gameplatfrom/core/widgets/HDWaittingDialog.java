/*
 * Waiting dialog for page loads. It adds nothing to WaitingDialog except a builder in dialog
 * style.
 */
package cn.alleria.gameplatfrom.core.widgets;

import android.content.Context;

import cn.alleria.gameplatfrom.core.utils.WaitingDialog;

/**
 * 网页加载时的等待框，即 WaitingDialog
 */
public class HDWaittingDialog extends WaitingDialog {

    public HDWaittingDialog(Context context) {
        super(context);
    }

    /**
     * Keeps only the context; create returns a new dialog on each call.
     */
    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public HDWaittingDialog create() {
            return new HDWaittingDialog(mContext);
        }
    }
}
