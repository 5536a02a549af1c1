/*
 * Holds a CallListenerBridge and one CallAcceptInfo, then hands the info to the bridge's listener
 * when the task is run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.call.data.CallAcceptInfo;

class CallAcceptTask implements Runnable
{
  final CallAcceptInfo alertingInfo;
  final CallListenerBridge paramCallListenerBridge;

  CallAcceptTask( CallListenerBridge paramCallListenerBridge,  CallAcceptInfo info)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.alertingInfo = info;
  }

  /**
   * Calls onAccept on the bridge's listener with the stored info. A RemoteException is printed and
   * not rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onAccept(this.alertingInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
