package com.alleria.xzkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startJoinsTheGameToThePlatformSdk() {
        GameRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyGameApplication);
        assertEquals("XIAOMI_APP_ID", app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("app_id", null));

        assertEquals("1035", PlatformHelper.getPlatformSetting("sdk.game_id"));
        assertEquals("2001", PlatformHelper.getPlatformSetting("sdk.param.channelid"));

        NotificationHelper.pushMessage("title", 0, 0, "text");
        GameRun.idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected: the one pushed above, so start-up itself must not
        // post any.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
