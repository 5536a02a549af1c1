/*
 * Permission name strings; NetworkReporter uses PERMISSION_C2D_MESSAGE to restrict who may send
 * its proxy broadcast.
 */
package sg.bigo;

public final class PushPermissions {
  public static final class PermissionNames {
    public static final String PERMISSION_C2D_MESSAGE = "sg.bigo.permission.C2D_MESSAGE";
    public static final String PERMISSION_MIPUSH_RECEIVE = "sg.bigo.permission.MIPUSH_RECEIVE";
  }
}
