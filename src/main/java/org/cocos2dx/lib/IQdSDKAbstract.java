/*
 * Declares the calls a game makes into a platform SDK: start and exit, string-keyed settings and
 * errors, login, logout, payment, the user panel, statistics, and the activity's pause, resume,
 * result and permission events. Most arguments are strings, often JSON. _QdInvoke is the
 * open-ended entry point: it takes a command name with JSON arguments and returns a string.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * 游戏通过 PlatformHelper 调用的SDK接口
 */
public interface IQdSDKAbstract {
	void _Qdinit(Activity activity);

	void _Qdexit();

	boolean _QdqueryExit(IQdSDKQueryExitCallback callback);

	String _QdInvoke(String what, String jsonInvokeArgs);

	void _QdinitSDK();

	int _QdgetSDKInitState();

	String _QdgetPlatformId();

	String _QdgetPlatformSetting(String key);

	void _QdsetPlatformSetting(String key, String value);

	String _QdgetError(String key);

	void _QdsetUserInfo(String args);

	void _QdopenLogin(String args);

	void _Qdlogin(String args);

	int _QdgetLoginState(String key);

	void _Qdlogout(String args);

	void _QdopenPay(String jsonArgs);

	void _QdopenUserPanel();

	void _QdSendStatistic(String type);

	void _QdSendExtendInfo(String key, String value);

	void _QdplayAnimation();

	void _QdonPause();

	void _QdonResume();

	void _QdonActivityResult(int requestCode, int resultCode, Intent data);

	void _QdonReqPermFinish();
}
