package com.alleria.xzkr;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;

class AlleriaPlatformSDKClosure2 implements Runnable {
    final AlleriaPlatformSDK platformSdk;
    final IQdSDKQueryExitCallback exitCallback;

    AlleriaPlatformSDKClosure2(AlleriaPlatformSDK i_Sdk,final IQdSDKQueryExitCallback i_QueryCallback) {
        platformSdk = i_Sdk;
        exitCallback = i_QueryCallback;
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
