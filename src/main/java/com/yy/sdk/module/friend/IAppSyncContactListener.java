/*
 * Delivers contact-sync results and sync status from one process to another through one-way Binder
 * calls. A sender gets a Proxy via Stub.asInterface. The Proxy packs either the matched and
 * unmatched phone arrays plus a byte payload, or a single status int, and returns without waiting.
 * On the receiving side, Stub.onTransact unpacks them in write order and calls the implementation.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppSyncContactListener extends IInterface {

	public static abstract class Stub extends Binder implements IAppSyncContactListener {

		private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppSyncContactListener";
		static final int TRANSACTION_onSyncContacts = 1;
		static final int TRANSACTION_onSyncStatus = 2;

		private static class Proxy implements IAppSyncContactListener {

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
			public void onSyncContacts(long[] matchedPhones, int[] unmatchedPhones, byte[] curData) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// matchedPhones is a long array and unmatchedPhones an int array; each must be
					// written and read with the matching typed call, or the following fields are
					// misread.
					_data.writeLongArray(matchedPhones);
					_data.writeIntArray(unmatchedPhones);
					_data.writeByteArray(curData);
					// One-way: the sender does not block, and an exception thrown inside
					// onSyncContacts is not reported back to it.
					remote.transact(Stub.TRANSACTION_onSyncContacts, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onSyncStatus(int status) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					remote.transact(Stub.TRANSACTION_onSyncStatus, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAppSyncContactListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			return (iin == null || !(iin instanceof IAppSyncContactListener)) ? new Proxy(binder) : ((IAppSyncContactListener) iin);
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
				case TRANSACTION_onSyncContacts: {
					data.enforceInterface(DESCRIPTOR);
					// A null array sent by the Proxy arrives here as null rather than empty, so
					// implementations must accept whatever nullness the caller passed.
					long[] matchedPhones0 = data.createLongArray();
					int[] unmatchedPhones1 = data.createIntArray();
					byte[] curData2 = data.createByteArray();
					this.onSyncContacts(matchedPhones0, unmatchedPhones1, curData2);
					return true;
				}
				case TRANSACTION_onSyncStatus: {
					data.enforceInterface(DESCRIPTOR);
					// The status value is passed through unchanged; this layer gives its numbers
					// no meaning.
					int status0 = data.readInt();
					this.onSyncStatus(status0);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	void onSyncContacts(long[] matchedPhones, int[] unmatchedPhones, byte[] curData) throws RemoteException;

	void onSyncStatus(int status) throws RemoteException;
}
