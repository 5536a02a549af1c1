/*
 * Builds one instance of each manager in onCreate, in dependency order: account store, lbs client,
 * linkd connection, then the managers that take these in their constructors, with cross-links set
 * afterwards through setters. Every linkd STATE_CONNECTED triggers an offline pull, a buddy list
 * fetch and a language report to the message manager. ClientBinder only reads the fields that
 * onCreate assigned, and Android binds only after onCreate, so its calls see them set. When the
 * app unbinds, the service posts its own stop unless an account is logged in. START_STICKY has
 * Android recreate the service after it is killed, and the new onCreate reconnects.
 */
package com.yy.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.yy.iheima.outlets.IntentConstants;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.sdk.app.ActivityLifecycleHelper;
import com.yy.sdk.auth.AuthService;
import com.yy.sdk.call.CallManager;
import com.yy.sdk.call.CallManager3;
import com.yy.sdk.client.ClientService;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.conn.ConnFactory;
import com.yy.sdk.dialback.DialbackCallManager;
import com.yy.sdk.dialback.IDialbackCallManager;
import com.yy.sdk.lbs.ILbsManager;
import com.yy.sdk.lbs.LbsManager;
import com.yy.sdk.linkd.ILinkdManager;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.linkd.RoomLinkListener;
import com.yy.sdk.module.friend.AppUserManager;
import com.yy.sdk.module.friend.BuddyListManager;
import com.yy.sdk.module.friend.BuddyManager;
import com.yy.sdk.module.friend.IAppBuddyManager;
import com.yy.sdk.module.friend.IAppUserQuerier;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.msg.MessageManager;
import com.yy.sdk.module.msg.MsgManager;
import com.yy.sdk.module.msg.SignalMsgHandler;
import com.yy.sdk.module.msg.TransparentTransmitListener;
import com.yy.sdk.module.msg.TransparentTransmitter;
import com.yy.sdk.module.purchase.IPurchaseManager;
import com.yy.sdk.module.purchase.PurchaseManager;
import com.yy.sdk.alert.AlertEventManager;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.patch.BSPatch;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.push.PushChannel;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.stat.StatManager;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.SdkConfig;

import sg.bigo.PushPermissions;
import sg.bigo.networkreport.NetworkReporter;

import java.io.File;

/**
 * The background service (process :service). It builds the account store (AppConfig), the lbs
 * client, the linkd connection and every manager on top of it, and hands the app one binder,
 * ClientService, whose getters give out each manager's binder and whose calls start the logins.
 */
public class YYService extends Service {
    private static final String TAG = "YYService";

    public static SdkConfig sdkConfig;
    /**
     * Volatile so that isRunning, called from any thread, sees the latest value: true from the
     * start of onCreate, false from the start of onDestroy.
     */
    private static volatile boolean running;

    /**
     * Each manager field is assigned once in onCreate and never replaced, so the binder's getters
     * hand out the same instances for the service's whole life.
     */
    AppConfig config;
    LbsManager lbsManager;
    LinkdManager linkdManager;
    CallManager3 callManager;
    GroupManager2 groupManager;
    MessageManager messageManager;
    PurchaseManager purchaseManager;
    DialbackCallManager dialbackCallManager;
    TransparentTransmitter transmitter;
    UserInfoManager userInfoManager;
    AppUserManager appUserQuerier;
    BuddyManager buddyManager;
    BuddyListManager buddyListManager;
    ConnectionManager connectionManager;
    StatManager statManager;
    /**
     * Created with the service object, before onCreate, so onCreate can already call
     * binder.tryStart.
     */
    private final ClientBinder binder = new ClientBinder();
    /**
     * Kept in a field because SharedPreferences does not hold its listeners strongly, and
     * onDestroy must unregister this same instance. A change to any key reapplies all the
     * notification switches, not only the one that changed.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener settingsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    applyNotificationSettings();
                }
            };

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        ActivityLifecycleHelper.init(this);
        NetworkReporter.register(this);
        config = new AppConfig(this);
        lbsManager = new LbsManager(this, config);
        // LinkdManager needs config and lbsManager, so they are built first; the managers below
        // take linkdManager in turn.
        linkdManager = new LinkdManager(this, config, lbsManager, new ConnFactory());
        // On a forced disconnect the kickoff reason is recorded first, then KICKOFF_ACTION is
        // broadcast only to receivers that hold the push permission.
        linkdManager.setDisconnectCallback(new LinkdManager.DisconnectCallback() {
            @Override
            public void onForceDisconnect(int reason) {
                ActivityLifecycleHelper.recordKickoff(YYService.this, reason);
                sendBroadcast(new Intent(IntentConstants.KICKOFF_ACTION), PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE);
            }
        });
        // The call manager is built before the group and message managers, so those links are set
        // later through setters rather than passed to its constructor.
        callManager = new CallManager3(this, config);
        statManager = new StatManager(this, linkdManager);
        callManager.setStatReporter(statManager);
        // Lets the call manager ask for a fresh linkd connection without holding linkdManager
        // itself.
        callManager.setLinkdReconnector(new ActivityLifecycleHelper.LinkdReconnector() {
            @Override
            public void reconnect() {
                linkdManager.reconnect();
            }
        });
        // A single handler is shared: groupManager gets it here, and messageManager registers it
        // as a callback further down.
        SignalMsgHandler signalHandler = new SignalMsgHandler();
        groupManager = new GroupManager2(this, config, linkdManager, callManager, signalHandler);
        purchaseManager = new PurchaseManager(this, linkdManager, config);
        // The push channel only forwards handler registrations to linkdManager, so push uris are
        // dispatched by the same linkd connection.
        dialbackCallManager = new DialbackCallManager(this, linkdManager, config, new PushChannel() {
            @Override
            public void registerPushHandler(int uri, LinkdHandler handler) {
                linkdManager.registerHandler(uri, handler);
            }
        });
        transmitter = new TransparentTransmitter(config, linkdManager, callManager);
        userInfoManager = new UserInfoManager(this, config, linkdManager);
        appUserQuerier = new AppUserManager(this, config, linkdManager);
        buddyManager = new BuddyManager(this, config, linkdManager, userInfoManager);
        buddyListManager = new BuddyListManager(this, buddyManager, userInfoManager, MainHandler.getHandler());
        connectionManager = new ConnectionManager(linkdManager);
        // Built late because its constructor takes connectionManager, groupManager and
        // userInfoManager, which must already exist.
        messageManager = new MessageManager(this, linkdManager, connectionManager, config, groupManager, userInfoManager,
                new AlertEventManager());
        messageManager.addCallback(signalHandler);
        callManager.setLinkd(linkdManager);
        callManager.setGroupModule(groupManager);
        callManager.setMsgModule(messageManager);
        // Offline pulls are routed by kind: chat to the message manager, buddy to the buddy
        // manager, and both group and room to the group manager.
        connectionManager.setOfflineListener(ConnectionManager.OFFLINE_CHAT, messageManager.getOfflineListener());
        connectionManager.setOfflineListener(ConnectionManager.OFFLINE_BUDDY, buddyManager);
        connectionManager.setOfflineListener(ConnectionManager.OFFLINE_GROUP, groupManager);
        connectionManager.setOfflineListener(ConnectionManager.OFFLINE_ROOM, groupManager);
        // Runs on each reconnect, not only the first. It pulls offline data for the current uid,
        // schedules a buddy list fetch, and reports the device locale's language index as the
        // message manager's login.
        linkdManager.addConnStatListener(new RoomLinkListener() {
            @Override
            public void onLinkdConnStat(int state) {
                if (state == LinkdManager.STATE_CONNECTED) {
                    connectionManager.pullOffline(config.getUid());
                    buddyListManager.scheduleFetch();
                    messageManager.onLoginSuccess(YYService.this, LanguageUtils.indexForLocale(getResources().getConfiguration().locale));
                }
            }
        });
        groupManager.dispatchEvent(userInfoManager);
        groupManager.dispatchMessage(messageManager);
        // Registering and then applying once makes the stored values take effect now, without
        // waiting for a change.
        config.getSettings().registerOnSharedPreferenceChangeListener(settingsListener);
        applyNotificationSettings();
        // Posted to the main handler, so ServiceInitTask runs only after onCreate has returned.
        MainHandler.getHandler().post(new ServiceInitTask(this));
        // Started with a logged-in account, it connects again with the stored cookie.
        binder.tryStart();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * With no account logged in there is nothing to keep connected once the app lets go.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (!config.isLoggedIn()) {
            // Posts the stop so it happens after onUnbind returns.
            MainHandler.getHandler().post(new ServiceStopTask(this));
        }
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks Android to recreate the service after it is killed; the new onCreate then tries to
        // reconnect a logged-in account.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared first so isRunning reports false while teardown is still in progress.
        running = false;
        config.getSettings().unregisterOnSharedPreferenceChangeListener(settingsListener);
        linkdManager.disconnect();
        lbsManager.disconnect();
        super.onDestroy();
    }

    /**
     * The notification switches the user set through IConfig take effect in this process.
     */
    void applyNotificationSettings() {
        // The defaults apply when a key was never written: every switch is on except night mode.
        SharedPreferences s = config.getSettings();
        NotificationHelper.setNotifyEnabled(s.getBoolean("messageNotify", true));
        NotificationHelper.setRingEnabled(s.getBoolean("messageRing", true));
        NotificationHelper.setGroupRingEnabled(s.getBoolean("groupMessageRing", true));
        NotificationHelper.setVibrateEnabled(s.getBoolean("messageVibrate", true));
        NotificationHelper.setGroupVibrateEnabled(s.getBoolean("groupMessageVibrate", true));
        NotificationHelper.setShowContentEnabled(s.getBoolean("showMessageDetail", true));
        NotificationHelper.setNightModeEnabled(s.getBoolean("nightMode", false));
    }

    /**
     * Applies a downloaded binary patch to the installed apk (BSPatch), for the app's updater.
     */
    private final AuthService.Stub patcher = new AuthService.Stub() {
        @Override
        public boolean check(String workingDir) {
            return BSPatch.check(YYService.this, new File(workingDir));
        }

        @Override
        public boolean patch(String workingDir, String newApkPath, String patchPath) {
            return BSPatch.patch(YYService.this, new File(workingDir), newApkPath, patchPath);
        }
    };

    /**
     * The binder the app binds to. The login calls keep the names ServiceProxy gives them.
     */
    class ClientBinder extends ClientService.Stub {
        /**
         * Each getter returns a manager's binder, which the app uses for its later calls to that
         * module.
         */
        @Override
        public IConfig getConfig() {
            return config;
        }

        @Override
        public ILinkdManager getLinkd() {
            return linkdManager;
        }

        @Override
        public ILbsManager getLbs() {
            return lbsManager;
        }

        @Override
        public GroupManager getGroupManager() {
            return groupManager;
        }

        @Override
        public MsgManager getMsgManager() {
            return messageManager;
        }

        @Override
        public IPurchaseManager getPurchaseManager() {
            return purchaseManager;
        }

        @Override
        public CallManager getCallManager() {
            return callManager;
        }

        @Override
        public IDialbackCallManager getDialbackCallManager() {
            return dialbackCallManager;
        }

        @Override
        public com.yy.sdk.module.userinfo.AppUserManager getAppUserManager() {
            return userInfoManager;
        }

        @Override
        public IAppBuddyManager getAppBuddyManager() {
            return buddyManager;
        }

        @Override
        public IAppUserQuerier getAppUserQuerier() {
            return appUserQuerier;
        }

        @Override
        public AuthService getPatchManager() {
            return patcher;
        }

        @Override
        public IStatManager getStatManager() {
            return statManager;
        }

        /** Registers a phone number (without a pin) and logs in with it. */
        @Override
        public void registerWithPhone(long phone, boolean registerAgain, ServiceCallback2 callback, String[] keys, String[] values) {
            linkdManager.connectWithPhoneNo2(phone, null, null, registerAgain, keys, values, callback);
        }

        /** Registers a phone number with the pin code sent to it, and logs in. */
        @Override
        public void registerWithPinCode(long phone, byte[] pinCode, boolean registerAgain, ServiceCallback2 callback, String[] keys,
                                        String[] values, String sessionId) {
            linkdManager.connectWithPinCodeRegister2(phone, null, null, pinCode, registerAgain, keys, values, sessionId, callback);
        }

        /** Logs in with an account name (or phone) and password md5. */
        @Override
        public void loginWithPassword(String name, String password, ServiceCallback2 callback) {
            linkdManager.connectWithPassword2(name, password, callback);
        }

        /** Logs in as name with the login the lbs server gave last, or the stored account. */
        @Override
        public void loginDirectly(String name, ServiceCallback2 callback) {
            linkdManager.connectDirectly(name, callback);
        }

        /** Logs in with a pin code sent to the phone. */
        @Override
        public void loginWithPinCode(long phone, byte[] pinCode, boolean reset, ServiceCallback2 callback) {
            // The reset flag is passed through unchanged; loginToResetPassword below is the same
            // call with reset always true.
            linkdManager.connectWithPinCode2(phone, pinCode, callback, reset);
        }

        /** Logs in with a pin code to reset the password. */
        @Override
        public void loginToResetPassword(long phone, byte[] pinCode, ServiceCallback2 callback) {
            linkdManager.connectWithPinCode2(phone, pinCode, callback, true);
        }

        /** Logs out; the callback hears the server's answer. */
        @Override
        public void logout(ServiceCallback2 callback) {
            linkdManager.logout(callback);
        }

        /** Keeps the service running when the app unbinds. */
        @Override
        public void start() {
            // Makes this a started service as well as a bound one, so it is not destroyed once
            // every client unbinds.
            startService(new Intent(YYService.this, YYService.class));
        }

        @Override
        public void setLoginFlag(int status) {
            // Any nonzero status counts as true.
            linkdManager.setLoginFlag(status != 0);
        }

        @Override
        public void setDebugMode(boolean debug) {
            // The flag is static, so it applies to this whole process and not to the app's
            // process.
            BuildFlags.debugMode = debug;
        }

        /** Contact sync on or off. */
        @Override
        public void setContactSyncEnabled(boolean enabled) {
            config.setContactSyncEnabled(enabled);
        }

        /** Slow push pings (app in the background) on or off. */
        @Override
        public void setPushPingEnabled(boolean enabled) {
            if (enabled) {
                linkdManager.enablePushPing();
            } else {
                linkdManager.disablePushPing();
            }
        }

        @Override
        public void setPushPingEnabledWithCallback(boolean enabled, ServiceCallback2 callback) {
            // The callback hears success as soon as the switch is applied; there is no failure
            // path. A RemoteException, such as when the caller's process has died, is only
            // printed.
            setPushPingEnabled(enabled);
            if (callback != null) {
                try {
                    callback.onSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void addMsgListener(TransparentTransmitListener listener) {
            transmitter.registerListener(listener);
        }

        @Override
        public void removeMsgListener(TransparentTransmitListener listener) {
            transmitter.unregisterListener(listener);
        }

        /** The language the user chose (an index of the language list). */
        @Override
        public void setLanguage(int language) {
            // Reuses the login hook with the index the user chose, in place of the locale index
            // sent on connect.
            if (messageManager != null) {
                messageManager.onLoginSuccess(YYService.this, language);
            }
        }

        /** Sends a transparent message (such as "typing") to a peer; returns its message id. */
        @Override
        public int sendTransparentMsg(int uid, String json) {
            return transmitter.sendTransparentMsg(uid, json);
        }

        @Override
        public boolean isMyPhone(long phone) {
            // A phone of 0 never matches. Otherwise the number's decimal text must equal the
            // stored string exactly: 12345 matches "12345" but not "+12345" or "012345".
            return phone != 0 && String.valueOf(phone).equals(config.getPhoneNo());
        }

        /** Connects again when logged in but not connected. */
        @Override
        public void tryStart() {
            // Only from STATE_IDLE, so calls while connecting or already connected do nothing. The
            // wrapper is given a null callback, so no one is told the outcome.
            if (config.isLoggedIn() && linkdManager.getConnectState() == LinkdManager.STATE_IDLE) {
                linkdManager.connect(new StatusCallbackWrapper(null));
            }
        }

        /** The server's clock in milliseconds: the login time it sent plus the time since. */
        @Override
        public long getServerTime() {
            // loginTS is in seconds, and 0 means the server has sent none, so the device clock is
            // used instead.
            int loginTS = config.getSdkUserData().loginTS;
            if (loginTS == 0) {
                return System.currentTimeMillis();
            }
            // Example: loginTS 1000, loginElapsed 5000 and elapsedRealtime 65000 give 1000000 +
            // 65000 − 5000 = 1060000 ms. elapsedRealtime ignores changes to the device clock. The
            // 1000L keeps the multiply in long, since an int would overflow for any loginTS above
            // about 2.1 million seconds.
            return loginTS * 1000L + SystemClock.elapsedRealtime() - config.getSdkUserData().loginElapsed;
        }

        @Override
        public long getSessionId() {
            return linkdManager.getConnectionId();
        }

        /** Call audio: the microphone on or muted, and the speaker ("speaker") or the earpiece. */
        @Override
        public void setAudioRoute(boolean mic, String route) {
            // mic false mutes the microphone. Any route other than exactly "speaker", including
            // null, turns the speakerphone off and uses the earpiece.
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.setMicrophoneMute(!mic);
            am.setSpeakerphoneOn("speaker".equals(route));
        }

        @Override
        public boolean isInCall() {
            // Answers from the call manager's state in this process.
            return callManager.isExistCall();
        }
    }
}
