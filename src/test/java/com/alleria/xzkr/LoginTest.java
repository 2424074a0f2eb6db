/*
 * Robolectric tests of the login screens, driven by clicking and typing into views found by their
 * resource names, against a local PlatformServer. Each test first calls start to launch the game
 * and run SDK init. It then logs in by SMS code, password, as a visitor, through saved accounts or
 * through the real-name page. loggedInAs checks that a finished login is consistent everywhere:
 * PlatformHelper, the saved preferences, the server's token, the toast, the closed dialog and the
 * account database. logins counts successful logins through the game's native log, so a test can
 * wait until the count grows.
 */
package com.alleria.xzkr;

import static com.alleria.xzkr.GameRun.GAME;
import static com.alleria.xzkr.GameRun.click;
import static com.alleria.xzkr.GameRun.count;
import static com.alleria.xzkr.GameRun.idle;
import static com.alleria.xzkr.GameRun.type;
import static com.alleria.xzkr.GameRun.view;
import static com.alleria.xzkr.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import cn.alleria.gameplatfrom.core.module.db.HDAccDto;
import cn.alleria.gameplatfrom.core.module.db.HDDBMaster;
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.view.account.HDMainDialogFragmentActivity;
import cn.alleria.gameplatfrom.core.utils.DesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private PlatformServer server;
    /**
     * Set by start; the helpers and assertions read the preferences and the account database
     * through this activity.
     */
    private MyGameMainActivity game;

    @Before
    public void setUp() {
        server = GameRun.freshServer();
    }

    private void start() {
        // Every test calls this before it uses PlatformHelper or the login screens, since both
        // need a launched game and an initialised SDK.
        game = GameRun.launch();
        GameRun.initSdk();
    }

    private void loggedInAs(String uid) {
        // The login must agree everywhere: login state 1, the same uid in the platform setting and
        // in the preferences, and the token the server holds for that account.
        assertEquals(1, PlatformHelper.getLoginState(""));
        assertEquals(uid, PlatformHelper.getPlatformSetting("sdk.login_uid"));
        assertEquals(uid, SPUserInfoUtil.getUid(game));
        assertEquals(server.account(uid).get("token"), SPUserInfoUtil.getToken(game));
        // The welcome toast names the player, written as 玩家 followed by the uid.
        assertTrue(GameRun.toast().contains("玩家" + uid));
        assertNull(GameRun.running(HDMainDialogFragmentActivity.class));
        boolean saved = false;
        // OR-ing the matches over the whole list passes when any saved row has this uid with state
        // 1, whatever its position in the list.
        for (HDAccDto acc : new HDDBMaster(game, "game_sdk.db").getAccList(-1)) {
            saved |= acc.getmUID().equals(uid) && acc.getmState() == 1;
        }
        assertTrue(saved);
    }

    private int logins() {
        // Every successful login adds one native loginResult:1 line to the game log, so this count
        // goes up by one per login.
        return count(GAME, "native loginResult:1");
    }

    /** The timer threads running now (each loading dialog counts down its time-out on one). */
    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads created by java.util.Timer get names starting with "Timer-"; dead threads
            // are left out so that only running timers count.
            count += thread.getName().startsWith("Timer-") && thread.isAlive() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aNewPlayerLogsInWithPhoneAndSmsCode() {
        start();
        // The count taken before logging in is the baseline; afterwards the test waits for the
        // count to fall back to it or below.
        int timers = timerThreads();
        String uid = GameRun.loginByCode(server, "13800000001");
        assertEquals("13800000001", server.account(uid).get("phone"));
        loggedInAs(uid);
        // the saved accounts and their tokens stay in the app's own storage, not on shared storage
        assertFalse(new File(game.getExternalFilesDir(null), "DB").exists());
        // the loading dialogs of the code request and the login are gone, and so are their timers
        waitFor("the loading dialogs' timers to stop", () -> timerThreads() <= timers);
    }

    @Test
    public void passwordLogin() throws Exception {
        start();
        // The server gets the password DES-encoded with DesUtil, as the client sends it, so the
        // plain password typed below has to match it.
        String uid = server.register("13800000002", DesUtil.encode("secret12"));
        PlatformHelper.openLogin("");
        idle();
        click("hd_sdk_register_account_password_login_btn");
        type("hd_sdk_register_account_phone_EditText", "13800000002");
        type("hd_sdk_register_phone_password_EditText", "secret12");
        click("hd_sdk_register_phone_commit_Button");
        waitFor("the login", () -> logins() == 1);
        loggedInAs(uid);
    }

    @Test
    public void aVisitorGoesOnThenBindsAPhone() {
        start();
        PlatformHelper.openLogin("");
        idle();
        click("hd_sdk_register_v_login_btn");
        // The quick-into hint opens asynchronously, so the test waits for its button to appear
        // before clicking.
        waitFor("the quick-into hint", () -> GameRun.windowsShow("hd_sdk_dialog_quick_into_hint_goon_button"));
        click("hd_sdk_dialog_quick_into_hint_goon_button");
        waitFor("the login", () -> logins() == 1);
        String visitor = PlatformHelper.getPlatformSetting("sdk.login_uid");
        // A visitor account has type 0 on the server; after a phone is bound below, the same
        // account has type 2.
        assertEquals(0, server.account(visitor).get("type"));
        loggedInAs(visitor);

        PlatformHelper.logout("");
        PlatformHelper.openLogin("");
        idle();
        // After logout, reopening login shows the saved-account screen, so the test goes through
        // "other login" to reach the visitor button again.
        click("hd_sdk_switch_account_other_login_Button");
        click("hd_sdk_register_v_login_btn");
        waitFor("the quick-into hint", () -> GameRun.windowsShow("hd_sdk_dialog_quick_into_hint_binding_Button"));
        click("hd_sdk_dialog_quick_into_hint_binding_Button");
        type("hd_sdk_register_account_phone_EditText", "13800000003");
        click("hd_sdk_register_phone_acquire_code_TextView");
        waitFor("the SMS code", () -> server.codeFor("13800000003") != null);
        type("hd_sdk_register_phone_code_EditText", server.codeFor("13800000003"));
        type("hd_sdk_register_phone_password_EditText", "secret13");
        click("hd_sdk_register_phone_commit_Button");
        waitFor("the login", () -> logins() == 2);

        // Binding keeps the visitor's uid; only the phone and the type of the account change.
        assertEquals(visitor, PlatformHelper.getPlatformSetting("sdk.login_uid"));
        assertEquals("13800000003", server.account(visitor).get("phone"));
        assertEquals(2, server.account(visitor).get("type"));
        assertEquals("13800000003", SPUserInfoUtil.getPhone(game));
        loggedInAs(visitor);
    }

    @Test
    public void aSavedLoggedInAccountLogsInWithoutAScreen() {
        start();
        String uid = GameRun.loginByCode(server, "13800000004");
        PlatformHelper.openLogin("");
        // Opening login with a saved, logged-in account logs in again by itself, which makes this
        // the second login, and no phone field ever appears.
        waitFor("the second login", () -> logins() == 2);
        assertFalse(GameRun.windowsShow("hd_sdk_register_account_phone_EditText"));
        loggedInAs(uid);
    }

    @Test
    public void switchingBetweenSavedAccounts() {
        start();
        String first = GameRun.loginByCode(server, "13800000005");
        PlatformHelper.logout("");
        String second = GameRun.loginByCode(server, "13800000006");
        PlatformHelper.logout("");
        GameRun.loginByCode(server, "13800000007");
        PlatformHelper.logout("");

        PlatformHelper.openLogin("");
        idle();
        // The switch screen first shows the account that logged in most recently.
        assertEquals("13800000007", GameRun.text("hd_sdk_switch_account_name_TextView"));
        click("hd_sdk_switch_account_name_Buttom");
        ListView list = (ListView) view("hd_sdk_dialog_switch_account_drop_down_pop_ListView");
        assertEquals(3, list.getAdapter().getCount());
        // delete the newest, then choose the oldest
        GameRun.itemView(list, 0, "hd_sdk_dialog_switch_account_drop_down_pop_item_del_ImageView").performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("13800000006", GameRun.text("hd_sdk_switch_account_name_TextView"));
        // With the newest account gone, row 1 is the oldest account, the one that logged in first.
        GameRun.itemView(list, 1, "hd_sdk_dialog_switch_account_drop_down_pop_item_account_TextView").performClick();
        idle();
        assertEquals("13800000005", GameRun.text("hd_sdk_switch_account_name_TextView"));
        click("hd_sdk_switch_account_login_Button");
        // Three logins by code plus this one make four.
        waitFor("the login", () -> logins() == 4);
        loggedInAs(first);
        assertEquals(2, new HDDBMaster(game, "game_sdk.db").getAccList(5).size());
        assertTrue(second.length() > 0);
    }

    @Test
    public void aPlayerNotAttestedGoesThroughTheRealNamePage() throws Exception {
        // With autonym_url in the init reply, an SMS login that is not yet attested stops at the
        // real-name page before it counts as a login.
        server.setInit("autonym_url", server.baseUrl() + "page/autonym");
        start();
        int logins = logins();
        PlatformHelper.openLogin("");
        idle();
        type("hd_sdk_register_account_phone_EditText", "13800000008");
        click("hd_sdk_register_phone_acquire_code_TextView");
        waitFor("the SMS code", () -> server.codeFor("13800000008") != null);
        type("hd_sdk_register_phone_code_EditText", server.codeFor("13800000008"));
        click("hd_sdk_register_phone_commit_Button");
        waitFor("the real-name page", () -> GameRun.windowsShow("hd_sdk_dialog_webview_web"));
        // The login count hasn't changed yet: the login waits until the real-name page closes.
        assertEquals(logins, logins());

        WebView page = (WebView) view("hd_sdk_dialog_webview_web");
        String url = shadowOf(page).getLastLoadedUrl();
        // the player fills in the server's form, as the browser would send it
        InputStream in = new URL(url + "&name=%E5%BC%A0%E4%B8%89&idcard=110101200001011234").openStream();
        assertTrue(new String(in.readAllBytes(), "UTF-8").contains("nativechannel://close"));
        in.close();
        // The close link the server returns, when handed to the web client, is what finishes the
        // login.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nativechannel://close"));
        waitFor("the login", () -> logins() == logins + 1);

        String uid = PlatformHelper.getPlatformSetting("sdk.login_uid");
        // The real-name page was opened with the new player's uid in its URL.
        assertTrue(url.contains("uid=" + uid));
        assertEquals("true", PlatformHelper.getPlatformSetting("sdk.isRealName"));
        assertEquals(server.account(uid).get("age"), PlatformHelper.getPlatformSetting("sdk.getUserAge"));
        loggedInAs(uid);
    }

    @Test
    public void eachCheckOfTheLoginScreenShowsItsMessage() throws Exception {
        start();
        server.register("13800000009", DesUtil.encode("secret19"));
        PlatformHelper.openLogin("");
        idle();
        click("hd_sdk_register_phone_commit_Button");
        // The first two messages (enter a phone number, enter a code) appear at once, so these
        // checks run before any request is sent.
        assertEquals("请输入手机号", GameRun.toast());
        type("hd_sdk_register_account_phone_EditText", "13800000009");
        click("hd_sdk_register_phone_commit_Button");
        assertEquals("请输入验证码", GameRun.toast());
        type("hd_sdk_register_phone_code_EditText", "000000");
        click("hd_sdk_register_phone_commit_Button");
        // A wrong code is only turned down by the server, so its message arrives later and has to
        // be waited for.
        waitFor("the refusal", () -> "验证码错误".equals(GameRun.toast()));

        click("hd_sdk_register_account_password_login_btn");
        // Password mode checks for an empty password on the device (please enter a password); a
        // wrong password is turned down by the server.
        click("hd_sdk_register_phone_commit_Button");
        assertEquals("请输入密码", GameRun.toast());
        type("hd_sdk_register_phone_password_EditText", "wrong");
        click("hd_sdk_register_phone_commit_Button");
        waitFor("the refusal", () -> "密码错误".equals(GameRun.toast()));
        assertEquals(0, logins());
    }

    @Test
    public void anUntickedProtocolBoxStopsTheRequest() {
        start();
        PlatformHelper.openLogin("");
        idle();
        type("hd_sdk_register_account_phone_EditText", "13800000010");
        type("hd_sdk_register_phone_code_EditText", "123456");
        // The protocol box starts ticked, so this click unticks it.
        click("hd_sdk_register_phone_checkbox");
        click("hd_sdk_register_phone_commit_Button");
        // Both the phone login and the visitor button stop at the same local message (agree to the
        // user agreement first), and neither reaches the server.
        assertEquals("请先同意用户协议", GameRun.toast());
        click("hd_sdk_register_v_login_btn");
        assertEquals("请先同意用户协议", GameRun.toast());
        assertFalse(server.requests().contains("user/phone_login"));
        assertFalse(server.requests().contains("user/visitor"));
    }

    @Test
    public void aRefusedTokenFallsBackToThePhoneScreen() {
        start();
        GameRun.loginByCode(server, "13800000011");
        // the same player logs in on another device: the token saved here is no longer valid
        final LoginInfoDto[] elsewhere = new LoginInfoDto[1];
        // Logging the same phone in again through direct requests gives the server a new login,
        // after which the token saved on this device no longer works.
        HDHttpRequest.phoneSendSMS(game, "13800000011", "3", new Listener<String>());
        waitFor("the SMS code", () -> server.codeFor("13800000011") != null);
        HDHttpRequest.phoneRegisterValidateCode(game, "13800000011", server.codeFor("13800000011"), new Listener<LoginInfoDto>() {
            @Override
            public void onSuccess(int code, LoginInfoDto dto) {
                elsewhere[0] = dto;
            }
        });
        waitFor("the other login", () -> elsewhere[0] != null);

        PlatformHelper.openLogin("");
        waitFor("the phone screen", () -> GameRun.windowsShow("hd_sdk_register_account_phone_EditText"));
        // The automatic login with the saved token is refused, so the phone screen opens with a
        // login-expired message and the login count stays at 1.
        assertEquals("登录已失效，请重新登录", GameRun.toast());
        assertEquals(1, logins());

        // the help page: its links go with the saved uid and token; the app links open no page
        click("hd_sdk_register_sever_btn");
        WebView page = (WebView) view("hd_sdk_dialog_webview_web");
        String uid = SPUserInfoUtil.getUid(game);
        String token = SPUserInfoUtil.getToken(game);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "page/faq?uid=0&token=none"));
        assertEquals(server.baseUrl() + "page/faq?uid=" + uid + "&token=" + token, shadowOf(page).getLastLoadedUrl());
        // The client takes the app link (returns true) but loads nothing, so the last loaded URL
        // stays the help page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nativechannel://open_qq"));
        assertEquals(server.baseUrl() + "page/faq?uid=" + uid + "&token=" + token, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSavedUidWhoseAccountIsNotLoggedInGetsTheAccountList() {
        start();
        String uid = GameRun.loginByCode(server, "13800000012");
        // the account is no longer marked logged in, while its uid is still saved
        HDAccDto acc = new HDAccDto();
        acc.setmUID(uid);
        // Logging out in the database needs only the uid, so a bare HDAccDto with just its uid set
        // is enough here.
        new HDDBMaster(game, "game_sdk.db").logout(acc);
        PlatformHelper.openLogin("");
        idle();
        // Because the uid is still saved, the account list opens with that account's phone rather
        // than the phone screen.
        assertEquals("13800000012", GameRun.text("hd_sdk_switch_account_name_TextView"));
    }

    /**
     * A listener that ignores every callback; tests pass it when they don't need the answer and
     * override only the methods they check.
     */
    static class Listener<T> implements HDHttpRequest.OnRequestListener<T> {
        public void onStart() {
        }

        public void onSuccess(int code, T result) {
        }

        public void onFailed(int code, String info) {
        }
    }
}
