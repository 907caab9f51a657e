/*
 * Button drawn as a rounded dark tile that turns red while its model is selected. Its model is an
 * SMultiChoiceModel that carries the value string passed in.
 */
package com.dalrivel.guitools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JButton;

public class SFlagButton extends JButton
{
   public SFlagButton(String name, String value)
   {
      super(name);
      setForeground(Color.white);
      setFont(new Font("Calibri", Font.PLAIN, 20));
      // The standard fill and border are off, so paintComponent draws the whole background itself.
      setContentAreaFilled(false);
      setBorderPainted(false);
      setFocusPainted(false);
      setOpaque(false);
      
      setModel(new SMultiChoiceModel(value));
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      // Each layer draws on its own Graphics copy and disposes it, so the colours and hints set
      // here do not leak into g.
      Graphics2D gB = (Graphics2D) g.create();
      gB.setPaint(new Color(187,187,187));  // Border, outer
      gB.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
      gB.fillRoundRect(1, 1, getWidth()-4, getHeight()-4, 10, 10);
      gB.dispose();
      
      Graphics2D g2 = (Graphics2D) g.create();
      Paint oldPaint = g2.getPaint();
      g2.setPaint(Color.black);    // Button
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      // Inset one pixel further than the grey layer and two pixels narrower, which leaves a
      // one-pixel grey rim. At width 100 the grey spans x 1..96 and the black spans x 2..95.
      g2.fillRoundRect(2,2,getWidth()-6,getHeight()-6,10,10);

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
      // Runs last so the label text paints over the custom background.
      super.paintComponent(g);
   }
}
