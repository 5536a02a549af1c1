/*
 * Mutable holder for one purchase's details and progress; reset clears only mode, orderId, step,
 * flags and status, keeping the SKU, token, payload and other details.
 */
package com.yy.iheima.purchase;

public class PurchaseRecord {
   public String sku;
   public String productName;
   public int quantity;
   public String payload;
   public String signature;
   public String token;
   public int status = 0;
   public int mode = 0;
   public long orderId = 0L;
   public int flags = 0;
   public int step = 0;


   public void reset() {
      this.mode = 0;
      this.orderId = 0L;
      this.step = 0;
      this.flags = 0;
      this.status = 0;
   }
}
