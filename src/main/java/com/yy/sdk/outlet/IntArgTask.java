/*
 * Holds a CallListenerBridge and one int status, and reports that status to the bridge's listener
 * when the task is run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class IntArgTask implements Runnable
{
  final int mStatus;
  final CallListenerBridge paramCallListenerBridge;

  IntArgTask( CallListenerBridge paramCallListenerBridge, int status)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.mStatus = status;
  }

  /**
   * Calls onStatus with the stored value. A RemoteException is printed and not rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onStatus(this.mStatus);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
