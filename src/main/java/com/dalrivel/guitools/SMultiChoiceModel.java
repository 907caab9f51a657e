/*
 * Button model that stores a fixed value string alongside the usual pressed, rollover and selected
 * state.
 */
package com.dalrivel.guitools;

import javax.swing.DefaultButtonModel;

public class SMultiChoiceModel extends DefaultButtonModel
{
   private String value;

   public SMultiChoiceModel(String value)
   {
      this.value = value;
   }
   
   public String getValue()
   {
      return value;
   }
}
