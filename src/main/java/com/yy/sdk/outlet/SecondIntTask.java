/*
 * Runnable that DialbackBillAdapter posts for onCallState. It carries both ints for replay on the
 * main thread.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class SecondIntTask implements Runnable
{
  final DialbackBillAdapter paramDialbackBillAdapter;
  final int first;
  final int second;

  SecondIntTask( DialbackBillAdapter paramDialbackBillAdapter, int first, int second)
  {
    this.paramDialbackBillAdapter = paramDialbackBillAdapter;
    this.first = first;
    this.second = second;
  }

  /**
   * Calls onCallState with first then second. A RemoteException is printed and swallowed.
   */
  @Override
  public void run()
  {
    try
    {
      this.paramDialbackBillAdapter.listener.onCallState(this.first, this.second);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }
}
