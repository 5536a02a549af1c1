/*
 * Binder callback carrying the answer to a room-list request: a list of rooms or an int error
 * code. Stub receives the two calls and dispatches them. Proxy sends them one-way, so the caller
 * never waits for a reply.
 */
package com.yy.sdk.module.chatroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Result of asking for the rooms this user owns: the rooms, or an error code.
 */
public interface ChatRoomCallback extends IInterface {

    void onRoomList(List rooms) throws RemoteException;

    void onError(int code) throws RemoteException;

    public static abstract class Stub extends Binder implements ChatRoomCallback {
        private static final String DESCRIPTOR = "com.yy.sdk.module.chatroom.ChatRoomCallback";
        /**
         * Codes 1 and 2 equal FIRST_CALL_TRANSACTION and the code after it, and Proxy and
         * onTransact must use the same numbers.
         */
        static final int TRANSACTION_onRoomList = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface find this object in the same process
            // and skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static ChatRoomCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ChatRoomCallback) {
                return (ChatRoomCallback) iin;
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
                    data.enforceInterface(DESCRIPTOR);
                    // The Stub class's loader is used when list elements of custom types are
                    // rebuilt.
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    onRoomList(_arg0);
                    // No reply is written, because the Proxy sends these calls one-way with a null
                    // reply Parcel.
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
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ChatRoomCallback {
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
                    // writeList writes each element with Parcel.writeValue, so every element must
                    // be a type Parcel can write, or a RuntimeException is thrown.
                    _data.writeList(rooms);
                    // FLAG_ONEWAY returns at once without waiting for the remote side, so no reply
                    // Parcel is needed and remote exceptions are not seen here.
                    remote.transact(TRANSACTION_onRoomList, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the Parcel is released even when transact throws.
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
