/*
 * Keeps one process-wide INotificationService reference, set from a binder and cleared on unbind.
 * pushMessage and removeAllNotifiaction forward to it only while it is set. Every access holds
 * mNotiServiceLock, so a call never overlaps a swap of the reference.
 */
package org.cocos2dx.lib;

import android.content.ComponentName;
import android.os.IBinder;
import android.util.Log;

public class NotificationHelper{
	
	private static final String TAG = "org.cocos2dx.lib.NotificationHelper";
	private static Object mNotiServiceLock = new Object();
	private static INotificationService mNotificationService = null;
	
	public static void setNotificationService(ComponentName name, IBinder service){
		Log.w("NotificationHelper", "setNotificationService");
		synchronized (mNotiServiceLock) {
			try {
				// A null binder yields null, which leaves the helper in the same state as after
				// unbindService.
				mNotificationService = INotificationService.Stub.asInterface(service);
			} catch (Exception e) {

			}
		}
	}
	
	public static void unbindService() {
		Log.w("NotificationHelper", "unbindService");
		synchronized (mNotiServiceLock){
			mNotificationService = null;
		}
	}
	
	public static void pushMessage(String title, int icon, int duration, String msg){
		Log.w("NotificationHelper", "pushMessage");
		synchronized (mNotiServiceLock) {
			try {
				if (mNotificationService != null) {
					// Exceptions from the remote call are caught below and not passed on to
					// callers.
					mNotificationService.pushMessage(title, icon, duration, msg);
				}
			} catch (Exception e) {

			}
		}
	}
	
	public static void removeAllNotifiaction(){
		synchronized (mNotiServiceLock){
			try{
				if (mNotificationService != null){
					mNotificationService.removeAllNotifiaction();
				}
			}catch (Exception e) {
				
			}
		}
	}
}
