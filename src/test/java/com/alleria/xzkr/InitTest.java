/*
 * Robolectric tests of SDK initialisation, run against a local PlatformServer. Each test sets up
 * the server's init reply (or makes it refuse, sign badly or go down), launches the game activity
 * and calls PlatformHelper.initSDK. It then waits for callback 100 in the SDK log, where
 * state_code 1 means init succeeded and -1 means it failed. A successful init stores the server's
 * settings, opens the notice and update screens and logs activation and tracking events; a failed
 * one leaves no settings behind. The last two tests call HDHttpRequest.init directly, or check
 * that no request is sent at all.
 */
package com.alleria.xzkr;

import static com.alleria.xzkr.GameRun.GAME;
import static com.alleria.xzkr.GameRun.SDK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.GameInitDto;
import cn.alleria.gameplatfrom.core.presentation.view.init.HDNoticeActivity;
import cn.alleria.gameplatfrom.core.presentation.view.init.HDUpdateVersionHintActivity;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;

import com.reyun.tracking.sdk.Tracking;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private PlatformServer server;

    @Before
    public void setUp() {
        // Every test takes its server here first, because each one configures the server before it
        // launches the game.
        server = GameRun.freshServer();
    }

    @Test
    public void initSdkKeepsTheServerSettingsAndOpensNoticeAndUpdate() {
        // Both values go into the init reply before launch; later in this test the notice page
        // must open at this URL, and an update hint screen must be running.
        server.setInit("notice_url", server.baseUrl() + "page/notice");
        server.setInit("update_and_version", "2");
        MyGameMainActivity game = GameRun.launch();
        // a player who logged in on an earlier run
        SPUserInfoUtil.setUid(game, "10001");
        SPUserInfoUtil.setToken(game, "token1");

        PlatformHelper.initSDK();
        // Init finishes on other threads, so the test polls the SDK log for the success callback
        // and then for the activation log line and the outside IP, and only then makes its
        // assertions.
        GameRun.waitFor("callback 100", () -> GameRun.logged(SDK, "\"callback_code\":100,\"state_code\":1"));
        // The server's log holds exactly one line at this point: the activation event sent during
        // init.
        GameRun.waitFor("the activation log", () -> server.logLines().size() == 1);
        GameRun.waitFor("the outside IP", () -> AlleriaPlatformSDK.mOutIp.equals("127.0.0.1"));

        // Init state 1 must show both in PlatformHelper and in the two native callbacks the game
        // logs.
        assertEquals(1, PlatformHelper.getSDKInitState());
        assertTrue(GameRun.logged(GAME, "native initSDKCallback:1"));
        assertTrue(GameRun.logged(GAME, "native commonCallback: sdk.sdkInitBack, 1"));
        // The oaid kept in this preferences file has to match what the SDK reports as the app.oaid
        // platform setting.
        String oaid = game.getSharedPreferences("oaid_stand_in", Context.MODE_PRIVATE).getString("oaid", null);
        assertEquals(oaid, PlatformHelper.getPlatformSetting("app.oaid"));
        // The activation line includes the game's id, the SDK version and the event name,
        // separated by commas.
        assertTrue(server.logLines().get(0).contains(",1035,3.04.002,sdk_activate,"));
        // Tracking is started with the configured key and the default channel.
        assertTrue(Tracking.sEvents.contains("initWithKeyAndChannelId:reyun_xzkr_key,_default_"));

        // The service phone number and the agreement URL come from the server's init reply and
        // stay in the settings preferences.
        assertEquals("400-000-1035", SettingSPUtil.getServiceTel(game));
        assertEquals(server.baseUrl() + "page/agreement", SettingSPUtil.getAgreement_URL(game));
        assertNotNull(GameRun.running(HDUpdateVersionHintActivity.class));
        assertEquals(server.baseUrl() + "page/notice", GameRun.running(HDNoticeActivity.class).getIntent().getStringExtra("settings_url"));

        // a link of the notice page goes with the player's uid and token
        WebView page = (WebView) GameRun.view("hd_sdk_dialog_webview_web");
        // The client takes over the link and returns true, then reloads it with the saved uid and
        // token: uid=0&token=none becomes uid=10001&token=token1, the values saved above.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "page/event?uid=0&token=none"));
        assertEquals(server.baseUrl() + "page/event?uid=10001&token=token1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aReplyWithAWrongSignIsIgnoredAndTheInitFails() {
        // The server signs its replies with a secret the game doesn't have, so the game must
        // reject the reply even though it would otherwise be a valid one.
        server.signWith("not-the-game-secret");
        server.setInit("notice_url", server.baseUrl() + "page/notice");
        MyGameMainActivity game = GameRun.launch();

        PlatformHelper.initSDK();
        GameRun.waitFor("callback 100", () -> GameRun.logged(SDK, "\"callback_code\":100,\"state_code\":-1"));

        // Nothing from the rejected reply is stored, so the notice URL stays an empty string and
        // no notice screen opens.
        assertEquals("", SettingSPUtil.getNotice_URL(game));
        assertNull(GameRun.running(HDNoticeActivity.class));
        assertFalse(GameRun.logged(SDK, "\"callback_code\":100,\"state_code\":1"));
    }

    @Test
    public void aRefusedOrUnreachablePlatformFailsTheInit() {
        server.setMaintenance("游戏维护中");
        GameRun.launch();
        PlatformHelper.initSDK();
        // Both failures in this test write to the same SDK log, so the test counts failure
        // callbacks, waiting for one here and for two after the second launch, to tell the second
        // failure apart from the first.
        GameRun.waitFor("callback 100", () -> GameRun.count(SDK, "\"callback_code\":100,\"state_code\":-1") == 1);

        server.setMaintenance(null);
        // Maintenance is cleared first so that the second failure comes only from the server being
        // unreachable.
        server.setDown(true);
        GameRun.launch();
        PlatformHelper.initSDK();
        GameRun.waitFor("callback 100", () -> GameRun.count(SDK, "\"callback_code\":100,\"state_code\":-1") == 2);
        assertFalse(GameRun.logged(SDK, "\"callback_code\":100,\"state_code\":1"));
    }

    @Test
    public void aRefusalGoesToOnFailedWithTheServersText() {
        server.setMaintenance("游戏维护中");
        MyGameMainActivity game = GameRun.launch();
        // A one-element array lets the anonymous listener store its result in a local variable the
        // test can read afterwards.
        final String[] failed = new String[1];
        HDHttpRequest.init(game, new HDHttpRequest.OnRequestListener<GameInitDto>() {
            public void onStart() {
            }

            public void onSuccess(int code, GameInitDto dto) {
                // If the refused init were reported as a success, this marker would make the
                // assertion below fail.
                failed[0] = "success";
            }

            public void onFailed(int code, String info) {
                failed[0] = info;
            }
        });
        GameRun.waitFor("the refusal", () -> failed[0] != null);
        assertEquals("游戏维护中", failed[0]);
    }

    @Test
    public void withoutTheGameSecretInitIsRefusedBeforeAnyRequest() {
        GameRun.launch(GameRun.TestAssetsGame.class); // its common.properties lacks game_secret

        PlatformHelper.initSDK();
        GameRun.waitFor("callback 100", () -> GameRun.logged(SDK, "\"callback_code\":100,\"state_code\":-1"));
        // The check is on the server's request list, which shows init was stopped on the device
        // before anything was sent.
        assertFalse(server.requests().contains("sdk/init"));
    }
}
