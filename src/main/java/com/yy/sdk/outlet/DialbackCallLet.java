/*
 * Wraps the dialback manager from YYGlobals in static helpers. Integer and boolean getters forward
 * to one manager query, and some select the query from a numeric code. Register helpers wrap the
 * caller's listener in an adapter before handing it over. DialbackBillAdapter and CallStateAdapter
 * repost their callbacks through the shared main-looper handler. beginDialbackSession and
 * startDialbackCall also record a timestamp that getLastCallTime returns. Some helpers let
 * YYServiceUnboundException reach the caller, while a few catch it and fall back to 0 or do
 * nothing.
 */
package com.yy.sdk.outlet;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.dialback.AppShareGiftFeeListener;
import com.yy.sdk.dialback.AppShareInvitePullListener;
import com.yy.sdk.dialback.AppShareInvitePullListenerAdapter;
import com.yy.sdk.dialback.DialbackCallListener;
import com.yy.sdk.dialback.DialbackCallbackAdapter;
import com.yy.sdk.dialback.HostRsp;
import com.yy.sdk.dialback.ActiveResListener;
import com.yy.sdk.dialback.IDialbackCallManager;
import com.yy.sdk.dialback.IHostListenerAdapter;
import com.yy.sdk.dialback.PullInviteResListener;
import com.yy.sdk.dialback.PullResListener;
import com.yy.sdk.dialback.QueryTelRateResListener;
import com.yy.sdk.dialback.RedPacketResListener;
import com.yy.sdk.service.NameCallback;
import com.yy.sdk.dialback.NameCallbackAdapter;
import com.yy.sdk.dialback.PushInviteListener;
import com.yy.sdk.dialback.QueryFeeCreditsListener;
import com.yy.sdk.dialback.QueryFeeCreditsListenerAdapter;
import com.yy.sdk.dialback.QueryTelRateResListenerAdapter;
import com.yy.sdk.dialback.UserCallbackActiveListenerAdapter;
import com.yy.sdk.dialback.UserCallbackPullInviteListenerAdapter;
import com.yy.sdk.dialback.UserCallbackPullListenerAdapter;
import com.yy.sdk.dialback.UserDialbackCallRedPacketListenerAdapter;
import com.yy.sdk.dialback.DialbackCallActivationCodeListenerAdapter;
import com.yy.sdk.dialback.ActivationCodeResListener;

/**
 * Static entry points onto the dialback manager. Every call first fetches the manager from
 * YYGlobals; if it is null, getters return 0 or false and setters do nothing. A
 * RemoteException is printed, never rethrown.
 */
public class DialbackCallLet
{
  /**
   * Bound to the main looper, so every Runnable posted here by the adapters runs on the UI thread.
   * It is created during class initialisation.
   */
  static Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Holds milliseconds since the epoch. It stays 0 until beginDialbackSession or startDialbackCall
   * finds a non-null manager. Nothing here synchronises access.
   */
  private static long lastCallTime = 0L;

  /**
   * Never throws. An unbound service is printed and leaves the method with no manager, so
   * lastCallTime and registration are both skipped.
   */
  public static void beginDialbackSession()
  {
    IDialbackCallManager localIDialbackCallManager = null;
    try
    {
      localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    }
    catch (YYServiceUnboundException localYYServiceUnboundException)
    {
      localYYServiceUnboundException.printStackTrace();
    }
    if (localIDialbackCallManager != null)
    {
      // The time is stamped before the remote call, so a RemoteException during registration still
      // leaves the new timestamp in place.
      lastCallTime = System.currentTimeMillis();
      try
      {
        // Registers a fresh listener whose two callbacks have empty bodies. The registration
        // itself is the only effect.
        localIDialbackCallManager.registerStatusListener(new NoOpQueryFeeCreditsListener());
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
  }

  /**
   * Returns the manager's getTimeout value. It falls back to 0 for a null manager or a
   * RemoteException, and YYServiceUnboundException propagates.
   */
  public static int getCallFlag()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getTimeout();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Dispatches on a selector. 1 gives network type, 2 signal level, 3 battery level, 4 volume, 11
   * mode, 12 route id, 13 session id and 14 region. For example, type 12 calls getRouteId. Any
   * other type, say 5, returns 0, the same as a null manager or a failed call.
   */
  public static int getCallInfoByType(int type)
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    // Returning here before the switch means an unknown type never touches the manager.
    if (localIDialbackCallManager == null)
      return i;
    switch (type)
    {
    // Each case has its own try block, so a RemoteException in one getter leaves i at 0 and still
    // reaches break.
    case 1:
      try
      {
        i = localIDialbackCallManager.getNetworkType();
      }
      catch (RemoteException localRemoteException1)
      {
        localRemoteException1.printStackTrace();
      }
      break;
    case 2:
      try
      {
        i = localIDialbackCallManager.getSignalLevel();
      }
      catch (RemoteException localRemoteException2)
      {
        localRemoteException2.printStackTrace();
      }
      break;
    case 3:
      try
      {
        i = localIDialbackCallManager.getBatteryLevel();
      }
      catch (RemoteException localRemoteException3)
      {
        localRemoteException3.printStackTrace();
      }
      break;
    case 4:
      try
      {
        i = localIDialbackCallManager.getVolume();
      }
      catch (RemoteException localRemoteException4)
      {
        localRemoteException4.printStackTrace();
      }
      break;
    case 11:
      try
      {
        i = localIDialbackCallManager.getMode();
      }
      catch (RemoteException localRemoteException5)
      {
        localRemoteException5.printStackTrace();
      }
      break;
    case 12:
      try
      {
        i = localIDialbackCallManager.getRouteId();
      }
      catch (RemoteException localRemoteException6)
      {
        localRemoteException6.printStackTrace();
      }
      break;
    case 13:
      try
      {
        i = localIDialbackCallManager.getSessionId();
      }
      catch (RemoteException localRemoteException7)
      {
        localRemoteException7.printStackTrace();
      }
      break;
    case 14:
      try
      {
        i = localIDialbackCallManager.getRegion();
      }
      catch (RemoteException localRemoteException8)
      {
        localRemoteException8.printStackTrace();
      }
      break;
    default:
      break;
    }
    return i;
  }

  /**
   * Returns getRetryCount from the manager. It gives 0 when the manager is null or the call fails.
   */
  public static int getCallMode()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getRetryCount();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Returns the manager's getStartTime as an int. It gives 0 when the manager is null or the call
   * fails.
   */
  public static int getDialbackCounter()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getStartTime();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Returns the manager's getEndTime. It gives 0 when the manager is null or the call fails.
   */
  public static int getDialbackCounterExtra()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getEndTime();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Returns the manager's getRingCount. It gives 0 when the manager is null or the call fails.
   */
  public static int getDialbackDuration()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getRingCount();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Returns the manager's getPort. It gives 0 when the manager is null or the call fails.
   */
  public static int getDialbackLimit()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getPort();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Chooses a getCallInfoByType selector from the formatted phone's prefix and catches both
   * unbound exceptions, so it never throws them.
   */
  public static int getDialbackRoute()
  {
    String str = "";
    int i = 0;
    try
    {
      str = ConfigOutlets.getFormattedPhone();
    }
    catch (YYServiceUnboundException localYYServiceUnboundException)
    {
      localYYServiceUnboundException.printStackTrace();
    }
    try
    {
      // A number starting with "+86" or "+1" uses type 3 (getBatteryLevel), and anything else uses
      // type 13 (getSessionId). For example, "+4420..." fails both checks and yields the session
      // id. Because "+1" is a plain prefix test, any number beginning "+1" takes type 3.
      if ((!str.startsWith("+86")) && (!str.startsWith("+1")))
        i = getCallInfoByType(13);
      else
        i = getCallInfoByType(3);
    }
    catch (YYServiceUnboundException localYYServiceUnboundException)
    {
      localYYServiceUnboundException.printStackTrace();
    }
    return i;
  }

  /**
   * Returns the manager's getState. It gives 0 when the manager is null or the call fails.
   */
  public static int getDialbackStatusCode()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getState();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Returns the manager's getLastError. It gives 0 when the manager is null or the call fails.
   */
  public static int getDialbackCallStatus()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getLastError();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Returns the manager's getConnectState. It gives 0 when the manager is null or the call fails.
   */
  public static int getDialbackRemainingCount()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getConnectState();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Returns the manager's getCallCount. It gives 0 when the manager is null or the call fails.
   */
  public static int getDialbackTotalCount()
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getCallCount();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Dispatches on a code. 2 gives priority, 4 channel id, 7 max retries, 8 device count, 102
   * protocol version and 107 flags. For example, code 7 calls getMaxRetries. Unlisted codes such
   * as 3 return 0.
   */
  public static int getDialbackStatusByCode(int code)
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    // Only this getter logs a warning when the manager is missing, then it returns 0.
    if (localIDialbackCallManager == null)
    {
      BigoLog.warn("DialbackCallLet ", "Attention IDialbackCallManager is null !");
      return i;
    }
    switch (code)
    {
    case 2:
      try
      {
        i = localIDialbackCallManager.getPriority();
      }
      catch (RemoteException localRemoteException1)
      {
        localRemoteException1.printStackTrace();
      }
      break;
    case 4:
      try
      {
        i = localIDialbackCallManager.getChannelId();
      }
      catch (RemoteException localRemoteException2)
      {
        localRemoteException2.printStackTrace();
      }
      break;
    case 7:
      try
      {
        i = localIDialbackCallManager.getMaxRetries();
      }
      catch (RemoteException localRemoteException3)
      {
        localRemoteException3.printStackTrace();
      }
      break;
    case 8:
      try
      {
        i = localIDialbackCallManager.getDeviceCount();
      }
      catch (RemoteException localRemoteException4)
      {
        localRemoteException4.printStackTrace();
      }
      break;
    case 102:
      try
      {
        i = localIDialbackCallManager.getProtocolVersion();
      }
      catch (RemoteException localRemoteException5)
      {
        localRemoteException5.printStackTrace();
      }
      break;
    case 107:
      try
      {
        i = localIDialbackCallManager.getFlags();
      }
      catch (RemoteException localRemoteException6)
      {
        localRemoteException6.printStackTrace();
      }
      break;
    default:
      break;
    }
    return i;
  }

  /**
   * Unlike the switch-based getters, it passes the code straight to getSessionStatus, so it
   * accepts any int the manager accepts. It returns 0 when the manager is null or the call fails.
   */
  public static int getDialbackValue(int code)
    throws YYServiceUnboundException
  {
    int i = 0;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getSessionStatus(code);
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Catches the unbound exception itself, so it never throws. It returns getCallResult for the
   * pair, or 0.
   */
  public static int getDialbackValueForPair( int first,  int second)
  {
    IDialbackCallManager localIDialbackCallManager = null;
    int i = 0;
    try
    {
      localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    }
    catch (YYServiceUnboundException localYYServiceUnboundException)
    {
      localYYServiceUnboundException.printStackTrace();
    }
    if (localIDialbackCallManager != null)
    {
      try
      {
        i = localIDialbackCallManager.getCallResult(first, second);
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return i;
  }

  /**
   * Returns 0 until a session or call has started with a manager present.
   */
  public static long getLastCallTime()
  {
    return lastCallTime;
  }

  /**
   * Returns false when the manager is null or isActive throws a RemoteException.
   */
  public static boolean isDialbackActive()
    throws YYServiceUnboundException
  {
    boolean bl1 = false;
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        bl1 = localIDialbackCallManager.isActive();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
    return bl1;
  }

  /**
   * Pairs the key with a new DialbackCallActivationCodeListenerAdapter around the caller's
   * listener. Each call creates a separate adapter object.
   */
  public static void registerAccountListener( String key,  ActivationCodeResListener paramIActivationCodeResListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.registerAccountListener(key, new DialbackCallActivationCodeListenerAdapter(paramIActivationCodeResListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * Hands a UserCallbackPullListenerAdapter around the listener to the manager's
   * registerNetworkListener.
   */
  public static void registerDialbackEventListener( PullResListener paramIPullResListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.registerNetworkListener(new UserCallbackPullListenerAdapter(paramIPullResListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * Catches both the unbound and the remote exception, so callers never see either. It passes the
   * key and an IHostListenerAdapter to subscribeEvent.
   */
  public static void registerDialbackResultListener( String key,  HostRsp paramHostRsp)
  {
    try
    {
      IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
      if (localIDialbackCallManager != null)
        localIDialbackCallManager.subscribeEvent(key, new IHostListenerAdapter(paramHostRsp));
      return;
    }
    catch (YYServiceUnboundException localYYServiceUnboundException)
    {
      localYYServiceUnboundException.printStackTrace();
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }

  /**
   * Uses the same manager method as registerCallListener, registerCallStateListener, but wraps the
   * listener in a UserCallbackPullInviteListenerAdapter instead.
   */
  public static void registerDialbackStateListener( PullInviteResListener paramIPullInviteResListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.registerCallStateListener(new UserCallbackPullInviteListenerAdapter(paramIPullInviteResListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * Wraps the listener in an AppShareInvitePullListenerAdapter and passes it to the manager's
   * unregisterStatusListener.
   */
  public static void registerCallBackListener( AppShareInvitePullListener paramAppShareInvitePullListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.unregisterStatusListener(new AppShareInvitePullListenerAdapter(paramAppShareInvitePullListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * The DialbackBillAdapter reposts every bill, event and state callback through the main-looper
   * handler, so the listener's methods run on the UI thread.
   */
  public static void registerCallListener( DialbackCallListener paramDialbackCallListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.registerCallStateListener(new DialbackBillAdapter(paramDialbackCallListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * Subscribes the whole key array in one call, using a QueryTelRateResListenerAdapter as the
   * receiver.
   */
  public static void registerMultiAccountListener( String[] keys, QueryTelRateResListener paramIQueryTelRateResListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.subscribeTopics(keys, new QueryTelRateResListenerAdapter(paramIQueryTelRateResListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * Passes the key and a NameCallbackAdapter around the callback to the manager's connectService.
   */
  public static void registerPushListener( String key,  NameCallback paramNameCallback)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.connectService(key, new NameCallbackAdapter(paramNameCallback));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * Goes through the same registerStatusListener call that beginDialbackSession uses with its
   * empty listener, but with a QueryFeeCreditsListenerAdapter around the caller's listener.
   */
  public static void registerSessionListener( QueryFeeCreditsListener paramQueryFeeCreditsListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.registerStatusListener(new QueryFeeCreditsListenerAdapter(paramQueryFeeCreditsListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * The CallStateAdapter posts each onPushInvite to the main thread and drops it when the wrapped
   * listener is null.
   */
  public static void registerCallStateListener( PushInviteListener paramPushInviteListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.registerDialbackListener(new CallStateAdapter(paramPushInviteListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * Passes the key and a DialbackCallbackAdapter around the listener to the manager's
   * unsubscribeTopics.
   */
  public static void registerTextListener( String key, AppShareGiftFeeListener paramAppShareGiftFeeListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
      try
      {
        localIDialbackCallManager.unsubscribeTopics(key, new DialbackCallbackAdapter(paramAppShareGiftFeeListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
  }

  /**
   * Forwards all five arguments in the same order to startDialback. Nothing happens without a
   * manager.
   */
  public static void sendDialbackData( int code,  byte[] first,  byte[] second,  int extra,  boolean flag)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        localIDialbackCallManager.startDialback(code, first, second, extra, flag);
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
  }

  /**
   * Passes both strings and the byte array to sendMessage, with the result listener wrapped in a
   * UserDialbackCallRedPacketListenerAdapter.
   */
  public static void sendDialbackRequest( String first,  byte[] data,  String second, RedPacketResListener paramIRedPackResListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      try
      {
        localIDialbackCallManager.sendMessage(first, data, second, new UserDialbackCallRedPacketListenerAdapter(paramIRedPackResListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
  }

  /**
   * Stamps lastCallTime before registering, the same order as beginDialbackSession, then registers
   * a UserCallbackActiveListenerAdapter through registerDialbackListener.
   */
  public static void startDialbackCall( ActiveResListener paramIActiveResListener)
    throws YYServiceUnboundException
  {
    IDialbackCallManager localIDialbackCallManager = YYGlobals.getDialbackCallManager();
    if (localIDialbackCallManager != null)
    {
      lastCallTime = System.currentTimeMillis();
      try
      {
        localIDialbackCallManager.registerDialbackListener(new UserCallbackActiveListenerAdapter(paramIActiveResListener));
        return;
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
  }

  /**
   * Never throws an unbound exception. The phone lookup result is discarded, and only its
   * exception is printed.
   */
  public static int getFallbackRoute()
  {
    try
    {
      ConfigOutlets.getFormattedPhone();
    }
    catch (YYServiceUnboundException localYYServiceUnboundException)
    {
      localYYServiceUnboundException.printStackTrace();
    }
    int i = 0;
    try
    {
      // The volume selector is tried first, and region is used only when it is not positive. For
      // example, a volume of 0 returns getRegion, while a volume of 5 returns 5.
      i = getCallInfoByType(4);
      if (i <= 0)
        i = getCallInfoByType(14);
    }
    catch (YYServiceUnboundException localYYServiceUnboundException)
    {
      localYYServiceUnboundException.printStackTrace();
    }
    return i;
  }
}
