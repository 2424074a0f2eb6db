/*
 * Defines a Binder contract for sending notification requests to another process. Stub is the
 * receiving side: it unpacks each incoming transaction and calls the matching abstract method.
 * Proxy is the sending side: it writes the arguments into a Parcel and calls transact on the
 * remote binder. Both sides must use the same transaction codes and the same argument order.
 */
package org.cocos2dx.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通知另一个进程
 */
public interface INotificationService extends IInterface {
	public void pushMessage(String title, int icon, int duration, String msg) throws RemoteException;
	public static abstract class Stub extends Binder implements INotificationService {
		private static final String DESCRIPTOR = "org.cocos2dx.lib.INotificationService";
		/**
		 * Codes start at FIRST_CALL_TRANSACTION, and removeAllNotifiaction takes the next one, so
		 * reordering these constants changes the protocol on both sides.
		 */
		static final int TRANSACTION_pushMessage = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_removeAllNotifiaction = TRANSACTION_pushMessage + 1;
		
		public Stub() {
			// Registering the descriptor lets queryLocalInterface return this object for callers
			// in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static INotificationService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from the same process yields the local object, so calls skip Parcel
			// marshalling; any other binder is wrapped in a Proxy.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof INotificationService))) {
				return (INotificationService) iin;
			}
			return new Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_pushMessage: {
				// The caller must have written the same descriptor token. Arguments are read in
				// the order Proxy writes them: title, icon, duration, msg.
				data.enforceInterface(DESCRIPTOR);
				String title = data.readString();
				int icon = data.readInt();
				int duration = data.readInt();
				String msg = data.readString();
				this.pushMessage(title, icon, duration, msg);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeAllNotifiaction: {
				data.enforceInterface(DESCRIPTOR);
				this.removeAllNotifiaction();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements INotificationService {
			private IBinder mRemote;
			
			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			
			@Override
			public void pushMessage(String title, int icon, int duration, String msg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(title);
					data.writeInt(icon);
					data.writeInt(duration);
					data.writeString(msg);
					mRemote.transact(TRANSACTION_pushMessage, data, reply, 0);
					// readException rethrows any exception the remote side recorded, and the
					// finally block recycles both Parcels either way.
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public void removeAllNotifiaction() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_removeAllNotifiaction, data, reply, 0);
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}
			
		}
	}
	public void removeAllNotifiaction() throws RemoteException;
}
