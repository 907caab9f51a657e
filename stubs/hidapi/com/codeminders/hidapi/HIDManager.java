/*
 * Stand-in for the hidapi library's HIDManager: lists and opens the simulated controller of
 * HIDDevice, which is plugged in while its memory file (system property hid.device) exists.
 */
package com.codeminders.hidapi;

import java.io.IOException;

public class HIDManager
{
   static final int VENDOR_ID = 0x04D8;
   private static final HIDManager INSTANCE = new HIDManager();

   public static HIDManager getInstance() throws IOException
   {
      return INSTANCE;
   }

   public HIDDeviceInfo[] listDevices() throws IOException
   {
      Integer pid = HIDDevice.pluggedProductId();
      return pid == null ? new HIDDeviceInfo[0] : new HIDDeviceInfo[] { new HIDDeviceInfo(pid) };
   }

   public HIDDevice openById(int vendorId, int productId, String serialNumber) throws IOException, HIDDeviceNotFoundException
   {
      Integer pid = HIDDevice.pluggedProductId();
      if (vendorId != VENDOR_ID || pid == null || pid != productId)
         throw new HIDDeviceNotFoundException(String.format("No device %04x:%04x", vendorId, productId));
      return new HIDDevice(pid);
   }
}
