package com.alleria.xzkr;

import static com.alleria.xzkr.GameRun.GAME;
import static com.alleria.xzkr.GameRun.click;
import static com.alleria.xzkr.GameRun.count;
import static com.alleria.xzkr.GameRun.idle;
import static com.alleria.xzkr.GameRun.text;
import static com.alleria.xzkr.GameRun.type;
import static com.alleria.xzkr.GameRun.view;
import static com.alleria.xzkr.GameRun.waitFor;
import static com.alleria.xzkr.GameRun.windowsShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.module.db.HDAccDto;
import cn.alleria.gameplatfrom.core.module.db.HDDBMaster;
import cn.alleria.gameplatfrom.core.module.floatwindow.FloatWindowLauncher;
import cn.alleria.gameplatfrom.core.presentation.view.usercenter.HDUserCentreActivity;
import cn.alleria.gameplatfrom.core.utils.DesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;
import cn.alleria.gameplatfrom.core.widgets.pullrefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * View-id name of the float button's layout. windowsShow(FLOAT) is how the tests tell whether
     * the float window is on screen.
     */
    private static final String FLOAT = "hd_sdk_float_window_button_FrameLayout";
    private PlatformServer server;
    private MyGameMainActivity game;

    /**
     * Runs before every test, so no test sees accounts, SMS codes or requests left over from
     * another.
     */
    @Before
    public void setUp() {
        server = GameRun.freshServer();
        game = GameRun.launch();
        GameRun.initSdk();
    }

    /** The player opens the user centre through the float window. */
    private void openUserCentre() {
        // The float must be shown before it can be clicked, because the user centre is only
        // reached through it. The assertion makes a test fail here if the click did not open
        // HDUserCentreActivity.
        PlatformHelper.invoke("sdk.showFloat", "{}");
        idle();
        click(FLOAT);
        assertNotNull(GameRun.running(HDUserCentreActivity.class));
    }

    /**
     * Returns the first stored account row whose uid matches, or null when none does. Callers call
     * methods on the result, so a missing row fails with a NullPointerException rather than an
     * assertion message.
     */
    private HDAccDto saved(String uid) {
        for (HDAccDto acc : new HDDBMaster(game, "game_sdk.db").getAccList(-1)) {
            if (acc.getmUID().equals(uid)) {
                return acc;
            }
        }
        return null;
    }

    @Test
    public void theFloatWindowFollowsTheGameAndClosesWhenDraggedToTheCloseArea() {
        GameRun.loginByCode(server, "13700000001");
        // Logging in alone does not bring up the float; only sdk.showFloat does.
        assertFalse(windowsShow(FLOAT));
        PlatformHelper.invoke("sdk.showFloat", "{}");
        idle();
        assertTrue(windowsShow(FLOAT));

        click(FLOAT); // the user centre comes over the game, which pauses
        // While the user centre covers the game, the float is hidden. The back button and the
        // system back key must each bring it back.
        assertFalse(windowsShow(FLOAT));
        click("hd_sdk_user_centre_home_back_btn");
        assertNull(GameRun.running(HDUserCentreActivity.class));
        assertTrue(windowsShow(FLOAT));
        click(FLOAT);
        GameRun.running(HDUserCentreActivity.class).onBackPressed();
        idle();
        assertNull(GameRun.running(HDUserCentreActivity.class));
        assertTrue(windowsShow(FLOAT));

        PlatformHelper.invoke("sdk.hideFloat", "{}");
        idle();
        assertFalse(windowsShow(FLOAT));
        PlatformHelper.invoke("sdk.showFloat", "{}");
        idle();

        // the close area waits at the bottom middle of the screen
        View button = view(FLOAT);
        // The screen size is needed to work out where the close area should sit.
        int w = game.getWindowManager().getDefaultDisplay().getWidth();
        int h = game.getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams area = null;
        // The close area is the FloatWindowLauncher window. If there were several, the last one
        // found would be used.
        for (View window : GameRun.windows()) {
            if (window instanceof FloatWindowLauncher) {
                area = (WindowManager.LayoutParams) window.getLayoutParams();
            }
        }
        assertEquals(Gravity.LEFT | Gravity.TOP, area.gravity);
        // The area is centred horizontally. On a 480-pixel-wide screen with a 100-pixel view, x is
        // 240 - 50 = 190.
        assertEquals(w / 2 - FloatWindowLauncher.viewWidth / 2, area.x);
        // This y puts the area's bottom edge on the screen's bottom edge.
        assertEquals(h - FloatWindowLauncher.viewHeight, area.y);
        // dragged along the top edge, the ball follows
        WindowManager.LayoutParams ball = (WindowManager.LayoutParams) button.getRootView().getLayoutParams();
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 30, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 105, 32, 0));
        // The pointer's x goes from 5 at the down event to 105 on the move, and the ball's window
        // x is expected to be 100. The y changes by only 2, so the drag stays along the top.
        assertEquals(100, ball.x);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 105, 32, 0));
        idle();

        // dragged onto the close area, it asks before closing
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The pointer ends in the middle of the screen and 30 pixels below its bottom, inside the
        // close area. The confirmation dialog only appears after the up event.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2 + 5, h + 30, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w / 2 + 5, h + 30, 0));
        idle();
        click("hd_sdk_dialog_warning_ok");
        assertFalse(windowsShow(FLOAT));
        // Closing by drag hides the float without setting the closed flag, yet the later
        // sdk.showFloat no longer shows it.
        assertFalse(SettingSPUtil.getIsClosed(game));
        PlatformHelper.invoke("sdk.showFloat", "{}");
        idle();
        assertFalse(windowsShow(FLOAT));
    }

    @Test
    public void changingThePasswordKeepsTheNewTokenAndOnlyTheNewPasswordLogsIn() throws Exception {
        String uid = server.register("13700000002", DesUtil.encode("oldpass"));
        GameRun.loginByCode(server, "13700000002");
        openUserCentre();
        assertEquals(uid, text("hd_sdk_user_home_uid_TextView"));
        assertEquals("13700000002", text("hd_sdk_user_centre_phone_TextView"));
        click("hd_sdk_user_centre_home_change_password_btn");
        type("hd_sdk_user_centre_change__phone_EditText", "13700000002");
        click("hd_sdk_user_centre_change_code_TextView");
        waitFor("the SMS code", () -> server.codeFor("13700000002") != null);
        type("hd_sdk_user_centre_change_code_EditText", server.codeFor("13700000002"));
        type("hd_sdk_user_centre_change_password_EditText", "newpass");
        type("hd_sdk_user_centre_change_password_ag_EditText", "newpass");
        click("hd_sdk_user_centre_change_pw_commit_Button");
        waitFor("the change", () -> "密码修改成功".equals(GameRun.toast()));

        String token = (String) server.account(uid).get("token");
        assertEquals(token, SPUserInfoUtil.getToken(game));
        assertEquals(token, saved(uid).getmToken());

        // After logging out, the test reopens login and switches to password login to prove which
        // password the server now accepts.
        click("hd_sdk_user_centre_home_Logout_btn");
        PlatformHelper.openLogin("");
        idle();
        click("hd_sdk_switch_account_other_login_Button");
        click("hd_sdk_register_account_password_login_btn");
        type("hd_sdk_register_account_phone_EditText", "13700000002");
        type("hd_sdk_register_phone_password_EditText", "oldpass");
        click("hd_sdk_register_phone_commit_Button");
        // The old password must be refused before the new one is tried in the same form.
        waitFor("the refusal", () -> "密码错误".equals(GameRun.toast()));
        type("hd_sdk_register_phone_password_EditText", "newpass");
        click("hd_sdk_register_phone_commit_Button");
        // The count is 2 because the code login at the start of this test produced the first
        // loginResult:1 line.
        waitFor("the login", () -> count(GAME, "native loginResult:1") == 2);
        assertEquals(uid, PlatformHelper.getPlatformSetting("sdk.login_uid"));
    }

    @Test
    public void aVisitorBindsAPhoneInTheUserCentre() {
        PlatformHelper.openLogin("");
        idle();
        // Visitor login needs no phone, but a hint dialog must be confirmed before the login goes
        // ahead.
        click("hd_sdk_register_v_login_btn");
        waitFor("the quick-into hint", () -> windowsShow("hd_sdk_dialog_quick_into_hint_goon_button"));
        click("hd_sdk_dialog_quick_into_hint_goon_button");
        // There is no earlier login in this test, so the first loginResult:1 line belongs to the
        // visitor.
        waitFor("the login", () -> count(GAME, "native loginResult:1") == 1);
        String uid = PlatformHelper.getPlatformSetting("sdk.login_uid");

        openUserCentre();
        // For a visitor, the binding button is labelled for binding a phone, and it opens the
        // phone form rather than the change-phone dialog.
        assertEquals("绑定手机", text("hd_sdk_user_centre_home_change_binging_btn"));
        click("hd_sdk_user_centre_home_change_binging_btn");
        type("hd_sdk_register_account_phone_EditText", "13700000003");
        click("hd_sdk_register_phone_acquire_code_TextView");
        waitFor("the SMS code", () -> server.codeFor("13700000003") != null);
        type("hd_sdk_register_phone_code_EditText", server.codeFor("13700000003"));
        type("hd_sdk_register_phone_password_EditText", "bindpass");
        click("hd_sdk_register_phone_commit_Button");
        waitFor("the binding", () -> "绑定成功".equals(GameRun.toast()));

        assertEquals("13700000003", server.account(uid).get("phone"));
        assertEquals("13700000003", SPUserInfoUtil.getPhone(game));
        assertEquals("13700000003", saved(uid).getmPhone());
        // Once bound, the stored account row has type 2.
        assertEquals(2, saved(uid).getmType());
        assertEquals("13700000003", text("hd_sdk_user_centre_phone_TextView"));
    }

    @Test
    public void changingTheBoundPhoneTakesCodesForTheOldAndTheNewPhone() {
        String uid = GameRun.loginByCode(server, "13700000004");
        openUserCentre();
        click("hd_sdk_user_centre_home_change_binging_btn");
        // For an already bound account, opening the change dialog sends a code to the old phone
        // without a further tap. The new phone's code needs its own tap.
        waitFor("the code to the old phone", () -> server.codeFor("13700000004") != null);
        type("sdk_hd_dialog_usercenter_change_binging_main_old_phone_code_EditText", server.codeFor("13700000004"));
        type("sdk_hd_dialog_usercenter_change_binging_main_phone_EditText", "13700000005");
        click("sdk_hd_dialog_usercenter_change_binging_main_code_TextView");
        waitFor("the code to the new phone", () -> server.codeFor("13700000005") != null);
        type("sdk_hd_dialog_usercenter_change_binging_main_code_EditText", server.codeFor("13700000005"));
        click("sdk_hd_dialog_usercenter_change_binging_main_commit_Button");
        waitFor("the change", () -> "修改成功".equals(GameRun.toast()));

        assertEquals("13700000005", server.account(uid).get("phone"));
        assertEquals("13700000005", SPUserInfoUtil.getPhone(game));
        assertEquals("13700000005", text("hd_sdk_user_centre_phone_TextView"));
    }

    @Test
    public void theHelpPagesLinksCarryThePlayerAndItsAppLinksCloseAndLogOut() {
        String uid = GameRun.loginByCode(server, "13700000011");
        openUserCentre();
        click("hd_sdk_user_centre_home_help_btn");
        WebView page = (WebView) view("hd_sdk_dialog_webview_web");
        // The page's own faq link, which carries placeholder uid and token values, is taken over
        // by the client (true). It is reloaded with the logged-in uid and current token, as the
        // next assertion checks.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "page/faq2?uid=0&token=none"));
        assertEquals(server.baseUrl() + "page/faq2?uid=" + uid + "&token=" + SPUserInfoUtil.getToken(game), shadowOf(page).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nativechannel://close"));
        idle();
        assertFalse(windowsShow("hd_sdk_dialog_webview_web"));
        assertTrue(windowsShow("hd_sdk_user_centre_home_help_btn"));

        click("hd_sdk_user_centre_home_help_btn");
        WebView again = (WebView) view("hd_sdk_dialog_webview_web");
        assertTrue(shadowOf(again).getWebViewClient().shouldOverrideUrlLoading(again, "nativechannel://logout"));
        idle();
        assertNull(GameRun.running(HDUserCentreActivity.class));
        assertLoggedOut(uid, 1);
    }

    /**
     * Creates orders numbered 1 to count. With count 7, they are roles role1 to role7, goods 钻石1
     * to 钻石7 and prices 1.00 to 7.00.
     */
    private void makeOrders(String uid, int count) {
        for (int i = 1; i <= count; i++) {
            Map<String, String> order = new HashMap<String, String>();
            order.put("uid", uid);
            order.put("goodsname", "钻石" + i);
            order.put("goodsprice", i + ".00");
            order.put("rolename", "role" + i);
            server.createOrder(order);
        }
    }

    private int listRequests() {
        int count = 0;
        for (String path : server.requests()) {
            count += path.equals("pay/list") ? 1 : 0;
        }
        return count;
    }

    /** The player scrolls the order list to its end. */
    private void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        ((PullToRefreshListView) view("hd_sdk_pull_listView")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    @Test
    public void theOrderListShowsTheNewestFirstAndLoadsTheNextPageAtItsEnd() {
        // Seven orders: the first page holds five, newest first, so row 0 is role7. The second
        // page appends the remaining two, so row 6 is role1.
        String uid = GameRun.loginByCode(server, "13700000006");
        makeOrders(uid, 7);
        openUserCentre();
        click("hd_sdk_user_centre_home_pay_list_btn");
        ListView list = ((PullToRefreshListView) view("hd_sdk_pull_listView")).getRefreshableView();
        waitFor("the first page", () -> list.getAdapter().getCount() == 5);
        assertEquals("role7", ((TextView) GameRun.itemView(list, 0, "hd_sdk_item_paylsit_gamename_TextView")).getText().toString());

        scrollToEnd(list);
        waitFor("the second page", () -> list.getAdapter().getCount() == 7);
        assertEquals("role1", ((TextView) GameRun.itemView(list, 6, "hd_sdk_item_paylsit_gamename_TextView")).getText().toString());
        scrollToEnd(list);
        // The second page had fewer rows than the first, which ends paging: the third scroll sends
        // no request, leaving the count at 2.
        assertEquals(2, listRequests());
    }

    @Test
    public void pagingStopsAfterAnEmptyPage() {
        String uid = GameRun.loginByCode(server, "13700000007");
        // Five orders exactly fill the first page, so the second request is made and comes back
        // empty.
        makeOrders(uid, 5);
        openUserCentre();
        click("hd_sdk_user_centre_home_pay_list_btn");
        ListView list = ((PullToRefreshListView) view("hd_sdk_pull_listView")).getRefreshableView();
        waitFor("the first page", () -> list.getAdapter().getCount() == 5);
        scrollToEnd(list);
        waitFor("the empty page", () -> listRequests() == 2);
        scrollToEnd(list);
        // After the empty page, scrolling again sends no request and adds no rows.
        assertEquals(2, listRequests());
        assertEquals(5, list.getAdapter().getCount());
    }

    /**
     * logouts is the running total of logout callback lines in the game log for the whole test,
     * not the number since the last call. The logout must clear the SDK login state, the stored
     * uid, the account row's state and the float.
     */
    private void assertLoggedOut(String uid, int logouts) {
        waitFor("the logout callback", () -> count(GAME, "native logoutCallback 0") == logouts);
        assertEquals(0, PlatformHelper.getLoginState(""));
        assertEquals("", SPUserInfoUtil.getUid(game));
        assertEquals(0, saved(uid).getmState());
        assertFalse(windowsShow(FLOAT));
    }

    @Test
    public void logoutFromTheUserCentreAndFromTheGame() {
        String uid = GameRun.loginByCode(server, "13700000008");
        openUserCentre();
        click("hd_sdk_user_centre_home_Logout_btn");
        assertNull(GameRun.running(HDUserCentreActivity.class));
        assertLoggedOut(uid, 1);

        GameRun.loginByCode(server, "13700000008");
        PlatformHelper.invoke("sdk.showFloat", "{}");
        idle();
        assertTrue(windowsShow(FLOAT));
        PlatformHelper.logout("");
        // Logging out from the game side follows the same path and produces the second callback.
        assertLoggedOut(uid, 2);
    }

    @Test
    public void switchingAccountLogsOutAndOffersTheAccountList() {
        String uid = GameRun.loginByCode(server, "13700000009");
        openUserCentre();
        click("hd_sdk_user_centre_home_change_acc_btn");
        // The SDK log records callback code 107 with state 1 for the switch, and the logout checks
        // then follow.
        assertTrue(GameRun.logged(GameRun.SDK, "\"callback_code\":107,\"state_code\":1"));
        assertLoggedOut(uid, 1);

        PlatformHelper.openLogin("");
        idle();
        // After switching, the login screen offers the saved account list with the last account's
        // phone.
        assertEquals("13700000009", text("hd_sdk_switch_account_name_TextView"));
    }

    @Test
    public void differingNewPasswordsAreRefusedBeforeAnyRequest() {
        GameRun.loginByCode(server, "13700000010");
        openUserCentre();
        click("hd_sdk_user_centre_home_change_password_btn");
        type("hd_sdk_user_centre_change__phone_EditText", "13700000010");
        type("hd_sdk_user_centre_change_code_EditText", "123456");
        type("hd_sdk_user_centre_change_password_EditText", "newpass1");
        type("hd_sdk_user_centre_change_password_ag_EditText", "newpass2");
        click("hd_sdk_user_centre_change_pw_commit_Button");
        assertEquals("两次输入的密码不一致", GameRun.toast());
        assertFalse(server.requests().contains("user/password"));
    }
}
