/*
 * Runnable that stores the given exit-query callback in AlleriaPlatformSDK.mExitViewCallback when
 * it runs, so the assignment takes place on whichever thread executes it.
 */
package com.alleria.xzkr;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;

class ExitViewCallbackSetter implements Runnable {
    final AlleriaPlatformSDK platformSdk;
    final IQdSDKQueryExitCallback exitCallback;

    ExitViewCallbackSetter(AlleriaPlatformSDK sdk,final IQdSDKQueryExitCallback queryCallback) {
        platformSdk = sdk;
        exitCallback = queryCallback;
    }

    @Override
    public void run() {
        try {
            platformSdk.mExitViewCallback = exitCallback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
