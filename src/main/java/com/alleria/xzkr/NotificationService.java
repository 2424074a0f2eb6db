/*
 * Bound service that shows local notifications on behalf of the Cocos2d-x side: a client binds,
 * gets the INotificationService binder from onBind and calls pushMessage, which posts a delayed
 * task on the main-looper handler that builds and shows the notification after the given seconds.
 * removeAllNotifiaction drops every pending task on that handler and cancels every notification
 * this app has shown. Pending messages live only in the handler's queue, so they are lost if the
 * process ends before they fire.
 */
package com.alleria.xzkr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.cocos2dx.lib.INotificationService;

/**
 * 本地通知服务：pushMessage 在 duration 秒后发出通知，removeAllNotifiaction 撤销全部
 */
public class NotificationService extends Service {
    private static final String CHANNEL_ID = "game_notice";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mNextId = 1;

    private final INotificationService.Stub mBinder = new INotificationService.Stub() {
        @Override
        public void pushMessage(final String title, final int icon, int duration, final String msg) {
            // The delay is clamped at zero, so a negative duration shows the message at once,
            // while a duration of 5 waits 5000 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postNotification(title, icon, msg);
                }
            }, Math.max(0, duration) * 1000L);
        }

        @Override
        public void removeAllNotifiaction() {
            // Passing null removes every pending Runnable on mHandler, so messages that are
            // scheduled but not yet shown never appear.
            mHandler.removeCallbacksAndMessages(null);
            getManager().cancelAll();
        }
    };

    private NotificationManager getManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void postNotification(String title, int icon, String msg) {
        NotificationManager manager = getManager();
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .build();
        // Each notification gets a new id, so it does not replace an earlier one; mNextId is only
        // changed on the main looper.
        manager.notify(mNextId++, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
