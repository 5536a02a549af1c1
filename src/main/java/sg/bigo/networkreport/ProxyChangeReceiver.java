/*
 * Receives the proxy-enabled broadcast and starts a report with its PROXY_IP and TARGET_IP extras,
 * throttled by elapsed realtime.
 */
package sg.bigo.networkreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

final class ProxyChangeReceiver extends BroadcastReceiver {
  /**
   * Starts at 0 and elapsedRealtime counts from boot, so a broadcast within the first hour after
   * boot is ignored.
   */
  private long lastReportTime = 0L;

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    try {
      long l = SystemClock.elapsedRealtime();
      // report at most once an hour
      if (l - this.lastReportTime > 3600000L) {
        this.lastReportTime = l;
        if (paramIntent.getAction().equals("com.yy.yymeet.action.LINKD_PROXY_ENABLED")) {
          NetworkReporter.startReport(paramContext, paramIntent.getStringExtra("PROXY_IP"), paramIntent.getStringExtra("TARGET_IP"));
        }
      }
    }
    catch (Exception localException) {
    }
  }
}
