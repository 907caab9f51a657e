/*
 * Stand-in for the hidapi library's ClassPathLibraryLoader (the real com.codeminders:hidapi stays
 * the shipped dependency). The simulated controller of HIDDevice needs no native library.
 */
package com.codeminders.hidapi;

public class ClassPathLibraryLoader
{
   public static boolean loadNativeHIDLibrary()
   {
      return true;
   }
}
