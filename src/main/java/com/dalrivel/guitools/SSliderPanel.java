/*
 * Row panel that pairs a labelled icon with an SSlider and exposes the pair as an ISControl. The
 * address and update string come from the caller, and getDefault reports the slider's starting
 * value.
 */
package com.dalrivel.guitools;

import com.dalrivel.desktop.Data;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SSliderPanel extends JPanel implements ISControl
{
   private SSlider slider;
   private String address;
   private String update;

   public SSliderPanel(String id, String icon, int min, int max, int deflt, String address, String update, String units, int expo)
   {
      // FlowLayout with a 5-pixel horizontal gap and a 1-pixel vertical gap. The next line aligns
      // the row on component baselines instead of centring the components.
      super(new FlowLayout(FlowLayout.LEADING, 5, 1));
      ((FlowLayout)getLayout()).setAlignOnBaseline(true);
      
      this.address = address;
      this.update = update;
      setOpaque(false);
      JLabel sLabel = new JLabel(id, new ImageIcon(Data.MENU+"/icons/"+icon),JLabel.CENTER);
      sLabel.setForeground(Color.white);
      sLabel.setFont(new Font(sLabel.getFont().getFamily(), Font.PLAIN, 16));
      add(sLabel);
      
      slider = new SSlider(min, max, deflt, units, expo);

      add(slider);
      
   }

   public SSlider getSlider()
   {
      return slider;
   }

   @Override
   public int getAddress()
   {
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
      // False for a null or empty address, because Integer.decode in getAddress would throw on
      // either.
      return ((address == null || address.isEmpty())?false:true);      
   }

   @Override
   public Integer getDefault()
   {
      // Unlike SBarPanel, this returns the constructor's deflt, not the slider's current position.
      return slider.getDefault();
   }
}
