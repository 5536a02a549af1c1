/*
 * Holds a CallListenerBridge, a CallStartAVInfo and a PYYMediaServerInfo, and hands the two data
 * objects together to the bridge's listener when the task is run.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

class StartAvInfoTask implements Runnable
{
  final CallStartAVInfo alertingInfo;
  final CallListenerBridge paramCallListenerBridge;
  final PYYMediaServerInfo serverInfo;

  StartAvInfoTask( CallListenerBridge paramCallListenerBridge,  CallStartAVInfo avInfo,  PYYMediaServerInfo serverInfo)
  {
    this.paramCallListenerBridge = paramCallListenerBridge;
    this.alertingInfo = avInfo;
    this.serverInfo = serverInfo;
  }

  /**
   * Calls onStartAV with the AV info first and the server info second. A RemoteException is
   * printed and not rethrown.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramCallListenerBridge.listener.onStartAV(this.alertingInfo, this.serverInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
