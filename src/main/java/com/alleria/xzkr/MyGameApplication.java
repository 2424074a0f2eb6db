/*
 * Process-wide startup. onCreate starts CrashReport, registers with MiPushClient only in the main
 * process, routes the MiPush logger into Logcat and creates one shared MyGameHandler. Static
 * fields hold the application instance, that handler and the current main activity. The activity
 * sets itself through setMainActivity on create and clears it on destroy, so the handler can see
 * which activity is live.
 */
package com.alleria.xzkr;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MyGameApplication extends Application {
    public static final String TAG = "HDtextxxPush";

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyGameApplication instance;
    private static MyGameHandler sHandler;
    private static MyGameMainActivity sMainActivity;

    public static MyGameApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that code running during startup can already reach the
        // instance.
        instance = this;
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        registerXiaoMiPush();
        System.out.println("---application init----");

    }

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);

    }

    public static void setMainActivity(MyGameMainActivity mainActivity){
        sMainActivity = mainActivity;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public static MyGameHandler getHandler(){
        return sHandler;
    }


    /**
     * Returns true only when an entry in the running-process list has this process's pid and a
     * name equal to the package name, which is the main process. Secondary processes of the app
     * get false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the registration depends on shouldInit. The logger and the handler are set up in every
     * process of the app.
     */
    private void registerXiaoMiPush() {
        // 只在主进程中注册push服务
        if (shouldInit()) {
            MiPushClient.registerPush(this, "XIAOMI_APP_ID", "XIAOMI_APP_KEY");
        }
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);

        // The handler is created only once. Handler's no-argument constructor binds to the looper
        // of the calling thread, and onCreate runs on the main thread, so its messages are handled
        // there.
        if (sHandler == null) {
            sHandler = new MyGameHandler(getApplicationContext());
        }
    }

    public static class MyGameHandler extends Handler {
        private Context context;

        public MyGameHandler(Context ctx) {
            context = ctx;
        }

        /**
         * Only message code 10 has an effect: it clears MiPush notifications through the
         * application context given at construction.
         */
        @Override
        public void handleMessage(Message msg) {
            String s = (String) msg.obj;
            MyGameMainActivity activity = MyGameApplication.sMainActivity;
            if (!TextUtils.isEmpty(s)) {

            }
            if (msg.what == 10) {
                MiPushClient.clearNotification(context);
            }
        }
    }
}
