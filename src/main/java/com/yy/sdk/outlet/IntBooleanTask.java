/*
 * Holds a CallListenerBridge plus an int and a boolean, which are delivered together to the
 * bridge's listener.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class IntBooleanTask implements Runnable
{
  final boolean mboole;
  final CallListenerBridge paramCallListenerBridge;
  final int value;

  IntBooleanTask( CallListenerBridge paramCallListenerBridge, int value, boolean flag)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.value = value;
    this.mboole = flag;
  }

  /**
   * Calls onMediaState with value first and the flag second. A RemoteException is printed and not
   * rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onMediaState(this.value, this.mboole);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
