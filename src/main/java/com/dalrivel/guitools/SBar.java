/*
 * Horizontal slider that shows a scaled reading. update maps a raw value through offset and scale
 * before moving the slider. The min label, max label and units strings are only stored and exposed
 * through getters.
 */
package com.dalrivel.guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JSlider;

public class SBar extends JSlider
{
   private static final long serialVersionUID = 1L; 

   private Float scale;
   private int offset;
   private String minLabel;
   private String maxLabel;
   private String units;
   
   /**
    * The JSlider constructor throws IllegalArgumentException when value is outside min..max.
    * maxLabel comes before minLabel in this parameter list.
    */
   public SBar(int min, int max, int value, float scale, int offset, String maxLabel, String minLabel, String units)
   {
      super(min, max, value);
      
      this.scale = scale;
      this.offset = offset;
      this.units = units;
      this.maxLabel = maxLabel;
      this.minLabel = minLabel;
      
      setBackground(Color.black);
      setForeground(Color.white);
      setPreferredSize(new Dimension(350,60));
      
      setUI(new SSliderUI(this));
      
      setPaintLabels(false);
      setPaintTicks(false);
      setMajorTickSpacing(max-min);
      
      setFont(new Font("Calibri", Font.PLAIN, 10));
   }
   

   public String getMinLabel()
   {
      return minLabel;
   }

   public String getMaxLabel()
   {
      return maxLabel;
   }

   public String getUnits()
   {
      return units;
   }

   public void update(int value)
   {
      // Adds offset, multiplies by scale and truncates toward zero: value 10, offset 5 and scale
      // 2.0 give 30. The slider model clamps any result outside min..max.
      setValue((int)((value + offset)*scale));
   }   
}
