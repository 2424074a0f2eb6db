/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt): the game's
 * version, read from the package of the running activity.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    public static String getVersion() {
        try {
            Context context = Cocos2dxActivity.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
