package com.alleria.xzkr;

import android.content.Context;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program under Robolectric as the launcher does and prints what came up
 * (README: the start command). Not one of the tests: surefire's default names leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() {
        MyGameMainActivity activity = GameRun.launch();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("== started: " + app.getClass().getName() + " / " + activity.getClass().getName());
        System.out.println("== push registered as " + app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("app_id", "-"));
        System.out.println("== platform " + PlatformHelper.getPlatformId()
                + ", sdk.game_id=" + PlatformHelper.getPlatformSetting("sdk.game_id")
                + ", sdk.param.channelid=" + PlatformHelper.getPlatformSetting("sdk.param.channelid")
                + ", sdk.sdkInitState=" + PlatformHelper.getPlatformSetting("sdk.sdkInitState"));
    }
}
