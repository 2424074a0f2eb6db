/*
 * Checks the engine helpers the game calls for the device itself: delayed local notifications,
 * user defaults, device facts, the clipboard, links, the gallery, APK install, assets, music and
 * sound effects, and voice recording. Each test launches the game on a phone whose figures GameRun
 * sets: 64 GB of storage with 20 GB free, and 4 GB of memory with 1.5 GB free. That is why the
 * sizes asserted are exact. Delays are played out by advancing the main looper's clock, not by
 * waiting.
 */
package com.alleria.xzkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxAudioRecorder;
import org.cocos2dx.lib.Cocos2dxHelper2;
import org.cocos2dx.lib.NotificationHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private MyGameMainActivity game;

    @Before
    public void setUp() {
        GameRun.freshServer();
        game = GameRun.launch();
    }

    /**
     * The notifications the shadowed NotificationManager currently shows.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Advances the main looper's clock by that many seconds and runs each delayed message that
     * falls due.
     */
    private void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aNotificationIsPostedAfterItsDurationAndAllAreRemoved() {
        // The third argument is the delay in seconds: 60 here, so nothing shows at 59 s and the
        // notification appears at 60 s.
        NotificationHelper.pushMessage("活动开始", 0, 60, "快来领奖励");
        later(59);
        assertTrue(notifications().isEmpty());
        later(1);
        assertEquals(1, notifications().size());
        assertEquals("活动开始", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来领奖励", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // A zero delay posts at once, making two shown notifications while the 30-second one is
        // still pending.
        NotificationHelper.pushMessage("体力已满", 0, 0, "回来继续冒险");
        NotificationHelper.pushMessage("明日登录", 0, 30, "有礼");
        GameRun.idle();
        assertEquals(2, notifications().size());
        // Removing all clears the shown ones and also cancels the pending one, so nothing appears
        // when its 30 s pass.
        NotificationHelper.removeAllNotifiaction();
        later(30);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void beforeTheServiceIsBoundNotificationsDoNothing() {
        // With the service unbound, pushing and removing must neither post anything nor fail.
        NotificationHelper.unbindService();
        NotificationHelper.pushMessage("活动开始", 0, 0, "快来领奖励");
        NotificationHelper.removeAllNotifiaction();
        later(1);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void userDefaultsAreKeptAndMissingKeysGiveTheirDefaults() {
        // Each type goes through its own setter and getter; the second argument of a getter is the
        // default.
        Cocos2dxHelper2.setBoolForKey("music", false);
        Cocos2dxHelper2.setIntegerForKey("level", 12);
        Cocos2dxHelper2.setFloatForKey("volume", 0.75f);
        Cocos2dxHelper2.setDoubleForKey("ratio", 2.5);
        Cocos2dxHelper2.setStringForKey("name", "hero");
        assertFalse(Cocos2dxHelper2.getBoolForKey("music", true));
        assertEquals(12, Cocos2dxHelper2.getIntegerForKey("level", 0));
        assertEquals(0.75f, Cocos2dxHelper2.getFloatForKey("volume", 0f), 0f);
        assertEquals(2.5, Cocos2dxHelper2.getDoubleForKey("ratio", 0), 0);
        assertEquals("hero", Cocos2dxHelper2.getStringForKey("name", ""));

        // Keys never set give back whatever default the caller passes.
        assertTrue(Cocos2dxHelper2.getBoolForKey("none", true));
        assertEquals(7, Cocos2dxHelper2.getIntegerForKey("none", 7));
        assertEquals(0.5f, Cocos2dxHelper2.getFloatForKey("none", 0.5f), 0f);
        assertEquals(1.5, Cocos2dxHelper2.getDoubleForKey("none", 1.5), 0);
        assertEquals("none", Cocos2dxHelper2.getStringForKey("none", "none"));
    }

    @Test
    public void deviceAnswers() {
        assertEquals(Build.MODEL, Cocos2dxHelper2.getDeviceModel());
        assertEquals("android " + Build.VERSION.RELEASE, Cocos2dxHelper2.getDeviceOS());
        assertEquals(Locale.getDefault().getLanguage(), Cocos2dxHelper2.getCurrentLanguage());
        // The DPI is the display density times 160, as an int.
        assertEquals((int) (game.getResources().getDisplayMetrics().density * 160), Cocos2dxHelper2.getDPI());
        // The UUID is hex digits, an underscore, then anything.
        assertTrue(Cocos2dxHelper2.getDeviceUUID().matches("[0-9a-f]*_.*"));
        assertEquals("Mobile", Cocos2dxHelper2.getDeviceParam("network_type"));
        // out_ip gives the same outside address CommandsTest waits for; an unknown parameter gives
        // an empty string.
        assertEquals("127.0.0.1", Cocos2dxHelper2.getDeviceParam("out_ip"));
        assertEquals("", Cocos2dxHelper2.getDeviceParam("no such"));
        // 5M free blocks of 4 KB give the 20 GB free set up in GameRun.
        assertEquals(20L << 30, Cocos2dxHelper2.getAvailableBytes());
        // getMemSize(1) returns the 4 GB total memory and getMemSize(2) the 1.5 GB available, that
        // is 3 × 2^29 bytes.
        assertEquals(4L << 30, Cocos2dxHelper2.getMemSize(1));
        assertEquals(3L << 29, Cocos2dxHelper2.getMemSize(2));
        assertEquals("0", Cocos2dxHelper2.commonGet("device.isNotchScreen"));
        assertEquals("true", Cocos2dxHelper2.commonInvoke("os", "initWebView", "{}"));
    }

    @Test
    public void clipboardLinkGalleryAndInstall() throws Exception {
        Cocos2dxHelper2.copyToClipboard("ROLE-8848");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ROLE-8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Cocos2dxHelper2.openLink("www.example.com/news");
        Cocos2dxHelper2.openLink("https://example.com/event");
        GameRun.idle();
        List<Intent> opened = GameRun.outsideIntents();
        assertEquals("http://www.example.com/news", opened.get(0).getDataString());
        assertEquals("https://example.com/event", opened.get(1).getDataString());

        File picture = new File(game.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Saving an existing picture broadcasts one media-scanner request for its file URI; the
        // missing file sends nothing, so only one broadcast is seen.
        Cocos2dxHelper2.commonInvoke("os", "saveToGallery", picture.getPath());
        Cocos2dxHelper2.commonInvoke("os", "saveToGallery", new File(game.getFilesDir(), "none.png").getPath());
        GameRun.idle();
        List<Intent> broadcasts = shadowOf(game.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        assertEquals(Uri.fromFile(picture).toString(), broadcasts.get(0).getDataString());

        // The package is made private first (rw-------) to show that installNewApp opens it up.
        File apk = new File(game.getExternalFilesDir(null), "game-2.apk");
        new FileOutputStream(apk).close();
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        Cocos2dxHelper2.installNewApp(apk.getPath());
        GameRun.idle();
        // the installer may read the package; no other app may replace it
        GameRun.waitFor("the package's rights", () -> permissions(apk).contains(PosixFilePermission.OTHERS_READ));
        assertFalse(permissions(apk).contains(PosixFilePermission.OTHERS_WRITE));
        assertFalse(permissions(apk).contains(PosixFilePermission.GROUP_WRITE));
        Intent install = GameRun.outsideIntents().get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI of the app's file provider, ending in the file's
        // absolute path, and the read-grant flag; the game then finishes.
        assertEquals("content://com.alleria.xzkr.fileProvider" + apk.getAbsolutePath(), install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(game.isFinishing());
    }

    /**
     * Wraps the checked IOException so it can be used in assertions and lambdas.
     */
    private static Set<PosixFilePermission> permissions(File file) {
        try {
            return Files.getPosixFilePermissions(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void assetsPicturesAndTheEnginesMusicAndSound() {
        // The test assets hold a 6×4 logo.png; a missing asset gives null for both a bitmap and a
        // drawable.
        GameRun.launch(GameRun.TestAssetsGame.class);
        Bitmap logo = Cocos2dxHelper2.loadBitmapFromAssets("logo.png");
        assertEquals(6, logo.getWidth());
        assertEquals(4, logo.getHeight());
        assertNull(Cocos2dxHelper2.loadBitmapFromAssets("none.png"));
        assertNotNull(Cocos2dxHelper2.loadDrawableFromAssets("logo.png"));
        assertNull(Cocos2dxHelper2.loadDrawableFromAssets("none.png"));

        // Pausing stops the playing state, and the volume reads back as set.
        Cocos2dxHelper2.playBackgroundMusic("bgm.mp3", true);
        assertTrue(Cocos2dxHelper2.isBackgroundMusicPlaying());
        Cocos2dxHelper2.pauseBackgroundMusic();
        assertFalse(Cocos2dxHelper2.isBackgroundMusicPlaying());
        Cocos2dxHelper2.setBackgroundMusicVolume(0.3f);
        assertEquals(0.3f, Cocos2dxHelper2.getBackgroundMusicVolume(), 0f);
        // Each effect played gets an id greater than the previous one.
        int first = Cocos2dxHelper2.playEffect("click.wav", false);
        assertTrue(Cocos2dxHelper2.playEffect("boom.wav", false) > first);
        Cocos2dxHelper2.setEffectsVolume(0.8f);
        assertEquals(0.8f, Cocos2dxHelper2.getEffectsVolume(), 0f);
    }

    @Test
    public void voiceRecordingAndTheMusicVolume() {
        String path = new File(game.getFilesDir(), "voice.amr").getPath();
        // Stopping with nothing recording fails, and starting while already recording fails; each
        // start pairs with one successful stop.
        assertFalse(Cocos2dxAudioRecorder.stopRecord());
        assertTrue(Cocos2dxAudioRecorder.startRecord(path));
        assertFalse(Cocos2dxAudioRecorder.startRecord(path));
        assertTrue(Cocos2dxAudioRecorder.stopRecord());
        assertFalse(Cocos2dxAudioRecorder.stopRecord());

        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 3 first, so the test can prove that toggling raises it to the
        // maximum and that restoring puts back 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Cocos2dxAudioRecorder.toggleMaxStreamVolume();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Cocos2dxAudioRecorder.restoreStreamVolume();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
