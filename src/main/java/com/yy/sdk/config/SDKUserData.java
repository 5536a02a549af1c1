/*
 * Holds one account's login state as public fields and mirrors it to a private SharedPreferences
 * file. The constructor runs load, so a new instance already has whatever was last saved. Callers
 * change the fields directly and must call save for a change to outlive the process, or call clear
 * to wipe the fields and the file together. Byte arrays are kept as Base64 text and the linkd list
 * as one delimited string, so load and save must agree on keys and formats.
 */
package com.yy.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * The logged-in account as the service keeps it: who the user is (uid, name, phone), the cookie
 * the lbs server issued at login, the linkd addresses to connect to, and the password digest
 * (encrypted) used to log in again when the cookie is refused. Saved in the service's preferences.
 */
public class SDKUserData {
    /**
     * load, save and clear all use this file name, so renaming it loses every saved account.
     */
    private static final String PREFS = "sdk_user_data";

    private final Context context;

    public int uid;
    public String name;
    public long phoneNo;
    public String nickName;
    public byte[] cookie;
    public int loginTS;
    public int appId;
    public int clientIp;
    public byte[] encryptedPasswordMd5;
    public String extraInfo;
    /**
     * load and clear replace this list rather than emptying it, so a reference taken earlier keeps
     * the old addresses.
     */
    public ArrayList<InetSocketAddress> linkdAddrs = new ArrayList<InetSocketAddress>();
    /** SystemClock.elapsedRealtime() when linkd last gave loginTS (not saved). */
    public long loginElapsed;

    public SDKUserData(Context context) {
        this.context = context;
        load();
    }

    public boolean hasCookie() {
        // An empty array counts as no cookie, the same as null.
        return cookie != null && cookie.length > 0;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String encode(byte[] b) {
        // NO_WRAP keeps the text on one line. A null array stays null, and load reads the key with
        // a null default.
        return b == null ? null : Base64.encodeToString(b, Base64.NO_WRAP);
    }

    private static byte[] decode(String s) {
        return s == null ? null : Base64.decode(s, Base64.NO_WRAP);
    }

    public void load() {
        SharedPreferences p = prefs();
        uid = p.getInt("uid", 0);
        name = p.getString("name", null);
        phoneNo = p.getLong("phoneNo", 0);
        nickName = p.getString("nickName", null);
        cookie = decode(p.getString("cookie", null));
        loginTS = p.getInt("loginTS", 0);
        appId = p.getInt("appId", 0);
        clientIp = p.getInt("clientIp", 0);
        encryptedPasswordMd5 = decode(p.getString("password", null));
        extraInfo = p.getString("extraInfo", null);
        linkdAddrs = new ArrayList<InetSocketAddress>();
        String addrs = p.getString("linkdAddrs", "");
        for (String a : addrs.split(";")) {
            // The port is taken from after the last colon, so a host that itself contains colons
            // keeps them in the host part.
            int colon = a.lastIndexOf(':');
            if (colon > 0) {
                // createUnresolved does no DNS lookup. A port that is not a number makes parseInt
                // throw out of load, and so out of the constructor.
                linkdAddrs.add(InetSocketAddress.createUnresolved(a.substring(0, colon), Integer.parseInt(a.substring(colon + 1))));
            }
        }
    }

    public void save() {
        StringBuilder addrs = new StringBuilder();
        for (InetSocketAddress a : linkdAddrs) {
            // getHostString gives the host as it was given, or the literal address, without a
            // reverse lookup, which is the form load parses back.
            addrs.append(a.getHostString()).append(':').append(a.getPort()).append(';');
        }
        // commit writes all keys in one edit, synchronously on the calling thread.
        prefs().edit()
                .putInt("uid", uid)
                .putString("name", name)
                .putLong("phoneNo", phoneNo)
                .putString("nickName", nickName)
                .putString("cookie", encode(cookie))
                .putInt("loginTS", loginTS)
                .putInt("appId", appId)
                .putInt("clientIp", clientIp)
                .putString("password", encode(encryptedPasswordMd5))
                .putString("extraInfo", extraInfo)
                .putString("linkdAddrs", addrs.toString())
                .commit();
    }

    /**
     * Forgets the account, as on logout or when another account logs in.
     */
    public void clear() {
        uid = 0;
        name = null;
        phoneNo = 0;
        nickName = null;
        cookie = null;
        loginTS = 0;
        appId = 0;
        clientIp = 0;
        encryptedPasswordMd5 = null;
        extraInfo = null;
        linkdAddrs = new ArrayList<InetSocketAddress>();
        // Removes every key in the file, not just the ones listed above. loginElapsed is left as
        // it is.
        prefs().edit().clear().commit();
    }

    @Override
    public String toString() {
        // uid is printed as unsigned, so -1 shows as 4294967295. The cookie bytes are never
        // printed, only whether a cookie exists.
        return "SDKUserData{uid=" + (uid & 0xffffffffL) + ",name=" + name + ",cookie=" + hasCookie() + ",linkd=" + linkdAddrs + "}";
    }
}
