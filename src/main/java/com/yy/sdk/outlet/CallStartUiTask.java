/*
 * Holds a CallListenerBridge and one CallStartUIInfo, then passes the info to the bridge's
 * listener when the task is run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.call.data.CallStartUIInfo;

class CallStartUiTask implements Runnable
{
  final CallStartUIInfo alertingInfo;
  final CallListenerBridge paramCallListenerBridge;

  CallStartUiTask( CallListenerBridge paramCallListenerBridge,  CallStartUIInfo info)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.alertingInfo = info;
  }

  /**
   * Calls onStartUI on the bridge's listener with the stored info. A RemoteException is printed
   * and not rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onStartUI(this.alertingInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
