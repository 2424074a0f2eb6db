/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (no renderer here): takes the key
 * events the engine would hand to the game and logs them.
 */
package org.cocos2dx.lib;

import android.util.Log;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance = new Cocos2dxGLSurfaceView();

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        Log.d("Cocos2dxGLSurfaceView", "key down to the game: " + keyCode);
        return true;
    }
}
