/*
 * Row that shows a named download with an optional icon, a progress label and a button. Progress
 * arrives as "dlvalue" property change events, each carrying a count. update turns that count into
 * a percentage of the read size and reveals the label the first time it runs. getReadSize,
 * getButton and getAddress expose the size, button and decoded address to callers.
 */
package com.dalrivel.guitools;

import com.dalrivel.desktop.Data;
import com.dalrivel.desktop.GBC;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SDownloadLog extends JPanel implements ISControl, PropertyChangeListener
{
   
   private String address;
   private String format;
   private int size;
   private String units;
   private String id;
   private String icon;
   private String buttonText;
   private JLabel vLabel;
   private SMultiChoiceButton downloadButton;

   public SDownloadLog(String id, String address, String size, String icon, String buttonText)
   {
      super(new GridBagLayout());
      setOpaque(false);
      setBorder(BorderFactory.createEmptyBorder(10,2,10,2));

      this.id = id;
      this.address = address;
      // size is decoded like the address, so it may be written in hex. A null or non-numeric
      // string throws here, in the constructor.
      this.size = Integer.decode(size);
      this.buttonText = buttonText;
      this.icon = icon;
      
      if (this.icon != null && !this.icon.isEmpty())
      {
         JLabel cLabel = new JLabel(new ImageIcon(Data.MENU+"/icons/"+this.icon),JLabel.CENTER);
         add(cLabel, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(0.1,1));
      }

      JLabel nLabel = new JLabel(id);
      add(nLabel, new GBC(1,0).setFill(GBC.HORIZONTAL).setWeight(1,1));

      nLabel.setFont(new Font("Calibri", Font.PLAIN, 18));
      nLabel.setForeground(Color.white);

      vLabel = new JLabel();
      add(vLabel, new GBC(2,0).setFill(GBC.HORIZONTAL).setWeight(0.1,1));
      vLabel.setText("- "+units);
      vLabel.setFont(new Font("Calibri", Font.PLAIN, 18));
      vLabel.setForeground(Color.white);
      // Stays hidden until the first update, so no figure shows before any progress has arrived.
      vLabel.setVisible(false);
      
      // The button text doubles as the model's value string.
      downloadButton = new SMultiChoiceButton(buttonText, buttonText);
      add(downloadButton, new GBC(3,0).setFill(GBC.HORIZONTAL).setWeight(0.2,1));
   }
   
   public void update(int value)
   {
      vLabel.setVisible(true);
      // Integer arithmetic treats size-1 as the last position. With size 101, value 50 gives
      // 5000/100 = 50%, and value 100 gives 100%.
      vLabel.setText((value*100)/(size-1)+"%");
   }

   public String getFormat()
   {
      return format;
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
      return ((address == null || address.isEmpty())?false:true);      
   }

   public SMultiChoiceButton getButton()
   {
      return downloadButton;
   }

   public int getReadSize()
   {
      return size;
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt)
   {
      // Only "dlvalue" events are handled. Their new value must be an Integer, because the cast
      // unboxes it.
      if (evt.getPropertyName() == "dlvalue")
      {
         update((int)evt.getNewValue());
      }
   }

   @Override
   public Integer getDefault()
   {
      return null;
   }
}
