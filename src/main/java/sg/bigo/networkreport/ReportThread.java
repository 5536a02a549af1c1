/*
 * Assembles the full network report on its own thread, keeping the blocking network request and
 * shell commands off the caller's thread. Sections follow a fixed order, each opened by a
 * "\nName:\n" header, and the finished text is passed once to Logger.log with the tag string
 * "yysdk".
 */
package sg.bigo.networkreport;

import android.content.Context;

import com.yy.sdk.util.Logger;

final class ReportThread extends Thread {
  final Context context;
  /**
   * Both addresses come from the broadcast intent extras; a missing extra is null and prints as
   * "null".
   */
  final String proxyIp;
  final String targetIp;

  ReportThread(Context paramContext, String paramString1, String paramString2) {
    this.context = paramContext;
    this.proxyIp = paramString1;
    this.targetIp = paramString2;
  }

  @Override
  public void run() {
    try {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("\nEnvironmentInfo:\n");
      localStringBuilder.append(EnvironmentInfo.getEnvironmentInfo(this.context));
      localStringBuilder.append("\nNetworkInfo:\n");
      localStringBuilder.append(NetworkStateInfo.getNetworkSummary(this.context));
      localStringBuilder.append("\nLocalIpAddress:\n");
      localStringBuilder.append(IpInfoCollector.getLocalIpAddresses());
      localStringBuilder.append("\nEthernetIPInfo:\n");
      // The EthernetIPInfo section holds getPublicIp's output, which can be "timeout" or "".
      localStringBuilder.append(IpInfoCollector.getPublicIp());
      localStringBuilder.append("\nHostsInfo:\n");
      localStringBuilder.append(IpInfoCollector.getHostsFile());
      localStringBuilder.append("\nRouteInfo:\n");
      localStringBuilder.append(RouteInfoCollector.getRouteInfo());
      localStringBuilder.append("\nLBSInfo:\n");
      localStringBuilder.append(LbsServers.getLbsServerInfo());
      localStringBuilder.append("\nProxyIp:\n");
      localStringBuilder.append(this.proxyIp);
      localStringBuilder.append("\n");
      localStringBuilder.append("\nTargetIp:\n");
      localStringBuilder.append(this.targetIp);
      localStringBuilder.append("\n");
      localStringBuilder.append("\nPackageInfo:\n");
      localStringBuilder.append(PackageInfoCollector.getInstalledPackageNames(this.context));
      localStringBuilder.append("\nEND\n");
      Logger.log("yysdk", localStringBuilder.toString());
    }
    catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
  }
}
