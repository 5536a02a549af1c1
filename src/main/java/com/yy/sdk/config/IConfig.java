/*
 * Defines the calls the app can make on the service's settings store and carries them between
 * processes. Each call has a fixed transaction number. Proxy writes the interface token and the
 * arguments into a Parcel, sends it with transact, then reads an exception header followed by the
 * result. Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation, and writes the header and the result. When caller and service share a process,
 * asInterface returns the local object, so those calls use no Parcels at all.
 */
package com.yy.sdk.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.yy.sdk.network.proxy.ProxyInfo;

/**
 * Binder view of the service's account and settings store (AppConfig), read and written by the app
 * through ConfigOutlets.
 */
public interface IConfig extends IInterface {

    int getUid() throws RemoteException;

    int getAppId() throws RemoteException;

    int getAppType() throws RemoteException;

    int getClientIp() throws RemoteException;

    /**
     * AppConfig answers with a ConnectivityManager.TYPE_* value, or -1 when no network is
     * connected.
     */
    int getNetworkType() throws RemoteException;

    String getUserName() throws RemoteException;

    void setUserName(String name) throws RemoteException;

    byte[] getCookie() throws RemoteException;

    /**
     * AppConfig requires both a nonzero uid and a stored cookie.
     */
    boolean isLoggedIn() throws RemoteException;

    void clear() throws RemoteException;

    /**
     * Returned as a string although setPhoneNo takes a long; AppConfig sends "" for an unset
     * number.
     */
    String getPhoneNo() throws RemoteException;

    void setPhoneNo(long phone) throws RemoteException;

    String getNickName() throws RemoteException;

    void setNickName(String nickName) throws RemoteException;

    String getEmail() throws RemoteException;

    void setEmail(String email) throws RemoteException;

    /**
     * There is no matching getter in this interface, so the password only travels toward the
     * service.
     */
    void setPassword(String password) throws RemoteException;

    int getFlags() throws RemoteException;

    void setFlags(int flags) throws RemoteException;

    /**
     * AppConfig returns the extra info kept in SDKUserData, which is set through
     * AppConfig.setExtraInfo, a method this interface does not carry.
     */
    String getAuthCode() throws RemoteException;

    void setLoginImsi(String imsi) throws RemoteException;

    String getHeadIconUrl() throws RemoteException;

    void setHeadIconUrl(String url) throws RemoteException;

    String getGender() throws RemoteException;

    void setGender(String gender) throws RemoteException;

    long getActivePhone() throws RemoteException;

    void setActivePhone(long phone) throws RemoteException;

    long getActivePhoneId() throws RemoteException;

    void setActivePhoneId(long phone) throws RemoteException;

    /**
     * AppConfig derives this from getNetworkType, true for anything but -1.
     */
    boolean isOnline() throws RemoteException;

    void setMessageNotifyEnabled(boolean enabled) throws RemoteException;

    void setMessageRingEnabled(boolean enabled) throws RemoteException;

    void setGroupMessageRingEnabled(boolean enabled) throws RemoteException;

    void setMessageVibrateEnabled(boolean enabled) throws RemoteException;

    void setGroupMessageVibrateEnabled(boolean enabled) throws RemoteException;

    void setShowMessageDetail(boolean enabled) throws RemoteException;

    void setNightMode(boolean enabled) throws RemoteException;

    void setSaveDataFlow(boolean enabled) throws RemoteException;

    void set1v1MediaCallEnabled(boolean enabled) throws RemoteException;

    void setGroupMediaCallEnabled(boolean enabled) throws RemoteException;

    void setKeypadToneEnabled(boolean enabled) throws RemoteException;

    /**
     * Declared among the switch setters but given the last transaction number, 57.
     */
    void setProximitySensorEnabled(boolean enabled) throws RemoteException;

    boolean isContactSyncEnabled() throws RemoteException;

    void setContactSyncEnabled(boolean enabled) throws RemoteException;

    boolean isGroupSyncPending() throws RemoteException;

    void setGroupSyncPending(boolean pending) throws RemoteException;

    boolean isBuddyCheckNeeded() throws RemoteException;

    void setBuddyCheckNeeded(boolean needed) throws RemoteException;

    boolean isSearchByPhoneEnabled() throws RemoteException;

    void setSearchByPhoneEnabled(boolean enabled) throws RemoteException;

    boolean isSearchByIdEnabled() throws RemoteException;

    void setSearchByIdEnabled(boolean enabled) throws RemoteException;

    boolean isRecommendEnabled() throws RemoteException;

    void setRecommendEnabled(boolean enabled) throws RemoteException;

    boolean isShowMyPhoneEnabled() throws RemoteException;

    void setShowMyPhoneEnabled(boolean enabled) throws RemoteException;

    /**
     * May be null; a presence flag written before the object carries that across processes.
     */
    AppVersion getLatestVersion() throws RemoteException;

    /**
     * Follows the same null rule as getLatestVersion.
     */
    ProxyInfo getProxyInfo() throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements IConfig {
        /**
         * Proxy writes this string as the interface token and enforceInterface checks it.
         * attachInterface also registers it so that queryLocalInterface can find the local object,
         * so every side must use the same text.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.config.IConfig";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_getUid = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAppId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAppType = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getClientIp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getNetworkType = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getUserName = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setUserName = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCookie = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getPhoneNo = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setPhoneNo = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getNickName = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setNickName = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getEmail = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setEmail = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setPassword = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getFlags = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setFlags = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getAuthCode = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setLoginImsi = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getHeadIconUrl = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setHeadIconUrl = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getGender = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setGender = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getActivePhone = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setActivePhone = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getActivePhoneId = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setActivePhoneId = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_isOnline = IBinder.FIRST_CALL_TRANSACTION + 29;
        /**
         * Offsets 30 to 40 are the notification, display and call switches, each taking one
         * boolean sent as an int.
         */
        static final int TRANSACTION_setMessageNotifyEnabled = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setMessageRingEnabled = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setGroupMessageRingEnabled = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setMessageVibrateEnabled = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setGroupMessageVibrateEnabled = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setShowMessageDetail = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_setNightMode = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_setSaveDataFlow = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_set1v1MediaCallEnabled = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setGroupMediaCallEnabled = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_setKeypadToneEnabled = IBinder.FIRST_CALL_TRANSACTION + 40;
        /**
         * The sync, privacy and search switches follow at 41 to 54; proximity sensor is absent
         * from this run although the interface declares it before them.
         */
        static final int TRANSACTION_isContactSyncEnabled = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_setContactSyncEnabled = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_isGroupSyncPending = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_setGroupSyncPending = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_isBuddyCheckNeeded = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_setBuddyCheckNeeded = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_isSearchByPhoneEnabled = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_setSearchByPhoneEnabled = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_isSearchByIdEnabled = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_setSearchByIdEnabled = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_isRecommendEnabled = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_setRecommendEnabled = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_isShowMyPhoneEnabled = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_setShowMyPhoneEnabled = IBinder.FIRST_CALL_TRANSACTION + 54;
        /**
         * The two calls from here return Parcelables and are the only ones whose reply starts with
         * a presence flag.
         */
        static final int TRANSACTION_getLatestVersion = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_getProxyInfo = IBinder.FIRST_CALL_TRANSACTION + 56;
        /**
         * Numbered out of declaration order; the switch and Proxy both use the constant, so only
         * its value matters, not where its case sits.
         */
        static final int TRANSACTION_setProximitySensorEnabled = IBinder.FIRST_CALL_TRANSACTION + 57;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface return it
            // inside the service's own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConfig asInterface(IBinder binder) {
            // A null binder gives a null interface, not a Proxy around nothing.
            if (binder == null) {
                return null;
            }
            // In the service's process this yields the Stub itself, and calls then run directly on
            // the caller's thread. In another process it yields null and a Proxy wraps the binder.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IConfig) ? (IConfig) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so a service that returns it from onBind hands clients
            // the object that receives onTransact.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the interface-description query with the descriptor, and no token check
                // is done for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getUid: {
                    // Throws SecurityException when the caller's token differs, before any
                    // argument is read or any method runs.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getUid();
                    // The exception header must precede the result, because Proxy calls
                    // readException first and only then reads the value.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAppId: {
                    data.enforceInterface(DESCRIPTOR);
                    // AppConfig takes the app id from SDKUserData.
                    int _result = this.getAppId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAppType: {
                    data.enforceInterface(DESCRIPTOR);
                    // AppConfig always answers APP_TYPE, 1.
                    int _result = this.getAppType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getClientIp: {
                    data.enforceInterface(DESCRIPTOR);
                    // The client ip from SDKUserData goes out as a plain int.
                    int _result = this.getClientIp();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getNetworkType: {
                    data.enforceInterface(DESCRIPTOR);
                    // A -1 for offline keeps its sign through writeInt.
                    int _result = this.getNetworkType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getUserName: {
                    data.enforceInterface(DESCRIPTOR);
                    // The name may be null; writeString carries null and readString on the other
                    // side returns null.
                    String _result = this.getUserName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setUserName: {
                    data.enforceInterface(DESCRIPTOR);
                    // The argument sits right after the token, where Proxy wrote it.
                    String name0 = data.readString();
                    // AppConfig stores the name and saves SDKUserData before this case writes the
                    // header, so the caller's blocking transact returns only after the save.
                    this.setUserName(name0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCookie: {
                    data.enforceInterface(DESCRIPTOR);
                    // The cookie may be null; writeByteArray then writes a -1 length, which
                    // createByteArray on the client turns back into null.
                    byte[] _result = this.getCookie();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_isLoggedIn: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isLoggedIn();
                    reply.writeNoException();
                    // No boolean primitive goes into the Parcel: true is sent as 1 and false as 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clear: {
                    data.enforceInterface(DESCRIPTOR);
                    // AppConfig clears SDKUserData and removes the profile keys; the reply carries
                    // only the exception header.
                    this.clear();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPhoneNo: {
                    data.enforceInterface(DESCRIPTOR);
                    // An unset number comes back as "", not null.
                    String _result = this.getPhoneNo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setPhoneNo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A long argument must be read with readLong to keep the Parcel position in
                    // step with Proxy's writeLong.
                    long phone0 = data.readLong();
                    this.setPhoneNo(phone0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNickName: {
                    data.enforceInterface(DESCRIPTOR);
                    // AppConfig returns SDKUserData's nickName, which may be null.
                    String _result = this.getNickName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setNickName: {
                    data.enforceInterface(DESCRIPTOR);
                    String nickName0 = data.readString();
                    // AppConfig saves SDKUserData after setting the nickname, like setUserName.
                    this.setNickName(nickName0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEmail: {
                    data.enforceInterface(DESCRIPTOR);
                    // null when no email is stored.
                    String _result = this.getEmail();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setEmail: {
                    data.enforceInterface(DESCRIPTOR);
                    String email0 = data.readString();
                    // AppConfig commits the value under "email"; clear removes it again.
                    this.setEmail(email0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    String password0 = data.readString();
                    // AppConfig commits it under "password", one of the keys clearUserData
                    // removes.
                    this.setPassword(password0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFlags: {
                    data.enforceInterface(DESCRIPTOR);
                    // 0 when flags were never set.
                    int _result = this.getFlags();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setFlags: {
                    data.enforceInterface(DESCRIPTOR);
                    int flags0 = data.readInt();
                    // The whole int replaces the stored flags; no bits are merged.
                    this.setFlags(flags0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAuthCode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The extra info from SDKUserData, possibly null.
                    String _result = this.getAuthCode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setLoginImsi: {
                    data.enforceInterface(DESCRIPTOR);
                    String imsi0 = data.readString();
                    // AppConfig commits it under "imsi", which clear removes.
                    this.setLoginImsi(imsi0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getHeadIconUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    // null until a head icon url has been stored.
                    String _result = this.getHeadIconUrl();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setHeadIconUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    // May be null; with SharedPreferences.Editor.putString a null value removes
                    // the key.
                    String url0 = data.readString();
                    this.setHeadIconUrl(url0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getGender: {
                    data.enforceInterface(DESCRIPTOR);
                    // null until a gender has been stored.
                    String _result = this.getGender();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setGender: {
                    data.enforceInterface(DESCRIPTOR);
                    String gender0 = data.readString();
                    // Committed under "gender", which clear removes.
                    this.setGender(gender0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getActivePhone: {
                    data.enforceInterface(DESCRIPTOR);
                    // Sent as a long; 0 when unset.
                    long _result = this.getActivePhone();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setActivePhone: {
                    data.enforceInterface(DESCRIPTOR);
                    long phone0 = data.readLong();
                    // Committed under "activePhone" with putLong.
                    this.setActivePhone(phone0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getActivePhoneId: {
                    data.enforceInterface(DESCRIPTOR);
                    // 0 when unset or after clear.
                    long _result = this.getActivePhoneId();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setActivePhoneId: {
                    data.enforceInterface(DESCRIPTOR);
                    long phone0 = data.readLong();
                    // Committed under "activePhoneId"; clear removes it with the other profile
                    // keys.
                    this.setActivePhoneId(phone0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    // AppConfig checks the network afresh for each call.
                    boolean _result = this.isOnline();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMessageNotifyEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true; only 0 reads as false.
                    boolean enabled0 = 0 != data.readInt();
                    this.setMessageNotifyEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMessageRingEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // AppConfig commits the switch under "messageRing".
                    this.setMessageRingEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setGroupMessageRingEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "groupMessageRing".
                    this.setGroupMessageRingEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMessageVibrateEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "messageVibrate".
                    this.setMessageVibrateEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setGroupMessageVibrateEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "groupMessageVibrate".
                    this.setGroupMessageVibrateEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setShowMessageDetail: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "showMessageDetail".
                    this.setShowMessageDetail(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNightMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "nightMode".
                    this.setNightMode(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSaveDataFlow: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "saveDataFlow".
                    this.setSaveDataFlow(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_set1v1MediaCallEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "1v1MediaCall", the key getMediaConfig reads into
                    // MediaConfig.
                    this.set1v1MediaCallEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setGroupMediaCallEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "groupMediaCall".
                    this.setGroupMediaCallEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setKeypadToneEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    // Committed under "keypadTone".
                    this.setKeypadToneEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                // Sits after the keypad case but its code is 57; the order of cases in the switch
                // has no effect on dispatch.
                case TRANSACTION_setProximitySensorEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setProximitySensorEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isContactSyncEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // True when the switch was never stored.
                    boolean _result = this.isContactSyncEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setContactSyncEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setContactSyncEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isGroupSyncPending: {
                    data.enforceInterface(DESCRIPTOR);
                    // False when never stored, unlike the other switches here.
                    boolean _result = this.isGroupSyncPending();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setGroupSyncPending: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean pending0 = 0 != data.readInt();
                    this.setGroupSyncPending(pending0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isBuddyCheckNeeded: {
                    data.enforceInterface(DESCRIPTOR);
                    // True by default; AppConfig.isAddMeAllowed reads the same key inverted.
                    boolean _result = this.isBuddyCheckNeeded();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setBuddyCheckNeeded: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean needed0 = 0 != data.readInt();
                    this.setBuddyCheckNeeded(needed0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSearchByPhoneEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // True when never stored.
                    boolean _result = this.isSearchByPhoneEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSearchByPhoneEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setSearchByPhoneEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSearchByIdEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // True when never stored.
                    boolean _result = this.isSearchByIdEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSearchByIdEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setSearchByIdEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRecommendEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // True when never stored.
                    boolean _result = this.isRecommendEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setRecommendEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setRecommendEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isShowMyPhoneEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // True when never stored.
                    boolean _result = this.isShowMyPhoneEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setShowMyPhoneEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setShowMyPhoneEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLatestVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    AppVersion _result = this.getLatestVersion();
                    reply.writeNoException();
                    // The 1 or 0 written first tells Proxy whether an object follows; without it,
                    // a null result would leave nothing to tell apart from an empty object.
                    if (_result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the write as a method's return
                        // value.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getProxyInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ProxyInfo _result = this.getProxyInfo();
                    reply.writeNoException();
                    // Same presence-flag layout as getLatestVersion, so Proxy can read both the
                    // same way.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Any code not handled above, including the ones Binder itself defines, goes to
            // Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements IConfig {
            /**
             * Every call is sent through this binder, and asBinder hands it out.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this wrapper, so a binder comparison matches the
                // service's object.
                return this.remote;
            }

            @Override
            public int getUid() throws RemoteException {
                // Both Parcels come from a shared pool and are returned in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first; enforceInterface on the service side reads it before
                    // any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking call that returns after the service has written the
                    // reply; if the service process has died, transact throws a RemoteException.
                    this.remote.transact(Stub.TRANSACTION_getUid, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the header in place of
                    // writeNoException, so no value is read after a failure.
                    _reply.readException();
                    // Read after the header, in the order onTransact wrote it.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    // Recycling happens in finally, so the return value is taken before the
                    // Parcels go back to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAppId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as getUid: token out, header and one int back.
                    this.remote.transact(Stub.TRANSACTION_getAppId, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAppType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The service's AppConfig always replies 1.
                    this.remote.transact(Stub.TRANSACTION_getAppType, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getClientIp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The ip arrives as the int the service stored, with no conversion.
                    this.remote.transact(Stub.TRANSACTION_getClientIp, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getNetworkType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A -1 means the service side had no connected network.
                    this.remote.transact(Stub.TRANSACTION_getNetworkType, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getUserName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getUserName, _data, _reply, 0);
                    _reply.readException();
                    // May be null when the service has no name stored.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setUserName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching readString in onTransact.
                    _data.writeString(name);
                    this.remote.transact(Stub.TRANSACTION_setUserName, _data, _reply, 0);
                    // No value follows; only the header is checked, so an exception thrown by the
                    // service's setUserName surfaces here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] getCookie() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getCookie, _data, _reply, 0);
                    _reply.readException();
                    // createByteArray returns null for a null cookie and a new array otherwise.
                    byte[] _result = _reply.createByteArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isLoggedIn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isLoggedIn, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clear() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments are sent; the call returns once the service has cleared its
                    // account and profile values.
                    this.remote.transact(Stub.TRANSACTION_clear, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPhoneNo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getPhoneNo, _data, _reply, 0);
                    _reply.readException();
                    // "" rather than null when the service has no number.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPhoneNo(long phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a long so readLong in onTransact stays aligned.
                    _data.writeLong(phone);
                    this.remote.transact(Stub.TRANSACTION_setPhoneNo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getNickName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getNickName, _data, _reply, 0);
                    _reply.readException();
                    // May be null when no nickname is stored.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNickName(String nickName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(nickName);
                    // The service saves SDKUserData before replying.
                    this.remote.transact(Stub.TRANSACTION_setNickName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getEmail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getEmail, _data, _reply, 0);
                    _reply.readException();
                    // May be null when the service has no email stored.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setEmail(String email) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(email);
                    // The service commits it to its preferences before the reply comes back.
                    this.remote.transact(Stub.TRANSACTION_setEmail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPassword(String password) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(password);
                    // Sent as a plain string in the Parcel, like every other string argument here.
                    this.remote.transact(Stub.TRANSACTION_setPassword, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getFlags() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getFlags, _data, _reply, 0);
                    _reply.readException();
                    // 0 when the service never stored flags.
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFlags(int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The whole int replaces what the service had.
                    _data.writeInt(flags);
                    this.remote.transact(Stub.TRANSACTION_setFlags, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAuthCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getAuthCode, _data, _reply, 0);
                    _reply.readException();
                    // May be null when no extra info came with the login.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLoginImsi(String imsi) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(imsi);
                    // The service commits it under "imsi" before replying.
                    this.remote.transact(Stub.TRANSACTION_setLoginImsi, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getHeadIconUrl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getHeadIconUrl, _data, _reply, 0);
                    _reply.readException();
                    // May be null until a url is stored.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHeadIconUrl(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null url makes the service's putString remove the key.
                    _data.writeString(url);
                    this.remote.transact(Stub.TRANSACTION_setHeadIconUrl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getGender() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getGender, _data, _reply, 0);
                    _reply.readException();
                    // May be null until a gender is stored.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGender(String gender) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token like every single-argument setter here.
                    _data.writeString(gender);
                    this.remote.transact(Stub.TRANSACTION_setGender, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getActivePhone() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getActivePhone, _data, _reply, 0);
                    _reply.readException();
                    // Read with readLong to match writeLong on the service side.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setActivePhone(long phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a long; the service commits it with putLong.
                    _data.writeLong(phone);
                    this.remote.transact(Stub.TRANSACTION_setActivePhone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getActivePhoneId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getActivePhoneId, _data, _reply, 0);
                    _reply.readException();
                    // 0 when unset on the service side.
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setActivePhoneId(long phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a long, matching readLong in the setActivePhoneId case.
                    _data.writeLong(phone);
                    this.remote.transact(Stub.TRANSACTION_setActivePhoneId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isOnline() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isOnline, _data, _reply, 0);
                    _reply.readException();
                    // Each call crosses processes, and the service checks the network again; no
                    // result is cached here.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMessageNotifyEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans go out as 1 or 0; the service treats any nonzero value as true.
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setMessageNotifyEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMessageRingEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // Uses its own transaction constant; the argument layout is the same as the
                    // other switch setters.
                    this.remote.transact(Stub.TRANSACTION_setMessageRingEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGroupMessageRingEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The group ring switch has its own key on the service side, separate from the
                    // one-to-one switch.
                    this.remote.transact(Stub.TRANSACTION_setGroupMessageRingEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMessageVibrateEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // Same one-int layout as the ring switches.
                    this.remote.transact(Stub.TRANSACTION_setMessageVibrateEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGroupMessageVibrateEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // Group and one-to-one vibrate switches use separate transaction numbers and
                    // keys.
                    this.remote.transact(Stub.TRANSACTION_setGroupMessageVibrateEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShowMessageDetail(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "showMessageDetail" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setShowMessageDetail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNightMode(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "nightMode" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setNightMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSaveDataFlow(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "saveDataFlow" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setSaveDataFlow, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void set1v1MediaCallEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The key written here is the one the service's getMediaConfig reads.
                    this.remote.transact(Stub.TRANSACTION_set1v1MediaCallEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGroupMediaCallEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "groupMediaCall" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setGroupMediaCallEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setKeypadToneEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "keypadTone" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setKeypadToneEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setProximitySensorEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // Uses code 57, the last number, matching the constant the service switches
                    // on.
                    this.remote.transact(Stub.TRANSACTION_setProximitySensorEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isContactSyncEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isContactSyncEnabled, _data, _reply, 0);
                    _reply.readException();
                    // True unless the switch was stored as off.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setContactSyncEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "contactSync" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setContactSyncEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isGroupSyncPending() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isGroupSyncPending, _data, _reply, 0);
                    _reply.readException();
                    // False unless it was stored as pending.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setGroupSyncPending(boolean pending) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The pending flag goes out as 1 or 0 like the other booleans.
                    _data.writeInt(pending ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setGroupSyncPending, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isBuddyCheckNeeded() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isBuddyCheckNeeded, _data, _reply, 0);
                    _reply.readException();
                    // True unless the check was stored as off.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setBuddyCheckNeeded(boolean needed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The service's isAddMeAllowed reads this key inverted.
                    _data.writeInt(needed ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setBuddyCheckNeeded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSearchByPhoneEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isSearchByPhoneEnabled, _data, _reply, 0);
                    _reply.readException();
                    // True unless the switch was stored as off.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSearchByPhoneEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "searchByPhone" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setSearchByPhoneEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSearchByIdEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isSearchByIdEnabled, _data, _reply, 0);
                    _reply.readException();
                    // True unless the switch was stored as off.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSearchByIdEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "searchById" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setSearchByIdEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRecommendEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isRecommendEnabled, _data, _reply, 0);
                    _reply.readException();
                    // True unless the switch was stored as off.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRecommendEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "recommend" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setRecommendEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isShowMyPhoneEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isShowMyPhoneEnabled, _data, _reply, 0);
                    _reply.readException();
                    // True unless the switch was stored as off.
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShowMyPhoneEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    // The service commits "showMyPhone" before the call returns.
                    this.remote.transact(Stub.TRANSACTION_setShowMyPhoneEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AppVersion getLatestVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getLatestVersion, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag first; AppVersion.CREATOR reads an object only when
                    // the flag is nonzero, otherwise the result is null.
                    AppVersion _result = (0 != _reply.readInt()) ? AppVersion.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ProxyInfo getProxyInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getProxyInfo, _data, _reply, 0);
                    _reply.readException();
                    // Same presence-flag rule: a 0 flag gives null without touching
                    // ProxyInfo.CREATOR.
                    ProxyInfo _result = (0 != _reply.readInt()) ? ProxyInfo.CREATOR.createFromParcel(_reply) : null;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
