/*
 * Gathers address data for the network report: non-loopback interface addresses one per line, the
 * public address as seen by a lookup service, and the content of /etc/hosts. Each method returns
 * text and catches its own failures, folding them into an empty or partial string, so ReportThread
 * can append the results directly.
 */
package sg.bigo.networkreport;

import com.yy.iheima.util.FileUploadHelper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Enumeration;

class IpInfoCollector {
  public static String getLocalIpAddresses() {
    StringBuilder localStringBuilder = new StringBuilder();
    try {
      Enumeration localEnumeration1 = NetworkInterface.getNetworkInterfaces();
      while (localEnumeration1.hasMoreElements()) {
        Enumeration localEnumeration2 = ((NetworkInterface)localEnumeration1.nextElement()).getInetAddresses();
        while (localEnumeration2.hasMoreElements()) {
          InetAddress localInetAddress = (InetAddress)localEnumeration2.nextElement();
          // Loopback addresses are skipped; IPv4 and IPv6 literals of every other interface are
          // listed.
          if (localInetAddress.isLoopbackAddress()) {
            continue;
          }
          localStringBuilder.append(localInetAddress.getHostAddress());
          localStringBuilder.append('\n');
        }
      }
    }
    catch (Throwable localThrowable) {}
    return localStringBuilder.toString();
  }

  public static String getPublicIp() {
    BufferedReader localBufferedReader = null;
    try {
      // The service URL goes through FileUploadHelper.serverUrl before the connection is opened,
      // and only a 3000 ms connect timeout is set.
      HttpURLConnection localConnection = (HttpURLConnection)new URL(FileUploadHelper.serverUrl("http://ip.taobao.com/service/getIpInfo.php?ip=myip")).openConnection();
      localConnection.setUseCaches(false);
      localConnection.setConnectTimeout(3000);
      // Any status other than 200 yields "", the same result as a parse failure.
      if (localConnection.getResponseCode() != 200) {
        return "";
      }
      InputStream localInputStream = localConnection.getInputStream();
      localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
      StringBuilder localStringBuilder = new StringBuilder();
      while (true) {
        String str = localBufferedReader.readLine();
        if (str == null) {
          break;
        }
        localStringBuilder.append(str).append("\n");
      }
      JSONObject localResponse = new JSONObject(localStringBuilder.toString());
      // The JSON must carry "code" equal to the string "0" and a "data" object; a missing key
      // throws JSONException, which the catch below turns into "".
      if (!localResponse.getString("code").equals("0")) {
        return "";
      }
      JSONObject localData = localResponse.getJSONObject("data");
      // Fields are joined with no separators, e.g. ip "x", country "C", region "R", city "Y", isp
      // "I" gives "x(CRYI)".
      return localData.getString("ip") + "(" + localData.getString("country") + localData.getString("region") + localData.getString("city") + localData.getString("isp") + ")";
    }
    catch (SocketTimeoutException localSocketTimeoutException) {
      return "timeout";
    }
    catch (Throwable localThrowable) {
      return "";
    }
    finally {
      if (localBufferedReader != null) {
        try {
          localBufferedReader.close();
        }
        catch (IOException localIOException) {}
      }
    }
  }

  public static String getHostsFile() {
    InputStreamReader localInputStreamReader = null;
    BufferedReader localBufferedReader = null;
    StringBuilder localStringBuilder = new StringBuilder();
    try {
      File localFile = new File("/etc/hosts");
      // If the hosts file is missing or not a regular file, the method returns "".
      if ((localFile.isFile()) && (localFile.exists())) {
        localInputStreamReader = new InputStreamReader(new FileInputStream(localFile), "UTF-8");
        localBufferedReader = new BufferedReader(localInputStreamReader);
        while (true) {
          String str = localBufferedReader.readLine();
          if (str == null) {
            break;
          }
          localStringBuilder.append(str);
          localStringBuilder.append('\n');
        }
        localBufferedReader.close();
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
    finally {
      if (localInputStreamReader != null) {
        try {
          localInputStreamReader.close();
        }
        catch (IOException localIOException1) {}
      }
      if (localBufferedReader != null) {
        try {
          localBufferedReader.close();
        }
        catch (IOException localIOException2) {}
      }
    }
    return localStringBuilder.toString();
  }
}
