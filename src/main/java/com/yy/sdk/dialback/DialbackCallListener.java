/*
 * Reports one dial-back call's events through three one-way Binder methods: onBillPush with a bill
 * record, onCallEvent with a seqId and result code, and onCallState with a seqId and state. The
 * receiving side extends Stub, while the other side wraps the binder with asInterface and calls
 * the Proxy. Every Proxy method writes the interface token and then its arguments. Stub.onTransact
 * checks the token and reads the arguments back in the same order before calling the method of the
 * same name.
 */
package com.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events of a dial-back call: the bill the server pushes when it ends, the answer to the call
 * request and the state changes of the call.
 */
public interface DialbackCallListener extends IInterface {

    void onBillPush(DialbackCallBillPushData data) throws RemoteException;

    void onCallEvent(int seqId, int resCode) throws RemoteException;

    void onCallState(int seqId, int state) throws RemoteException;

    public static abstract class Stub extends Binder implements DialbackCallListener {
        private static final String DESCRIPTOR = "com.yy.sdk.dialback.DialbackCallListener";
        static final int TRANSACTION_onBillPush = 1;
        static final int TRANSACTION_onCallEvent = 2;
        /**
         * Codes 1 to 3 are shared by the Proxy and onTransact, and both must change together.
         */
        static final int TRANSACTION_onCallState = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static DialbackCallListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof DialbackCallListener) {
                return (DialbackCallListener) iin;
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
                case TRANSACTION_onBillPush: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a record follows. 0 gives onBillPush a null; any
                    // other value makes the CREATOR read the ten fields.
                    DialbackCallBillPushData _arg0 = data.readInt() != 0 ? DialbackCallBillPushData.CREATOR.createFromParcel(data) : null;
                    onBillPush(_arg0);
                    return true;
                }
                case TRANSACTION_onCallEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // seqId comes first, then the code. Swapping the writes in onCallEvent would
                    // swap the values here.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onCallEvent(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCallState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onCallState(_arg0, _arg1);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DialbackCallListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onBillPush(DialbackCallBillPushData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This presence marker makes the record nullable. onTransact reads this int
                    // before deciding whether to parse a record.
                    if (data != null) {
                        _data.writeInt(1);
                        // The record writes its fields right after the marker, and writeToParcel
                        // does not use the flags value.
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way: there is no reply parcel and no waiting, and an exception in the
                    // listener's onBillPush does not reach the sender. One-way calls to the same
                    // binder are delivered in order, so a bill pushed after a state change arrives
                    // after it.
                    remote.transact(TRANSACTION_onBillPush, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallEvent(int seqId, int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(seqId);
                    _data.writeInt(resCode);
                    // Two ints, seqId then resCode, which onTransact reads back in that order.
                    remote.transact(TRANSACTION_onCallEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCallState(int seqId, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(seqId);
                    _data.writeInt(state);
                    // seqId then state. This call is queued behind any earlier one-way call to
                    // this binder.
                    remote.transact(TRANSACTION_onCallState, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
