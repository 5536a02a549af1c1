/*
 * Resolves three fixed server addresses and renders each as a labelled block, joined in the order
 * LBS, WT_LBS, HK_LBS for the report.
 */
package sg.bigo.networkreport;

import java.net.InetAddress;
import java.net.UnknownHostException;

class LbsServers {
  private static final String HK_LBS_ADDRESS = "203.0.113.3";
  private static final String HK_LBS_LABEL = "HK_LBS";
  private static final String LBS_ADDRESS = "203.0.113.1";
  private static final String LBS_LABEL = "LBS";
  private static final String WT_LBS_ADDRESS = "203.0.113.2";
  private static final String WT_LBS_LABEL = "WT_LBS";

  /**
   * Each label line is present even when resolution fails.
   */
  public static String getLbsServerInfo() {
    return formatServerAddresses("LBS", resolveHost("203.0.113.1")) + formatServerAddresses("WT_LBS", resolveHost("203.0.113.2")) + formatServerAddresses("HK_LBS", resolveHost("203.0.113.3"));
  }

  /**
   * Returns null when the lookup throws UnknownHostException, which formatServerAddresses treats
   * as having no addresses.
   */
  private static InetAddress[] resolveHost(String paramString) {
    InetAddress[] localAddresses = null;
    try {
      localAddresses = InetAddress.getAllByName(paramString);
    }
    catch (UnknownHostException localUnknownHostException) {
    }
    return localAddresses;
  }

  /**
   * Writes "label:\n" then one line per address using InetAddress.toString, which gives host name,
   * slash, literal; a null array leaves only the label line, e.g. "LBS:\n".
   */
  private static String formatServerAddresses(String paramString, InetAddress[] paramArrayOfInetAddress) {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(paramString);
    localStringBuilder.append(':');
    localStringBuilder.append('\n');
    if (paramArrayOfInetAddress != null) {
      int i = 0;
      int j = paramArrayOfInetAddress.length;
      while (true) {
        if (i >= j) {
          return localStringBuilder.toString();
        }
        localStringBuilder.append(paramArrayOfInetAddress[i].toString());
        localStringBuilder.append('\n');
        i += 1;
      }
    }
    return localStringBuilder.toString();
  }
}
