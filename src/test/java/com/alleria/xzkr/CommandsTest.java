/*
 * Runs the SDK's commands as the game sends them through PlatformHelper, on a Robolectric phone
 * with a local platform server. It checks what each command leaves behind: push registrations,
 * AppLog events, the clipboard and toasts, server log lines, started intents and settings. Each
 * test gets a reset server, a newly launched game and an initialised SDK. Commands that reach the
 * server are awaited with waitFor, because its replies come on other threads. The others take
 * effect at once or after idle() runs the main looper.
 */
package com.alleria.xzkr;

import static com.alleria.xzkr.GameRun.GAME;
import static com.alleria.xzkr.GameRun.SDK;
import static com.alleria.xzkr.GameRun.logged;
import static com.alleria.xzkr.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bytedance.applog.AppLog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /**
     * The test platform server; tests read its log lines and the SMS codes it sends.
     */
    private PlatformServer server;
    private MyGameMainActivity game;

    /**
     * Order matters: the server is reset before the game starts, initSdk waits for the SDK's init
     * callback, and AppLog's events are cleared last, so each test sees only the events it caused.
     */
    @Before
    public void setUp() {
        server = GameRun.freshServer();
        game = GameRun.launch();
        GameRun.initSdk();
        AppLog.sEvents.clear();
    }

    /**
     * Registrations are compared as sets, so the order in which the push client returns them is
     * not asserted.
     */
    private static HashSet<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    @Test
    public void thePermissionsAreAskedForOneByOneThenTheGameIsTold() {
        assertEquals("true", PlatformHelper.getPlatformSetting("app.needReqPermissions"));
        PlatformHelper.invoke("app.ReqPermissions", "{}");
        GameRun.idle();
        // Two dialogs in turn: the next permission is asked for only after the previous answer,
        // and the game is told once the last one is answered.
        GameRun.answerPermissions(game, true);
        GameRun.answerPermissions(game, true);
        assertTrue(logged(GAME, "native commonCallback: app.ReqPermissionsFinish, 1"));
        assertEquals("false", PlatformHelper.getPlatformSetting("app.needReqPermissions"));
    }

    @Test
    public void submitExtRegistersThePushAccountAliasesAndTopicsAndTellsAppLog() {
        Context app = game.getApplicationContext();
        // Registrations left from an earlier role, which submitExt must replace.
        MiPushClient.setUserAccount(app, "demo_old", null);
        MiPushClient.setAlias(app, "s1_hero", null);
        MiPushClient.subscribe(app, "server_s1", null);
        MiPushClient.subscribe(app, "channel_demo", null);

        // sub_type 1 with isFirst true is a newly created role: role 77 named hero on roleSid s3
        // and serverId z3.
        PlatformHelper.invoke("sdk.submitExt", "{\"isFirst\":true,\"sub_type\":1,\"userpname\":\"\",\"roleId\":\"77\","
                + "\"roleName\":\"hero\",\"roleSid\":\"s3\",\"serverId\":\"z3\",\"roleLev\":5,\"gold\":100}");
        // The account joins serverId and roleId as demo_z3_77, and demo_old is gone.
        assertEquals(set("demo_z3_77"), new HashSet<String>(MiPushClient.getAllUserAccount(app)));
        // Both aliases are built on roleSid s3, one with the role name and one with "Role" plus
        // the role id; s1_hero is dropped.
        assertEquals(set("s3_hero", "s3_Role77"), new HashSet<String>(MiPushClient.getAllAlias(app)));
        // server_s1 gives way to server_s3, and channel_demo, which has another prefix, stays.
        assertEquals(set("channel_demo", "server_s3"), new HashSet<String>(MiPushClient.getAllTopic(app)));
        assertTrue(AppLog.sEvents.contains("onEventCreateGameRole:s3_77"));

        // sub_type 2 records level 6 with its gold as "gameInitInfo:6,gold,120", and sub_type 3
        // records a level-up to 7.
        PlatformHelper.invoke("sdk.submitExt", "{\"sub_type\":2,\"roleLev\":6,\"gold\":120}");
        PlatformHelper.invoke("sdk.submitExt", "{\"sub_type\":3,\"roleLev\":7}");
        assertTrue(AppLog.sEvents.contains("gameInitInfo:6,gold,120"));
        assertTrue(AppLog.sEvents.contains("onEventUpdateLevel:7"));

        // The push switches are read back from the preferences the push client keeps; clearPush
        // counts its calls, so one call gives 1.
        SharedPreferences push = app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        PlatformHelper.invoke("sdk.disablePush", "{}");
        assertEquals(false, push.getBoolean("enabled", true));
        PlatformHelper.invoke("sdk.enablePush", "{}");
        assertEquals(true, push.getBoolean("enabled", false));
        PlatformHelper.invoke("sdk.clearPush", "{}");
        assertEquals(1, push.getInt("cleared", 0));
    }

    @Test
    public void aTopicReplacesTheTopicsOfTheSamePrefix() {
        Context app = game.getApplicationContext();
        MiPushClient.subscribe(app, "server_3", null);
        MiPushClient.subscribe(app, "channel_demo", null);
        // server_12 shares the prefix "server_" with server_3 and replaces it.
        PlatformHelper.invoke("sdk.regPushTopic", "{\"topic\":\"server_12\"}");
        assertEquals(set("channel_demo", "server_12"), new HashSet<String>(MiPushClient.getAllTopic(app)));
        // The SDK also reports the subscribed topics as one setting, joined by ";".
        assertEquals(set("channel_demo", "server_12"), set(PlatformHelper.getPlatformSetting("sdk.regedPushTopic").split(";")));
        // a bare prefix only drops the others
        PlatformHelper.invoke("sdk.regPushTopic", "{\"topic\":\"server_\"}");
        assertEquals(set("channel_demo"), new HashSet<String>(MiPushClient.getAllTopic(app)));
    }

    @Test
    public void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        PlatformHelper.invoke("sdk.copyToClipboard", "ROLE-8848");
        assertEquals("ROLE-8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // copyToClipboard confirms the copy with a toast that names the text.
        assertEquals("复制成功(ROLE-8848)", GameRun.toast());
        // Forgets the earlier toast, so that a null below proves copyToClipboard2 showed none.
        ShadowToast.reset();
        PlatformHelper.invoke("sdk.copyToClipboard2", "GIFT-2024");
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, GameRun.toast());
    }

    @Test
    public void anHdLogLineReachesTheStatsServer() {
        PlatformHelper.invoke("sdk.sendHDLog", "{\"params\":[\"pay\",\"6\"]}");
        // The server's line is a timestamp, the fixed fields xzkr and 1.0, then the params joined
        // by commas; the test waits because the line is sent off the main thread.
        waitFor("the log line", () -> server.logLines().stream().anyMatch(
                line -> line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,xzkr,1\\.0,pay,6")));
    }

    @Test
    public void theLogPlaceholdersAreReplaced() {
        String uid = GameRun.loginByCode(server, "13500000001");
        // $$IP$$ can only be filled after the SDK has learned the outside address, so the test
        // waits for it first.
        waitFor("the outside IP", () -> AlleriaPlatformSDK.mOutIp.equals("127.0.0.1"));
        PlatformHelper.invoke("sdk.sendHDLog", "{\"params\":[\"$$CH$$\",\"$$UID$$\",\"$$IP$$\",\"$$DEVICE$$\",\"$$OS$$\",\"\",\"end\"]}");
        // Commas in the device name become dots, so that the name cannot split the comma-separated
        // line.
        String device = (android.os.Build.BRAND + "_" + android.os.Build.DEVICE + "(" + android.os.Build.MODEL + ")").replace(",", ".");
        String expected = ",xzkr,1.0,2001," + uid + ",127.0.0.1," + device + ",android " + android.os.Build.VERSION.RELEASE + ", ,end";
        waitFor("the log line", () -> server.logLines().stream().anyMatch(line -> line.endsWith(expected)));
    }

    @Test
    public void purchasesAndTheIdsGoToAppLog() {
        PlatformHelper.invoke("sdk.sendBDAppLog", "{\"params\":[\"onEventPurchase\",\"gift\",\"六钻石\",\"gem6\",\"1\",\"alipay\",\"¥\",\"true\",\"6\"]}");
        // The first param names the AppLog call, and the rest are recorded after it, joined by
        // commas.
        assertTrue(AppLog.sEvents.contains("onEventPurchase:gift,六钻石,gem6,1,alipay,¥,true,6"));
        PlatformHelper.invoke("BDAppLog.dump", "{}");
        // BDAppLog.dump writes AppLog's device and install ids to the log under the tag
        // "[BDAppLog]".
        assertTrue(logged("[BDAppLog]", "device_id=" + AppLog.getDid()));
        assertTrue(logged("[BDAppLog]", "install_id=" + AppLog.getIid()));
    }

    @Test
    public void settingsAsTheSdkComputesThem() {
        // The login state is 0 before any login and 1 after it.
        assertEquals(0, PlatformHelper.getLoginState(""));
        String uid = GameRun.loginByCode(server, "13500000002");
        // Each pair is a setting key and its expected value after a phone login; an unknown key
        // answers an empty string.
        String[][] expected = {
            {"sdk.subChannelId", "2001"}, {"sdk.subChannel", "2001"}, {"sdk.game_id", "1035"}, {"sdk.param.channelid", "2001"},
            {"sdk.sdkInitState", "1"}, {"sdk.distId", "0"}, {"sdk.login_uid", uid}, {"sdk.login_uname", uid},
            {"sdk.package", "com.alleria.xzkr"}, {"sdk.isRealName", "false"}, {"sdk.getUserAge", "0"},
            {"sdk.isDebug", "false"}, {"sdk.app_id", ""}, {"sdk.needInit", "true"}, {"sdk.needSubmitExt", "true"},
            {"sdk.submitExtOnLev", "true"}, {"sdk.selfPlatLogin", "false"}, {"sdk.queryLogout", "true"}, {"sdk.needAnti", "false"},
            {"sdk.antiData", ""}, {"sdk.antiStatus", "0"}, {"sdk.realNameRegStatus", "0"}, {"sdk.isSupportRealName", "true"},
            {"sdk.showSplash", "true"}, {"sdk.queryExit", "false"}, {"sdk.canDelayInit", "true"}, {"no.such.key", ""},
        };
        for (String[] setting : expected) {
            // The key is passed as the failure message, so a mismatch names the setting.
            assertEquals(setting[0], setting[1], PlatformHelper.getPlatformSetting(setting[0]));
        }
        // The oaid setting answers what the SDK saved in its preferences until the game sets a
        // value, which then wins.
        String oaid = game.getSharedPreferences("oaid_stand_in", Context.MODE_PRIVATE).getString("oaid", null);
        assertEquals(oaid, PlatformHelper.getPlatformSetting("app.oaid"));
        PlatformHelper.setPlatformSetting("app.oaid", "oaid-from-the-game");
        assertEquals("oaid-from-the-game", PlatformHelper.getPlatformSetting("app.oaid"));
        assertEquals("alleria", PlatformHelper.getPlatformId());
        assertEquals("", PlatformHelper.getError("any"));
        assertEquals(1, PlatformHelper.getLoginState(""));

        // A null callback still works: after the looper runs, the game is told "sdk.queryExitView,
        // 1".
        PlatformHelper.queryExit(null);
        GameRun.idle();
        assertTrue(logged(GAME, "native commonCallback: sdk.queryExitView, 1"));
    }

    @Test
    public void aQqActivityStartsTheAppOfItsUriAndAMalformedCommandIsOnlyLogged() {
        PlatformHelper.invoke("sdk.qqActivity", "{\"url\":\"https://qm.qq.com/q/xzkr\"}");
        GameRun.idle();
        List<Intent> started = GameRun.outsideIntents();
        // An https link is handed to the phone's browser, which GameRun records as an outside
        // intent.
        assertEquals("https://qm.qq.com/q/xzkr", started.get(0).getDataString());

        PlatformHelper.invoke("sdk.qqActivity", "{\"url\":\"mqqapi://card/show_pslcard?uin=10001\"}");
        // No app takes the mqqapi scheme, so starting it throws ActivityNotFoundException, which
        // the SDK catches and logs.
        assertTrue(logged(SDK, "sdk.qqActivity exception:android.content.ActivityNotFoundException"));
        // Truncated JSON and a non-JSON argument must leave no trace: no topic is subscribed and
        // nothing is started.
        PlatformHelper.invoke("sdk.regPushTopic", "{\"topic\":");
        PlatformHelper.invoke("sdk.sendHDLog", "not json");
        GameRun.idle();
        assertTrue(MiPushClient.getAllTopic(game).isEmpty());
        assertTrue(GameRun.outsideIntents().isEmpty());
    }
}
