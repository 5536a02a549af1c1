/*
 * Reports user-query results to a client through one-way Binder calls: batches of uids with result
 * strings, and a separate completion signal. Stub.asInterface returns a local listener or a Proxy,
 * and onTransact decodes each call in the order the Proxy encoded it.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppUserQueryListener extends IInterface {

	public static abstract class Stub extends Binder implements IAppUserQueryListener {

		private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppUserQueryListener";
		static final int TRANSACTION_onUserQueryResult = 1;
		static final int TRANSACTION_onUserQueryDone = 2;

		private static class Proxy implements IAppUserQueryListener {

			private IBinder remote;

			Proxy(IBinder _remote) {
				super();
				remote = _remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onUserQueryDone() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The done signal carries only the interface token, so it cannot say which
					// query finished. One-way calls to the same binder are delivered in the order
					// sent, so it cannot overtake results sent earlier through this proxy.
					remote.transact(Stub.TRANSACTION_onUserQueryDone, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onUserQueryResult(int[] uids, String[] results) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// uids and results go as separate arrays; nothing here checks that their
					// lengths match.
					_data.writeIntArray(uids);
					_data.writeStringArray(results);
					remote.transact(Stub.TRANSACTION_onUserQueryResult, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAppUserQueryListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			return (iin == null || !(iin instanceof IAppUserQueryListener)) ? new Proxy(binder) : ((IAppUserQueryListener) iin);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onUserQueryResult: {
					data.enforceInterface(DESCRIPTOR);
					int[] uids0 = data.createIntArray();
					String[] results1 = data.createStringArray();
					// No reply is written because one-way calls have none, and an exception thrown
					// here never reaches the sender.
					this.onUserQueryResult(uids0, results1);
					return true;
				}
				case TRANSACTION_onUserQueryDone: {
					data.enforceInterface(DESCRIPTOR);
					this.onUserQueryDone();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	void onUserQueryDone() throws RemoteException;

	void onUserQueryResult(int[] uids, String[] results) throws RemoteException;
}
