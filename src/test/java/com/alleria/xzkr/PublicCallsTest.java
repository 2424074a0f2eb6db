/*
 * Robolectric tests that call the SDK's public pieces directly, without going through its screens:
 * HDHttpRequest calls against a local PlatformServer, the gift list adapters, PictureUtils, the
 * reflective 9999 extension call, and TimeUtils and StringUtils. Requests report back to an
 * Answer, whose await polls until either a result or a refusal has arrived. code fetches an SMS
 * code through the client and reads it from the server, so that register and reset calls can use
 * it. Every test starts with a launched game and an initialised SDK, set up in setUp.
 */
package com.alleria.xzkr;

import static com.alleria.xzkr.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.alleria.gameplatfrom.core.module.framwork.HDExtend;
import cn.alleria.gameplatfrom.core.module.http.HDHttpRequest;
import cn.alleria.gameplatfrom.core.presentation.model.LoginInfoDto;
import cn.alleria.gameplatfrom.core.presentation.model.WelfareListDto;
import cn.alleria.gameplatfrom.core.presentation.model.WelfareRecordListDto;
import cn.alleria.gameplatfrom.core.presentation.presenter.HDPlatform;
import cn.alleria.gameplatfrom.core.presentation.view.adapter.WelfareListAdapter;
import cn.alleria.gameplatfrom.core.presentation.view.adapter.WelfareRecordListAdapter;
import cn.alleria.gameplatfrom.core.utils.PictureUtils;
import cn.alleria.gameplatfrom.core.utils.StringUtils;
import cn.alleria.gameplatfrom.core.utils.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    private PlatformServer server;
    private MyGameMainActivity game;

    @Before
    public void setUp() {
        server = GameRun.freshServer();
        game = GameRun.launch();
        GameRun.initSdk();
    }

    /** Collects one request's answer: the result, or the refusal's text. */
    static class Answer<T> implements HDHttpRequest.OnRequestListener<T> {
        T result;
        String refusal;

        public void onStart() {
        }

        public void onSuccess(int code, T result) {
            this.result = result;
        }

        public void onFailed(int code, String info) {
            refusal = info;
        }

        Answer<T> await() {
            // Returns this, so a test can wait and read the answer in a single expression.
            waitFor("the answer", () -> result != null || refusal != null);
            return this;
        }
    }

    private String code(String phone) {
        // The code is read back from the server, not from the client's answer, because the SMS
        // answer only confirms that the code was sent.
        HDHttpRequest.phoneSendSMS(game, phone, "3", new Answer<String>());
        waitFor("the SMS code", () -> server.codeFor(phone) != null);
        return server.codeFor(phone);
    }

    @Test
    public void registerResetThePasswordAndChangeTheNickname() {
        Answer<LoginInfoDto> registered = new Answer<LoginInfoDto>();
        HDHttpRequest.phoneRegister(game, "13400000001", code("13400000001"), "first", registered);
        String uid = registered.await().result.getUid();
        assertEquals("13400000001", registered.result.getPhone());

        Answer<LoginInfoDto> again = new Answer<LoginInfoDto>();
        HDHttpRequest.phoneRegister(game, "13400000001", code("13400000001"), "other", again);
        // Registering the same phone a second time is refused with the server's already-registered
        // text.
        assertEquals("该手机号已注册", again.await().refusal);

        Answer<String> reset = new Answer<String>();
        HDHttpRequest.resetPassWord(game, "13400000001", code("13400000001"), "second", reset);
        assertEquals("密码已重置", reset.await().result);
        Answer<LoginInfoDto> login = new Answer<LoginInfoDto>();
        HDHttpRequest.accountOfficialLogin(game, "13400000001", "second", login);
        // After the reset, a login with the new password gives back the uid from the registration.
        assertEquals(uid, login.await().result.getUid());

        Answer<String> nickname = new Answer<String>();
        HDHttpRequest.updateNickName(game, uid, "剑客", nickname);
        assertEquals("剑客", nickname.await().result);
        assertEquals("剑客", server.account(uid).get("nickname"));
    }

    @Test
    public void theUserProtocolsAddressAskedTogetherWithSmsCodes() {
        Answer<String> protocol = new Answer<String>();
        HDHttpRequest.userProtocol(game, protocol);
        List<Answer<String>> sms = new ArrayList<Answer<String>>();
        // All eight requests start before any answer is awaited, so they overlap with the protocol
        // request; each uses its own number, with the index as the last digit.
        for (int i = 0; i < 8; i++) {
            sms.add(new Answer<String>());
            HDHttpRequest.phoneSendSMS(game, "1340000001" + i, "3", sms.get(i));
        }
        // each request goes with the sign of its own parameters
        assertEquals(server.baseUrl() + "page/protocol", protocol.await().result);
        for (Answer<String> answer : sms) {
            // A null refusal means the request was accepted, which shows its sign matched its own
            // parameters.
            assertNull(answer.await().refusal);
        }
    }

    @Test
    public void giftsAreListedTakenOnceAndRecorded() {
        String uid = GameRun.loginByCode(server, "13400000002");
        Answer<ArrayList<WelfareListDto>> gifts = new Answer<ArrayList<WelfareListDto>>();
        HDHttpRequest.getWelfareList(game, "1035", uid, "1", gifts);
        assertEquals(2, gifts.await().result.size());
        WelfareListAdapter giftList = new WelfareListAdapter(game, gifts.result);
        // Row 1 of the list is the limited gift, which can be taken; its button reads 领取.
        View row = giftList.getView(1, null, new FrameLayout(game));
        assertEquals("限量礼包", ((TextView) row.findViewById(id("hd_sdk_welfare_list_item_name"))).getText().toString());
        assertEquals("领取", ((Button) row.findViewById(id("hd_sdk_welfare_Button"))).getText().toString());

        Answer<String> taken = new Answer<String>();
        HDHttpRequest.getWelfare(game, "1035", "2", uid, taken);
        String code = taken.await().result;
        Answer<String> twice = new Answer<String>();
        HDHttpRequest.getWelfare(game, "1035", "2", uid, twice);
        // Taking the same gift again is refused with an already-taken message.
        assertEquals("已领取过该礼包", twice.await().refusal);

        Answer<ArrayList<WelfareListDto>> after = new Answer<ArrayList<WelfareListDto>>();
        HDHttpRequest.getWelfareList(game, "1035", uid, "1", after);
        row = new WelfareListAdapter(game, after.await().result).getView(1, null, new FrameLayout(game));
        // After the gift is taken, the same row shows 已领取 and its button is disabled.
        assertEquals("已领取", ((Button) row.findViewById(id("hd_sdk_welfare_Button"))).getText().toString());
        assertFalse(row.findViewById(id("hd_sdk_welfare_Button")).isEnabled());

        Answer<ArrayList<WelfareRecordListDto>> records = new Answer<ArrayList<WelfareRecordListDto>>();
        HDHttpRequest.getWelfareRecordList(game, "1035", uid, "1", "5", records);
        assertEquals(1, records.await().result.size());
        row = new WelfareRecordListAdapter(game, records.result).getView(0, null, new FrameLayout(game));
        // The record list holds one entry, and its code is the one the first take returned, with a
        // copy button next to it.
        assertEquals(code, ((TextView) row.findViewById(id("hd_sdk_welfare_record_list_item_code"))).getText().toString());
        assertEquals("复制", ((Button) row.findViewById(id("hd_sdk_welfare_record_list_item_copy_Button"))).getText().toString());
    }

    private int id(String name) {
        // Looks up a view id by its resource name at runtime; Resources.getIdentifier returns 0
        // for a name it doesn't know.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    @Test
    public void aSharePictureIsFetchedAndSampledDown() throws Exception {
        Answer<byte[]> picture = new Answer<byte[]>();
        // The server draws a 64x32 PNG, as the w and h query parameters ask.
        HDHttpRequest.getShareImage(game, server.baseUrl() + "share/invite.png?w=64&h=32", picture);
        byte[] png = picture.await().result;

        Bitmap sampled = PictureUtils.decodeSampledBitmapFromStream(new ByteArrayInputStream(png), 16, 16);
        // Asked for 16x16 from 64x32, the sampler halves each side to 32x16: a factor of 2 still
        // keeps both sides at least 16.
        assertEquals(32, sampled.getWidth());
        assertEquals(16, sampled.getHeight());
        File file = PictureUtils.saveBitmap2file(BitmapFactory.decodeByteArray(png, 0, png.length), new File(game.getFilesDir(), "share.jpg").getPath());
        Bitmap fromFile = PictureUtils.decodeSampledBitmapFromFile(file.getPath(), 8, 8);
        // The saved file is the full 64x32 picture; asked for 8x8, it is decoded at a factor of 4,
        // which gives a width of 16.
        assertEquals(16, fromFile.getWidth());
        // Saving into a directory that doesn't exist returns null rather than a file.
        assertNull(PictureUtils.saveBitmap2file(fromFile, new File(game.getFilesDir(), "none/share.jpg").getPath()));
        // A stream that fails while being read gives null instead of a bitmap.
        assertNull(PictureUtils.decodeSampledBitmapFromStream(new InputStream() {
            public int read() throws IOException {
                throw new IOException("the download broke off");
            }
        }, 16, 16));
        Bitmap big = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 400; i++) {
            // Each column gets one pixel, at a spread-out row and in a varying colour.
            big.setPixel(i, (i * 37) % 400, 0xff000000 | (i * 2654435) & 0xffffff);
        }
        // Zooming with a limit of 1 makes the 400-pixel-wide image narrower.
        assertTrue(PictureUtils.imageZoom(big, 1).getWidth() < 400);
        try {
            PictureUtils.calculateInSampleSize(new BitmapFactory.Options(), 0, 16);
            fail("a size under 1 is refused");
        } catch (RuntimeException e) {
            // A requested width of 0 is rejected with a RuntimeException whose message includes
            // w=0.
            assertTrue(e.getMessage().contains("w=0"));
        }
    }

    /** What the game hands in for common_api_code 9999: a class, its constructor's arguments, a method and its arguments. */
    static class Greeting implements HDExtend {
        public String getClassName() {
            // The SDK is handed the class by name, so it must be able to construct Greeter and
            // call greet on it from these values.
            return Greeter.class.getName();
        }

        public Class[] getConstructorParamsType() {
            return new Class[] {String.class};
        }

        public Object[] getConstructorParams() {
            return new Object[] {"你好"};
        }

        public String getMethodName() {
            return "greet";
        }

        public Object[] getMethodParams() {
            return new Object[] {"hero"};
        }
    }

    public static class Greeter {
        /**
         * The list is static and kept between calls, so the test reads only its last entry.
         */
        static final List<String> sGreeted = new ArrayList<String>();
        private final String mWord;

        public Greeter(String word) {
            mWord = word;
        }

        public void greet(String who) {
            sGreeted.add(mWord + " " + who);
        }
    }

    @Test
    public void anExtendedCallRunsByReflection() {
        Bundle bundle = new Bundle();
        // Code 9999 makes extCommonAPI read the HDExtend under "ex", create the object with the
        // constructor arguments and call the named method.
        bundle.putInt("common_api_code", 9999);
        bundle.putSerializable("ex", new Greeting());
        HDPlatform.getInstance().extCommonAPI(game, bundle);
        assertEquals("你好 hero", Greeter.sGreeted.get(Greeter.sGreeted.size() - 1));
    }

    @Test
    public void timeAndStringUtilities() {
        // A 30-second gap reads as 1分钟前 (a minute ago); in the next case the later time comes
        // first and still reads as "ago", with 2.5 hours cut down to 2.
        assertEquals("1分钟前", TimeUtils.getDistanceTime("2024-05-06 10:00:00", "2024-05-06 10:00:30"));
        assertEquals("2小时前", TimeUtils.getDistanceTime("2024-05-06 12:30:00", "2024-05-06 10:00:00"));
        // A gap of a day and an hour reads as 昨天 (yesterday), and three days as 3天前.
        assertEquals("昨天", TimeUtils.getDistanceTime("2024-05-05 10:00:00", "2024-05-06 11:00:00"));
        assertEquals("3天前", TimeUtils.getDistanceTime("2024-05-03 10:00:00", "2024-05-06 10:00:00"));
        assertEquals("2024年05月06日 07:08", TimeUtils.FormatTime("2024-05-06 07:08:09"));
        Calendar may6 = Calendar.getInstance();
        may6.set(2024, Calendar.MAY, 6, 7, 8, 9);
        assertEquals("2024-5-6", TimeUtils.getYearMonthDay(may6.getTimeInMillis()));
        assertTrue(TimeUtils.isToday(System.currentTimeMillis()));
        assertFalse(TimeUtils.isToday(may6.getTimeInMillis()));

        assertTrue(StringUtils.isNumeric("13800000000"));
        assertFalse(StringUtils.isNumeric("138-0000"));
        // geturl adds the parameter with & when the URL already has a query, and leaves the URL
        // unchanged when the value is empty.
        assertEquals("http://a.example/p?x=1&uid=7", StringUtils.geturl("http://a.example/p?x=1", "uid", "7"));
        assertEquals("http://a.example/p", StringUtils.geturl("http://a.example/p", "uid", ""));
        // Only the uid value is replaced; the token parameter stays as it was.
        assertEquals("http://a.example/p?uid=9&token=t2", StringUtils.replaceAccessTokenReg("http://a.example/p?uid=1&token=t2", "uid", "9"));
        SpannableString protocol = StringUtils.getHDProtocol("我已阅读并同意《用户协议》", new ClickableSpan() {
            public void onClick(View widget) {
            }
        });
        // The underline starts at index 8, the first character after 《, so the book-title marks
        // themselves are left out of the link.
        assertEquals(8, protocol.getSpanStart(protocol.getSpans(0, protocol.length(), UnderlineSpan.class)[0]));
        TextView view = new TextView(game);
        // Text that fits within the width comes back unchanged; text that doesn't is cut and ends
        // with "...".
        assertEquals("短说明", StringUtils.dealDetailString(view, "短说明", 1000));
        assertTrue(StringUtils.dealDetailString(view, "很长很长很长很长很长很长的商品说明", 30).endsWith("..."));
    }
}
