/*
 * Stand-in for the hidapi library's HIDDeviceNotFoundException: thrown by the stand-in HIDManager
 * when the simulated controller is not plugged in.
 */
package com.codeminders.hidapi;

import java.io.IOException;

public class HIDDeviceNotFoundException extends IOException
{
   private static final long serialVersionUID = 1L;

   public HIDDeviceNotFoundException(String message)
   {
      super(message);
   }
}
