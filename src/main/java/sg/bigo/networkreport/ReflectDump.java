/*
 * Renders a class's public members as name=value lines by reflection, reading values with a null
 * receiver so only static members give values. EnvironmentInfo uses dumpStaticFields and
 * dumpStaticFieldsWithPrefix for Build and Build.VERSION.
 */
package sg.bigo.networkreport;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectDump {
  public static String dumpStaticFieldsWithPrefix(Class<?> paramClass, String paramString) {
    StringBuilder localStringBuilder = new StringBuilder();
    // getFields includes inherited public fields and its order is not specified, so the line order
    // of the output can vary.
    Field[] arrayOfField = paramClass.getFields();
    int i = 0;
    int j = arrayOfField.length;
    while (true) {
      if (i >= j) {
        return localStringBuilder.toString();
      }
      Field localField = arrayOfField[i];
      // A null or empty prefix writes bare names; "VERSION" gives lines like
      // "VERSION.SDK_INT=...".
      if ((paramString != null) && (paramString.length() > 0)) {
        localStringBuilder.append(paramString).append('.');
      }
      localStringBuilder.append(localField.getName()).append("=");
      try {
        Object localObject = localField.get(null);
        // A null value leaves the line as "NAME=" with nothing after it.
        if (localObject != null) {
          localStringBuilder.append(localObject.toString());
        }
      }
      catch (IllegalArgumentException localIllegalArgumentException) {
        localStringBuilder.append("N/A");
      }
      catch (IllegalAccessException localIllegalAccessException) {
        localStringBuilder.append("N/A");
      }
      localStringBuilder.append("\n");
      i += 1;
    }
  }

  public static String dumpStaticGetters(Class<?> paramClass) {
    StringBuilder localStringBuilder = new StringBuilder();
    Method[] arrayOfMethod = paramClass.getMethods();
    int i = 0;
    int j = arrayOfMethod.length;
    while (true) {
      if (i >= j) {
        return localStringBuilder.toString();
      }
      Method localMethod = arrayOfMethod[i];
      // Picks public methods with no parameters whose names start with get or is, leaving out
      // getClass.
      if ((localMethod.getParameterTypes().length == 0) && ((localMethod.getName().startsWith("get")) || (localMethod.getName().startsWith("is"))) && (!localMethod.getName().equals("getClass"))) {
        try {
          localStringBuilder.append(localMethod.getName());
          localStringBuilder.append('=');
          Object localObject = localMethod.invoke(null, (Object[]) null);
          // A null result is written as "null".
          localStringBuilder.append(localObject);
          localStringBuilder.append("\n");
        }
        catch (IllegalArgumentException localIllegalArgumentException) {
        }
        catch (IllegalAccessException localIllegalAccessException) {
        }
        catch (InvocationTargetException localInvocationTargetException) {
        }
      }
      i += 1;
    }
  }

  public static String dumpStaticFields(Class<?> paramClass) {
    // Same as the prefixed form with an empty prefix, so names appear without a dot.
    return dumpStaticFieldsWithPrefix(paramClass, "");
  }
}
