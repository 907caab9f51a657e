/*
 * Non-visual ISControl holding an address string and an update string. It has no default value, so
 * getDefault returns null.
 */
package com.dalrivel.guitools;

public class SControl implements ISControl
{
   public SControl(String address, String update)
   {
      this.address = address;
      this.update = update;
   }
   
   private String address;
   private String update;
   
   @Override
   public int getAddress()
   {
      // Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so "010" yields 8.
      return Integer.decode(address);
   }

   @Override
   public String getUpdate()
   {
      return update;
   }
   
   @Override
   public boolean hasAddress()
   {
      return ((address == null || address.isEmpty())?false:true);      
   }

   @Override
   public Integer getDefault()
   {
      return null;
   }
}
