/*
 * Button drawn like SFlagButton that also shows a translucent dark red overlay while the mouse is
 * over it. Its SMultiChoiceModel holds the option's value string.
 */
package com.dalrivel.guitools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JButton;

public class SMultiChoiceButton extends JButton
{
   public SMultiChoiceButton(String name, String value)
   {
      super(name);
      setForeground(Color.white);
      setFont(new Font("Calibri", Font.PLAIN, 20));
      // With the standard fill, border and focus ring turned off, all background drawing is left
      // to paintComponent.
      setContentAreaFilled(false);
      setBorderPainted(false);
      setFocusPainted(false);
      setOpaque(false);
      
      setModel(new SMultiChoiceModel(value));
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      Graphics2D gB = (Graphics2D) g.create();
      gB.setPaint(new Color(187,187,187));  // Border, outer
      gB.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
      gB.fillRoundRect(1, 1, getWidth()-4, getHeight()-4, 10, 10);
      gB.dispose();
      
      Graphics2D g2 = (Graphics2D) g.create();
      Paint oldPaint = g2.getPaint();
      g2.setPaint(Color.black);    // Button
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.fillRoundRect(2,2,getWidth()-6,getHeight()-6,10,10);

      // The hover overlay is inset one pixel further than the black tile (3 instead of 2) and is
      // drawn at 50% alpha over it.
      if (getModel().isRollover())
      {
         Graphics2D gR = (Graphics2D) g.create();
         gR.setPaint(new Color(130,10,10)); // Mouse over
         gR.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
         gR.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f)); 
         gR.fillRoundRect(3, 3, getWidth()-8, getHeight()-8, 10, 10);
         gR.dispose();
      }

      // Drawn after the overlay, opaque and over a larger area, so a selected button hides any
      // hover tint. At width 100 the selected fill spans x 2..95, while the overlay spans only x
      // 3..94.
      if (getModel().isSelected())
      {
         Graphics2D gS = (Graphics2D) g.create(); 
         gS.setPaint(new Color(160,2,2));   // Selected interior
         gS.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
         gS.fillRoundRect(2, 2, getWidth()-6, getHeight()-6, 10, 10);
         gS.dispose();
      }
      
      // Restore paint
      g2.setPaint(oldPaint);
      g2.dispose();
      // Runs after the background layers so the text stays visible on top.
      super.paintComponent(g);
   }
}
