/*
 * Contract shared by these controls: numeric address, address presence check, update string and
 * default value.
 */
package com.dalrivel.guitools;

public interface ISControl
{
   public int getAddress();
   public String getUpdate();
   public boolean hasAddress();
   public Integer getDefault();
}
