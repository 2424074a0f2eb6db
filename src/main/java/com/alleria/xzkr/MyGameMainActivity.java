/*
 * Main game activity built on Cocos2dxActivity. onCreate checks for a notch, turns off the
 * hidden-API warning dialog, sets up the Cocos helpers and audio recorder, registers with
 * MyGameApplication, installs AlleriaPlatformSDK into PlatformHelper, then starts and binds
 * NotificationService so NotificationHelper receives its binder. Pause, resume and stop are
 * forwarded to PlatformHelper, HDPlatform and AppLog. It also runs a permission loop:
 * reqPermissions asks for missing permissions one at a time, each answer moves to the next, and
 * after at most two passes PlatformHelper.onReqPermFinish is called.
 */
package com.alleria.xzkr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.alleria.gameplatfrom.core.presentation.presenter.HDPlatform;

import com.bytedance.applog.AppLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import notchtools.geek.com.notchtools.NotchTools;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxAudioRecorder;
import org.cocos2dx.lib.Cocos2dxHelper2;
import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;

public class MyGameMainActivity extends Cocos2dxActivity implements Cocos2dxHelper2.Cocos2dxHelperListener,ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * Kept in a static field so onDestroy can unbind it. It is reset to null after unbinding so
     * that unbindService runs only once.
     */
    private static ServiceConnection mPushServiceConnection = null;
    private static boolean mIsGLSurfaceReInit = false;

    /**
     * Set in onCreate and never cleared, so getContext throws before the first onCreate and still
     * returns a context after onDestroy.
     */
    private static MyGameMainActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;

        try{
            NotchTools.getFullScreenTools().isNotchScreen(getWindow());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // 关闭android p弹框
        this.closeAndroidPDialog();

        Cocos2dxHelper2.init(this, this);
        Cocos2dxAudioRecorder.init(this);
        MyGameApplication.setMainActivity(this);
        PlatformHelper.init(new AlleriaPlatformSDK(this));

        // notification service
        Intent pushintent = new Intent(MyGameMainActivity.this, NotificationService.class);
        // The service is started as well as bound, so it keeps running after onDestroy unbinds it,
        // until it is stopped.
        startService(pushintent);
        mPushServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                NotificationHelper.setNotificationService(className, binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Passing null lets NotificationHelper drop the binder of a service that is gone.
                NotificationHelper.setNotificationService(className, null);
            }
        };
        bindService(pushintent, mPushServiceConnection, BIND_AUTO_CREATE);


    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        // When the flag is set, the flag is cleared first and a new instance of this activity is
        // launched before teardown continues.
        if (mIsGLSurfaceReInit == true) {
            mIsGLSurfaceReInit = false;

            Intent lt = new Intent(MyGameMainActivity.this, MyGameMainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so older devices get a plain
            // start.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                lt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            startActivity(lt);
        }
        PlatformHelper.exit();
        NotificationHelper.unbindService();
        if(mPushServiceConnection != null)
        {
            unbindService(mPushServiceConnection);
            mPushServiceConnection = null;
        }
        super.onDestroy();

        // Cleared after super.onDestroy, so MyGameHandler can no longer reach this activity.
        MyGameApplication.setMainActivity(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        PlatformHelper.onPause();
        HDPlatform.getInstance().onPause(this);
        AppLog.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformHelper.onResume();
        HDPlatform.getInstance().onResume(this);
        AppLog.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HDPlatform.getInstance().onStop(this);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * State of the permission loop: the list being worked through, the index of the next
     * permission to check, and the number of finished passes.
     */
    public String mReqPermList[] = new String[0];
    public int mReqPermIndex = 0;
    public int mReqTryLoop = 0;

    /**
     * Returns true at the first permission that is not granted and logs each one it checks. Below
     * Android M it returns false, because permissions are granted at install time there.
     */
    public boolean isNeedReqPermissions(String[] permList) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : permList) {
            int hasPermission = ContextCompat.checkSelfPermission(this, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                Log.w("[MyGameMainActivity]", "not grant:" + permission);
                return true;
            } else {
                Log.w("[MyGameMainActivity]", "granted:" + permission);
            }
        }

        return false;
    }

    /**
     * Always returns false. Completion is reported later through notifyReqPermFinish, which is
     * called at once below Android M. Resetting the index and pass count lets the loop start again
     * from scratch on a new call.
     */
    public boolean reqPermissions(String[] permList) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyReqPermFinish();
            return false;
        }

        // 开始循环请求权限
        mReqPermIndex = 0;
        mReqPermList = permList;
        mReqTryLoop = 0;
        tryReqNextPermission();

        return false;
    }

    /**
     * Runs after each full pass. After pass 1, mReqTryLoop is 1, so a pass 2 runs from index 0 if
     * anything is still missing. After pass 2 it is 2, so the loop finishes whatever remains
     * ungranted. An empty list finishes right after pass 1.
     */
    public void checkReqAgain() {
        mReqTryLoop++;
        if (mReqTryLoop < 2) {
            if (isNeedReqPermissions(mReqPermList)) {
                mReqPermIndex = 0;
                tryReqNextPermission();
            } else {
                // 权限申请已经结束。
                notifyReqPermFinish();
            }
        } else {
            // 权限申请已经结束。
            notifyReqPermFinish();
        }
    }

    /**
     * Skips permissions that are already granted. It asks for the first missing one with request
     * code 1 and returns, and the loop goes on only when onRequestPermissionsResult calls back.
     */
    public void tryReqNextPermission() {
        // 先检查权限
        while (mReqPermIndex < mReqPermList.length) {
            String permission = mReqPermList[mReqPermIndex];
            int hasPermission = ContextCompat.checkSelfPermission(this, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                }
                Log.w("[MyGameMainActivity]", "request perm " +  mReqPermIndex + "/" + mReqPermList.length + ":" + permission);
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                return;
            }
            mReqPermIndex++;
        }

        // 本轮请求结束，再检查一遍
        checkReqAgain();
    }

    // 权限申请结束通知
    public void notifyReqPermFinish(){
        PlatformHelper.onReqPermFinish();
    }

    /**
     * Only request code 1 continues the loop, and other codes are just logged. The index moves on
     * whether or not the permission was granted, so a denied permission is not asked for again in
     * the same pass. The next pass checks it once more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        StringBuffer permStr = new StringBuffer();
        for (int i = 0; i < permissions.length; i ++) {
            permStr.append(permissions[i]);
            permStr.append(",");
        }
        StringBuffer resultStr = new StringBuffer();
        for (int i = 0; i < grantResults.length; i ++) {
            resultStr.append(grantResults[i]);
            resultStr.append(",");
        }

        Log.w("[MyGameMainActivity]", "onRequestPermissionsResult:" + requestCode + "; " + permStr + "; " + resultStr);

        // ActivityCompat.requestPermissions的回调
        switch (requestCode) {
            case 1:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功
                    Log.w("[MyGameMainActivity]", "user granted the permission!");
                } else {
                    // 授权失败
                    Log.w("[MyGameMainActivity]", "user denied the permission!");
                }

                // 不论是否授权成功，都请求下一个，结束时再检查一遍权限。
                mReqPermIndex++;
                tryReqNextPermission();
                return;
            }
        }
    }

    /**
     * Each reflective step has its own try block, so a failure in the first does not skip the
     * second. The second sets ActivityThread.mHiddenApiWarningShown to true on the current thread
     * object, which makes the framework treat the hidden-API warning as already shown.
     */
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTestParams(){

    }
}
