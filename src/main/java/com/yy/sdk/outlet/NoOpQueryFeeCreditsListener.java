/*
 * QueryFeeCreditsListener whose error and fee-credit callbacks do nothing. beginDialbackSession
 * registers it as a placeholder status listener.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.dialback.QueryFeeCreditsListener;

final class NoOpQueryFeeCreditsListener extends QueryFeeCreditsListener.Stub
{
  @Override
  public void onError(int code)
    throws RemoteException
  {
  }

  @Override
  public void onFeeCredits(int first, int second, int third, int fourth)
    throws RemoteException
  {
  }
}
