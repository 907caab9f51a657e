/*
 * Styled slider that remembers its starting value as a default. It also carries selected, units,
 * expo and control-pressed state as plain fields with getters and setters, which the slider itself
 * does not act on.
 */
package com.dalrivel.guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JSlider;

public class SSlider extends JSlider
{
   private static final long serialVersionUID = 1L; 
   private int deflt;
   private boolean selected;
   private String units;
   private int expo;
   private boolean isControlPressed;
   
   public SSlider(int min, int max, int value, String units, int expo)
   {
      // Throws IllegalArgumentException when value is outside min..max.
      super(min, max, value);
      
      // Kept apart from the live value, so getDefault still returns the starting value after
      // update has moved the slider.
      deflt = value;
      this.units = units;
      this.expo = expo;
      
      setBackground(Color.black);
      setForeground(Color.white);
      setPreferredSize(new Dimension(350,50));
      
      setUI(new SSliderUI(this));
      
      setPaintLabels(false);
      setPaintTicks(false);
      setMajorTickSpacing(max-min);
      
      setFont(new Font("Calibri", Font.PLAIN, 10));
   }
   
   public void update(int value)
   {
      // The model clamps values outside min..max.
      setValue(value);      
   }

   public int getDefault()
   {
      return deflt;
   }

   public void setSelected(boolean b)
   {
      selected = b;
   }
   
   public boolean isSelected()
   {
      return selected;
   }

   public String getUnits()
   {
      return units;
   }

   public int getExpo()
   {
      return expo;
   }

   public boolean isControlPressed()
   {
      return isControlPressed;
   }

   public void controlPressed(boolean bool)
   {
      isControlPressed = bool;
   }
}
