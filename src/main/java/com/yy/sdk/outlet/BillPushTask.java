/*
 * Carries one DialbackCallBillPushData to the listener held by a DialbackBillAdapter. The adapter
 * posts it to the main-looper handler in DialbackCallLet, so delivery happens on the main thread.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.dialback.DialbackCallBillPushData;

class BillPushTask implements Runnable
{
  final DialbackCallBillPushData alertingInfo;
  final DialbackBillAdapter paramDialbackBillAdapter;

  BillPushTask( DialbackBillAdapter paramDialbackBillAdapter,  DialbackCallBillPushData alertingInfo)
  {
    this.paramDialbackBillAdapter = paramDialbackBillAdapter;
    this.alertingInfo = alertingInfo;
  }

  /**
   * Calls the listener's onBillPush with the stored data. A RemoteException from the listener is
   * printed and dropped.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramDialbackBillAdapter.listener.onBillPush(this.alertingInfo);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
