/*
 * Holds a CallListenerBridge, an int type and a PYYMediaServerInfo, and forwards both values to
 * the bridge's listener in a single call when run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.proto.call.PYYMediaServerInfo;

class IntServerInfoTask implements Runnable
{
  final CallListenerBridge paramCallListenerBridge;
  final PYYMediaServerInfo serverInfo;
  final int paramtype;

  IntServerInfoTask( CallListenerBridge paramCallListenerBridge, int type,  PYYMediaServerInfo serverInfo)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.paramtype = type;
    this.serverInfo = serverInfo;
  }

  /**
   * Calls onMediaServer with the type then the server info. A RemoteException is printed and not
   * rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onMediaServer(this.paramtype, this.serverInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
