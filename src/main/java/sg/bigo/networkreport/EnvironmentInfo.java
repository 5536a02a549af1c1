/*
 * Builds a plain-text device report for ReportThread as key=value lines: package name, app
 * version, model, release, brand and product, then every public field of Build and Build.VERSION
 * through ReflectDump.
 */
package sg.bigo.networkreport;

import android.content.Context;
import android.os.Build;

class EnvironmentInfo {
  public static String getEnvironmentInfo(Context paramContext) {
    StringBuffer localStringBuffer = new StringBuffer();
    // Any throwable stops the build where it happened, so the caller still gets the lines written
    // so far.
    try {
      localStringBuffer.append("PackageName=");
      localStringBuffer.append(paramContext.getPackageName());
      localStringBuffer.append('\n');
      localStringBuffer.append("Version=");
      localStringBuffer.append(getVersionName(paramContext));
      localStringBuffer.append('\n');
      localStringBuffer.append("Model=");
      localStringBuffer.append(Build.MODEL);
      localStringBuffer.append('\n');
      localStringBuffer.append("RELEASE=");
      localStringBuffer.append(Build.VERSION.RELEASE);
      localStringBuffer.append('\n');
      localStringBuffer.append("BRAND=");
      localStringBuffer.append(Build.BRAND);
      localStringBuffer.append('\n');
      localStringBuffer.append("PRODUCT=");
      localStringBuffer.append(Build.PRODUCT);
      localStringBuffer.append('\n');
      localStringBuffer.append(ReflectDump.dumpStaticFields(Build.class));
      localStringBuffer.append('\n');
      // VERSION fields are prefixed "VERSION." so their names stay apart from the Build fields
      // dumped just before.
      localStringBuffer.append(ReflectDump.dumpStaticFieldsWithPrefix(Build.VERSION.class, "VERSION"));
      localStringBuffer.append('\n');
    }
    catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    return localStringBuffer.toString();
  }

  private static String getVersionName(Context paramContext) {
    // Stays null if the lookup throws, and appending null writes the text "null".
    String localVersionName = null;
    try {
      localVersionName = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionName;
    }
    catch (Throwable localThrowable) {
    }
    return localVersionName;
  }
}
