/*
 * Checked exception carrying an IabResult; every constructor ends in the last one, which takes its
 * message from the result and keeps the result for getResult.
 */
package com.yy.iheima.purchase.util;

public class IabException extends Exception {
   IabResult mResult;


   public IabException(IabResult r) {
      this(r, (Exception)null);
   }

   public IabException(int response, String message) {
      this(new IabResult(response, message));
   }

   public IabException(int response, String message, Exception cause) {
      this(new IabResult(response, message), cause);
   }

   public IabException(IabResult r, Exception cause) {
      super(r.getMessage(), cause);
      this.mResult = r;
   }

   public IabResult getResult() {
      return this.mResult;
   }
}
