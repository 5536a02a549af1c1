/*
 * Runnable that DialbackBillAdapter posts for onCallEvent. It carries the two ints and replays
 * them on the main thread.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class FirstSecondIntTask implements Runnable
{
  final int first;
  final int second;
  final DialbackBillAdapter paramDialbackBillAdapter;

  FirstSecondIntTask( DialbackBillAdapter paramDialbackBillAdapter, int first, int second)
  {
    this.paramDialbackBillAdapter = paramDialbackBillAdapter;
    this.first = first;
    this.second = second;
  }

  /**
   * Calls onCallEvent with first then second, the order the adapter received them. A
   * RemoteException is printed.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramDialbackBillAdapter.listener.onCallEvent(this.first, this.second);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
