/*
 * Static bridge between native game code and one platform SDK object that init installs. Most
 * public methods forward to that object and fall back to fixed defaults when none is installed:
 * "", 0, -3, false or an error text. The callback methods pass results straight to native C++
 * functions and do not check for an SDK. init must come before any forwarding call has an effect,
 * and initSDK and the login and pay calls report their results back through these callbacks.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.util.Log;

public class PlatformHelper{
	
	private static final String TAG = PlatformHelper.class.getName();
	
	/**
	 * Replaces any earlier SDK; passing null sends every forwarding method back to its default
	 * result.
	 */
	public static void init(IQdSDKAbstract sdk){
		Log.d(TAG, "init");
		mSdk = sdk;
	}
	
	public static void exit(){
		Log.d(TAG, "exit");
		if(mSdk != null)
			mSdk._Qdexit();
	}
	
	public static boolean queryExit(IQdSDKQueryExitCallback cb){
		Log.d(TAG, "queryexit");
		if(mSdk != null)
			return mSdk._QdqueryExit(cb);
		// Without an SDK, callers are told the exit query was not handled.
		return false;
	}
	
	public static String invoke(String name, String jsonParam){
		Log.d(TAG, "invoke:"+name);
		if(mSdk != null){
			return mSdk._QdInvoke(name, jsonParam);
		}
		// An empty string is returned both for a missing SDK and for an empty SDK result, so
		// callers cannot tell the two apart.
		return "";
	}
	
	public static void initSDK(){
		Log.d(TAG, "initSDK");
		if(mSdk != null){
			mSdk._QdinitSDK();
		}
	}
	
	/**
	 * Calls native code directly, even when no SDK was installed.
	 */
	public static void initSDKCallback(int ret){
		Log.d(TAG, "native initSDKCallback:"+ret);
		nativeInitSDKCallback(ret);
	}
	
	public static int getSDKInitState(){
		if(mSdk != null)
			return mSdk._QdgetSDKInitState();
		// 0 is returned without an SDK; its meaning comes from the SDK's own state values.
		return 0;
	}
	
	public static String getPlatformId(){
		if(mSdk != null)
			return mSdk._QdgetPlatformId();
		return "";
	}
	
	public static String getPlatformSetting(String key){
		if(mSdk != null)
			return mSdk._QdgetPlatformSetting(key);
		return "";
	}
	
	public static void setPlatformSetting(String key, String val){
		if(mSdk != null)
			mSdk._QdsetPlatformSetting(key, val);
	}
	
	public static String getError(String code){
		if(mSdk != null)
			return mSdk._QdgetError(code);
		// Unlike the other string getters, this one returns a readable message rather than "" when
		// no SDK is installed.
		return "[ERROR] SDK NOT INIT!";
	}
	public static void setUserInfo(String info){
		if(mSdk != null)
			mSdk._QdsetUserInfo(info);
	}
	
	public static void openLogin(String openParam){
		Log.d(TAG, "openLogin:");
		if(mSdk != null)
			mSdk._QdopenLogin(openParam);
	}
	
	public static void login(String loginParam){
		Log.d(TAG, "login:");
		if(mSdk != null)
			mSdk._Qdlogin(loginParam);
	}
	
	public static void loginCallback(int ret, String userId, String token, String auth, String extra){
		Log.d(TAG, "native loginResult:"+ret);
		nativeLoginCallback(ret, userId, token, auth, extra);
	}
	
	public static int getLoginState(String loginParam){
		Log.d(TAG, "getLoginState");
		if(mSdk != null)
			return mSdk._QdgetLoginState(loginParam);
		// Falls back to -3 when no SDK is installed.
		return -3;
	}
	
	public static void logout(String param){
		Log.d(TAG, "logout:");
		if(mSdk != null)
			mSdk._Qdlogout(param);
	}
	
	public static void logoutCallback(){
		// The overload with no arguments reports result 0 to native code.
		logoutCallback(0);
	}
	
	public static void logoutCallback(int ret){
		Log.d(TAG, "native logoutCallback "+ret);
		nativeLogoutCallback(ret);
	}
	
	public static void openPay(String payParam){
		Log.d(TAG, "openPay:");
		if(mSdk != null)
			mSdk._QdopenPay(payParam);
	}
	
	public static void payCallback(int ret, String extra){
		Log.d(TAG, "native payCallback: "+ret);
		nativePayCallback(ret, extra);
	}
	
	public static void openUserPanel(){
		Log.d(TAG, "openUserPanel");
		if(mSdk != null)
			mSdk._QdopenUserPanel();
	}
	
	public static void sendSDKStatistic(String param){
		Log.d(TAG, "sendSDKStatistic:");
		if(mSdk != null)
			mSdk._QdSendStatistic(param);
	}
	
	public static void sendExtendInfo(String key, String val){
		Log.d(TAG, "sendExtendInfo:"+key);
		if(mSdk != null)
			mSdk._QdSendExtendInfo(key, val);
	}
	
	public static void playAnimation(){
		Log.d(TAG, "playAnimation");
		if(mSdk != null){
			mSdk._QdplayAnimation();
		}
	}
	
	/**
	 * Lifecycle events are dropped silently when no SDK is installed.
	 */
	public static void onPause(){
		if(mSdk != null)
			mSdk._QdonPause();
	}
	
	public static void onResume(){
		if(mSdk != null)
			mSdk._QdonResume();
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		if(mSdk != null)
			mSdk._QdonActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Carries any command name, its result and custom data to native code in one general-purpose
	 * callback.
	 */
	public static void commonCallback(String cmd, int ret, String custom){
		Log.d(TAG, "native commonCallback: "+cmd+", "+ret);
		nativeCommonCallback(cmd, ret, custom);
	}
	
	public static void onReqPermFinish(){
		if(mSdk != null)
			mSdk._QdonReqPermFinish();
	}
	/**********************************************/
	/**************  以下是C++回调函数  *************/
	/**********************************************/
	//初始化回调
	private static native void nativeInitSDKCallback(int ret);
	//登录回调
	private static native void nativeLoginCallback(int ret, String userId,
											   String token, String auth, String extra);
	//登出回调
	private static native void nativeLogoutCallback(int ret);
	//支付回调
	private static native void nativePayCallback(int ret, String extra);
	//通用回调
	private static native void nativeCommonCallback(String cmd, int ret, String param);
	
	/**
	 * Only init assigns this field, and every forwarding method checks it for null first.
	 */
	private static IQdSDKAbstract mSdk = null;
}
