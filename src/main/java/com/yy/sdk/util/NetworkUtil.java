/*
 * Static helpers shared by the service side. They classify the active network from
 * ConnectivityManager and give the client language and server time. They also compute hex digests,
 * apply AES to the stored password hash, and turn IPv4 ints into text and socket addresses. Small
 * collection and buffer conversions and wrappers over FileUtil complete the set. The only state is
 * the roomActive flag, and most helpers answer null or failing input with an empty, null or zero
 * value instead of throwing.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.yy.sdk.proto.IpInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The service's helpers for the network and the bytes it carries: the kind of network the phone
 * is on, digests and the stored password, IP numbers, and whole-file reads and writes.
 */
public final class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /** getNetworkType(): no network, Wi-Fi, 2G, 3G, 4G; a mobile network of unknown kind is 3G. */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;

    /** Key of the stored password hash (AES, 16 bytes). */
    public static final byte[] PASSWORD_KEY = "yy-sdk-user-pwd!".getBytes();

    /**
     * Lower-case digits, so every hex string built here is lower case.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private NetworkUtil() {
    }

    // ---- the network ----

    private static NetworkInfo activeNetwork(Context context) {
        // Without a connectivity service, callers see no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Thrown when the app lacks the network-state permission; callers then see no network.
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A link that is still connecting counts as available, whereas isConnected() requires it
        // to be up.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** NET_NONE, NET_WIFI, NET_2G, NET_3G or NET_4G. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnectedOrConnecting()) {
            return NET_NONE;
        }
        // Any non-mobile type, such as Wi-Fi, Ethernet or Bluetooth tethering, is reported as
        // NET_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_WIFI;
        }
        return mobileClass(info.getSubtype());
    }

    private static int mobileClass(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            // UMTS, HSPA, EVDO and any subtype not listed above land here.
            default:
                return NET_3G;
        }
    }

    /** "wifi", "2g", "3g" or "4g"; "" without a network. */
    public static String getNetworkTypeName(Context context) {
        return networkName(getNetworkType(context));
    }

    private static String networkName(int type) {
        switch (type) {
            case NET_WIFI:
                return "wifi";
            case NET_2G:
                return "2g";
            case NET_3G:
                return "3g";
            case NET_4G:
                return "4g";
            default:
                return "";
        }
    }

    /** The class of a name given by getNetworkTypeName(); NET_NONE for any other text. */
    public static int parseNetworkClass(String name) {
        // Starts at NET_WIFI, so "" (the name of NET_NONE) and null never match and fall through
        // to NET_NONE. Matching ignores case, so "4G" gives NET_4G.
        for (int type = NET_WIFI; type <= NET_4G; type++) {
            if (networkName(type).equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NET_NONE;
    }

    /** True while the phone has no call of its own going (idle): CallMsgHandler takes a start call only then. */
    public static boolean isPhoneIdle(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the phone counts as idle; ringing and off-hook both count as
        // busy.
        return tm == null || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isMainThread() {
        // False on any thread other than the main one, including threads without a looper, where
        // myLooper() is null.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The lbs addresses in a random order, so clients spread over the servers. */
    public static ArrayList<InetAddress> getRandomAddresses(List<InetAddress> addresses, int mode) {
        // Shuffles a copy, so the caller's list keeps its order; null gives an empty list.
        ArrayList<InetAddress> list = new ArrayList<InetAddress>();
        if (addresses != null) {
            list.addAll(addresses);
            Collections.shuffle(list);
        }
        return list;
    }

    // ---- language and time ----

    /** The client's language: 0 English (and any other), 1 Chinese, 2 Indonesian, 3 Russian, 4 Portuguese. */
    public static short getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale == null ? "" : locale.getLanguage();
        if ("zh".equals(lang)) {
            return 1;
        } else if ("in".equals(lang) || "id".equals(lang)) {
            // Java may report Indonesian under either code, so both are checked.
            return 2;
        } else if ("ru".equals(lang)) {
            return 3;
        } else if ("pt".equals(lang)) {
            return 4;
        }
        return 0;
    }

    /** A server time stamp (seconds) as a local one (milliseconds). */
    public static long toLocalTime(long serverSeconds) {
        // The mask reads the seconds as an unsigned 32-bit number before scaling: -1 gives
        // 4294967295 s, that is 4294967295000 ms, rather than a negative time.
        return (serverSeconds & 0xFFFFFFFFL) * 1000L;
    }

    // ---- digests and the password ----

    private static byte[] digestBytes(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so its absence becomes an unchecked exception
            // instead of a result to handle.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF undoes the sign extension of the shift. Byte 0xAB (-85) >> 4 is -6, which
            // masks to 10, "a"; its low nibble 11 gives "b", so the pair is "ab".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        // Always 32 characters; a null text throws a NullPointerException.
        return toHex(digestBytes("MD5", text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** The password hash kept (encrypted) by the service, as connectWithPassword2 takes it. */
    public static String toPassword(String hexMd5) {
        // Only lower-cases the hex, so upper- and lower-case forms of one digest compare equal;
        // null passes through.
        return hexMd5 == null ? null : hexMd5.toLowerCase(Locale.US);
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    /** Undoes encrypt(); null when the data doesn't decrypt with the key. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        if (data == null) {
            // Null data gives null without touching the cipher.
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Covers a key whose length AES rejects and, when decrypting, data whose padding
            // doesn't check out; both give null after a warning.
            Logger.w(TAG, "aes failed", e);
            return null;
        }
    }

    /** Lower-case hex MD5 of the file's content; null when it can't be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB pieces, so the file is never held in memory whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file surfaces here as FileNotFoundException, an IOException, and gives
            // null.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public static String fileMd5(String path) {
        return getFileMd5(new File(path));
    }

    // ---- IP numbers and bytes ----

    /** An IPv4 address kept as an int in network order of its low byte first ("1.2.3.4" for 0x04030201). */
    public static String intToIpString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    /** The linkd servers the lbs named: each address with each of its TCP ports, in order. */
    public static ArrayList<InetSocketAddress> parseLinkdAddrs(Vector<IpInfo> infos) {
        ArrayList<InetSocketAddress> out = new ArrayList<InetSocketAddress>();
        if (infos == null) {
            return out;
        }
        for (IpInfo info : infos) {
            // Uses the same byte order as intToIpString, so an info.ip of 0x0100A8C0 becomes
            // 192.168.0.1.
            byte[] addr = {(byte) info.ip, (byte) (info.ip >> 8), (byte) (info.ip >> 16), (byte) (info.ip >>> 24)};
            InetAddress inet;
            try {
                inet = InetAddress.getByAddress(addr);
            } catch (UnknownHostException e) {
                // Skips that server and goes on with the next one.
                continue;
            }
            // Each port yields its own entry, with all ports of one server listed before the next
            // server. A server with no ports adds nothing.
            for (Short port : info.tcpPorts) {
                // Ports are kept as signed shorts, and the mask reads them unsigned: (short) -1
                // becomes 65535, while 8080 is unchanged.
                out.add(new InetSocketAddress(inet, port & 0xFFFF));
            }
        }
        return out;
    }

    /** The bytes from the buffer's position to its limit; the buffer's position is left as it was. */
    public static byte[] toBytes(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        // The duplicate has its own position over the same content, so reading from it moves
        // nothing in the caller's buffer.
        ByteBuffer dup = buffer.duplicate();
        byte[] out = new byte[dup.remaining()];
        dup.get(out);
        return out;
    }

    public static int[] toArray(Collection<Integer> values) {
        if (values == null) {
            return new int[0];
        }
        int[] out = new int[values.size()];
        int i = 0;
        for (Integer v : values) {
            // Null elements become 0, so the array always has the collection's size.
            out[i++] = v == null ? 0 : v;
        }
        return out;
    }

    /** The list cut into pieces of at most size items, in order. */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> out = new ArrayList<List<T>>();
        // With a size of 0 or less the loop below would never advance, so an empty result is
        // returned instead.
        if (list == null || size <= 0) {
            return out;
        }
        for (int i = 0; i < list.size(); i += size) {
            // Each piece is copied out of subList, so later changes to the input don't show in it.
            // Example: 5 items at size 2 give pieces of 2, 2 and 1.
            out.add(new ArrayList<T>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return out;
    }

    /** The object as the type, or null when it is null or of another type. */
    public static <T> T castOrNull(Object o, Class<T> type) {
        // isInstance is false for null, so null gives null without a cast.
        return type.isInstance(o) ? type.cast(o) : null;
    }

    // ---- files ----

    public static byte[] readFile(File file) {
        return FileUtil.readFile(file);
    }

    public static boolean writeFile(File file, byte[] data) {
        return FileUtil.writeFile(file, data);
    }

    public static boolean deleteFile(File file) {
        return FileUtil.deleteFile(file);
    }

    // ---- the device ----

    /** A system property ("ro.build.version.emui"), or "" when the system has none. */
    public static String getSystemProperty(Context context, String key) {
        try {
            // android.os.SystemProperties is outside the public SDK, so it is reached by
            // reflection; any failure along the way gives "".
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            // A static method, hence the null receiver; "" is the value returned when the key is
            // unset.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies dp by the screen density: 10 dp at density 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The bitmap scaled to width x height, or itself when it has that size already. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            // The same object comes back, so a caller must not recycle the input on the assumption
            // that it received a copy.
            return bitmap;
        }
        // true turns on filtering, which smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Waits at most timeoutMs for the process to end; true when it did. */
    public static boolean waitForProcess(Process process, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try {
                // exitValue() throws IllegalThreadStateException while the process is still
                // running; that is how the loop polls it.
                process.exitValue();
                return true;
            } catch (IllegalThreadStateException e) {
                if (System.currentTimeMillis() >= end) {
                    return false;
                }
                try {
                    // Polls every 20 ms until the deadline; a timeout of 0 still checks once.
                    Thread.sleep(20);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag for the caller and gives up as if the wait had
                    // timed out.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    // ---- the app ----

    private static volatile boolean roomActive;

    /** The launcher's unread badge is a MIUI feature: elsewhere the app doesn't update it. */
    public static boolean isBadgeUpdateDisabled(Context context) {
        // Any ROM name other than "MIUI", null included, gives true.
        return !"MIUI".equals(SdkConfig.getRomName());
    }

    /**
     * A text the user typed, made safe to send as a plain text message: trimmed, and a leading
     * "/{" (which starts the typed messages: pictures, voice, cards, ...) is kept from being read
     * as one by a space in front.
     */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        String t = text.trim();
        // Example: "  /{x} " becomes " /{x}", while "hi /{x}" is only trimmed, because only a
        // leading "/{" is changed.
        return t.startsWith("/{") ? " " + t : t;
    }

    /** Whether the user is in a chat room (the contact chooser invites into it). */
    public static void setRoomActive(boolean active) {
        // The field is volatile, so other threads see the new value at once.
        roomActive = active;
    }

    /** Logs a broken expectation (with where it was met) without stopping the app. */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            // The exception is created only to carry the caller's stack trace into the log; it is
            // never thrown, so execution goes on.
            Logger.e(TAG, "assertion failed", new IllegalStateException());
        }
    }
}
