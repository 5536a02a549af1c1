/*
 * Holds a CallListenerBridge and one CallAlertingInfo, then passes the info to the bridge's
 * listener when the task is run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.call.data.CallAlertingInfo;

class CallAlertingTask implements Runnable
{
  final CallAlertingInfo alertingInfo;
  final CallListenerBridge paramCallListenerBridge;

  CallAlertingTask( CallListenerBridge paramCallListenerBridge,  CallAlertingInfo info)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.alertingInfo = info;
  }

  /**
   * Calls onAlerting on the bridge's listener with the stored info. A RemoteException is printed
   * and not rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onAlerting(this.alertingInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
