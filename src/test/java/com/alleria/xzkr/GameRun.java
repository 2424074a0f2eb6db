package com.alleria.xzkr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as the launcher does. Robolectric runs no system server, so the binding of
 * NotificationService is answered with the binder of the real service, as Android would.
 */
public class GameRun {

    public static MyGameMainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationService.class);
        IBinder binder = Robolectric.buildService(NotificationService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class), binder);
        MyGameMainActivity activity = Robolectric.buildActivity(MyGameMainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
