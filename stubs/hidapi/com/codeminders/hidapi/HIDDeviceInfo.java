/*
 * Stand-in for the hidapi library's HIDDeviceInfo: the listing of the simulated controller.
 */
package com.codeminders.hidapi;

public class HIDDeviceInfo
{
   private final int productId;

   HIDDeviceInfo(int productId)
   {
      this.productId = productId;
   }

   public int getProduct_id()
   {
      return productId;
   }
}
