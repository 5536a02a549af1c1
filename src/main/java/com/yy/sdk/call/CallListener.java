/*
 * Delivers call signalling events from the service process to the UI across Binder, always one
 * way. The sender holds a Proxy from Stub.asInterface. Each Proxy method writes the interface
 * token and then each argument, with a 1 or 0 presence flag before every Parcelable, and sends
 * without waiting for a reply. The UI's Stub subclass receives the parcel in onTransact, reads the
 * same fields in the same order and calls its own method of the same name. Since no reply travels
 * back, exceptions thrown by the UI's handlers never reach the sender.
 */
package com.yy.sdk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

/**
 * The UI side of an app-to-app call: the service sends each signalling event of the call here.
 * onMediaState tells that the media channel went idle; onMediaServer brings new media servers.
 */
public interface CallListener extends IInterface {

    /**
     * info may be null; the Stub then passes null to the handler.
     */
    void onStartUI(CallStartUIInfo info) throws RemoteException;

    void onAlerting(CallAlertingInfo info) throws RemoteException;

    void onReject(CallRejectInfo info) throws RemoteException;

    void onAccept(CallAcceptInfo info) throws RemoteException;

    void onEnd(CallEndInfo info) throws RemoteException;

    /**
     * Both arguments may be null; each travels with its own presence flag, info first.
     */
    void onStartAV(CallStartAVInfo info, PYYMediaServerInfo mediaInfo) throws RemoteException;

    /**
     * ssrcId and the audio flag travel as two ints, with the flag as 1 or 0.
     */
    void onMediaState(int ssrcId, boolean audio) throws RemoteException;

    void onExChange(CallExChangeInfo info) throws RemoteException;

    void onMediaServer(int ssrcId, PYYMediaServerInfo mediaInfo) throws RemoteException;

    void onStatus(int ssrcId) throws RemoteException;

    public static abstract class Stub extends Binder implements CallListener {
        /**
         * Checked by enforceInterface on every transaction, so a parcel written for another
         * interface is refused before any field is read.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.call.CallListener";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and must be identical on
         * both sides; renumbering one routes events to the wrong handler.
         */
        static final int TRANSACTION_onStartUI = 1;
        static final int TRANSACTION_onAlerting = 2;
        static final int TRANSACTION_onReject = 3;
        static final int TRANSACTION_onAccept = 4;
        static final int TRANSACTION_onEnd = 5;
        static final int TRANSACTION_onStartAV = 6;
        static final int TRANSACTION_onMediaState = 7;
        static final int TRANSACTION_onExChange = 8;
        static final int TRANSACTION_onMediaServer = 9;
        /**
         * This is the highest code, so a new event needs the next number, 11, on both sides.
         */
        static final int TRANSACTION_onStatus = 10;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface in the same process return this
            // object, so events become direct calls with no parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, else a Proxy.
         */
        public static CallListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local hit means sender and listener share a process; otherwise the binder belongs
            // to another process and is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof CallListener) {
                return (CallListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // No case writes to reply: every event is sent one way, so the sender has nothing to
            // read.
            switch (code) {
                case TRANSACTION_onStartUI: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the presence flag written by the Proxy; 0 means the
                    // sender passed null and no fields follow.
                    CallStartUIInfo _arg0 = data.readInt() != 0 ? CallStartUIInfo.CREATOR.createFromParcel(data) : null;
                    onStartUI(_arg0);
                    return true;
                }
                case TRANSACTION_onAlerting: {
                    data.enforceInterface(DESCRIPTOR);
                    CallAlertingInfo _arg0 = data.readInt() != 0 ? CallAlertingInfo.CREATOR.createFromParcel(data) : null;
                    onAlerting(_arg0);
                    return true;
                }
                case TRANSACTION_onReject: {
                    data.enforceInterface(DESCRIPTOR);
                    CallRejectInfo _arg0 = data.readInt() != 0 ? CallRejectInfo.CREATOR.createFromParcel(data) : null;
                    onReject(_arg0);
                    return true;
                }
                case TRANSACTION_onAccept: {
                    data.enforceInterface(DESCRIPTOR);
                    CallAcceptInfo _arg0 = data.readInt() != 0 ? CallAcceptInfo.CREATOR.createFromParcel(data) : null;
                    onAccept(_arg0);
                    return true;
                }
                case TRANSACTION_onEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    CallEndInfo _arg0 = data.readInt() != 0 ? CallEndInfo.CREATOR.createFromParcel(data) : null;
                    onEnd(_arg0);
                    return true;
                }
                case TRANSACTION_onStartAV: {
                    data.enforceInterface(DESCRIPTOR);
                    CallStartAVInfo _arg0 = data.readInt() != 0 ? CallStartAVInfo.CREATOR.createFromParcel(data) : null;
                    // The second flag and its fields come after all of info's fields, so reading
                    // in this order matches the Proxy's writes.
                    PYYMediaServerInfo _arg1 = data.readInt() != 0 ? PYYMediaServerInfo.CREATOR.createFromParcel(data) : null;
                    onStartAV(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onMediaState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Any nonzero int reads as true, matching the 1 or 0 the Proxy writes.
                    boolean _arg1 = data.readInt() != 0;
                    onMediaState(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onExChange: {
                    data.enforceInterface(DESCRIPTOR);
                    CallExChangeInfo _arg0 = data.readInt() != 0 ? CallExChangeInfo.CREATOR.createFromParcel(data) : null;
                    onExChange(_arg0);
                    return true;
                }
                case TRANSACTION_onMediaServer: {
                    data.enforceInterface(DESCRIPTOR);
                    // ssrcId comes before the presence flag here, ahead of the Parcelable rather
                    // than after it.
                    int _arg0 = data.readInt();
                    PYYMediaServerInfo _arg1 = data.readInt() != 0 ? PYYMediaServerInfo.CREATOR.createFromParcel(data) : null;
                    onMediaServer(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onStatus(_arg0);
                    return true;
                }
                // Returns the descriptor for the framework's interface query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sender side: every method fires a one-way transaction and returns at once.
         */
        private static class Proxy implements CallListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStartUI(CallStartUIInfo info) throws RemoteException {
                // Only a request parcel is obtained, since one-way calls receive no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the object's fields, or just 0 for null; onTransact
                    // reads the flag to decide whether to build an object.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the listener, and an
                    // exception in the listener's handler is not passed back.
                    remote.transact(TRANSACTION_onStartUI, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled parcel goes back even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onAlerting(CallAlertingInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A listener whose process has died shows up as a RemoteException thrown from
                    // this transact.
                    remote.transact(TRANSACTION_onAlerting, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReject(CallRejectInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same layout as onStartUI: token, presence flag, then the fields of info.
                    remote.transact(TRANSACTION_onReject, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAccept(CallAcceptInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onAccept, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEnd(CallEndInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onEnd, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStartAV(CallStartAVInfo info, PYYMediaServerInfo mediaInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The second presence flag, for mediaInfo, is written only after info's
                    // fields, so the Stub can read the two in sequence.
                    if (mediaInfo != null) {
                        _data.writeInt(1);
                        mediaInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onStartAV, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMediaState(int ssrcId, boolean audio) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ssrcId);
                    // The boolean is sent as an int, 1 or 0.
                    _data.writeInt(audio ? 1 : 0);
                    remote.transact(TRANSACTION_onMediaState, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onExChange(CallExChangeInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onExChange, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMediaServer(int ssrcId, PYYMediaServerInfo mediaInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // ssrcId goes first, then the flag and mediaInfo, matching the read order in
                    // onTransact.
                    _data.writeInt(ssrcId);
                    if (mediaInfo != null) {
                        _data.writeInt(1);
                        mediaInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onMediaServer, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStatus(int ssrcId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ssrcId);
                    // Only the token and ssrcId are sent; the listener gets no other detail of the
                    // status.
                    remote.transact(TRANSACTION_onStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
