/*
 * Receives dialback listener callbacks from the manager and hops each one onto the main thread. It
 * does this by posting a task that carries the arguments to DialbackCallLet's shared handler.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.dialback.DialbackCallBillPushData;
import com.yy.sdk.dialback.DialbackCallListener;

final class DialbackBillAdapter extends DialbackCallListener.Stub
{
  final DialbackCallListener listener;

  DialbackBillAdapter(DialbackCallListener paramDialbackCallListener)
  {
    this.listener = paramDialbackCallListener;
  }

  @Override
  public void onBillPush(DialbackCallBillPushData paramDialbackCallBillPushData)
  {
    // A null listener means nothing is posted. Otherwise a BillPushTask carries the data.
    if (this.listener != null)
      DialbackCallLet.handler.post(new BillPushTask(this, paramDialbackCallBillPushData));
  }

  @Override
  public void onCallEvent(int first, int second)
  {
    // Event pairs go through FirstSecondIntTask, which calls onCallEvent with the same two ints in
    // order.
    if (this.listener != null)
      DialbackCallLet.handler.post(new FirstSecondIntTask(this, first, second));
  }

  @Override
  public void onCallState(int first, int second)
  {
    // State pairs go through SecondIntTask, which calls the listener's onCallState.
    if (this.listener != null)
      DialbackCallLet.handler.post(new SecondIntTask(this, first, second));
  }
}
