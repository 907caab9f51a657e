/*
 * Grid of option buttons with an optional leading icon, bound to an address and an update string.
 * addOption creates one SMultiChoiceButton per option and places it both in the choice grid and in
 * the shared ButtonGroup. Each button carries its value string in an SMultiChoiceModel. The
 * default value comes from the caller and may be null.
 */
package com.dalrivel.guitools;

import com.dalrivel.desktop.Data;
import com.dalrivel.desktop.GBC;

import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SMultiChoice extends JPanel implements ISControl
{
   ButtonGroup group = new ButtonGroup();
   private static final long serialVersionUID = 8586856622184444158L;
   
   private boolean retVal;
   private String address;
   private String update;
   private JPanel choice;
   private Integer dflt;

   
   public SMultiChoice(int w, int h, String icon, Integer dflt, String address, String update)
   {
      super(new GridBagLayout());
      this.dflt = dflt;
      
      // GridLayout takes rows first, so this is h rows by w columns with 5-pixel gaps. If one of
      // the two is zero, that dimension grows with the number of options.
      choice = new JPanel(new GridLayout(h, w, 5, 5));
      choice.setOpaque(false);
      choice.setBorder(BorderFactory.createEmptyBorder(10,2,10,2));
      
      setOpaque(false);
      
      // Without an icon, only the choice grid is added to the panel.
      if (icon != null && !icon.isEmpty())
      {
         JLabel cLabel = new JLabel(new ImageIcon(Data.MENU+"/icons/"+icon),JLabel.CENTER);
         add(cLabel,new GBC(0,0));
         cLabel.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
      }

             
      add(choice, new GBC(1,0).setFill(GBC.HORIZONTAL).setWeight(0.9,1));

      this.address = address;
      this.update = update;
   }

   /**
    * Options appear in the grid in call order. name becomes the button text and index becomes its
    * value string.
    */
   public void addOption(String name, String index)
   {
      SMultiChoiceButton option = new SMultiChoiceButton(name, index);
      choice.add(option);
      group.add(option);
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

   @Override
   public String getUpdate()
   {
      return update;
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
      return dflt;
   }
}
