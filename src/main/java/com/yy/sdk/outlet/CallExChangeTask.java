/*
 * Holds a CallListenerBridge and one CallExChangeInfo, then passes the info to the bridge's
 * listener when the task is run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.call.data.CallExChangeInfo;

class CallExChangeTask implements Runnable
{
  final CallExChangeInfo alertingInfo;
  final CallListenerBridge paramCallListenerBridge;

  CallExChangeTask( CallListenerBridge paramCallListenerBridge,  CallExChangeInfo info)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.alertingInfo = info;
  }

  /**
   * Calls onExChange on the bridge's listener with the stored info. A RemoteException is printed
   * and not rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onExChange(this.alertingInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
