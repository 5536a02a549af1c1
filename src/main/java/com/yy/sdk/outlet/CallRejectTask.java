/*
 * Holds a CallListenerBridge and one CallRejectInfo, then passes the info to the bridge's listener
 * when the task is run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.call.data.CallRejectInfo;

class CallRejectTask implements Runnable
{
  final CallRejectInfo alertingInfo;
  final CallListenerBridge paramCallListenerBridge;

  CallRejectTask( CallListenerBridge paramCallListenerBridge,  CallRejectInfo info)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.alertingInfo = info;
  }

  /**
   * Calls onReject on the bridge's listener with the stored info. A RemoteException is printed and
   * not rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onReject(this.alertingInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
