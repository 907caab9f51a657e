/*
 * Grid of flag buttons that mirrors a bit field. update shifts the value right by startPoint and
 * gives each button one bit, in the order the options were added. The ButtonGroup serves as that
 * ordered list, and the choice panel lays the buttons out in h rows by w columns. The default is
 * 0.
 */
package com.dalrivel.guitools;

import com.dalrivel.desktop.GBC;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class SFlags extends JPanel implements ISControl
{
   ButtonGroup group = new ButtonGroup();
   private boolean retVal;
   private String address;
   private int startPoint;
   private JPanel choice;

   public SFlags(int w, int h, String address, String startPoint)
   {
      super(new GridBagLayout());
      choice = new JPanel(new GridLayout(h, w, 5, 5));
      choice.setOpaque(false);
      choice.setBorder(BorderFactory.createEmptyBorder(10,2,10,2));
      
      setOpaque(false);
      add(choice, new GBC(1,0).setFill(GBC.HORIZONTAL).setWeight(0.9,1));

      this.address = address;
      // Decoded, so the start bit may also be written in hex or octal.
      this.startPoint = Integer.decode(startPoint);
   }
   
   public void addOption(String name, String index)
   {
      SFlagButton option = new SFlagButton(name, index);
      choice.add(option);
      group.add(option);
   }

   // Each button shows one bit of the value, beginning at bit startPoint
   public void update(int value)
   {
      // This is an arithmetic shift, so a negative value sign-extends and every button past the
      // value's top bit reads 1.
      int test = value >> startPoint;
      Enumeration<AbstractButton> buttons = getGroup().getElements();
      while(buttons.hasMoreElements())
      {
         SFlagButton button = (SFlagButton) buttons.nextElement();
         // Example: startPoint 2 and value 20 (binary 10100) give test 5 (binary 101). The first
         // and third buttons are then selected and the second is not.
         if (((test & 1) == 1))
         {
            button.setSelected(true);
         }
         else
         {
            button.setSelected(false);
         }
         test = test >> 1;
      }
   }
   
   public ButtonGroup getGroup()
   {
      return group;
   }
   
   public void setRetVal(boolean hasAttribute)
   {
      retVal = hasAttribute;
   }
   
   public boolean isRetVal()
   {
      return retVal;
   }

   @Override
   public int getAddress()
   {
      return Integer.decode(address);
   }
   
   public int getStartPoint()
   {
      return startPoint;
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
   
   public JPanel getChoicePanel()
   {
      return choice;
   }

   @Override
   public Integer getDefault()
   {
      return 0;
   }
}
