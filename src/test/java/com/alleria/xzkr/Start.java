package com.alleria.xzkr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

/**
 * The start command (README): starts the platform server stand-in and the program under
 * Robolectric as the launcher does, prints what came up, then takes the game's calls and the
 * player's taps from the file named by -Dstart.script (if any), one a line:
 *   call Class.method arg ...   a static method of org.cocos2dx.lib (the game's C++ side)
 *   type viewId text            types into the view of that id on the screen
 *   click viewId                taps it
 *   code phone                  the SMS code the stand-in sent to that phone
 *   init key value              sets a field of the stand-in's init reply
 *   install package             installs an app of that package on the phone (com.tencent.mm: WeChat)
 *   permissions allow|deny      the player answers the permission dialog of the game
 *   wait                        lets a second of network and UI work pass
 * In a line, $code(phone) stands for the SMS code last sent to that phone.
 * Not one of the tests: surefire's default names leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static {
        // Robolectric's log goes to standard output, so the program's log lines appear between the
        // script's "==" lines.
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() throws Exception {
        PlatformServer server = GameRun.freshServer();
        MyGameMainActivity activity = GameRun.launch();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("== started: " + app.getClass().getName() + " / " + activity.getClass().getName());
        System.out.println("== push registered as " + app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("app_id", "-"));
        System.out.println("== platform " + PlatformHelper.getPlatformId()
                + ", sdk.game_id=" + PlatformHelper.getPlatformSetting("sdk.game_id")
                + ", sdk.param.channelid=" + PlatformHelper.getPlatformSetting("sdk.param.channelid")
                + ", platform server stand-in at " + server.baseUrl());

        String script = System.getProperty("start.script");
        // Without the property only the start-up lines are printed.
        List<String> lines = script == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(script));
        for (String line : lines) {
            // Substitution runs before the line is split, so $code(phone) can appear in any
            // command. A phone with no code becomes the text "null".
            Matcher code = Pattern.compile("\\$code\\((\\d+)\\)").matcher(line);
            while (code.find()) {
                line = line.replace(code.group(), String.valueOf(server.codeFor(code.group(1))));
            }
            // The limit of 3 keeps the spaces in the text of a "type" line. A "call" line is cut
            // from the whole trimmed line instead.
            String[] words = line.trim().split(" ", 3);
            // Blank lines and lines starting with # are skipped before they are echoed.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("== " + line);
            try {
                if (words[0].equals("call")) {
                    // Drops the five characters of "call " and passes the rest on.
                    System.out.println("== returned " + call(line.trim().substring(5)));
                } else if (words[0].equals("type")) {
                    ((TextView) GameRun.view(words[1])).setText(words.length > 2 ? words[2] : "");
                } else if (words[0].equals("click")) {
                    GameRun.view(words[1]).performClick();
                } else if (words[0].equals("code")) {
                    System.out.println("== code " + server.codeFor(words[1]));
                } else if (words[0].equals("install")) {
                    PackageInfo info = new PackageInfo();
                    info.packageName = words[1];
                    shadowOf(app.getPackageManager()).installPackage(info);
                } else if (words[0].equals("permissions")) {
                    GameRun.answerPermissions(activity, words[1].equals("allow"));
                } else if (words[0].equals("init")) {
                    server.setInit(words[1], words.length > 2 ? words[2] : "");
                }
                // Fifty rounds of idling plus 20 ms sleeps, about a second, let background
                // requests finish and post their results to the main looper.
                for (int i = 0; i < 50; i++) {
                    GameRun.idle();
                    Thread.sleep(20);
                }
                GameRun.idle();
                // The toast is reset after printing, so each line reports only toasts it caused
                // itself.
                if (GameRun.toast() != null) {
                    System.out.println("== toast: " + GameRun.toast());
                    ShadowToast.reset();
                }
                for (Intent intent : GameRun.outsideIntents()) {
                    System.out.println("== started in another app: " + intent);
                }
                System.out.println("== on screen: " + GameRun.screen());
            } catch (Exception e) {
                System.out.println("== failed: " + e);
            }
        }
    }

    /** "PlatformHelper.openLogin arg ..." : the static method of that name and argument count. */
    private static Object call(String text) throws Exception {
        String[] words = text.split(" ");
        String[] name = words[0].split("\\.");
        // Only public methods are searched. The first one with the right name and argument count
        // is used, so overloads of equal arity are not told apart.
        for (Method method : Class.forName("org.cocos2dx.lib." + name[0]).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name[1]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // A written "" becomes the empty string. Arguments are split on single spaces,
                    // so an argument cannot hold a space.
                    String word = words[i + 1].equals("\"\"") ? "" : words[i + 1];
                    // "null" becomes null only for parameters that are not String. A String
                    // parameter receives the text "null". Types other than those listed receive
                    // the word as it stands.
                    args[i] = word.equals("null") && types[i] != String.class ? null
                            : types[i] == int.class ? (Object) Integer.valueOf(word)
                            : types[i] == boolean.class ? (Object) Boolean.valueOf(word)
                            : types[i] == float.class ? (Object) Float.valueOf(word)
                            : types[i] == double.class ? (Object) Double.valueOf(word) : word;
                }
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(text);
    }
}
