/*
 * Carries contact-relation notifications across processes as one-way Binder calls.
 * Stub.asInterface returns a local implementation or a Proxy. The Proxy flattens either a bulk
 * relation change or a single update into a Parcel and sends it without waiting. Stub.onTransact
 * reads the fields back in the same order before calling the implementation.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppContactRelationListener extends IInterface {

	public static abstract class Stub extends Binder implements IAppContactRelationListener {

		private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppContactRelationListener";
		static final int TRANSACTION_onContactRelationsChanged = 1;
		static final int TRANSACTION_onContactRelationUpdate = 2;

		private static class Proxy implements IAppContactRelationListener {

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
			public void onContactRelationUpdate(int uid, int seq) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(uid);
					_data.writeInt(seq);
					// FLAG_ONEWAY with a null reply parcel lets transact return once the data is
					// queued; the caller never learns whether the listener ran or threw, so only
					// the data parcel is obtained and recycled.
					remote.transact(Stub.TRANSACTION_onContactRelationUpdate, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onContactRelationsChanged(int uid, long[] yyids, int[] relations, String[] firstNames, String[] lastNames, byte[] profileFlags, String[] tags) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(uid);
					// The ids, relations, names, flags and tags go as separate arrays in this
					// fixed order; neither side checks that their lengths match, so any pairing by
					// index depends on what the sender passed.
					_data.writeLongArray(yyids);
					_data.writeIntArray(relations);
					_data.writeStringArray(firstNames);
					_data.writeStringArray(lastNames);
					_data.writeByteArray(profileFlags);
					_data.writeStringArray(tags);
					remote.transact(Stub.TRANSACTION_onContactRelationsChanged, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAppContactRelationListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			return (iin == null || !(iin instanceof IAppContactRelationListener)) ? new Proxy(binder) : ((IAppContactRelationListener) iin);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Neither case writes to reply, since one-way calls send nothing back.
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onContactRelationsChanged: {
					data.enforceInterface(DESCRIPTOR);
					int uid0 = data.readInt();
					long[] yyids1 = data.createLongArray();
					int[] relations2 = data.createIntArray();
					String[] firstNames3 = data.createStringArray();
					String[] lastNames4 = data.createStringArray();
					byte[] profileFlags5 = data.createByteArray();
					String[] tags6 = data.createStringArray();
					this.onContactRelationsChanged(uid0, yyids1, relations2, firstNames3, lastNames4, profileFlags5, tags6);
					return true;
				}
				case TRANSACTION_onContactRelationUpdate: {
					data.enforceInterface(DESCRIPTOR);
					int uid0 = data.readInt();
					int seq1 = data.readInt();
					this.onContactRelationUpdate(uid0, seq1);
					return true;
				}
			}
			// Unlisted codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

	void onContactRelationUpdate(int uid, int seq) throws RemoteException;

	void onContactRelationsChanged(int uid, long[] yyids, int[] relations, String[] firstNames, String[] lastNames, byte[] profileFlags, String[] tags) throws RemoteException;
}
