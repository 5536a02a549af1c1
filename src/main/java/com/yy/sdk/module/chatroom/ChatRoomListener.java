/*
 * Binder callback that carries either a room list or an error code. RoomListListener is the
 * receiving side and Proxy is the sending side. asInterface gives a caller in the same process the
 * object itself, so calls go straight to it. A caller in another process gets a Proxy, which
 * writes the DESCRIPTOR token and the single argument into a Parcel and sends it one way without
 * waiting. onTransact on the owning side checks the token, reads the argument back and calls the
 * subclass's method of the same name.
 */
package com.yy.sdk.module.chatroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Result of a room list or room info request: the rooms, or an error code (13 on time-out).
 */
public interface ChatRoomListener extends IInterface {

    void onRoomList(List<RoomInfo> rooms) throws RemoteException;

    void onError(int code) throws RemoteException;

    public static abstract class RoomListListener extends Binder implements ChatRoomListener {
        /**
         * Every Proxy call writes this token and every onTransact case checks it, so both
         * processes must carry the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.chatroom.ChatRoomListener";
        /**
         * Proxy and onTransact share these codes; 1 equals IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onRoomList = 1;
        static final int TRANSACTION_onError = 2;

        public RoomListListener() {
            // Registers this object under DESCRIPTOR, which is how queryLocalInterface in
            // asInterface finds it in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static ChatRoomListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ChatRoomListener) {
                return (ChatRoomListener) iin;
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
                case TRANSACTION_onRoomList: {
                    // enforceInterface throws if the caller wrote a different token, so a
                    // mismatched caller never reaches onRoomList.
                    data.enforceInterface(DESCRIPTOR);
                    // Uses this class's loader so the RoomInfo parcelables in the list can be
                    // rebuilt. A list written as null is read back as null.
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    onRoomList(_arg0);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onError(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ChatRoomListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRoomList(List rooms) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(rooms);
                    // Sent with FLAG_ONEWAY and a null reply, so the call returns once the
                    // transaction is queued and nothing the receiver throws comes back here.
                    remote.transact(TRANSACTION_onRoomList, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
