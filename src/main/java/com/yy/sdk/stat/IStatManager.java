/*
 * Binder interface that lets one process hand CallStat and GroupCallStat records to another to be
 * saved or reported, and ask how many are pending. A caller turns an IBinder into an IStatManager
 * with Stub.asInterface: inside the same process it gets the Stub implementation itself and calls
 * go straight through, otherwise it gets a Proxy that packs each call into a Parcel and sends it
 * with transact. On the receiving side Stub.onTransact unpacks the Parcel by transaction code and
 * calls the matching abstract method, which a subclass implements. Proxy writes and onTransact
 * reads the same values in the same order, so the two must change together.
 */
package com.yy.sdk.stat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStatManager extends IInterface {

    public static abstract class Stub extends Binder implements IStatManager {
        /**
         * Codes 1 to 5 are what Proxy passes to transact and what onTransact switches on; Proxy
         * and onTransact use the literal numbers, so a renumbering has to be made in both places.
         */
        static final int TRANSACTION_getPendingCount = 3;
        static final int TRANSACTION_reportCallStat = 2;
        static final int TRANSACTION_reportGroupCallStat = 5;
        static final int TRANSACTION_saveCallStat = 1;
        static final int TRANSACTION_saveGroupCallStat = 4;
        /**
         * Written as the interface token at the start of every Proxy call and checked by
         * enforceInterface in onTransact; both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.stat.IStatManager";

        private static class Proxy implements IStatManager {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void saveCallStat(CallStat stat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading 1 marks a present record and 0 marks null; onTransact reads this
                    // flag before deciding whether to call CallStat.CREATOR, so a null argument
                    // arrives as null.
                    if (stat != null) {
                        _data.writeInt(1);
                        stat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the remote method reported in the reply, so a failure
                    // on the other side surfaces here.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportCallStat(CallStat stat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (stat != null) {
                        _data.writeInt(1);
                        stat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPendingCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // The count is read only after readException, matching onTransact, which
                    // writes writeNoException first and the result second.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void saveGroupCallStat(GroupCallStat stat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (stat != null) {
                        _data.writeInt(1);
                        stat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportGroupCallStat(GroupCallStat stat) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (stat != null) {
                        _data.writeInt(1);
                        stat.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * attachInterface makes queryLocalInterface return this object, which is how asInterface
         * recognises a caller in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder belongs to this process,
         * and a new Proxy otherwise.
         */
        public static IStatManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IStatManager)) {
                return new Proxy(obj);
            }
            return (IStatManager) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose leading token is not DESCRIPTOR by
                    // throwing a SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    saveCallStat(data.readInt() != 0 ? (CallStat) CallStat.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    reportCallStat(data.readInt() != 0 ? (CallStat) CallStat.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getPendingCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    saveGroupCallStat(data.readInt() != 0 ? (GroupCallStat) GroupCallStat.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    reportGroupCallStat(data.readInt() != 0 ? (GroupCallStat) GroupCallStat.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                // Handled before any token check, since this request asks for the descriptor
                // instead of carrying one.
                case 1598968902:
                    // interface descriptor query
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here get Binder's own default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    int getPendingCount() throws RemoteException;

    void reportCallStat(CallStat callStat) throws RemoteException;

    void reportGroupCallStat(GroupCallStat groupCallStat) throws RemoteException;

    void saveCallStat(CallStat callStat) throws RemoteException;

    void saveGroupCallStat(GroupCallStat groupCallStat) throws RemoteException;
}
