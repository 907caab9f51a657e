/*
 * Row panel that pairs an icon label with an SBar and exposes the pair as an ISControl. The
 * address string is decoded only when asked for, and the bar's current position serves as the
 * default.
 */
package com.dalrivel.guitools;

import com.dalrivel.desktop.Data;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SBarPanel extends JPanel implements ISControl
{
   
   private String address;
   private SBar bar;
   
   public SBarPanel(String icon, int min, int max, int deflt, String address, float scale, int offset, String units, String minLabel, String maxLabel)
   {
      super(new FlowLayout(FlowLayout.LEFT));
      this.address = address;
      setOpaque(false);

      // Icon files are loaded from the icons folder under Data.MENU.
      JLabel sLabel = new JLabel(new ImageIcon(Data.MENU+"/icons/"+icon),JLabel.CENTER);
      sLabel.setForeground(Color.white);
      sLabel.setFont(new Font(sLabel.getFont().getFamily(), Font.PLAIN, 16));
      add(sLabel);
      
      bar = new SBar(min, max, deflt, scale, offset, maxLabel, minLabel, units);
      add(bar);
   }

   public SBar getBar()
   {
      return bar;
   }

   @Override
   public int getAddress()
   {
      return Integer.decode(address);
   }

   @Override
   public String getUpdate()
   {
      return null;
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
      // Returns the live bar position, so after update it reflects the last reading rather than
      // the constructor's deflt.
      return bar.getValue();
   }
}
