/*
 * Exposes user lookups across processes: a single user by int id with a FetchUserInfoListener, or
 * a batch by long ids with an IUserInfoCallback. Stub.asInterface picks the local object or a
 * Proxy. The Proxy's blocking calls marshal the ids and the listener binder and rethrow remote
 * exceptions. Stub.onTransact rebuilds the listener through that listener's own Stub.asInterface
 * and invokes the implementation.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.yy.sdk.module.userinfo.IUserInfoCallback;

public interface IAppUserQuerier extends IInterface {

	public static abstract class Stub extends Binder implements IAppUserQuerier {

		private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppUserQuerier";
		static final int TRANSACTION_queryUser = 1;
		static final int TRANSACTION_queryUsers = 2;

		private static class Proxy implements IAppUserQuerier {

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
			public void queryUser(int yyid, FetchUserInfoListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The single lookup sends its id as an int while queryUsers sends longs, so an
					// id outside int range can only go through queryUsers.
					_data.writeInt(yyid);
					_data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					// Flags 0 make this a blocking call; the reply parcel carries only the
					// exception header, since the method returns void.
					remote.transact(Stub.TRANSACTION_queryUser, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void queryUsers(long[] yyids, IUserInfoCallback listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLongArray(yyids);
					_data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					remote.transact(Stub.TRANSACTION_queryUsers, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAppUserQuerier asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			return (iin == null || !(iin instanceof IAppUserQuerier)) ? new Proxy(binder) : ((IAppUserQuerier) iin);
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
				case TRANSACTION_queryUser: {
					data.enforceInterface(DESCRIPTOR);
					int yyid0 = data.readInt();
					// Turns the received binder back into a listener object; when the caller is in
					// another process, calls on it travel back to that process.
					FetchUserInfoListener listener1 = FetchUserInfoListener.Stub.asInterface(data.readStrongBinder());
					this.queryUser(yyid0, listener1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_queryUsers: {
					data.enforceInterface(DESCRIPTOR);
					long[] yyids0 = data.createLongArray();
					// The batch call rebuilds its listener as IUserInfoCallback, a type different
					// from the single lookup's; proxy and stub must agree per method.
					IUserInfoCallback listener1 = IUserInfoCallback.Stub.asInterface(data.readStrongBinder());
					this.queryUsers(yyids0, listener1);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	void queryUser(int yyid, FetchUserInfoListener listener) throws RemoteException;

	void queryUsers(long[] yyids, IUserInfoCallback listener) throws RemoteException;
}
