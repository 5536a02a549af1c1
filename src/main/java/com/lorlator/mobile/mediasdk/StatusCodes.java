/*
 * Groups int status codes for connection and login states. The values are not contiguous (0 to 7,
 * then 21, 23, 97, 98), so compare against the named constants rather than ranges.
 */
package com.lorlator.mobile.mediasdk;

public class StatusCodes {
  public static final int STATUS_INVALID = -1;
  public static final int STATUS_CONNECTING = 1;
  public static final int STATUS_CONNECTED = 3;
  public static final int STATUS_IDLE = 0;
  public static final int STATUS_RECONNECTING = 21;
  public static final int STATUS_RECONNECTED = 23;
  public static final int STATUS_DISCONNECTED = 6;
  public static final int STATUS_LOGIN_FAILED = 98;
  public static final int STATUS_LOGGING_IN = 2;
  public static final int STATUS_TIMEOUT = 97;
  public static final int STATUS_NETWORK_ERROR = 5;
  public static final int STATUS_CLOSED = 7;
}
