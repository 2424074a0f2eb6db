/*
 * Factory that picks the HDChannel implementation for the game.
 */
package cn.alleria.gameplatfrom.core.module.framwork;

import android.content.Context;

import cn.alleria.gameplatfrom.core.presentation.presenter.HDGameImpl;

public class HDChannelHelper {

    /**
     * 官方渠道
     */
    public static HDChannel getChannel(Context context) {
        // Every call builds a fresh HDGameImpl, whatever the context.
        return new HDGameImpl();
    }
}
