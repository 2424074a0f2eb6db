package com.alleria.xzkr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import platformserver.PlatformServer;

/**
 * Starts the game as the launcher does. Robolectric runs no system server, so the binding of
 * NotificationService is answered with the binder of the real service, as Android would.
 */
public class GameRun {
    private static PlatformServer sServer;
    private static final List<Intent> sOutside = new ArrayList<Intent>();
    private static final List<ActivityController<? extends Activity>> sStack = new ArrayList<ActivityController<? extends Activity>>();

    /** The platform server stand-in at common.properties' address, started once, fresh for each call. */
    public static PlatformServer freshServer() {
        try {
            if (sServer == null) {
                Properties common = new Properties();
                common.load(new FileInputStream("src/main/assets/common.properties"));
                sServer = PlatformServer.start(common);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        sServer.reset();
        return sServer;
    }

    public static MyGameMainActivity launch() {
        return launch(MyGameMainActivity.class);
    }

    public static <T extends MyGameMainActivity> T launch(Class<T> activityClass) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationService.class);
        IBinder binder = Robolectric.buildService(NotificationService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class), binder);
        sStack.clear();
        sOutside.clear();
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        sStack.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Runs the main looper, and plays the system's part with the activities: creates those the
     * program started (the one below is paused: the SDK's screens are translucent), and ends those
     * that finished (the one below is resumed).
     */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            for (int i = sStack.size() - 1; i >= 0; i--) {
                if (sStack.get(i).get().isFinishing()) {
                    boolean top = i == sStack.size() - 1;
                    sStack.remove(i).pause().stop().destroy();
                    if (top && !sStack.isEmpty()) {
                        sStack.get(sStack.size() - 1).resume();
                    }
                    changed = true;
                }
            }
            List<Intent> started = new ArrayList<Intent>();
            for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
                started.add(0, intent); // Robolectric hands the latest first
            }
            for (Intent intent : started) {
                changed = true;
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    sOutside.add(intent);
                    continue;
                }
                sStack.get(sStack.size() - 1).pause();
                try {
                    sStack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The running activity of that class, or null. */
    public static <T extends Activity> T running(Class<T> activityClass) {
        for (ActivityController<? extends Activity> controller : sStack) {
            if (activityClass.isInstance(controller.get())) {
                return activityClass.cast(controller.get());
            }
        }
        return null;
    }

    /** The intents started for activities of other applications (browser, installer, QQ...), and forgets them. */
    public static List<Intent> outsideIntents() {
        List<Intent> intents = new ArrayList<Intent>(sOutside);
        sOutside.clear();
        return intents;
    }

    /** Runs the main looper until the condition holds (the server's replies come on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The root views of all windows on the screen, the top one first. */
    public static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<View>((List<View>) views.get(global));
            Collections.reverse(roots);
            return roots;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view of that id name in the topmost window that has one. */
    public static View view(String idName) {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : windows()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no view " + idName + " on the screen");
    }

    /** What each window shows: its views with an id, and their text. */
    public static String screen() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            sb.append("\n   [").append(root.getContext().getClass().getSimpleName()).append("]");
            describe(root, sb);
        }
        return sb.toString();
    }

    private static void describe(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            sb.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                sb.append("=\"").append(((TextView) view).getText()).append('"');
            } else if (view instanceof WebView) {
                sb.append("=<").append(shadowOf((WebView) view).getLastLoadedUrl()).append('>');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Whether a log line of that tag contains the text. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
