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

    int getAppType() throws RemoteException;

    int getRetryCount() throws RemoteException;

    int getVersion() throws RemoteException;

    int getCacheSize() throws RemoteException;

    String getUserId() throws RemoteException;

    byte[] getSignature() throws RemoteException;

    boolean isFirstLaunch() throws RemoteException;

    void setLogEnabled(boolean enabled) throws RemoteException;

    void setStatsEnabled(boolean enabled) throws RemoteException;

    void setCrashReport(boolean enabled) throws RemoteException;

    void setAutoUpdate(boolean enabled) throws RemoteException;

    void setPushEnabled(boolean enabled) throws RemoteException;

    void setTraceEnabled(boolean enabled) throws RemoteException;

    void setFirstLaunch(boolean enabled) throws RemoteException;

    void setWifiOnly(boolean enabled) throws RemoteException;

    void setSilentMode(boolean enabled) throws RemoteException;

    void setPrivacyAccepted(boolean enabled) throws RemoteException;

    void setDarkMode(boolean enabled) throws RemoteException;

    void setVipUser(boolean enabled) throws RemoteException;

    boolean isSilentMode() throws RemoteException;

    void setDebugMode(boolean enabled) throws RemoteException;

    void clearCache() throws RemoteException;

    String getLastUpdateTime() throws RemoteException;

    void setLastUpdateTime(long value) throws RemoteException;

    String getAppName() throws RemoteException;

    void setServerUrl(String value) throws RemoteException;

    String getBuildNumber() throws RemoteException;

    void setUserId(String value) throws RemoteException;

    String getDeviceModel() throws RemoteException;

    void setAppKey(String value) throws RemoteException;

    int getPlatform() throws RemoteException;

    void setTimeout(int value) throws RemoteException;

    void setDeviceId(String value) throws RemoteException;

    String getConfigJson() throws RemoteException;

    void setLanguage(String value) throws RemoteException;

    boolean isDarkMode() throws RemoteException;

    boolean isVipUser() throws RemoteException;

    boolean isDebugBuild() throws RemoteException;

    boolean isTestEnvironment() throws RemoteException;

    boolean isProxyEnabled() throws RemoteException;

    void setAllowBackground(boolean enabled) throws RemoteException;

    void setDebugBuild(boolean enabled) throws RemoteException;

    void setTestEnvironment(boolean enabled) throws RemoteException;

    void setProxyEnabled(boolean enabled) throws RemoteException;

    void setAutoRefresh(boolean enabled) throws RemoteException;

    void setChannel(String value) throws RemoteException;

    String getRegionCode() throws RemoteException;

    String getBackupUrl() throws RemoteException;

    void setRegion(String value) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    long getCacheTimestamp() throws RemoteException;

    void setCacheExpiry(long value) throws RemoteException;

    long getExpireTime() throws RemoteException;

    void setUpdateInterval(long value) throws RemoteException;

    boolean isPrivacyAccepted() throws RemoteException;

    AppVersion getLatestVersion() throws RemoteException;

    ProxyInfo getProxyInfo() throws RemoteException;

    int getNetworkType() throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class Stub extends Binder implements IConfig {
        private static final String DESCRIPTOR = "com.yy.sdk.config.IConfig";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_getUid = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAppType = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getRetryCount = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getCacheSize = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getUserId = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getSignature = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isFirstLaunch = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setLogEnabled = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setStatsEnabled = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setCrashReport = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setAutoUpdate = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setPushEnabled = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setTraceEnabled = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setFirstLaunch = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setWifiOnly = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setSilentMode = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setPrivacyAccepted = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setDarkMode = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setVipUser = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_isSilentMode = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setDebugMode = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_clearCache = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getLastUpdateTime = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setLastUpdateTime = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getAppName = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setServerUrl = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getBuildNumber = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setUserId = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_getDeviceModel = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_setAppKey = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getPlatform = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setTimeout = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setDeviceId = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_getConfigJson = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setLanguage = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_isDarkMode = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_isVipUser = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_isDebugBuild = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_isTestEnvironment = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_isProxyEnabled = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_setAllowBackground = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_setDebugBuild = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_setTestEnvironment = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_setProxyEnabled = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_setAutoRefresh = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_setChannel = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_getRegionCode = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_getBackupUrl = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_setRegion = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_getCacheTimestamp = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_setCacheExpiry = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_getExpireTime = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_setUpdateInterval = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_isPrivacyAccepted = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_getLatestVersion = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_getProxyInfo = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_getNetworkType = IBinder.FIRST_CALL_TRANSACTION + 58;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConfig asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IConfig) ? (IConfig) iin : new Proxy(binder);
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
                case TRANSACTION_getUid: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getUid();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAppType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAppType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getRetryCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getRetryCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCacheSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCacheSize();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getUserId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getUserId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSignature: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _result = this.getSignature();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_isFirstLaunch: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isFirstLaunch();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLogEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setLogEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStatsEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setStatsEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCrashReport: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setCrashReport(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setAutoUpdate(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPushEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setPushEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTraceEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setTraceEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFirstLaunch: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setFirstLaunch(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setWifiOnly: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setWifiOnly(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSilentMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setSilentMode(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPrivacyAccepted: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setPrivacyAccepted(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDarkMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setDarkMode(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVipUser: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setVipUser(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSilentMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSilentMode();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDebugMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setDebugMode(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearCache: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearCache();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLastUpdateTime: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getLastUpdateTime();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setLastUpdateTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long value0 = data.readLong();
                    this.setLastUpdateTime(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getAppName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setServerUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String value0 = data.readString();
                    this.setServerUrl(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBuildNumber: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getBuildNumber();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setUserId: {
                    data.enforceInterface(DESCRIPTOR);
                    String value0 = data.readString();
                    this.setUserId(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceModel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getDeviceModel();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setAppKey: {
                    data.enforceInterface(DESCRIPTOR);
                    String value0 = data.readString();
                    this.setAppKey(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlatform: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPlatform();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    int value0 = data.readInt();
                    this.setTimeout(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    String value0 = data.readString();
                    this.setDeviceId(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConfigJson: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getConfigJson();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    String value0 = data.readString();
                    this.setLanguage(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isDarkMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isDarkMode();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isVipUser: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isVipUser();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDebugBuild: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isDebugBuild();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isTestEnvironment: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isTestEnvironment();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isProxyEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isProxyEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAllowBackground: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setAllowBackground(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDebugBuild: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setDebugBuild(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTestEnvironment: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setTestEnvironment(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProxyEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setProxyEnabled(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoRefresh: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled0 = 0 != data.readInt();
                    this.setAutoRefresh(enabled0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    String value0 = data.readString();
                    this.setChannel(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRegionCode: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getRegionCode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getBackupUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getBackupUrl();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setRegion: {
                    data.enforceInterface(DESCRIPTOR);
                    String value0 = data.readString();
                    this.setRegion(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCacheTimestamp: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getCacheTimestamp();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setCacheExpiry: {
                    data.enforceInterface(DESCRIPTOR);
                    long value0 = data.readLong();
                    this.setCacheExpiry(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getExpireTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getExpireTime();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setUpdateInterval: {
                    data.enforceInterface(DESCRIPTOR);
                    long value0 = data.readLong();
                    this.setUpdateInterval(value0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPrivacyAccepted: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPrivacyAccepted();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getLatestVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    AppVersion _result = this.getLatestVersion();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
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
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNetworkType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getNetworkType();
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
        private static class Proxy implements IConfig {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getUid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getUid, _data, _reply, 0);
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
            public int getRetryCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getRetryCount, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCacheSize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getCacheSize, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getUserId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getUserId, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] getSignature() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getSignature, _data, _reply, 0);
                    _reply.readException();
                    byte[] _result = _reply.createByteArray();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isFirstLaunch() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isFirstLaunch, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLogEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setLogEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setStatsEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setStatsEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCrashReport(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setCrashReport, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAutoUpdate(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setAutoUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPushEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setPushEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTraceEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setTraceEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setFirstLaunch(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setFirstLaunch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setWifiOnly(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setWifiOnly, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSilentMode(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setSilentMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPrivacyAccepted(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setPrivacyAccepted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDarkMode(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setDarkMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVipUser(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setVipUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSilentMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isSilentMode, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDebugMode(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setDebugMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearCache() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_clearCache, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getLastUpdateTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getLastUpdateTime, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLastUpdateTime(long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(value);
                    this.remote.transact(Stub.TRANSACTION_setLastUpdateTime, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAppName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getAppName, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setServerUrl(String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    this.remote.transact(Stub.TRANSACTION_setServerUrl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getBuildNumber() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getBuildNumber, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setUserId(String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    this.remote.transact(Stub.TRANSACTION_setUserId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getDeviceModel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getDeviceModel, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAppKey(String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    this.remote.transact(Stub.TRANSACTION_setAppKey, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlatform() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getPlatform, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTimeout(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    this.remote.transact(Stub.TRANSACTION_setTimeout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDeviceId(String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    this.remote.transact(Stub.TRANSACTION_setDeviceId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getConfigJson() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getConfigJson, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLanguage(String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    this.remote.transact(Stub.TRANSACTION_setLanguage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDarkMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isDarkMode, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVipUser() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isVipUser, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDebugBuild() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isDebugBuild, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isTestEnvironment() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isTestEnvironment, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isProxyEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isProxyEnabled, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAllowBackground(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setAllowBackground, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDebugBuild(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setDebugBuild, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTestEnvironment(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setTestEnvironment, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setProxyEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setProxyEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAutoRefresh(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setAutoRefresh, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setChannel(String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    this.remote.transact(Stub.TRANSACTION_setChannel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getRegionCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getRegionCode, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getBackupUrl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getBackupUrl, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRegion(String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    this.remote.transact(Stub.TRANSACTION_setRegion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isEnabled, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getCacheTimestamp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getCacheTimestamp, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCacheExpiry(long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(value);
                    this.remote.transact(Stub.TRANSACTION_setCacheExpiry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getExpireTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getExpireTime, _data, _reply, 0);
                    _reply.readException();
                    long _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setUpdateInterval(long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(value);
                    this.remote.transact(Stub.TRANSACTION_setUpdateInterval, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPrivacyAccepted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isPrivacyAccepted, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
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
                    ProxyInfo _result = (0 != _reply.readInt()) ? ProxyInfo.CREATOR.createFromParcel(_reply) : null;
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
                    this.remote.transact(Stub.TRANSACTION_getNetworkType, _data, _reply, 0);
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
