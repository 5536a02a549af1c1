package sg.bigo.server;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.billing.AccountDetailsListResponse;
import com.yy.sdk.proto.billing.AccountDetailsResponse;
import com.yy.sdk.proto.billing.ActivationCodeRequest;
import com.yy.sdk.proto.billing.ActivationResponse;
import com.yy.sdk.proto.billing.AppFeeResponse;
import com.yy.sdk.proto.billing.AppVersionRequest;
import com.yy.sdk.proto.billing.BillResponse;
import com.yy.sdk.proto.billing.BillCallIdRequest;
import com.yy.sdk.proto.billing.BillCallResponse;
import com.yy.sdk.proto.billing.CallRecordRequest;
import com.yy.sdk.proto.billing.CallerBillRequest;
import com.yy.sdk.proto.billing.CallerBillResponse;
import com.yy.sdk.proto.billing.ContactListRequest;
import com.yy.sdk.proto.billing.FeeQueryRequest;
import com.yy.sdk.proto.billing.FingerprintRequest;
import com.yy.sdk.proto.billing.FingerprintResponse;
import com.yy.sdk.proto.billing.InviteBySubmitRequest;
import com.yy.sdk.proto.billing.InviteUrlResponse;
import com.yy.sdk.proto.billing.ShareEventRequest;
import com.yy.sdk.proto.billing.SharedByResponse;
import com.yy.sdk.proto.billing.ShowPhoneRequest;
import com.yy.sdk.proto.billing.TelRateResponse;
import com.yy.sdk.proto.billing.TelephoneRequest;
import com.yy.sdk.proto.billing.TelephoneRequest2;
import com.yy.sdk.proto.billing.UserFeeInfo;
import com.yy.sdk.proto.dialback.PullInviteAck;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dial-back credit in the stand-in of the app's lbs/linkd server: each account's call credit in
 * seconds (the monthly free part, the lasting bonuses, the purchased part), the bonuses for signing
 * up, for the first login of a day, for an invite code and for a share (the account's shares are
 * kept), the rates per country code, and the
 * answer to a dial-back request (how long the credit lasts at the callee's rate). The telephone network that the real
 * server rings both phones through is not rebuilt: no dial-back call is placed, so none is billed
 * (a paid app call to a phone number is billed through {@link PhoneGateway}). Purchased
 * credit stays 0 as billing answers unpaid.
 */
class Dialback {
    /** Credit given: each month free, for the first login of a day, once for signing up, per invite and per share. */
    static final int MONTHLY_FREE = 600;
    static final int DAILY_BONUS = 60;
    static final int SIGNUP_BONUS = 300;
    static final int INVITE_BONUS = 300;
    static final int SHARE_BONUS = 60;
    /** Credit seconds that a minute of a call costs, by the callee's country calling code. */
    static final Map<String, Integer> RATES = new LinkedHashMap<>();

    static {
        RATES.put("1", 60);
        RATES.put("44", 60);
        RATES.put("65", 60);
        RATES.put("86", 60);
        RATES.put("91", 90);
        RATES.put("62", 120);
        RATES.put("63", 120);
    }

    private static final int OK = 0;
    /** Dial answers: placed, no credit left, a number that can't be called. */
    private static final int NO_CREDIT = 1;
    private static final int NO_RATE = 2;
    /** Activation answers: no such code, a code already used by this account or its own. */
    private static final int BAD_CODE = 1;
    private static final int USED = 2;

    static class Credit {
        int freeUsed;
        int lasting;
        int lastingUsed;
        int purchased;
        int purchasedUsed;
        boolean signedUp;
        boolean activated;
        long lastBonusDay = -1;
        /** The share gift codes (such as "once") this account has had its bonus for. */
        final Set<String> shared = new LinkedHashSet<>();

        int freeLeft() {
            return MONTHLY_FREE - freeUsed;
        }

        int left() {
            return freeLeft() + lasting - lastingUsed + purchased - purchasedUsed;
        }
    }

    private final StubServer server;
    private final Map<Integer, Credit> credits = new HashMap<>();
    /** The phone numbers each account invited. */
    private final Map<Integer, Set<Long>> invites = new HashMap<>();
    private int nextBill = 1;

    Dialback(final StubServer server) {
        this.server = server;
        server.on(AppVersionRequest.protoId, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                body.getInt();
                int seqId = body.getInt();
                Credit c = credit(from.uid);
                // The first activation gives the sign-up bonus, each later day's first the daily one.
                int type = AppFeeResponse.TYPE_ZERO;
                int fee = 0;
                long day = System.currentTimeMillis() / 86400000L;
                if (!c.signedUp) {
                    c.signedUp = true;
                    type = AppFeeResponse.TYPE_THREE;
                    fee = SIGNUP_BONUS;
                } else if (c.lastBonusDay != day) {
                    type = AppFeeResponse.TYPE_TWO;
                    fee = DAILY_BONUS;
                }
                c.lastBonusDay = day;
                c.lasting += fee;
                from.send(AppFeeResponse.protoId, new Packet().putInt(appId).putInt(from.uid).putInt(type).putInt(fee)
                        .putInt(MONTHLY_FREE).putInt(c.freeUsed).putInt(c.freeLeft()).putInt(c.lasting).putInt(seqId)
                        .put("").put(new ArrayList<>(), Object.class));
            }
        });
        server.on(FeeQueryRequest.protoId, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                body.getInt();
                int seqId = body.getInt();
                Credit c = credit(from.uid);
                from.send(AccountDetailsListResponse.TYPE_ID, new Packet().putInt(appId).putInt(from.uid).putInt(OK)
                        .putInt(MONTHLY_FREE).putInt(c.freeUsed).putInt(c.freeLeft()).putInt(c.lasting).putInt(seqId)
                        .put(new HashMap<>(), Integer.class).putInt(AccountDetailsListResponse.TYPE_0)
                        .putInt(c.freeUsed).putInt(c.freeLeft()).putInt(c.lastingUsed).putInt(c.lasting - c.lastingUsed)
                        .putInt(c.purchasedUsed).putInt(c.purchased - c.purchasedUsed)
                        .put(new ArrayList<>(), Object.class).put(new ArrayList<>(), Object.class));
            }
        });
        server.on(TelephoneRequest2.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                int seqId = body.getInt();
                body.getInt();
                String phone = ProtoPacker.unmarshallString(body);
                // The bonuses as the app shows them, in whole minutes.
                from.send(UserFeeInfo.protoId, new Packet().putInt(appId).putInt(seqId).putInt(from.uid).put(phone)
                        .putInt(MONTHLY_FREE / 60).putInt(DAILY_BONUS / 60).putInt(INVITE_BONUS / 60).putInt(SHARE_BONUS / 60)
                        .putInt(OK));
            }
        });
        server.on(ContactListRequest.protoId, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                body.getInt();
                body.getInt();
                int seqId = body.getInt();
                int n = body.getInt();
                Map<String, Integer> rates = new LinkedHashMap<>();
                for (int i = 0; i < n; i++) {
                    String phone = ProtoPacker.unmarshallString(body);
                    Integer rate = rate(phone);
                    if (rate != null) {
                        rates.put(phone, rate);
                    }
                }
                from.send(TelRateResponse.protoId, new Packet().putInt(from.uid).putInt(seqId).put(rates, Integer.class));
            }
        });
        server.on(CallRecordRequest.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int seqId = body.getInt();
                body.getInt();
                String calling = ProtoPacker.unmarshallString(body);
                int calleeUid = body.getInt();
                String callee = ProtoPacker.unmarshallString(body);
                User peer = server.accounts.get(calleeUid);
                if (callee.isEmpty() && peer != null) {
                    callee = String.valueOf(peer.phone);
                }
                Integer rate = rate(callee);
                int left = credit(from.uid).left();
                int code = rate == null ? NO_RATE : left <= 0 ? NO_CREDIT : OK;
                byte[] bill = code == OK ? ("bill-" + nextBill++).getBytes() : new byte[0];
                if (code == OK) {
                    server.log("dial-back for uid " + from.uid + ": " + calling + " to " + callee + " (no telephone network here)");
                }
                from.send(BillCallResponse.uri, new Packet().putInt(seqId).put(bill)
                        .putInt(code == OK ? left * 60 / rate : 0).putInt(code));
            }
        });
        server.on(CallerBillRequest.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int seqId = body.getInt();
                byte[] bill = ProtoPacker.unmarshallBytes(body);
                byte[] calling = ProtoPacker.unmarshallBytes(body);
                from.send(CallerBillResponse.uri, new Packet().putInt(seqId).put(bill).put(calling).putInt(OK));
            }
        });
        server.on(FingerprintRequest.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                body.getInt();
                int seqId = body.getInt();
                // This server knows no apps that get in the way of a dial-back call.
                from.send(FingerprintResponse.uri, new Packet().putInt(appId).putInt(from.uid).putInt(seqId)
                        .put(new ArrayList<>(), String.class).putShort((short) 0));
            }
        });
        server.on(InviteBySubmitRequest.protoId, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                body.getInt();
                body.getInt();
                int seqId = body.getInt();
                String phone = ProtoPacker.unmarshallString(body);
                long number = Accounts.parsePhone(phone.replaceAll("[^0-9]", "").replaceFirst("^0+", ""));
                if (!invites.containsKey(from.uid)) {
                    invites.put(from.uid, new LinkedHashSet<Long>());
                }
                invites.get(from.uid).add(number);
                server.log("uid " + from.uid + " invites " + phone + " with code " + code(from.uid));
                String url = "http://" + from.localAddress().getHostAddress() + ":" + server.getPort() + "/invite/" + code(from.uid);
                from.send(InviteUrlResponse.protoId, new Packet().putInt(appId).putInt(seqId).put(url.getBytes()).putInt(seqId));
            }
        });
        server.on(ActivationCodeRequest.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                body.getInt();
                body.getLong();
                int seqId = body.getInt();
                String code = ProtoPacker.unmarshallString(body).trim();
                int res = activate(from.uid, code);
                from.send(ActivationResponse.uri, new Packet().putInt(appId).putInt(from.uid).putInt(seqId).putInt(res)
                        .put(code).putInt(res == OK ? INVITE_BONUS : 0));
            }
        });
        server.on(ShareEventRequest.protoId, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                body.getInt();
                int seqId = body.getInt();
                // The numbers this account invited: 1 once the number uses the app, else 0.
                Map<Long, Integer> status = new HashMap<>();
                if (invites.containsKey(from.uid)) {
                    for (Long phone : invites.get(from.uid)) {
                        status.put(phone, server.accounts.byPhone(phone) != null ? 1 : 0);
                    }
                }
                Credit c = credit(from.uid);
                from.send(AccountDetailsResponse.TYPE_ID, new Packet().putInt(appId).putInt(0).putInt(0).put(status, Integer.class)
                        .putInt(MONTHLY_FREE).putInt(c.freeUsed).putInt(c.freeLeft()).putInt(c.lasting).putInt(seqId));
            }
        });
        server.on(TelephoneRequest.TYPE_ID, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                body.getInt();
                long phone = body.getLong();
                int seqId = body.getInt();
                String code = ProtoPacker.unmarshallString(body);
                // A share gives its bonus once per gift code and account.
                Credit c = credit(from.uid);
                int fee = c.shared.add(code) ? SHARE_BONUS : 0;
                c.lasting += fee;
                from.send(BillResponse.uri, new Packet().putInt(appId).putInt(from.uid).putLong(phone).putInt(seqId)
                        .put(code).putInt(fee).putInt(OK));
            }
        });
        server.on(ShowPhoneRequest.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int appId = body.getInt();
                body.getInt();
                long phone = body.getLong();
                int seqId = body.getInt();
                // The account's shares: the gift codes it had a bonus for, and the numbers it invited.
                List<String> invited = new ArrayList<>();
                if (invites.containsKey(from.uid)) {
                    for (Long number : invites.get(from.uid)) {
                        invited.add(String.valueOf(number));
                    }
                }
                from.send(SharedByResponse.uri, new Packet().putInt(appId).putInt(OK).putLong(phone).putInt(seqId)
                        .put(new ArrayList<>(credit(from.uid).shared), String.class).put(invited, String.class));
            }
        });
        server.on(PullInviteAck.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The client got the invite list.
            }
        });
        server.on(BillCallIdRequest.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The client got a bill; this server sends none, as it places no call.
            }
        });
    }

    /** Takes seconds of call credit off uid's: the month's free part first, then the bonuses, then the purchased. */
    void charge(int uid, int seconds) {
        Credit c = credit(uid);
        int free = Math.min(seconds, c.freeLeft());
        int lasting = Math.min(seconds - free, c.lasting - c.lastingUsed);
        c.freeUsed += free;
        c.lastingUsed += lasting;
        c.purchasedUsed += seconds - free - lasting;
    }

    Credit credit(int uid) {
        Credit c = credits.get(uid);
        if (c == null) {
            credits.put(uid, c = new Credit());
        }
        return c;
    }

    /**
     * An invite code (given on activation or at sign-up) gives the invited and the inviter the
     * invite bonus, once per account: OK, BAD_CODE or USED.
     */
    int activate(int uid, String code) {
        Integer inviter = null;
        for (User u : server.accounts.all()) {
            if (code.equalsIgnoreCase(code(u.uid))) {
                inviter = u.uid;
            }
        }
        Credit c = credit(uid);
        int res = inviter == null ? BAD_CODE : c.activated || inviter == uid ? USED : OK;
        if (res == OK) {
            c.activated = true;
            c.lasting += INVITE_BONUS;
            credit(inviter).lasting += INVITE_BONUS;
        }
        return res;
    }

    /** uid's invite code. */
    static String code(int uid) {
        return Integer.toString(uid, 36).toUpperCase();
    }

    /** The rate of the number's country calling code (longest match), or null when it has none. */
    static Integer rate(String phone) {
        String digits = phone.replaceAll("\\D", "").replaceFirst("^0+", "");
        for (int len = Math.min(4, digits.length()); len > 0; len--) {
            Integer r = RATES.get(digits.substring(0, len));
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
