/*
 * Runnable posted by CallStateAdapter so that the wrapped listener's onPushInvite runs on the main
 * thread.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class CallStateTask implements Runnable
{
  final CallStateAdapter paramCallStateAdapter;

  CallStateTask( CallStateAdapter paramCallStateAdapter)
  {
    this.paramCallStateAdapter = paramCallStateAdapter;
  }

  /**
   * Forwards to the adapter's listener. A RemoteException is printed and swallowed.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallStateAdapter.listener.onPushInvite();
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
