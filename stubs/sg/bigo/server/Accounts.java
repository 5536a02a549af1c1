/*
 * Keeps phone accounts in memory and answers the app's account requests, each handler registered
 * with the StubServer in the constructor and answering on the session it came from. A pin request
 * stores a six-digit code in pins. Registration or a pin login checks that code and uses it up,
 * while a password login compares the stored md5 without case. Each successful lbs login gives the
 * account a fresh 16-byte cookie and names this server's own address and port as linkd.
 * PrepareLoginLinkd then accepts that cookie and binds the session's uid, which the push-token,
 * logout and offline-message handlers use; logout clears the cookie, so the old one stops working.
 */
package sg.bigo.server;

import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.extra.ShortMapNotify;
import com.yy.sdk.proto.lbs.AudioAuthCodeReq;
import com.yy.sdk.proto.lbs.AudioAuthCodeRes;
import com.yy.sdk.proto.lbs.CheckPhoneReq;
import com.yy.sdk.proto.lbs.CheckPhoneRes;
import com.yy.sdk.proto.lbs.CheckPinReq;
import com.yy.sdk.proto.lbs.CheckPinRes;
import com.yy.sdk.proto.lbs.CheckVersionReq;
import com.yy.sdk.proto.lbs.CheckVersionRes;
import com.yy.sdk.proto.lbs.GetPinCodeReq;
import com.yy.sdk.proto.lbs.GetPinCodeRes;
import com.yy.sdk.proto.lbs.LbsLoginResult;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.proto.lbs.LoginLbsReq;
import com.yy.sdk.proto.lbs.RegisterPhoneReq;
import com.yy.sdk.proto.lbs.RetrievePhoneReq;
import com.yy.sdk.proto.lbs.RetrievePhoneRes;
import com.yy.sdk.proto.pcs.PcsIntHolder;
import com.yy.sdk.proto.pcs.PrepareLoginLinkd;
import com.yy.sdk.proto.pcs.PrepareLoginLinkdRes;
import com.yy.sdk.protocol.offline.OfflineMsgReq;
import com.yy.sdk.protocol.offline.OfflineMsgRes;
import com.yy.sdk.protocol.push.UpdateTokenReq;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The accounts of the stand-in of the app's lbs/linkd server: pin codes (written to the log as
 * the SMS the number would get), registration, the lbs login with cookie, password or pin, the
 * linkd login and pings, push tokens, logout and the pull of offline messages.
 */
class Accounts {
    static final String SMS_TEMPLATE = "Your verification code is %s";
    private static final int LOGOUT = 4887;
    private static final int LOGOUT_RES = 5143;
    private static final int UPDATE_TOKEN_RES = 134685;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> byUid = new HashMap<>();
    private final Map<Long, User> byPhone = new HashMap<>();
    final Map<Long, String> pins = new HashMap<>();
    private final Map<Integer, byte[]> pushTokens = new HashMap<>();
    private int nextUid = 100001;

    Accounts(final StubServer server) {
        this.server = server;
        server.on(GetPinCodeReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GetPinCodeReq req = new GetPinCodeReq();
                req.unmarshall(body);
                GetPinCodeRes res = new GetPinCodeRes();
                res.seqId = req.seqId;
                res.smsTemplate = SMS_TEMPLATE;
                long phone = parsePhone(req.phone);
                if (phone <= 0) {
                    res.resCode = LoginResCode.USER_NON_EXIST.getValue();
                } else {
                    String pin = String.format("%06d", random.nextInt(1000000));
                    pins.put(phone, pin);
                    server.log("SMS to " + phone + ": " + String.format(SMS_TEMPLATE, pin));
                    res.resCode = 200;
                }
                from.send(GetPinCodeRes.URI, res);
            }
        });
        server.on(RegisterPhoneReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                RegisterPhoneReq req = new RegisterPhoneReq();
                req.unmarshall(body);
                LbsLoginResult res = new LbsLoginResult();
                res.seqId = req.seqId;
                res.appId = req.appId;
                int code = checkPin(req.phone, req.pinCode);
                if (code != 200) {
                    res.resCode = code;
                    from.send(LbsLoginResult.URI, res);
                    return;
                }
                User u = byPhone.get(req.phone);
                boolean added = u == null;
                if (added) {
                    u = add(req.phone, null);
                }
                String password = req.extraInfo.remove("user_password");
                if (password != null && password.length() > 0) {
                    u.passwordMd5 = password.toLowerCase();
                }
                // The code of the friend who invited this number; the account keeps its own.
                String invite = req.extraInfo.remove("invite_code");
                u.info.putAll(req.extraInfo);
                loggedIn(from, u, res);
                if (added) {
                    server.friends.registered(u);
                    if (invite != null) {
                        server.dialback.activate(u.uid, invite.trim());
                    }
                }
            }
        });
        server.on(LoginLbsReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                LoginLbsReq req = new LoginLbsReq();
                req.unmarshall(body);
                LbsLoginResult res = new LbsLoginResult();
                res.seqId = req.seqId;
                res.appId = req.appId;
                User u = req.authType == LoginLbsAuthType.COOKIE.getValue() ? byUid.get(req.uid) : find(req.userName);
                String secret = req.authData == null ? "" : new String(req.authData);
                if (u == null) {
                    res.resCode = LoginResCode.USER_NON_EXIST.getValue();
                } else if (req.authType == LoginLbsAuthType.COOKIE.getValue()) {
                    res.resCode = u.cookie != null && Arrays.equals(u.cookie, req.authData) ? 200 : LoginResCode.INVALID_COOKIE.getValue();
                } else if (req.authType == LoginLbsAuthType.PASSWD.getValue()) {
                    res.resCode = u.passwordMd5 != null && u.passwordMd5.equalsIgnoreCase(secret) ? 200 : LoginResCode.WRONG_PASSWORD.getValue();
                } else {
                    res.resCode = checkPin(u.phone, secret);
                }
                if (res.resCode != 200) {
                    server.log("lbs login of " + req.userName + " (uid " + req.uid + ") refused: " + res.resCode);
                    from.send(LbsLoginResult.URI, res);
                    return;
                }
                loggedIn(from, u, res);
            }
        });
        server.on(CheckPinReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                CheckPinReq req = new CheckPinReq();
                req.unmarshall(body);
                CheckPinRes res = new CheckPinRes();
                res.seqId = req.seqId;
                String pin = pins.get(req.phone);
                res.resCode = pin == null ? LoginResCode.PIN_NOEXIST.getValue()
                        : Integer.parseInt(pin) == req.pinCode ? 200 : LoginResCode.PIN_WRONG.getValue();
                from.send(CheckPinRes.URI, res);
            }
        });
        server.on(CheckPhoneReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                CheckPhoneReq req = new CheckPhoneReq();
                req.unmarshall(body);
                CheckPhoneRes res = new CheckPhoneRes();
                res.seqId = req.seqId;
                User u = byPhone.get(req.phone);
                res.resCode = u == null ? LoginResCode.USER_NON_EXIST.getValue() : 200;
                res.uid = u == null ? 0 : u.uid;
                from.send(CheckPhoneRes.URI, res);
            }
        });
        server.on(AudioAuthCodeReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                AudioAuthCodeReq req = new AudioAuthCodeReq();
                req.unmarshall(body);
                AudioAuthCodeRes res = new AudioAuthCodeRes();
                res.seqId = req.seqId;
                res.resCode = 200;
                res.authCode = String.format("%06d", random.nextInt(1000000));
                pins.put(req.uid, res.authCode);
                server.log("voice call to " + req.uid + ": " + String.format(SMS_TEMPLATE, res.authCode));
                from.send(AudioAuthCodeRes.URI, res);
            }
        });
        server.on(RetrievePhoneReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                RetrievePhoneReq req = new RetrievePhoneReq();
                req.unmarshall(body);
                RetrievePhoneRes res = new RetrievePhoneRes();
                res.seqId = req.seqId;
                User u = find(req.account);
                if (u == null) {
                    res.resCode = LoginResCode.USER_NON_EXIST.getValue();
                } else if (u.passwordMd5 == null || !u.passwordMd5.equalsIgnoreCase(req.password)) {
                    res.resCode = LoginResCode.WRONG_PASSWORD.getValue();
                } else {
                    res.resCode = 200;
                    res.phoneNo = u.phone;
                }
                from.send(RetrievePhoneRes.URI, res);
            }
        });
        server.on(CheckVersionReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                CheckVersionReq req = new CheckVersionReq();
                req.unmarshall(body);
                // The caller's own build, unless this server is given a newer one.
                CheckVersionRes res = new CheckVersionRes();
                res.seqId = req.seqId;
                res.resCode = 200;
                res.versionCode = req.version;
                res.minVersionCode = req.version;
                res.md5 = req.md5;
                server.updates.offer(res);
                from.send(CheckVersionRes.URI, res);
            }
        });
        server.on(PrepareLoginLinkd.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PrepareLoginLinkd req = new PrepareLoginLinkd();
                req.unmarshall(body);
                User u = byUid.get(req.uid);
                PrepareLoginLinkdRes res = new PrepareLoginLinkdRes();
                res.uid = req.uid;
                res.res = u == null ? LoginResCode.USER_NON_EXIST
                        : u.cookie != null && Arrays.equals(u.cookie, req.cookie) ? LoginResCode.SUCCESS : LoginResCode.INVALID_COOKIE;
                if (res.res == LoginResCode.SUCCESS) {
                    from.uid = u.uid;
                    server.loggedIn(from);
                }
                server.log("linkd login of uid " + req.uid + ": " + res.res);
                from.send(PrepareLoginLinkdRes.uri, res);
            }
        });
        server.on(0x2e17, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The app's ShortMapNotify: an empty map of settings.
                from.send(ShortMapNotify.uri, new Packet().put(new HashMap<Short, Short>(), Short.class));
            }
        });
        server.on(UpdateTokenReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                UpdateTokenReq req = new UpdateTokenReq();
                req.unmarshall(body);
                pushTokens.put(from.uid, req.token);
                PcsIntHolder ok = new PcsIntHolder();
                ok.value = 200;
                from.send(UPDATE_TOKEN_RES, ok);
            }
        });
        server.on(0x21c1d, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                pushTokens.remove(from.uid);
            }
        });
        server.on(LOGOUT, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                User u = byUid.get(from.uid);
                PcsIntHolder res = new PcsIntHolder();
                res.value = u == null ? LoginResCode.USER_NON_EXIST.getValue() : 200;
                if (u != null) {
                    u.cookie = null;
                    pushTokens.remove(u.uid);
                }
                from.send(LOGOUT_RES, res);
            }
        });
        server.on(OfflineMsgReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                OfflineMsgReq req = new OfflineMsgReq();
                req.unmarshall(body);
                OfflineMsgRes res = new OfflineMsgRes();
                res.type = req.type;
                res.msgs.addAll(server.takeOffline(from.uid, req.type));
                from.send(OfflineMsgRes.URI, res);
            }
        });
    }

    /** A new account of phone, with the password (plain text, kept as its md5) when given. */
    User add(long phone, String password) {
        User u = new User(nextUid++, phone);
        byUid.put(u.uid, u);
        byPhone.put(phone, u);
        u.info.put("telphone", String.valueOf(phone));
        if (password != null) {
            u.passwordMd5 = NetworkUtil.md5(password).toLowerCase();
        }
        server.log("registered " + phone + " as uid " + u.uid);
        return u;
    }

    /** 200 when pin is the last code sent to phone, which it then uses up. */
    private int checkPin(long phone, String pin) {
        String sent = pins.get(phone);
        if (sent == null) {
            return LoginResCode.PIN_NOEXIST.getValue();
        }
        if (!sent.equals(pin == null ? null : pin.trim())) {
            return LoginResCode.PIN_WRONG.getValue();
        }
        pins.remove(phone);
        return 200;
    }

    /** A fresh cookie for u and the lbs login answer naming this server as linkd. */
    private void loggedIn(Session from, User u, LbsLoginResult res) {
        u.cookie = new byte[16];
        random.nextBytes(u.cookie);
        res.resCode = 200;
        res.uid = u.uid;
        res.cookie = u.cookie;
        res.timestamp = StubServer.now();
        res.clientIp = from.clientIp();
        res.userName = u.info.containsKey("huanju_id") ? u.info.get("huanju_id") : String.valueOf(u.phone);
        res.phoneNo = u.phone;
        // the account's flags: 0x20, a password is set; 2, a mail address is bound; 4, it is verified
        res.status = (u.passwordMd5 != null ? 0x20 : 0) | (u.email == null ? 0 : u.emailVerified ? 4 : 2);
        res.extraInfo = "";
        IpInfo linkd = new IpInfo();
        linkd.ip = Session.ipv4(from.localAddress());
        linkd.tcpPorts.add((short) server.getPort());
        res.linkdAddrs.add(linkd);
        server.log("lbs login of uid " + u.uid + " (" + u.phone + ")");
        from.send(LbsLoginResult.URI, res);
    }

    /** The account of a phone number (with or without a leading +) or of a user name. */
    User find(String name) {
        if (name == null) {
            return null;
        }
        User u = byPhone.get(parsePhone(name));
        if (u != null) {
            return u;
        }
        for (User each : byUid.values()) {
            if (name.equals(each.info.get("huanju_id"))) {
                return each;
            }
        }
        return null;
    }

    /** Moves u to phone; false when another account has it. */
    boolean changePhone(User u, long phone) {
        if (byPhone.containsKey(phone)) {
            return false;
        }
        byPhone.remove(u.phone);
        u.phone = phone;
        byPhone.put(phone, u);
        u.info.put("telphone", String.valueOf(phone));
        u.version++;
        return true;
    }

    User get(int uid) {
        return byUid.get(uid);
    }

    User byPhone(long phone) {
        return byPhone.get(phone);
    }

    Collection<User> all() {
        return byUid.values();
    }

    static long parsePhone(String s) {
        try {
            return Long.parseLong(s.trim().replace("+", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
