/*
 * Binder interface that delivers file events across processes. Callers get a FileMsgListener
 * through asInterface: the local stub in the same process, or a proxy that parcels onFileEvent's
 * four arguments and sends them as a one-way transaction. The receiving stub's onTransact reads
 * them back in the same order and calls its own onFileEvent.
 */
package com.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FileMsgListener extends IInterface {

    public static abstract class FileMsgListenerStub extends Binder implements FileMsgListener {
        static final int TRANSACTION_onFileEvent = 1;
        /**
         * The proxy writes this descriptor as the interface token and onTransact checks it, so
         * both sides must use the same value.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.msg.IFileMsgListener";

        private static class FileMsgListenerProxy implements FileMsgListener {
            private IBinder remote;

            FileMsgListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return FileMsgListenerStub.DESCRIPTOR;
            }

            @Override
            public void onFileEvent(int res, int event, long yyTime, long millis) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(FileMsgListenerStub.DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeInt(event);
                    _data.writeLong(yyTime);
                    _data.writeLong(millis);
                    // Flag 1 makes the call one-way with a null reply, so the caller does not wait
                    // and no result comes back.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public FileMsgListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FileMsgListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object of the right type is used directly; any other binder, such as one
            // from another process, is wrapped in a proxy.
            if (iin == null || !(iin instanceof FileMsgListener)) {
                return new FileMsgListenerProxy(obj);
            }
            return (FileMsgListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the proxy's write order: two ints, then two longs.
                    onFileEvent(data.readInt(), data.readInt(), data.readLong(), data.readLong());
                    return true;
                // Answers a descriptor query by writing DESCRIPTOR into reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onFileEvent(int res, int event, long yyTime, long millis) throws RemoteException;
}
