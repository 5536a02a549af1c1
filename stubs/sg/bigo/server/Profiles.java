package sg.bigo.server;

import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.protocol.friend.FriendUserInfoMapPacket;
import com.yy.sdk.protocol.friend.PcsStringListRes;
import com.yy.sdk.protocol.userinfo.AppGetUserInfoRes;
import com.yy.sdk.protocol.userinfo.AppUserInfoBatch;
import com.yy.sdk.protocol.userinfo.AppUserInfoExtRes;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.protocol.userinfo.AppVoiceModeReq;
import com.yy.sdk.protocol.userinfo.AppVoiceModeRes;
import com.yy.sdk.protocol.userinfo.IntListStringListInfo;
import com.yy.sdk.protocol.userinfo.IntQuadByteInfo;
import com.yy.sdk.protocol.userinfo.ShortIntInfo;
import com.yy.sdk.protocol.userinfo.StringMapInfo;
import com.yy.sdk.protocol.userinfo.StringPairInfo;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User profiles in the stand-in of the app's lbs/linkd server: the fields of users by uid, phone
 * or account name, the friends' profiles, profile updates, the account's id, password and phone
 * changes, invite codes and the per-key settings.
 */
class Profiles {
    private static final int MIC_TEST_RESULT = 0xfb11d;
    /** The user's language (the app's PcsUidLang), answered with a PcsResult; official message acks. */
    private static final int LANGUAGE = 513303;
    private static final int LANGUAGE_RES = 513559;
    private static final int OFFICIAL_ACK = 527133;
    private static final int ERR_FAILED = 12;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, String> phonePins = new HashMap<>();
    private final Map<String, Integer> settings = new HashMap<>();

    Profiles(final StubServer server) {
        this.server = server;
        server.on(IntListStringListInfo.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                IntListStringListInfo req = new IntListStringListInfo();
                req.unmarshall(body);
                List<User> users = new ArrayList<>();
                List<String> fields = new ArrayList<>();
                for (Integer uid : req.intList) {
                    User u = server.accounts.get(uid);
                    if (u != null) {
                        users.add(u);
                    }
                }
                for (String s : req.stringList) {
                    int colon = s.indexOf(':');
                    if (colon < 0) {
                        fields.add(s);
                        continue;
                    }
                    String name = s.substring(colon + 1);
                    User u = s.startsWith("phone:") ? server.accounts.byPhone(Accounts.parsePhone(name)) : server.accounts.find(name);
                    if (u != null) {
                        users.add(u);
                    }
                }
                AppGetUserInfoRes res = new AppGetUserInfoRes();
                res.myUid = from.uid;
                res.seqId = req.value3;
                res.appId = req.value2;
                for (User u : users) {
                    res.infos.put(u.uid, infoMap(u, fields));
                }
                from.send(AppGetUserInfoRes.URI, res);
            }
        });
        server.on(PcsStringListRes.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PcsStringListRes req = new PcsStringListRes();
                req.unmarshall(body);
                FriendUserInfoMapPacket res = new FriendUserInfoMapPacket();
                res.clientId = req.appId;
                res.requestId = req.seqId;
                User me = server.accounts.get(from.uid);
                if (me == null) {
                    res.status = (byte) ERR_FAILED;
                } else {
                    for (Integer friend : me.friends) {
                        res.userInfoMap.put(friend, infoMap(server.accounts.get(friend), req.names));
                    }
                }
                from.send(FriendUserInfoMapPacket.URI, res);
            }
        });
        server.on(StringMapInfo.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                StringMapInfo req = new StringMapInfo();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                IntQuadByteInfo res = new IntQuadByteInfo();
                res.value1 = from.uid;
                res.value2 = req.value2;
                res.value3 = req.value3;
                if (me == null) {
                    res.flag = ERR_FAILED;
                } else {
                    me.info.putAll(req.map);
                    me.version++;
                }
                from.send(IntQuadByteInfo.URI, res);
            }
        });
        server.on(StringPairInfo.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                StringPairInfo req = new StringPairInfo();
                req.unmarshall(body);
                ShortIntInfo res = new ShortIntInfo();
                res.type = req.type;
                User me = server.accounts.get(from.uid);
                res.value = me == null ? LoginResCode.USER_NON_EXIST.getValue() : account(me, req);
                from.send(ShortIntInfo.URI, res);
            }
        });
        server.on(AppUserInfoBatch.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                AppUserInfoBatch req = new AppUserInfoBatch();
                req.unmarshall(body);
                AppUserInfoExtRes res = new AppUserInfoExtRes();
                res.appId = req.appId;
                res.uid = from.uid;
                res.seqId = req.seqId;
                res.reqType = req.reqType;
                User me = server.accounts.get(from.uid);
                if (me == null) {
                    res.uinfos.put("result", LoginResCode.USER_NON_EXIST.getValue());
                } else {
                    // The invite code of an account stays; an auth token is new each time.
                    String key = req.reqType == AppUserInfoBatch.TYPE_2 ? "invite_code" : null;
                    String code = key != null ? me.info.get(key) : null;
                    if (code == null) {
                        code = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                        if (key != null) {
                            me.info.put(key, code);
                        }
                    }
                    res.uinfos.put("result", 0);
                    res.tutorialInfo.put("code", code);
                }
                from.send(AppUserInfoExtRes.URI, res);
            }
        });
        server.on(AppVoiceModeReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                AppVoiceModeReq req = new AppVoiceModeReq();
                req.unmarshall(body);
                AppVoiceModeRes res = new AppVoiceModeRes();
                res.seqId = req.seqId;
                for (Map.Entry<Integer, String> e : req.strInfos.entrySet()) {
                    Integer value = req.intInfos.get(e.getKey());
                    if (value != null) {
                        settings.put(e.getValue(), value);
                    }
                    Integer kept = settings.get(e.getValue());
                    res.uinfos.put(e.getKey(), kept == null ? 0 : kept);
                }
                from.send(AppVoiceModeRes.URI, res);
            }
        });
        server.on(MIC_TEST_RESULT, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                server.log("mic test results from uid " + from.uid);
            }
        });
        server.on(LANGUAGE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                body.getInt();
                short lang = body.getShort();
                User me = server.accounts.get(from.uid);
                if (me != null) {
                    me.info.put("lang", String.valueOf(lang));
                }
                from.send(LANGUAGE_RES, new Packet().putInt(me == null ? 404 : 200));
            }
        });
        server.on(OFFICIAL_ACK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // This server sends no official messages; an ack has nothing to close.
            }
        });
    }

    /** The account changes of StringPairInfo's types; 0 on success, else the failure code. */
    private int account(User me, StringPairInfo req) {
        switch (req.type) {
            case StringPairInfo.TYPE_1: {
                User owner = server.accounts.find(req.key);
                if (owner != null && owner != me) {
                    return ERR_FAILED;
                }
                me.info.put("huanju_id", req.key);
                me.version++;
                return 0;
            }
            case StringPairInfo.TYPE_2:
                if (!req.key.equals(me.info.get("email"))) {
                    return ERR_FAILED;
                }
                me.info.remove("email");
                return 0;
            case StringPairInfo.TYPE_3:
                // The current password's md5 (empty when none is set yet), then the new one's.
                if (me.passwordMd5 != null && !me.passwordMd5.equalsIgnoreCase(req.key)) {
                    return LoginResCode.WRONG_PASSWORD.getValue();
                }
                me.passwordMd5 = req.value.toLowerCase();
                return 0;
            case StringPairInfo.TYPE_4: {
                long phone = Accounts.parsePhone(req.key);
                if (server.accounts.byPhone(phone) != null) {
                    return 409; // the number is bound to another account: no code is sent
                }
                String pin = String.format("%06d", random.nextInt(1000000));
                phonePins.put(phone, pin);
                server.log("SMS to " + phone + ": " + String.format(Accounts.SMS_TEMPLATE, pin));
                return 0;
            }
            case StringPairInfo.TYPE_5: {
                long phone = Accounts.parsePhone(req.key);
                String pin = phonePins.get(phone);
                if (pin == null) {
                    return LoginResCode.PIN_NOEXIST.getValue();
                }
                if (Integer.parseInt(pin) != Integer.parseInt(req.value)) {
                    return LoginResCode.PIN_WRONG.getValue();
                }
                // The app logs in again with the same pin, which that login then uses up.
                server.accounts.pins.put(phone, phonePins.remove(phone));
                return server.accounts.changePhone(me, phone) ? 0 : ERR_FAILED;
            }
            default:
                return ERR_FAILED;
        }
    }

    /** The asked fields of u that it has, with its profile version. */
    static AppUserInfoMap infoMap(User u, List<String> fields) {
        AppUserInfoMap m = new AppUserInfoMap();
        m.version = u.version;
        for (String f : fields) {
            String v = f.equals("nick_name") ? u.nickName() : u.info.get(f);
            if (v != null) {
                m.infos.put(f, v);
            }
        }
        return m;
    }
}
