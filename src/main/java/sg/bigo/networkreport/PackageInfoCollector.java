/*
 * Lists the name of each package returned by getInstalledPackages, one per line, for the report; a
 * failure keeps the names already listed and the method still returns.
 */
package sg.bigo.networkreport;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Iterator;

class PackageInfoCollector {
  public static String getInstalledPackageNames(Context paramContext) {
    StringBuffer localStringBuffer = new StringBuffer();
    try {
      // Flags 0 requests no extra package details, and only packageName is read.
      Iterator<PackageInfo> localIterator = paramContext.getPackageManager().getInstalledPackages(0).iterator();
      while (localIterator.hasNext()) {
        PackageInfo localPackageInfo = localIterator.next();
        localStringBuffer.append(localPackageInfo.packageName);
        localStringBuffer.append('\n');
      }
    }
    catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    return localStringBuffer.toString();
  }
}
