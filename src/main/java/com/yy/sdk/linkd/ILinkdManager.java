package com.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback2;

/**
 * Binder view of the service's linkd connection (LinkdManager): connect with the stored cookie,
 * the connection state, sending raw packets and receiving the packets of chosen uris.
 */
public interface ILinkdManager extends IInterface {

    void connect(ServiceCallback2 callback) throws RemoteException;

    void disconnect() throws RemoteException;

    void reconnect() throws RemoteException;

    int getConnectState() throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean send(byte[] bytes) throws RemoteException;

    void send(byte[] bytes, int seqId) throws RemoteException;

    void regUriHandler(int uri, UriDataHandler handler) throws RemoteException;

    void unregUriHandler(int uri, UriDataHandler handler) throws RemoteException;

    void enablePushPing() throws RemoteException;

    void disablePushPing() throws RemoteException;

    boolean isPushPingEnabled() throws RemoteException;

    int getConnectionId() throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements ILinkdManager {
        private static final String DESCRIPTOR = "com.yy.sdk.linkd.ILinkdManager";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_reconnect = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getConnectState = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_send_5 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_send_6 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_regUriHandler = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_unregUriHandler = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_enablePushPing = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_disablePushPing = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isPushPingEnabled = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getConnectionId = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILinkdManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof ILinkdManager) ? (ILinkdManager) iin : new Proxy(binder);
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
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceCallback2 callback0 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    this.connect(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getConnectState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_send_5: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] bytes0 = data.createByteArray();
                    boolean _result = this.send(bytes0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_send_6: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] bytes0 = data.createByteArray();
                    int seqId1 = data.readInt();
                    this.send(bytes0, seqId1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_regUriHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int uri0 = data.readInt();
                    UriDataHandler handler1 = UriDataHandler.Stub.asInterface(data.readStrongBinder());
                    this.regUriHandler(uri0, handler1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregUriHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int uri0 = data.readInt();
                    UriDataHandler handler1 = UriDataHandler.Stub.asInterface(data.readStrongBinder());
                    this.unregUriHandler(uri0, handler1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enablePushPing: {
                    data.enforceInterface(DESCRIPTOR);
                    this.enablePushPing();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disablePushPing: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disablePushPing();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPushPingEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPushPingEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getConnectionId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getConnectionId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements ILinkdManager {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void connect(ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_reconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getConnectState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getConnectState, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean send(byte[] bytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(bytes);
                    this.remote.transact(Stub.TRANSACTION_send_5, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void send(byte[] bytes, int seqId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(bytes);
                    _data.writeInt(seqId);
                    this.remote.transact(Stub.TRANSACTION_send_6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void regUriHandler(int uri, UriDataHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_regUriHandler, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregUriHandler(int uri, UriDataHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_unregUriHandler, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enablePushPing() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_enablePushPing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disablePushPing() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_disablePushPing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPushPingEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isPushPingEnabled, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getConnectionId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getConnectionId, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
