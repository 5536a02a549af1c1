/*
 * Holds a CallListenerBridge and one CallEndInfo, then passes the info to the bridge's listener
 * when the task is run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.call.data.CallEndInfo;

class CallEndTask implements Runnable
{
  final CallEndInfo alertingInfo;
  final CallListenerBridge paramCallListenerBridge;

  CallEndTask( CallListenerBridge paramCallListenerBridge,  CallEndInfo info)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.alertingInfo = info;
  }

  /**
   * Calls onEnd on the bridge's listener with the stored info. A RemoteException is printed and
   * not rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onEnd(this.alertingInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
