/*
 * Summarises connectivity for the report as three key=value lines: a short network-type tag,
 * whether a network is connected or connecting, and a Wi-Fi signal level. Mobile subtype codes are
 * sorted into 2G and 3G sets in the static block, and getNetworkTypeCode looks the active
 * network's subtype up in them.
 */
package sg.bigo.networkreport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.HashSet;

class NetworkStateInfo {
  /**
   * Filled once in the static block and only read afterwards.
   */
  private static final HashSet<Integer> MOBILE_2G_SUBTYPES = new HashSet();
  private static final HashSet<Integer> MOBILE_3G_SUBTYPES = new HashSet();

  static {
    MOBILE_2G_SUBTYPES.add(Integer.valueOf(1));
    MOBILE_2G_SUBTYPES.add(Integer.valueOf(2));
    MOBILE_2G_SUBTYPES.add(Integer.valueOf(4));
    MOBILE_2G_SUBTYPES.add(Integer.valueOf(7));
    MOBILE_2G_SUBTYPES.add(Integer.valueOf(11));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(3));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(5));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(6));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(8));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(9));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(10));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(12));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(13));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(14));
    MOBILE_3G_SUBTYPES.add(Integer.valueOf(15));
  }

  public static String getNetworkSummary(Context paramContext) {
    StringBuffer localStringBuffer = new StringBuffer();
    // A throwable from any helper ends the summary early, keeping the lines already written.
    try {
      localStringBuffer.append("NetworkType=");
      localStringBuffer.append(getNetworkTypeCode(paramContext));
      localStringBuffer.append('\n');
      localStringBuffer.append("NetworkAvailable=");
      localStringBuffer.append(isNetworkAvailable(paramContext));
      localStringBuffer.append('\n');
      localStringBuffer.append("WifiSignalLevel=");
      localStringBuffer.append(getWifiSignalLevel(paramContext));
      localStringBuffer.append('\n');
    } catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    return localStringBuffer.toString();
  }

  private static String getWifiSignalLevel(Context paramContext) {
    try {
      WifiInfo localWifiInfo = ((WifiManager)paramContext.getSystemService("wifi")).getConnectionInfo();
      // Null is returned when there is no connection info or no BSSID, and the report then shows
      // "null".
      if ((localWifiInfo == null) || (localWifiInfo.getBSSID() == null)) return null;
      // The RSSI is mapped onto 10 buckets, so the level is a string from "0" to "9".
      return String.valueOf(WifiManager.calculateSignalLevel(localWifiInfo.getRssi(), 10));
    }
    catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    return null;
  }

  private static String getNetworkTypeCode(Context paramContext) {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService("connectivity")).getActiveNetworkInfo();
    // No active network, or a type other than 0 or 1, gives the empty tag "".
    if (localNetworkInfo != null) {
      int i = localNetworkInfo.getType();
      // Type 1 yields ",w"; type 0 is split by subtype.
      if (i == 1) {
        return ",w";
      }
      if (i == 0) {
        i = localNetworkInfo.getSubtype();
        if (MOBILE_2G_SUBTYPES.contains(Integer.valueOf(i))) {
          return ",2";
        }
        if (MOBILE_3G_SUBTYPES.contains(Integer.valueOf(i))) {
          return ",3";
        }
        // Subtypes in neither set also get ",3", so for example subtype 1 gives ",2" while subtype
        // 20 gives ",3".
        return ",3";
      }
    }
    return "";
  }

  private static boolean isNetworkAvailable(Context paramContext) {
    // Checks network type 0, then type 1, then the active network, returning true on the first
    // that is connected or connecting.
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
    if (localConnectivityManager == null) {
      return false;
    }
    try {
      NetworkInfo localNetworkInfo = localConnectivityManager.getNetworkInfo(0);
      if ((localNetworkInfo != null) && (localNetworkInfo.isConnectedOrConnecting())) return true;
    }
    catch (NullPointerException localNullPointerException) {
      localNullPointerException.printStackTrace();
    }
    try {
      NetworkInfo localNetworkInfo = localConnectivityManager.getNetworkInfo(1);
      if ((localNetworkInfo != null) && (localNetworkInfo.isConnectedOrConnecting())) return true;
    }
    catch (NullPointerException localNullPointerException) {
      localNullPointerException.printStackTrace();
    }
    try {
      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      if ((localNetworkInfo != null) && (localNetworkInfo.isConnectedOrConnecting())) return true;
    }
    catch (NullPointerException localNullPointerException) {
      localNullPointerException.printStackTrace();
    }
    return false;
  }

  /**
   * Names for the tag strings; getNetworkTypeCode uses the same literals directly.
   */
  private static class NetworkTypeTags {
    public static final String EMPTY_TAG = "";
    public static final String TAG_2G = ",2";
    public static final String TAG_3G = ",3";
    public static final String WIFI_TAG = ",w";
  }
}
