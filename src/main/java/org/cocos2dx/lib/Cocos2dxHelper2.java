/*
 * Gives native engine code static entry points to read device, storage, network, memory and
 * package facts and to drive Android services such as audio, preferences, the clipboard, intents
 * and the media store. init must run first, because it fills the static fields the other methods
 * read: the Context, the GL-thread listener, the package name, the writable directory, the music
 * and sound players and the AssetManager. Results going back to native code are wrapped in
 * Runnables and handed to the listener so they run on the GL thread. Clipboard and gallery work is
 * posted to the Activity's UI thread. Several methods cast the stored Context to Activity, so init
 * must receive one.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import notchtools.geek.com.notchtools.NotchTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper used by the native side to get platform-specific information
 * and to call into Android services.
 */
public class Cocos2dxHelper2 {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static final int RC_PERMISSION_DOWNLOAD = 1;

	// ===========================================================
	// Fields
	// ===========================================================

	private static Cocos2dxMusic sCocos2dMusic;
	private static Cocos2dxSound sCocos2dSound;
	private static AssetManager sAssetManager;

	/**
	 * Set by init; setDialogResult, setNetworkReady, setEditTextDialogResult and pushInputString
	 * pass it Runnables that call native callbacks, expecting them to run on the GL thread.
	 */
	private static Cocos2dxHelperListener sCocos2dxHelperListener;

	/**
	 * Stays null until init runs; getDPI checks it, but most other methods dereference it directly
	 * and throw NullPointerException if called earlier.
	 */
	private static Context sContext = null;
	private static String sPackageName;
	/**
	 * Chosen once by setupWritablePath and returned unchanged by getCocos2dxWritablePath.
	 */
	private static String sFileDirectory;
	private static boolean sAccelerometerEnabled;

	/**
	 * An exception thrown by the lookup yields false instead of propagating, so getConnectType
	 * treats a failed check the same as a permission that was not granted.
	 */
	public static boolean checkPermissions(String permission) {
		PackageManager pkm = sContext.getPackageManager();

		boolean flag = false;
		try {
			flag = pkm.checkPermission(permission,
					sContext.getPackageName())
					== PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			return false;
		}
		return flag;
	}

	// ===========================================================
	// Interfaces
	// ===========================================================

	public interface Cocos2dxHelperListener {
		void runOnGLThread(final Runnable pRunnable);
	}

	// ===========================================================
	// Native Functions
	// ===========================================================

	private static native void nativeSetApkPath(final String pApkPath);

	private static native void nativeSetEditTextDialogResult(final byte[] pBytes);

	private static native void nativeSetDialogResult(int dlgId, int dlgButton);

	private static native void nativeSetNetworkReady();

	private static native void nativePushInputString(final byte[] pBytes);

	public static native boolean nativeSetSurfaceInit(boolean flag);

	public static native void nativeCommonInvokeCallback(String op, String sinfo, int profileid, String result);

	// ===========================================================
	// Methods
	// ===========================================================
	public static void init(final Context pContext, final Cocos2dxHelperListener pCocos2dxHelperListener) {
		// Must run before any other method here, since the music, sound, asset and preference
		// methods use the fields it assigns without null checks.
		final ApplicationInfo applicationInfo = pContext.getApplicationInfo();

		Cocos2dxHelper2.sContext = pContext;
		Cocos2dxHelper2.sCocos2dxHelperListener = pCocos2dxHelperListener;

		Cocos2dxHelper2.sPackageName = applicationInfo.packageName;
		// sContext has to be assigned before this call, because setupWritablePath reads it to find
		// the internal files directory.
		Cocos2dxHelper2.setupWritablePath();

		Cocos2dxHelper2.sCocos2dMusic = new Cocos2dxMusic(pContext);
		Cocos2dxHelper2.sCocos2dSound = new Cocos2dxSound(pContext);

		Cocos2dxHelper2.sAssetManager = pContext.getAssets();
		Cocos2dxBitmap.setContext(pContext);
	}

	/**
	 * When external storage is mounted, the internal files path is appended to the external root,
	 * so "/ext" plus "/app/files" gives "/ext/app/files". Otherwise the internal files directory
	 * is used as is.
	 */
	public static void setupWritablePath() {
		String sdRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String data = sContext.getFilesDir().getAbsolutePath();
		boolean success = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (success)
			Cocos2dxHelper2.sFileDirectory = sdRoot + data;
		else
			Cocos2dxHelper2.sFileDirectory = data;

		// mkdirs creates any missing parents; its result is ignored, so the chosen path is kept
		// either way.
		File dir = new File(Cocos2dxHelper2.sFileDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String getCocos2dxPackageName() {
		return Cocos2dxHelper2.sPackageName;
	}

	public static String getCocos2dxWritablePath() {
		return Cocos2dxHelper2.sFileDirectory;
	}

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static AssetManager getAssetManager() {
		return Cocos2dxHelper2.sAssetManager;
	}

	public static void enableAccelerometer() {
		Cocos2dxHelper2.sAccelerometerEnabled = true;
	}

	public static void setAccelerometerInterval(float interval) {
		// Nothing.
	}

	public static void disableAccelerometer() {
		Cocos2dxHelper2.sAccelerometerEnabled = false;
	}

	// ===========================================================
	// Functions for CCUserDefault
	// ===========================================================

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		// Every getter and setter opens the same private preferences file by name, so keys are
		// shared across types. Reading a key as a type other than the one stored makes
		// SharedPreferences throw ClassCastException.
		SharedPreferences settings = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		SharedPreferences settings = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	public static float getFloatForKey(String key, float defaultValue) {
		SharedPreferences settings = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getFloat(key, defaultValue);
	}

	public static double getDoubleForKey(String key, double defaultValue) {
		// SharedPreferences doesn't support saving double value
		SharedPreferences settings = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// A double is stored and read back as a float, so precision is lost: 0.1 comes back as
		// about 0.10000000149.
		return settings.getFloat(key, (float) defaultValue);
	}

	public static String getStringForKey(String key, String defaultValue) {
		SharedPreferences settings = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	public static void setBoolForKey(String key, boolean value) {
		SharedPreferences.Editor editor = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes to disk synchronously, blocking the caller, and its success flag is
		// discarded.
		editor.commit();
	}

	public static void setIntegerForKey(String key, int value) {
		SharedPreferences.Editor editor = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setFloatForKey(String key, float value) {
		SharedPreferences.Editor editor = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static void setDoubleForKey(String key, double value) {
		// SharedPreferences doesn't support recording double value
		SharedPreferences.Editor editor = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putFloat(key, (float) value);
		editor.commit();
	}

	public static void setStringForKey(String key, String value) {
		SharedPreferences.Editor editor = sContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void preloadBackgroundMusic(final String pPath) {
		// The music and sound methods forward to the players built in init; calling one before
		// init throws NullPointerException.
		Cocos2dxHelper2.sCocos2dMusic.preloadBackgroundMusic(pPath);
	}

	public static void playBackgroundMusic(final String pPath, final boolean isLoop) {
		Cocos2dxHelper2.sCocos2dMusic.playBackgroundMusic(pPath, isLoop);
	}

	public static void resumeBackgroundMusic() {
		Cocos2dxHelper2.sCocos2dMusic.resumeBackgroundMusic();
	}

	public static void pauseBackgroundMusic() {
		Cocos2dxHelper2.sCocos2dMusic.pauseBackgroundMusic();
	}

	public static void stopBackgroundMusic() {
		Cocos2dxHelper2.sCocos2dMusic.stopBackgroundMusic();
	}

	public static void rewindBackgroundMusic() {
		Cocos2dxHelper2.sCocos2dMusic.rewindBackgroundMusic();
	}

	public static boolean isBackgroundMusicPlaying() {
		return Cocos2dxHelper2.sCocos2dMusic.isBackgroundMusicPlaying();
	}

	public static float getBackgroundMusicVolume() {
		return Cocos2dxHelper2.sCocos2dMusic.getBackgroundVolume();
	}

	public static void setBackgroundMusicVolume(final float volume) {
		Cocos2dxHelper2.sCocos2dMusic.setBackgroundVolume(volume);
	}

	public static void preloadEffect(final String path) {
		Cocos2dxHelper2.sCocos2dSound.preloadEffect(path);
	}

	public static int playEffect(final String path, final boolean isLoop) {
		// Passes the fixed values 1.0f, 0.0f and 1.0f for the remaining player arguments and
		// returns the player's int result, the value the resume, pause and stop methods take as
		// soundId.
		return Cocos2dxHelper2.sCocos2dSound.playEffect(path, isLoop, 1.0f, 0.0f, 1.0f);
	}

	public static void resumeEffect(final int soundId) {
		Cocos2dxHelper2.sCocos2dSound.resumeEffect(soundId);
	}

	public static void pauseEffect(final int soundId) {
		Cocos2dxHelper2.sCocos2dSound.pauseEffect(soundId);
	}

	public static void stopEffect(final int soundId) {
		Cocos2dxHelper2.sCocos2dSound.stopEffect(soundId);
	}

	public static float getEffectsVolume() {
		return Cocos2dxHelper2.sCocos2dSound.getEffectsVolume();
	}

	public static void setEffectsVolume(final float volume) {
		Cocos2dxHelper2.sCocos2dSound.setEffectsVolume(volume);
	}

	public static void unloadEffect(final String path) {
		Cocos2dxHelper2.sCocos2dSound.unloadEffect(path);
	}

	public static void pauseAllEffects() {
		Cocos2dxHelper2.sCocos2dSound.pauseAllEffects();
	}

	public static void resumeAllEffects() {
		Cocos2dxHelper2.sCocos2dSound.resumeAllEffects();
	}

	public static void stopAllEffects() {
		Cocos2dxHelper2.sCocos2dSound.stopAllEffects();
	}

	public static void end() {
		Cocos2dxHelper2.sCocos2dMusic.end();
		Cocos2dxHelper2.sCocos2dSound.end();
	}

	public static void onResume() {
		if (Cocos2dxHelper2.sAccelerometerEnabled) {
		}
	}

	public static void onPause() {
		if (Cocos2dxHelper2.sAccelerometerEnabled) {
		}
	}

	public static void terminateProcess() {
		// Kills the current process at once, so no further Activity lifecycle callbacks or pending
		// Runnables execute.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void setDialogResult(final int dlgId, final int dlgButton) {
		// Any exception, such as a null listener before init, is swallowed, and the dialog result
		// is then dropped without notice.
		try {
			Cocos2dxHelper2.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxHelper2.nativeSetDialogResult(dlgId, dlgButton);
				}
			});
		} catch (Exception e) {
		}
	}

	public static void setNetworkReady() {
		try {
			Cocos2dxHelper2.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxHelper2.nativeSetNetworkReady();
				}
			});
		} catch (Exception e) {
		}
	}

	public static void setEditTextDialogResult(final String pResult) {
		try {
			// The String is encoded to UTF-8 on the calling thread, so the Runnable captures a
			// byte array. UTF-8 is a charset every Java platform must support. Only that encoding
			// exception is caught, so a null pResult or listener propagates to the caller, unlike
			// pushInputString, which catches everything.
			final byte[] bytesUTF8 = pResult.getBytes("UTF8");

			Cocos2dxHelper2.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxHelper2.nativeSetEditTextDialogResult(bytesUTF8);
				}
			});
		} catch (UnsupportedEncodingException pUnsupportedEncodingException) {
			/* Nothing. */
		}
	}

	public static void pushInputString(final String pResult) {
		try {
			// A null pResult or a missing listener throws here, and the broad catch below drops
			// the input silently.
			final byte[] bytesUTF8 = pResult.getBytes("UTF8");
			Cocos2dxHelper2.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativePushInputString(bytesUTF8);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Density is the scale against the 160 dpi baseline, so density 2.0 returns 320 and 1.5
	 * returns 240. The method returns -1 when the context, window manager or display is missing,
	 * and throws ClassCastException if the context is not an Activity.
	 */
	public static int getDPI() {
		if (sContext != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = ((Activity) sContext).getWindowManager();
			if (wm != null) {
				Display d = wm.getDefaultDisplay();
				if (d != null) {
					d.getMetrics(metrics);
					return (int) (metrics.density * 160.0f);
				}
			}
		}
		return -1;
	}

	/*
	 * 查找以 .fileProvider 结尾的 FileProvider authority
	 * */
	private static String getFileProviderAuthority() {
		// Scans the providers declared by this package for the support-library FileProvider class
		// and returns the first authority ending in ".fileProvider". Returns null when no provider
		// matches, when the package declares none, or when the package lookup fails.
		String authority = null;
		try {
			PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(sPackageName, PackageManager.GET_PROVIDERS);
			Log.w(PackageInfo.class.getSimpleName(), packageInfo.toString());
			if (packageInfo.providers == null) return null;
			for (ProviderInfo info : packageInfo.providers) {
				Log.w(FileProvider.class.getName(), info.name + "|" + info.authority);
				if (FileProvider.class.getName().equals(info.name)) {
					// endsWith is case-sensitive, so an authority ending in ".fileprovider" is not
					// matched.
					if (info.authority.endsWith(".fileProvider")) {
						authority = info.authority;
						break;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			authority = null;
		}
		return authority;
	}

	/**
	 * Opens the system installer for the APK at filePos, then finishes the current Activity.
	 */
	public static void installNewApp(String filePos) {
		try {
			// Makes the file world-readable so an installer in another process can open it.
			// ProcessBuilder.start launches chmod without waiting for it to finish, and an
			// IOException is only logged.
			String[] command = {"chmod", "644", filePos};
			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.start();
		} catch (IOException e) {
			Log.w(filePos, "chmod 644 erorr");
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkFile = new File(filePos);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//对intent添加FLAG_GRANT_READ_URI_PERMISSION标记，
			//授予这个URI的临时权限，用来进行数据获取
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addCategory("android.intent.category.DEFAULT");
			Log.w(filePos, sPackageName + ".fileProvider");
			String authString = getFileProviderAuthority();
			// With no matching provider the method returns early: no installer is launched and the
			// Activity is not finished.
			if(authString == null) return;
			Log.w("getFileProviderAuthority",authString+"|"+filePos);

			Uri contentUri = FileProvider.getUriForFile(sContext, authString, apkFile);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		}

		try {
			// If no activity handles the intent, the stack trace is printed and execution
			// continues, so the Activity is still finished afterwards.
			sContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		((Cocos2dxActivity) sContext).finish();

	}

	/**
	 * Returns "" when the package lookup fails. versionName can also be null when the manifest
	 * declares none.
	 */
	public static String getAppVersionName() {
		String versionName = "";
		try {
			PackageManager manager = sContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(sContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Looks first at a String extra on the launching Intent and returns it if it is non-empty.
	 * Otherwise it falls back to the application's manifest meta-data, returning any value type
	 * through toString, so an integer 5 yields "5". A missing meta-data bundle or any other
	 * exception results in "".
	 */
	public static String getAppMetaValue(String key) {
		String result = "";
		try {
			Intent intent = ((Activity) sContext).getIntent();
			result = intent.getStringExtra(key);
			if (result != null && !result.equals("")) return result;

			ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null) {
				Bundle metaData = info.metaData;
				Object value = metaData.get(key);
				if (value != null) return value.toString();
			}
		} catch (Exception ignored) {
		}
		return "";
	}

	/**
	 * Reports whether the active network is of Wi-Fi type, not whether the Wi-Fi radio is switched
	 * on.
	 */
	public static boolean isWIFIEnabled() {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			result = true;
		}
		return result;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// Needs an active network that is fully connected; isInternetConnected also accepts one
		// that is still connecting.
		return networkInfo != null && networkInfo.isConnected();
	}


	//单位是Byte
	public static long getAvailableBytes() {
		// Measures the external storage root when it is mounted, otherwise the data partition.
		// Block size and free block count are widened to long before multiplying, so 4096 times
		// 1,000,000 blocks gives 4,096,000,000 bytes without int overflow.
		StatFs statFs;
		boolean success = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (success) {
			String sdRoot =   Environment.getExternalStorageDirectory().getAbsolutePath();
			statFs = new StatFs(sdRoot);
		}else{
			String data = Environment.getDataDirectory().getAbsolutePath();
			statFs = new StatFs(data);
		}
		long blockSize =statFs.getBlockSize();
		long availableBlocks =statFs.getAvailableBlocks();

		return blockSize * availableBlocks;
	}

	/**
	 * pType 1 gives total memory, 2 available memory and 3 the low-memory threshold, all in bytes
	 * from ActivityManager. Any other value gives this process's total PSS, which Debug reports in
	 * kilobytes. Any exception returns 0.
	 */
	public static long getMemSize(int pType) {
		long value = 0;
		try {
			ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(outInfo);
			Debug.MemoryInfo appInfo = new Debug.MemoryInfo();
			Debug.getMemoryInfo(appInfo);

			switch (pType) {
				case 1:
					value = outInfo.totalMem;
					break;
				case 2:
					value = outInfo.availMem;
					break; //unit is B
				case 3:
					value = outInfo.threshold;
					break;
				default:
					value = appInfo.getTotalPss();
					break;
			}
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	/**
	 * Builds a summary of the form "availMem:…,isLowMem:…,threshold:…,totalMem:…,appPss:…KB;".
	 * Returns "" if any step throws.
	 */
	public static String outputMemoryInfo(String tag) {
		String result = "";
		try {
			ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
			//获取内存信息对象
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			//传入MemoryInfo对象
			am.getMemoryInfo(outInfo);
			// Shifting right by 10 divides by 1024, so 2,147,483,648 bytes is logged as 2097152k.
			Log.w("Cocos2dxHelper2.outputMemoryInfo", "系统剩余内存:" + (outInfo.availMem >> 10) + "k");
			Log.w("Cocos2dxHelper2.outputMemoryInfo", "当系统剩余内存低于" + (outInfo.threshold >> 10) + "k时就看成低内存运行");

			result += "availMem:" + outInfo.availMem + ",";
			result += "isLowMem:" + outInfo.lowMemory + ",";
			result += "threshold:" + outInfo.threshold + ",";
			result += "totalMem:" + outInfo.totalMem + ",";
			Debug.MemoryInfo appInfo = new Debug.MemoryInfo();
			Debug.getMemoryInfo(appInfo);

			result += "appPss:" + appInfo.getTotalPss() + "KB;";
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * Returns true as soon as the work is posted to the UI thread. Failures inside the Runnable
	 * happen later and cannot change the result. It returns false only if the Activity cast or the
	 * post itself throws. The clipboard service is looked up through Cocos2dxActivity.getContext,
	 * not sContext.
	 */
	public static boolean copyToClipboard(final String text) {
		boolean ret = true;
		try {
			((Activity) sContext).runOnUiThread(new Runnable() {
				public void run() {

					ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Copied Text", text);
					clipboard.setPrimaryClip(clip);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public static String pasteFromClipboard() {
		String result = "";
		return result;
	}

	// =========================
	// Device Operation

	// get the name of device OS
	// return: android version
	public static String getDeviceOS() {
		// Prefixes the release string, so release "9" gives "android 9".
		String ret = "android ";
		ret += Build.VERSION.RELEASE;
		return ret;
	}

	// get the id of device
	// return: mac address and imei joined by "_"
	public static String getDeviceUUID() {
		// If the IMEI lookup fails, getDeviceParam yields "", giving a result such as
		// "0a1b2c3d4e5f_". A null IMEI is concatenated as the text "null".
		String mac = getMacAddress();
		String imei = getDeviceParam("imei");
		return mac + "_" + imei;
	}

	// get a device parameter by type
	// return: the value, or "" if unknown
	public static String getDeviceParam(String type) {
		// Dispatches on exact, case-sensitive type names. Unknown types, a null type and any
		// exception return "", including the SecurityException getDeviceId raises without the
		// phone-state permission. Only the androidid branch maps a null value to "".
		try {
			if (type.equals("imei")) {
				TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
				return tm.getDeviceId();
			} else if (type.equals("androidid")) {
				String ret = Settings.System.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				return (ret == null) ? "" : ret;
			} else if (type.equals("os")) {
				return getDeviceOS();
			} else if (type.equals("network_type")) {
				return getConnectType();
			} else if (type.equals("wifi_ip")) {
				return getWifiIpAddress();
			} else if (type.equals("local_ip")) {
				return getLocalIpAddress();
			} else if (type.equals("out_ip")) {
				return getOutIpAddress();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Returns "unknown" without the INTERNET permission or on any exception, and "none" when there
	 * is no available active network. Returns "WIFI" when the Wi-Fi network is connected or
	 * connecting. Otherwise the telephony network type is mapped to "2G", "3G", "4G" or "Mobile".
	 */
	public static String getConnectType() {
		String result = "none";

		try {
			boolean hasInternet = checkPermissions("android.permission.INTERNET");

			if (!hasInternet) {
				result = "unknown";
			} else {
				ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm == null) {
					result = "none";
				} else {
					NetworkInfo ni = cm.getActiveNetworkInfo();

					if (ni == null || (!ni.isAvailable())) {
						result = "none";
					} else {
						NetworkInfo.State state = null;
						// The Wi-Fi network is queried separately from the active one. So Wi-Fi
						// that is still connecting is reported as "WIFI" even while the active
						// network is cellular.
						ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if (ni != null) {
							state = ni.getState();
						}

						if (state != null &&
								(state == NetworkInfo.State.CONNECTED ||
										state == NetworkInfo.State.CONNECTING)) {
							result = "WIFI";
						} else {
							TelephonyManager telephonyManager =
									(TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
							int networkType = telephonyManager.getNetworkType();

							switch (networkType) {
								case TelephonyManager.NETWORK_TYPE_GPRS:
								case TelephonyManager.NETWORK_TYPE_EDGE:
								case TelephonyManager.NETWORK_TYPE_CDMA:
								case TelephonyManager.NETWORK_TYPE_1xRTT:
								case TelephonyManager.NETWORK_TYPE_IDEN:
									result = "2G";
									break;
								case TelephonyManager.NETWORK_TYPE_UMTS:
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
								case TelephonyManager.NETWORK_TYPE_HSDPA:
								case TelephonyManager.NETWORK_TYPE_HSUPA:
								case TelephonyManager.NETWORK_TYPE_HSPA:
								case TelephonyManager.NETWORK_TYPE_EHRPD:
								case TelephonyManager.NETWORK_TYPE_HSPAP:
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
									result = "3G";
									break;
								case TelephonyManager.NETWORK_TYPE_LTE:
									result = "4G";
									break;
								// Any type not listed above, including unknown and newer
								// generations, falls through to "Mobile".
								default:
									result = "Mobile";
									break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			result = "unknown";
		}

		return result;
	}

	/**
	 * Walks the interfaces in enumeration order and returns the first non-loopback address whose
	 * text matches the dotted IPv4 pattern, so IPv6 addresses are skipped. Returns "" when none is
	 * found or enumeration throws SocketException. The leading log calls only record storage paths
	 * and the package name.
	 */
	public static String getLocalIpAddress() {
		try {
			Log.w("files-path -- Context.getFilesDir()", sContext.getFilesDir().getAbsolutePath());
			Log.w("external-path -- Environment.getExternalStorageDirectory()", Environment.getExternalStorageDirectory().getAbsolutePath());
			Log.w("Cocos2dxHelper2.sFileDirectory", sFileDirectory);
			Log.w("Cocos2dxHelper2.sPackageName", sPackageName);
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {

					InetAddress ip = inet.nextElement();

					if (!ip.isLoopbackAddress() && isIPv4Address(ip.getHostAddress())) {

						if (ip.getHostAddress().equals("null")) continue;
						if (ip.getHostAddress() == null) continue;

						return ip.getHostAddress().trim();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("** getLocalIpAddress exception", ex.toString());
		}

		return "";
	}

	public static String getWifiIpAddress() {
		try {
			String retIP = "";
			WifiManager wifiManager = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			if (wifiInfo != null) {
				int ipAddress = wifiInfo.getIpAddress();
				retIP = (ipAddress & 0xFF) + "." +
						((ipAddress >> 8) & 0xFF) + "." +
						((ipAddress >> 16) & 0xFF) + "." +
						(ipAddress >> 24 & 0xFF);
			}
			return retIP;
		} catch (Exception ex) {
		}

		return "";
	}

	/**
	 * Fetches a public lookup page over plain HTTP, cuts out the first span from "{" to "}" and
	 * returns its "cip" field. A non-200 status, missing braces, bad JSON or a network error
	 * yields "". The I/O blocks, so a call on Android's main thread throws
	 * NetworkOnMainThreadException, which the catch turns into "".
	 */
	public static String getOutIpAddress() {
		String cip = "";
		HttpURLConnection conn = null;
		try {

			//定义接口
			String line = null;
			StringBuilder builder = new StringBuilder();
			final String path = "http://pv.sohu.com/cityjson?ie=utf-8";

			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();

			int code = conn.getResponseCode();

			if (code == 200) {

				InputStream stream = conn.getInputStream();

				//InputStreamReader::获取网页返回的数据字节
				//StringBuilder::将每次获取的行数据加入builder中
				//while循环用了将每行数据拼接起来
				BufferedReader rd = new BufferedReader(new InputStreamReader(stream, "utf-8"));

				// A newline is appended to each line so a multi-line body keeps its line breaks
				// before the brace search.
				while ((line = rd.readLine()) != null)
					builder.append(line + "\n");

				stream.close();

				//从返回的内容中截取{和}之间（包括{和}）的JSON内容
				line = builder.substring(builder.indexOf("{"), builder.indexOf("}") + 1);
				if (line != null) {
					JSONObject jsonobj = null;
					try {
						jsonobj = new JSONObject(line);
						cip = jsonobj.optString("cip");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return cip;
	}

	/**
	 * Zero-pads each byte to two hex digits, so {0x0A, 0xFF} gives "0aff". Masking with 0xFF maps
	 * negative bytes to 0–255, and an empty array gives "".
	 */
	public static String byte2hex(byte[] b) {
		StringBuffer hs = new StringBuffer(b.length);
		String stmp = "";
		int len = b.length;

		for (int n = 0; n < len; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);

			if (stmp.length() == 1) {
				hs.append("0");
				hs.append(stmp);
			} else {
				hs.append(stmp);
			}
		}
		return String.valueOf(hs).toLowerCase();
	}

	/**
	 * getMacAddress
	 *
	 * @return String
	 */
	public static String getMacAddress() {

		// Tries sources in order and stops at the first non-empty result: the wlan0 sysfs file,
		// then WifiInfo, the eth0 sysfs file, the interface owning getLocalIpAddress's address,
		// and finally the first interface reporting a hardware address.
		String mac = "";

		try {

			// The do-while(false) runs once; break skips the remaining sources once one produces a
			// value.
			do {
				{
					try {
						FileInputStream fstream = new FileInputStream("/sys/class/net/wlan0/address");
						byte[] buf = new byte[8192];
						// A single read of up to 8192 bytes takes the whole file. Any trailing
						// newline is removed by the trim at the end.
						int nread = fstream.read(buf);
						if (nread > 0) {
							mac = new String(buf, 0, nread, "utf-8");
						}
						fstream.close();
					} catch (Exception e) {
					}
				}


				if (mac != null && mac.length() > 0) {
					break;
				}

				{
					WifiManager wifi = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();

					if (info != null) {
						// getMacAddress can return null, which the following check treats the same
						// as empty.
						mac = info.getMacAddress();
					}
				}

				if (mac != null && mac.length() > 0) {
					break;
				}

				// plan B: 从这里获得mac地址
				{
					try {
						FileInputStream fstream = new FileInputStream("/sys/class/net/eth0/address");
						byte[] buf = new byte[8192];
						int nread = fstream.read(buf);
						if (nread > 0) {
							mac = new String(buf, 0, nread, "utf-8");
						}
						fstream.close();

					} catch (Exception e) {
					}
				}

				if (mac != null && mac.length() > 0) {
					break;
				}


				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					try {
						// Any failure here, including a null interface for the resolved address,
						// is caught and leaves mac unchanged.
						InetAddress addr = InetAddress.getByName(getLocalIpAddress());
						NetworkInterface network = NetworkInterface.getByInetAddress(addr);
						byte[] macByte = network.getHardwareAddress();

						if (macByte != null) {
							mac = byte2hex(macByte);
						}
					} catch (Exception ex) {
					}
				}


				if (mac != null && mac.length() > 0) {
					break;
				}


				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					// This step has no inner try, so an exception here reaches the outer catch and
					// mac keeps whatever it held before.
					List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

					for (NetworkInterface intf : interfaces) {
						byte[] macByte = intf.getHardwareAddress();
						if (macByte != null) {
							mac = byte2hex(macByte);
							break;
						}
					}
				}

			} while (false);

		} catch (Exception e) {
			Log.v("**getMacAddress exception:", "" + e.toString());
		}
		if (mac == null || mac.length() == 0) {
			mac = "";
		}
		// Strips colons and dashes and lowercases, so "0A:1B:2C:3D:4E:5F" with a trailing newline
		// becomes "0a1b2c3d4e5f". Output from byte2hex passes through unchanged.
		mac = mac.trim().replaceAll(":", "").replaceAll("-", "");
		mac = mac.toLowerCase();
		return mac;
	}

	private static final Pattern IPV4_PATTERN = Pattern
			.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

	public static boolean isIPv4Address(final String input) {
		// matches() must cover the whole string, and a null input throws NullPointerException.
		Matcher m = IPV4_PATTERN.matcher(input);
		return m.matches();
	}


	public static void openLink(String url) {
		// The scheme test is case-sensitive. startActivity's ActivityNotFoundException is not
		// caught and propagates to the caller.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		sContext.startActivity(it);
	}

	public static boolean isInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// Unlike isNetworkAvailable, this also counts a network that is still connecting.
		return (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting());
	}

	public static boolean isWifiConnected() {
		// Checks the Wi-Fi network whether or not it is the active one, and requires the CONNECTED
		// state exactly.
		NetworkInfo netInfo = ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return ((netInfo != null) && (netInfo.getState() == NetworkInfo.State.CONNECTED));
	}

	public static void queryCloseApp() {
		// Sends a synthetic back-key down event through the GL view's onKeyDown, so that view's
		// key handling decides what closing means.
		Cocos2dxGLSurfaceView.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	public static String commonGet(String key) {
		String result = "";
		// Only "device.isNotchScreen" is handled, returning "1" or "0". Other keys, or an
		// exception during the check, return "".
		if (key.equals("device.isNotchScreen")){
			try {
				NotchTools mNotchTools = NotchTools.getFullScreenTools();
				Activity activity = (Activity) sContext;
				boolean isNotch = mNotchTools.isNotchScreen(activity.getWindow());
				result = isNotch?"1":"0";
			}catch (Exception ex){
				ex.printStackTrace();
			}

		}
		return result;
	}
	public static int commonSet(String key, String value) {
		int ret = 0;

		return ret;
	}

	public static String commonInvoke(final String op, final String info, final String jsonArgs) {
		String result = "";
		// For "initWebView", a background thread asks WebSettings for the default user agent and
		// discards the result, and "true" is returned without waiting. For "saveToGallery",
		// jsonArgs is passed as a file path on the UI thread, and the result stays "", so the
		// caller gets no success flag.
		if(op.equals("os")&&info.equals("initWebView")){
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebSettings.getDefaultUserAgent(sContext.getApplicationContext());
				}
			}).start();
			result = "true";
		}else if(op.equals("os")&&info.equals("saveToGallery")){
			((Activity) sContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					saveImageToGallery(sContext,jsonArgs);
				}
			});
		}
		return result;
	}

	/**
	 * 从assets目录加载图片，失败返回 null
	 */
	public static Bitmap loadBitmapFromAssets(String filePath) {
		// Returns null when the asset cannot be opened or decoded. The finally block closes the
		// stream whether or not decoding succeeded, ignoring close errors.
		Bitmap bitmap = null;

		InputStream is = null;
		try {
			is = sAssetManager.open(filePath);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {

				}
			}
		}

		return bitmap;
    }

	public static Drawable loadDrawableFromAssets(String filePath) {
		Drawable drawable = null;

		InputStream is = null;
		try {
			is = sAssetManager.open(filePath);
			// The null source name only labels the drawable. A failed open or decode leaves the
			// result null.
			drawable = Drawable.createFromStream(is, null);

		} catch (Exception e) {

		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {

				}
			}
		}

		return drawable;
	}

	//保存图片到相册
	public static boolean saveImageToGallery(Context context, String filePath) {
		// Returns false when the file does not exist or the insert throws. insertImage copies the
		// file into the media store with an empty title and description, and the scanner broadcast
		// then asks the media scanner to index the original path.
		boolean ret = false;

		File file = new File(filePath);
		if (file.exists()) {
			try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, "", "");
				// 最后通知图库更新
				Uri uri = Uri.fromFile(file);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}
}
