/*
 * Rebuilds HistoryOrderInfo objects and typed arrays for the Android Parcelable mechanism; the raw
 * Creator methods delegate to typed helpers, which give HistoryOrderInfo results without a cast.
 */
package com.yy.sdk.protocol.purchase;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryOrderInfoCreator implements Parcelable.Creator {
   HistoryOrderInfoCreator() {
   }

   @Override
   public Object createFromParcel(Parcel src) {
      return this.parseInfo(src);
   }

   @Override
   public Object[] newArray(int size) {
      return this.newInfoArray(size);
   }

   public HistoryOrderInfo parseInfo(Parcel src) {
      return new HistoryOrderInfo(src);
   }

   public HistoryOrderInfo[] newInfoArray(int size) {
      // Every element of the returned array starts as null.
      return new HistoryOrderInfo[size];
   }
}
