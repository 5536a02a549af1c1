/*
 * Captures the routing table by running "ip route list", then runs ifconfig for the interface
 * taken from the first route line and appends its output. Both commands are given a 1000 ms limit
 * through NetworkUtil.waitForProcess before their output is read.
 */
package sg.bigo.networkreport;

import com.yy.sdk.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class RouteInfoCollector {
  public static String getRouteInfo() {
    StringBuilder localStringBuilder = new StringBuilder();
    try {
      List<String> localList = new ArrayList<>();
      localList.add("ip");
      localList.add("route");
      localList.add("list");
      // Passing an argument array runs the command without shell parsing of its words.
      Process localProcess = Runtime.getRuntime().exec(localList.toArray(new String[localList.size()]));
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()), 4096);
      NetworkUtil.waitForProcess(localProcess, 1000L);
      // the last word of the first route line names the interface
      String str = null;
      while (true) {
        String localLine = localBufferedReader.readLine();
        if (localLine == null) {
          localBufferedReader.close();
          // If the command printed nothing, the name stays null and no ifconfig call is made.
          if (str != null) {
            localStringBuilder.append(getInterfaceConfig(str));
          }
          break;
        }
        // Only the first line sets the name; e.g. "a b c" splits to [a, b, c] and gives "c", and
        // split drops trailing empty strings, so "a b " gives "b".
        if (str == null) {
          String[] arrayOfString = localLine.split(" ");
          str = arrayOfString[(arrayOfString.length - 1)];
        }
        localStringBuilder.append(localLine);
        localStringBuilder.append("\n");
      }
    }
    catch (Throwable localThrowable)
    {
      // A failure keeps the route lines collected so far.
      localThrowable.printStackTrace();
    }
    return localStringBuilder.toString();
  }

  private static String getInterfaceConfig(String paramString) {
    StringBuilder localStringBuilder = new StringBuilder();
    try {
      ArrayList<String> localArrayList = new ArrayList<>();
      localArrayList.add("ifconfig");
      localArrayList.add(paramString);
      Process localProcess = Runtime.getRuntime().exec(localArrayList.toArray(new String[localArrayList.size()]));
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()), 4096);
      NetworkUtil.waitForProcess(localProcess, 1000L);
      // The output starts with a newline so it sits apart from the route lines above.
      localStringBuilder.append("\n");
      while (true) {
        String str = localBufferedReader.readLine();
        if (str == null) {
          localBufferedReader.close();
          break;
        }
        localStringBuilder.append(str);
        localStringBuilder.append("\n");
      }
    }
    catch (Throwable localThrowable) {
      // An error returns whatever ifconfig lines were read before it.
      localThrowable.printStackTrace();
      return localStringBuilder.toString();
    }
    return localStringBuilder.toString();
  }
}
