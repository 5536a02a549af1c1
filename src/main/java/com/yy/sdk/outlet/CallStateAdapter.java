/*
 * Receives push-invite callbacks from the manager and reposts them as a CallStateTask onto
 * DialbackCallLet's main-looper handler.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.dialback.PushInviteListener;

final class CallStateAdapter extends PushInviteListener.Stub
{
  final PushInviteListener listener;

  CallStateAdapter(PushInviteListener paramPushInviteListener)
  {
    this.listener = paramPushInviteListener;
  }

  @Override
  public void onPushInvite()
  {
    // A null listener makes the callback a no-op, so no task is posted.
    if (this.listener != null)
      DialbackCallLet.handler.post(new CallStateTask(this));
  }
}
