/*
 * Control that adds optional override and exit numbers to an SControl address, with no update
 * string.
 */
package com.dalrivel.guitools;

public class SBars extends SControl
{
   String override;
   String exit;
   
   public SBars(String address, String override, String exit)
   {
      super(address, null);
      this.override = override;
      this.exit = exit;
   }
   
   public int getOverride()
   {
      // parseInt accepts decimal only, while the address goes through Integer.decode. Null or
      // empty text throws, so test hasOverride first.
      return Integer.parseInt(override);
   }

   public int getExit()
   {
      return Integer.parseInt(exit);
   }
   
   public boolean hasExit()
   {
      return ((exit == null || exit.isEmpty())?false:true);      
   }

   public boolean hasOverride()
   {
      return ((override == null || override.isEmpty())?false:true);      
   }

   @Override
   public String toString()
   {
      return "SSets [override=" + override + ", exit=" + exit + "]";
   }
}
