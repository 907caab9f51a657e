/*
 * Ties the sliders of several SSliderPanels together. Giving one slider focus marks it selected
 * and clears the flag on the others.
 */
package com.dalrivel.guitools;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

public class SSliderGroup
{
   public void createSliderGroup(ArrayList<SSliderPanel> sliders)
   {
      final ArrayList<SSlider> sl = new ArrayList<SSlider>();
      for (SSliderPanel p : sliders)
      {
         sl.add(p.getSlider());
      }
 
      for (final SSlider s : sl)
      {
         // Focusing a slider selects it and deselects all others in the group
         s.addFocusListener(new FocusListener()
         {
            @Override
            public void focusGained(FocusEvent event)
            {
               s.setSelected(true);
               // Each listener walks the shared list sl. JSlider does not override equals, so this
               // is an identity check and only the focused slider keeps true. Losing focus changes
               // nothing, so a slider stays selected until another slider gains focus.
               for (SSlider os :sl)
               {
                  if (!os.equals(s))
                  {
                     os.setSelected(false);
                  }
               }
            }
   
            @Override
            public void focusLost(FocusEvent e)
            {
            }
         });
      }
   }

}
