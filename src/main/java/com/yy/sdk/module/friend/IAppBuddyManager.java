/*
 * Defines a cross-process Binder contract for buddy operations: querying and importing contact
 * relations, adding and deleting buddies, replying to add requests, reading and updating a
 * blacklist, and starting or stopping a neighbor search. A caller gets an implementation through
 * Stub.asInterface. In the same process it gets the local object back; otherwise the binder is
 * wrapped in Proxy. Each Proxy method writes the interface token and its arguments into a Parcel,
 * sends them under a fixed transaction code, waits, and rethrows any exception the service
 * reported. Stub.onTransact reads the same fields in the same order and calls the matching
 * abstract method on the service object.
 */
package com.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.yy.sdk.service.ServiceCallback2;

public interface IAppBuddyManager extends IInterface {

	public static abstract class Stub extends Binder implements IAppBuddyManager {

		/**
		 * Token carried by every request; enforceInterface in onTransact rejects a parcel whose
		 * token differs, so both ends must use this exact string.
		 */
		private static final String DESCRIPTOR = "com.yy.sdk.module.friend.IAppBuddyManager";
		/**
		 * Codes 1 through 9 select the method in onTransact, and a proxy and a stub must agree on
		 * each number; the order in which Proxy methods are written plays no part in dispatch.
		 */
		static final int TRANSACTION_queryContactRelations = 1;
		static final int TRANSACTION_importContactsDelta = 2;
		static final int TRANSACTION_addBuddy = 3;
		static final int TRANSACTION_deleteBuddy = 4;
		static final int TRANSACTION_replyAddMeReq = 5;
		static final int TRANSACTION_updateBlackList = 6;
		static final int TRANSACTION_getBlackList = 7;
		static final int TRANSACTION_startFindNeighbors = 8;
		static final int TRANSACTION_stopFindNeighbors = 9;

		/**
		 * Used when the binder lives in another process; every call passes flags 0, so it blocks
		 * until the remote onTransact has returned and written its reply header.
		 */
		private static class Proxy implements IAppBuddyManager {

			private IBinder remote;

			Proxy(IBinder _remote) {
				super();
				remote = _remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void addBuddy(int currentRelation, String phoneNum, String code, String remark, ServiceCallback2 callback) throws RemoteException {
				// Both parcels come from the platform pool and are recycled in the finally block
				// even when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(currentRelation);
					_data.writeString(phoneNum);
					_data.writeString(code);
					_data.writeString(remark);
					// A null callback is sent as a null binder; otherwise only its binder crosses,
					// and the receiving stub rebuilds a callback object from it.
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					remote.transact(Stub.TRANSACTION_addBuddy, _data, _reply, 0);
					// Rethrows on this thread an exception the service wrote into the reply, and
					// returns quietly when the stub wrote writeNoException.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void startFindNeighbors(int seqId, int timeout, FindNeighborListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// seqId and timeout go out as two ints in this order; stopFindNeighbors sends
					// no arguments at all, so it names no particular search.
					_data.writeInt(seqId);
					_data.writeInt(timeout);
					_data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					remote.transact(Stub.TRANSACTION_startFindNeighbors, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void queryContactRelations(long[] buddyYyids, long seqId, ServiceCallback2 callback, boolean isSync) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeLongArray writes the length first, with -1 for a null array, so
					// createLongArray in the stub hands the implementation null rather than an
					// empty array.
					_data.writeLongArray(buddyYyids);
					_data.writeLong(seqId);
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					// isSync travels as the int 1 or 0, and the stub treats any nonzero value as
					// true.
					_data.writeInt((isSync ? 1 : 0));
					remote.transact(Stub.TRANSACTION_queryContactRelations, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void replyAddMeReq(int currentRelation, byte bType, String code, ServiceCallback2 callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(currentRelation);
					// bType occupies a single byte between the int and the string and must be read
					// back with readByte at that same position, or every later field is misread.
					_data.writeByte(bType);
					_data.writeString(code);
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					remote.transact(Stub.TRANSACTION_replyAddMeReq, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void importContactsDelta(long[] yyidsLookupIn, long[] yyidsLookupNotIn, long seqId, ServiceCallback2 callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Both id arrays have the same type, so only their order tells them apart;
					// swapping the write or read order on one side would silently exchange their
					// meanings.
					_data.writeLongArray(yyidsLookupIn);
					_data.writeLongArray(yyidsLookupNotIn);
					_data.writeLong(seqId);
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					remote.transact(Stub.TRANSACTION_importContactsDelta, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stopFindNeighbors() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is sent, yet the call still waits for a reply so that a
					// service-side exception reaches the caller.
					remote.transact(Stub.TRANSACTION_stopFindNeighbors, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void getBlackList(ServiceCallback2 listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					remote.transact(Stub.TRANSACTION_getBlackList, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void deleteBuddy(int tag, ServiceCallback2 listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tag);
					_data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					remote.transact(Stub.TRANSACTION_deleteBuddy, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateBlackList(int[] continuousResponCount, boolean notNotify, ServiceCallback2 callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeIntArray(continuousResponCount);
					_data.writeInt((notNotify ? 1 : 0));
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					remote.transact(Stub.TRANSACTION_updateBlackList, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		public Stub() {
			// Registers this object under DESCRIPTOR so that asInterface in the same process finds
			// it through queryLocalInterface.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. A binder owned by this process yields the attached Stub,
		 * and calls then run directly without any marshalling. Any other binder, or one whose
		 * local interface is of another type, is wrapped in a new Proxy.
		 */
		public static IAppBuddyManager asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			return (iin == null || !(iin instanceof IAppBuddyManager)) ? new Proxy(binder) : ((IAppBuddyManager) iin);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Runs on a Binder thread of the service process. Each case checks the token, reads fields
		 * in exactly the order the matching Proxy method wrote them, calls the implementation,
		 * then writes the empty exception header that Proxy's readException consumes.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the platform's descriptor query with DESCRIPTOR, without a token check.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_queryContactRelations: {
					data.enforceInterface(DESCRIPTOR);
					long[] buddyYyids0 = data.createLongArray();
					long seqId1 = data.readLong();
					// Callback binders for most methods are rebuilt through ServiceCallback2's
					// adapter, but startFindNeighbors uses FindNeighborListener.Stub; each side
					// must use the same type for that argument.
					ServiceCallback2 callback2 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
					boolean isSync3 = 0 != data.readInt();
					this.queryContactRelations(buddyYyids0, seqId1, callback2, isSync3);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_importContactsDelta: {
					data.enforceInterface(DESCRIPTOR);
					long[] yyidsLookupIn0 = data.createLongArray();
					long[] yyidsLookupNotIn1 = data.createLongArray();
					long seqId2 = data.readLong();
					ServiceCallback2 callback3 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
					this.importContactsDelta(yyidsLookupIn0, yyidsLookupNotIn1, seqId2, callback3);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_addBuddy: {
					data.enforceInterface(DESCRIPTOR);
					int curRelation0 = data.readInt();
					String phoneNum1 = data.readString();
					String code2 = data.readString();
					String remark3 = data.readString();
					ServiceCallback2 callback4 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
					this.addBuddy(curRelation0, phoneNum1, code2, remark3, callback4);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_deleteBuddy: {
					data.enforceInterface(DESCRIPTOR);
					int tag0 = data.readInt();
					ServiceCallback2 listener1 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
					this.deleteBuddy(tag0, listener1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_replyAddMeReq: {
					data.enforceInterface(DESCRIPTOR);
					int curRelation0 = data.readInt();
					byte bType1 = data.readByte();
					String code2 = data.readString();
					ServiceCallback2 callback3 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
					this.replyAddMeReq(curRelation0, bType1, code2, callback3);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_updateBlackList: {
					data.enforceInterface(DESCRIPTOR);
					int[] continuousResponCount0 = data.createIntArray();
					boolean notNotify1 = data.readInt() != 0;
					ServiceCallback2 callback2 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
					this.updateBlackList(continuousResponCount0, notNotify1, callback2);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getBlackList: {
					data.enforceInterface(DESCRIPTOR);
					ServiceCallback2 listener0 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
					this.getBlackList(listener0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_startFindNeighbors: {
					data.enforceInterface(DESCRIPTOR);
					int seqId0 = data.readInt();
					int timeout1 = data.readInt();
					FindNeighborListener listener2 = FindNeighborListener.Stub.asInterface(data.readStrongBinder());
					this.startFindNeighbors(seqId0, timeout1, listener2);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_stopFindNeighbors: {
					data.enforceInterface(DESCRIPTOR);
					this.stopFindNeighbors();
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled above fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

	/**
	 * Each method here has one transaction code, one Proxy body and one onTransact case; adding or
	 * reordering a parameter means changing all three together.
	 */
	void addBuddy(int curRelation, String phoneNum, String code, String remark, ServiceCallback2 callback) throws RemoteException;

	void startFindNeighbors(int seqId, int timeout, FindNeighborListener listener) throws RemoteException;

	void queryContactRelations(long[] buddyYyids, long seqId, ServiceCallback2 callback, boolean isSync) throws RemoteException;

	void replyAddMeReq(int action, byte bType, String code, ServiceCallback2 callback) throws RemoteException;

	void importContactsDelta(long[] yyidsLookupIn, long[] yyidsLookupNotIn, long seqId, ServiceCallback2 callback) throws RemoteException;

	void stopFindNeighbors() throws RemoteException;

	void getBlackList(ServiceCallback2 listener) throws RemoteException;

	void deleteBuddy(int tag, ServiceCallback2 listener) throws RemoteException;

	void updateBlackList(int[] continuousResponCount, boolean notNotify, ServiceCallback2 callback) throws RemoteException;
}
