/*
 * Argument holder passed to every HDChannel call, pairing a Context with a Bundle of call-specific
 * values.
 */
package cn.alleria.gameplatfrom.core.module.framwork;

import android.content.Context;
import android.os.Bundle;

public class HDChannelEntity {
    private Context mContext;
    /**
     * The Bundle holds the per-call values, so each channel method reads its own keys from it.
     */
    private Bundle bundle;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
