package com.alleria.xzkr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.cocos2dx.lib.PlatformHelper;

import cn.alleria.gameplatfrom.core.module.floatwindow.HDFloatWindowManager;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDLoginToast;

import platformserver.PlatformServer;

/**
 * Starts the game as the launcher does, on a phone with its external storage mounted. Robolectric
 * runs no system server, so the binding of NotificationService is answered with the binder of the
 * real service, as Android would.
 */
public class GameRun {
    /**
     * Log tags of the SDK and of the game's bridge; logged and count filter by them.
     */
    public static final String SDK = "[GameSDK]";
    public static final String GAME = "org.cocos2dx.lib.PlatformHelper";
    private static PlatformServer sServer;
    private static final List<Intent> sOutside = new ArrayList<Intent>();
    private static final List<ActivityController<? extends Activity>> sStack = new ArrayList<ActivityController<? extends Activity>>();

    /** The platform server stand-in at common.properties' address, started once, fresh for each call. */
    public static PlatformServer freshServer() {
        try {
            // One server per JVM; reset on every call, so tests share the port but not the state.
            if (sServer == null) {
                Properties common = new Properties();
                // Relative to the working directory, which must be the module's root.
                common.load(new FileInputStream("src/main/assets/common.properties"));
                sServer = PlatformServer.start(common);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        sServer.reset();
        return sServer;
    }

    /** The same game, built with the test assets (src/test/assets): common.properties without game_secret, and an image. */
    public static class TestAssetsGame extends MyGameMainActivity {
        private AssetManager mAssets;

        @Override
        public AssetManager getAssets() {
            try {
                if (mAssets == null) {
                    // The constructor and addAssetPath are hidden, so both are reached by
                    // reflection; built once per activity.
                    mAssets = AssetManager.class.getDeclaredConstructor().newInstance();
                    AssetManager.class.getMethod("addAssetPath", String.class).invoke(mAssets, "target/test-assets.ap_");
                }
                return mAssets;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static MyGameMainActivity launch() {
        return launch(MyGameMainActivity.class);
    }

    public static <T extends MyGameMainActivity> T launch(Class<T> activityClass) {
        // Must run before the activity is built, or the SDK's singletons would keep views of a
        // destroyed activity.
        newProcess();
        // a phone: external storage mounted, 64 GB of which 20 GB free, 4 GB of memory of which 1.5 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With 4096-byte blocks: 16·1024·1024 blocks are 64 GiB, and 5·1024·1024 free ones 20 GiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 * 1024 * 1024, 5 * 1024 * 1024, 5 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total, 1.5 GiB available, 256 MiB low-memory threshold.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        memory.threshold = 1L << 28;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // as on a phone, starting an activity that no app has fails; the phone has a browser and an installer
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        addApp("com.android.browser", web);
        IntentFilter permissions = new IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS");
        permissions.addCategory(Intent.CATEGORY_DEFAULT);
        addApp("org.robolectric.permissioncontroller", permissions); // Robolectric's name for the permission controller
        try {
            // The MIME-type constructor throws a checked exception, though this type is well
            // formed.
            IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
            apk.addCategory(Intent.CATEGORY_DEFAULT);
            apk.addDataScheme("content");
            addApp("com.android.packageinstaller", apk);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(app, NotificationService.class);
        // Binding NotificationService hands over the binder of a really created service.
        IBinder binder = Robolectric.buildService(NotificationService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class), binder);
        // Emptied before the build, because setup can already start activities that idle records.
        sStack.clear();
        sOutside.clear();
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        sStack.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Each test is a new process: the SDK's singletons that keep views of an earlier test's
     * activities (the float window, the login toast) start afresh, as they would.
     */
    private static void newProcess() {
        try {
            Class<?> holder = Class.forName(HDFloatWindowManager.class.getName() + "$SingletonHolder");
            Constructor<HDFloatWindowManager> constructor = HDFloatWindowManager.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Field and holder names are looked up as strings; renaming them in the SDK breaks
            // every test here.
            setStatic(holder, "instance", constructor.newInstance());
            for (String name : new String[] {"mToast", "mAccountTv", "mView", "mLinear"}) {
                setStatic(HDLoginToast.class, name, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, and plays the system's part with the activities: creates those the
     * program started (the one below is paused: the SDK's screens are translucent), and ends those
     * that finished (the one below is resumed).
     */
    /** The player answers the permission dialog the activity opened: allows or denies each permission it asks for. */
    public static void answerPermissions(Activity activity, boolean allow) {
        // The activity must have opened the permission dialog; with no pending request this fails
        // with a NullPointerException.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granted before the result is delivered, so checks made in the callback already see
            // the permissions.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent();
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names);
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
    }

    /** Installs an app whose one activity takes the intents of that filter. */
    public static void addApp(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(activity);
        shadowOf(pm).addIntentFilterForActivity(activity, filter);
    }

    /**
     * Runs the main looper and plays the system's part: ends finished activities, resuming the one
     * below, and creates the ones started, pausing the one below. Repeats until a pass changes
     * nothing, because each change can post more work.
     */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // Walks from the top down, so removing one does not shift the indexes still to visit.
            for (int i = sStack.size() - 1; i >= 0; i--) {
                if (sStack.get(i).get().isFinishing()) {
                    // Only when the top one ends does the one below come back to the front.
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
                // Reversed so the activities are built in the order they were started.
                started.add(0, intent); // Robolectric hands the latest first
            }
            for (Intent intent : started) {
                changed = true;
                // Implicit intents and other packages' activities are only recorded; they are
                // never built here.
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    sOutside.add(intent);
                    continue;
                }
                // The SDK's screens are translucent, so the activity below is paused, not stopped.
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
        // A 10 s real-time limit; server replies come on other threads, hence the 20 ms sleeps
        // between looper runs.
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
        // Checks once more after the limit, so a late success still passes and a failure names
        // what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The root views of all windows on the screen, the top one first. */
    public static List<View> windows() {
        try {
            // WindowManagerGlobal and mViews are hidden; views are kept in the order they were
            // added, so reversing puts the top window first.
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

    private static int id(String idName) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    /** The shown view of that id name in the topmost window that has one, or null. */
    private static View find(String idName) {
        for (View root : windows()) {
            View view = root.findViewById(id(idName));
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The shown view of that id name in the topmost window that has one. */
    public static View view(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on the screen");
        }
        return view;
    }

    /** Whether a window on the screen shows a view of that id name. */
    public static boolean windowsShow(String idName) {
        return find(idName) != null;
    }

    public static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The view of that id name in the list's row at that position. */
    public static View itemView(ListView list, int position, String idName) {
        // A row on screen is a child offset by the first visible position; other rows are built
        // from the adapter, unattached.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        return row.findViewById(id(idName));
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
        // Only ids of the app's own resources (package 0x7f); framework ids and generated ids are
        // skipped.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            sb.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
            // Empty text is left out, so only the id name shows.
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
        return count(tag, text) > 0;
    }

    /** How many log lines of that tag contain the text. */
    public static int count(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    public static void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    public static void click(String idName) {
        view(idName).performClick();
        idle();
    }

    /** The text of the latest toast (of its TextViews, for a toast with its own view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A plain text toast has this text; a toast with its own view has none, so its TextViews
        // are read.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return texts(toast.getView());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // Texts are joined with no separator.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The game's SDK init, as the game calls it after start. */
    public static void initSdk() {
        PlatformHelper.initSDK();
        // Init is over when the SDK logs callback code 100.
        waitFor("init", () -> logged(SDK, "\"callback_code\":100"));
    }

    /** The login with a phone: openLogin, ("other login" on the saved accounts' screen), phone, "get code", the code sent, commit. Returns the uid. */
    public static String loginByCode(PlatformServer server, String phone) {
        // Counted beforehand, so an earlier login cannot satisfy the wait below.
        int logins = count(GAME, "native loginResult:1");
        PlatformHelper.openLogin("");
        idle();
        // This screen appears only when accounts are already saved.
        if (windowsShow("hd_sdk_switch_account_other_login_Button")) {
            click("hd_sdk_switch_account_other_login_Button");
        }
        type("hd_sdk_register_account_phone_EditText", phone);
        click("hd_sdk_register_phone_acquire_code_TextView");
        // The code exists only once the server has handled the request.
        waitFor("the SMS code", () -> server.codeFor(phone) != null);
        type("hd_sdk_register_phone_code_EditText", server.codeFor(phone));
        click("hd_sdk_register_phone_commit_Button");
        waitFor("the login", () -> count(GAME, "native loginResult:1") > logins);
        return PlatformHelper.getPlatformSetting("sdk.login_uid");
    }
}
