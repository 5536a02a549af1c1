/*
 * Binder interface for two one-way callbacks: onTransparentData with a uri and seq, and
 * onTransparentText with a seq and text. asInterface returns the local stub in the same process,
 * or a proxy that parcels the arguments under the interface descriptor and transacts with code 1
 * or 2. The stub's onTransact checks the descriptor, reads the arguments in write order and calls
 * the matching method.
 */
package com.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TransparentTransmitListener extends IInterface {

    public static abstract class TransparentTransmitListenerStub extends Binder implements TransparentTransmitListener {
        /**
         * These codes must match the literals 1 and 2 used both in the proxy's transact calls and
         * in onTransact's switch; changing only one side breaks dispatch.
         */
        static final int TRANSACTION_onTransparentData = 1;
        static final int TRANSACTION_onTransparentText = 2;
        /**
         * The proxy writes this descriptor as the token and the stub enforces it, so both sides
         * must use the same value.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.msg.ITransparentTransmitListener";

        private static class TransparentTransmitListenerProxy implements TransparentTransmitListener {
            private IBinder remote;

            TransparentTransmitListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return TransparentTransmitListenerStub.DESCRIPTOR;
            }

            @Override
            public void onTransparentData(int uri, int seq) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(TransparentTransmitListenerStub.DESCRIPTOR);
                    _data.writeInt(uri);
                    _data.writeInt(seq);
                    // Flag 1 sends the call one-way with a null reply, so it returns without
                    // waiting for the listener.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onTransparentText(int seq, String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(TransparentTransmitListenerStub.DESCRIPTOR);
                    _data.writeInt(seq);
                    // seq is written before text, and onTransact reads them in that order.
                    _data.writeString(text);
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public TransparentTransmitListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TransparentTransmitListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder of this type is returned as is; any other binder is wrapped in
            // a proxy.
            if (iin == null || !(iin instanceof TransparentTransmitListener)) {
                return new TransparentTransmitListenerProxy(obj);
            }
            return (TransparentTransmitListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose token is not DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onTransparentData(data.readInt(), data.readInt());
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read after the int, matching the proxy's write order.
                    onTransparentText(data.readInt(), data.readString());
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

    void onTransparentData(int uri, int seq) throws RemoteException;

    void onTransparentText(int seq, String text) throws RemoteException;
}
