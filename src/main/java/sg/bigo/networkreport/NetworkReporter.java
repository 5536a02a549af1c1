/*
 * Entry point for proxy diagnostics: register attaches one shared ProxyChangeReceiver, which calls
 * startReport to run a new ReportThread in the background for each accepted broadcast.
 */
package sg.bigo.networkreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import sg.bigo.PushPermissions;

public class NetworkReporter {
  private static final String TAG = "NetworkReport";
  private static BroadcastReceiver proxyReceiver = new ProxyChangeReceiver();

  public static void register(Context paramContext) {
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.yy.yymeet.action.LINKD_PROXY_ENABLED");
    try {
      // Only senders holding the C2D_MESSAGE permission string can deliver this broadcast; a
      // registration failure is swallowed, so the report then never fires.
      paramContext.registerReceiver(proxyReceiver, localIntentFilter, PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE, null);
      return;
    }
    catch (Exception localException) {
    }
  }

  static void startReport(Context paramContext, String paramString1, String paramString2) {
    new ReportThread(paramContext, paramString1, paramString2).start();
  }
}
