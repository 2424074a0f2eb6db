/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxBitmap (the engine is not rebuilt): keeps the
 * context the engine would draw text bitmaps with.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxBitmap {
    private static Context sContext;

    public static void setContext(final Context context) {
        sContext = context;
    }
}
