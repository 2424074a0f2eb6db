package com.alleria.xzkr;

import static com.alleria.xzkr.GameRun.GAME;
import static com.alleria.xzkr.GameRun.SDK;
import static com.alleria.xzkr.GameRun.click;
import static com.alleria.xzkr.GameRun.idle;
import static com.alleria.xzkr.GameRun.logged;
import static com.alleria.xzkr.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import cn.alleria.gameplatfrom.core.presentation.view.pay.HDPaymentActivity;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.tencent.mm.opensdk.openapi.WXPayApi;

import java.util.Map;

import org.cocos2dx.lib.PlatformHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private PlatformServer server;
    private MyGameMainActivity game;
    private String uid;

    @Before
    public void setUp() {
        server = GameRun.freshServer();
        game = GameRun.launch();
        GameRun.initSdk();
        uid = GameRun.loginByCode(server, "13600000001");
        // The login in setUp may add AppLog events of its own; clearing them means the purchase
        // assertions see only the events from the payment.
        AppLog.sEvents.clear();
    }

    /** The game opens the payment screen for these goods. */
    private void openPay(String goodsBid, String name, int price) {
        // The JSON fields here carry the goods id, name and price, a fixed callback URL and role
        // details; cpOrderId is built from the goods id.
        PlatformHelper.openPay("{\"cpOrderId\":\"cp-" + goodsBid + "\",\"totalPrice\":" + price + ",\"goodsBid\":\"" + goodsBid
                + "\",\"productName\":\"" + name + "\",\"callbackUrl\":\"http://game.example/pay\",\"gameUserRoleId\":\"r9\","
                + "\"gameUserRoleSid\":\"s2\",\"gameUserRoleName\":\"hero\",\"gameUserServerName\":\"S2\"}");
        idle();
    }

    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering this package name with Robolectric's shadow package manager is what makes
        // the SDK see WeChat as installed.
        shadowOf(game.getPackageManager()).installPackage(wechat);
    }

    private Map<String, Object> onlyOrder() {
        // Each test makes at most one order, so more or fewer than one on the server means the
        // flow went wrong.
        assertEquals(1, server.orders().size());
        return server.orders().get(0);
    }

    private void unpaid(String button, String payType) {
        openPay("gem6", "六钻石", 6);
        click(button);
        // An unfinished payment ends in callback 103 with state -1; the payment screen then
        // closes, and the game gets no pay callback at all.
        waitFor("the failed payment", () -> logged(SDK, "\"callback_code\":103,\"state_code\":-1"));
        idle();
        assertNull(GameRun.running(HDPaymentActivity.class));
        assertFalse(logged(GAME, "native payCallback"));
        // The purchase event is still logged, with false and the 6-yuan price, so unpaid attempts
        // are recorded too.
        assertTrue(AppLog.sEvents.contains("onEventPurchase:gift,六钻石,gem6,1,unknown,¥,false,6"));
        Map<String, Object> order = onlyOrder();
        assertEquals(uid, order.get("uid"));
        assertEquals(payType, order.get("paytype"));
        // The server keeps the order with the payer's uid and pay type, but not paid.
        assertEquals(false, order.get("paid"));
    }

    private void paid(String button, String payType) {
        openPay("gem30", "三十钻石", 30);
        click(button);
        waitFor("the success screen", () -> GameRun.windowsShow("hd_sdk_pay_centre_succeed_back_Button"));
        assertEquals("支付成功", GameRun.text("hd_sdk_pay_centre_succeed_text_TextView"));
        click("hd_sdk_pay_centre_succeed_back_Button");
        // The game's pay callback only comes after the player leaves the success screen with its
        // back button.
        waitFor("the pay callback", () -> logged(GAME, "native payCallback: 1"));
        Map<String, Object> order = onlyOrder();
        // The SDK's success callback includes the server's order id, and the whole-number price 30
        // appears as "30.0".
        assertTrue(logged(SDK, "{\"callback_code\":103,\"state_code\":1,\"data\":{\"uid\":\"" + uid + "\",\"order_id\":\""
                + order.get("orderid") + "\",\"goodsprice\":\"30.0\",\"paytype\":\"" + payType + "\"}}"));
        assertTrue(logged(SDK, "sdk do pay successgem30"));
        // A paid order is also checked with the server through pay/validate, and only then marked
        // paid with status 成功.
        assertTrue(server.requests().contains("pay/validate"));
        assertNull(GameRun.running(HDPaymentActivity.class));
        assertEquals(true, order.get("paid"));
        assertEquals("成功", order.get("status"));
    }

    @Test
    public void alipayUnpaid() {
        // The tests expect Alipay orders to have paytype "2" and WeChat orders paytype "3".
        unpaid("hd_sdk_pay_home_alipay_Button", "2");
    }

    @Test
    public void alipayPaid() {
        PayTask.payNext();
        paid("hd_sdk_pay_home_alipay_Button", "2");
    }

    @Test
    public void weChatUnpaid() {
        installWeChat();
        unpaid("hd_sdk_pay_home_weichat_Button", "3");
    }

    @Test
    public void weChatPaid() {
        installWeChat();
        WXPayApi.payNext();
        paid("hd_sdk_pay_home_weichat_Button", "3");
    }

    @Test
    public void aRefusedOrderShowsTheServersTextAndPaysNothing() {
        // After reset the server no longer knows the logged-in uid, so it turns down the order
        // with a user-not-found message.
        server.reset(); // the platform no longer knows the logged-in account
        openPay("gem6", "六钻石", 6);
        click("hd_sdk_pay_home_alipay_Button");
        waitFor("the refusal", () -> "用户不存在".equals(GameRun.toast()));
        assertTrue(server.orders().isEmpty());
        // No callback 103 of any state is sent when the order itself is refused.
        assertFalse(logged(SDK, "\"callback_code\":103"));
    }

    @Test
    public void withoutWeChatInstalledNoOrderIsMade() {
        openPay("gem6", "六钻石", 6);
        click("hd_sdk_pay_home_weichat_Button");
        // Without the WeChat package the button stops with an install-WeChat message before any
        // order request.
        assertEquals("请先安装微信", GameRun.toast());
        assertFalse(server.requests().contains("pay/order"));
    }
}
