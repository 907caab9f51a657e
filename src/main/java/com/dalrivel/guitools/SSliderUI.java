/*
 * Custom Swing slider look used by SSlider and SBar. It paints the track as a thick gray bar with
 * a colored fill running from zero (or from the minimum) to the current value. It also writes the
 * value with units above the track, plus smaller minimum and maximum labels at the ends. Normal
 * painting goes through paintTrack, which calls paintNewLabels; during a drag a change listener
 * also calls paintNewLabels directly. The fill color is shared state that the focus listener
 * switches between red and green. Clicking in the track and block scrolling do nothing.
 */
package com.dalrivel.guitools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.font.FontRenderContext;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

public class SSliderUI extends BasicSliderUI
{
    private int height;
    private int width;
    
    /**
     * Registers a listener that acts only while the value is adjusting, that is, during a drag. It
     * draws the labels straight onto the slider's Graphics, disposes that Graphics, and then asks
     * for a full repaint.
     */
    public SSliderUI(final SSlider sl) {
        super(sl);
        this.height = sl.getHeight();
        this.width = sl.getHeight();
        sl.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent event) {
                if (SSliderUI.this.slider.getValueIsAdjusting()) {
                    final Graphics g = SSliderUI.this.getGraphics();
                    SSliderUI.this.paintNewLabels(g);
                    g.dispose();
                    SSliderUI.this.slider.repaint();
                }
            }
        });
    }
    
    /**
     * Mirrors the SSlider constructor for an SBar, so paintNewLabels takes its SBar branch.
     */
    public SSliderUI(final SBar sBar) {
        super(sBar);
        this.height = sBar.getHeight();
        this.width = sBar.getHeight();
        sBar.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent event) {
                if (SSliderUI.this.slider.getValueIsAdjusting()) {
                    final Graphics g = SSliderUI.this.getGraphics();
                    SSliderUI.this.paintNewLabels(g);
                    g.dispose();
                    SSliderUI.this.slider.repaint();
                }
            }
        });
    }
    
    /**
     * Hands out the slider component's own Graphics; the caller must dispose it, as both change
     * listeners do.
     */
    protected Graphics getGraphics() {
        return this.slider.getGraphics();
    }
    
    /**
     * Fill color for the value part of the track. It starts red, the focus listener replaces it,
     * and paintTrack reads it on the next repaint.
     */
    private Color color = new Color(158, 2, 2);
    
    @Override
    public void installUI(final JComponent c) {
        super.installUI(c);
    }
    
    /**
     * Replaces the default focus listener: gaining focus turns the fill green, losing focus turns
     * it back to the starting red, and each change is followed by a repaint.
     */
    @Override
    protected FocusListener createFocusListener(final JSlider slider) {
        return new FocusListener() {
            @Override
            public void focusLost(final FocusEvent e) {
                SSliderUI.this.color = new Color(158, 2, 2);
                slider.repaint();
            }
            
            @Override
            public void focusGained(final FocusEvent e) {
                SSliderUI.this.color = new Color(5, 205, 3);
                slider.repaint();
            }
        };
    }
    
    /**
     * Left empty so no focus rectangle is drawn; focus shows through the fill color instead.
     */
    @Override
    public void paintFocus(final Graphics g) {
    }
    
    /**
     * Empty, so pressing in the track beside the thumb does not step the value.
     */
    @Override
    protected void scrollDueToClickInTrack(final int direction) {
    }
    
    /**
     * Empty, so block steps requested through this UI leave the value unchanged.
     */
    @Override
    public void scrollByBlock(final int direction) {
    }
    
    @Override
    public void paint(final Graphics g, final JComponent c) {
        super.paint(g, c);
    }
    
    @Override
    public void paintTrack(final Graphics g) {
        final Rectangle r = this.trackRect;
        final Color c = g.getColor();
        g.setColor(new Color(99, 97, 100));
        // The wide stroke goes on a copy of the Graphics so it does not carry into later drawing.
        // The bar runs from one pixel before the minimum to one pixel past the maximum, level with
        // the thumb's centre.
        final Graphics2D g2D1 = (Graphics2D)g.create();
        g2D1.setStroke(new BasicStroke(r.height - 6, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        g2D1.drawLine(this.xPositionForValue(this.slider.getMinimum()) - 1, r.y + this.thumbRect.height / 2, this.xPositionForValue(this.slider.getMaximum()) + 1, r.y + this.thumbRect.height / 2);
        g2D1.dispose();
        // the filled part starts at zero, or at the minimum when that is above zero
        final int cz = (this.slider.getMinimum() <= 0) ? 0 : this.slider.getMinimum();
        // For a range of -50..50 at value 20, the fill runs from the x of 0 to the x of 20. For
        // 10..90 at value 30, it runs from 10 to 30. A negative value puts cx right of cy, so the
        // fill grows leftward.
        final int cx = this.xPositionForValue(cz);
        final int cy = this.xPositionForValue(this.slider.getValue());
        g.setColor(this.color);
        final Graphics2D g2D2 = (Graphics2D)g.create();
        // The fill stroke is two pixels thinner than the gray stroke, so a one-pixel gray edge
        // shows on each side. For a track 20 high that is 14 against 12.
        g2D2.setStroke(new BasicStroke(r.height - 8, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        g2D2.drawLine(cx, r.y + this.thumbRect.height / 2, cy, r.y + this.thumbRect.height / 2);
        g2D2.dispose();
        // Labels come after both bars so they sit on top; the caller's color is restored
        // afterwards.
        this.paintNewLabels(g);
        g.setColor(c);
    }
    
    /**
     * Draws three labels two pixels above the track: the value with units in 18-point white near
     * the middle, and the minimum and maximum in 10-point at the left and right. It leaves the
     * Graphics white with the 10-point font.
     */
    public void paintNewLabels(final Graphics g) {
        Font f = new Font("Calibri", Font.PLAIN, 18);
        g.setColor(Color.white);
        g.setFont(f);
        if (this.slider instanceof SSlider) {
            // An SSlider's integer value is scaled by ten to the power of getExpo(), so expo -2
            // and value 1234 give 12.34.
            final double expo = Math.pow(10.0, ((SSlider)this.slider).getExpo());
            final double value = this.slider.getValue() * expo;
            if (((SSlider)this.slider).getExpo() < 0) {
                // A negative exponent sets the number of decimals. Expo -2 prints "12.34" plus
                // units, and the minimum and maximum get the same decimals but no units.
                final int format = Math.abs(((SSlider)this.slider).getExpo());
                // The label starts a quarter of its own width left of half the track width, so it
                // is only roughly centred.
                final int valueLabelOffset = (int)(f.getStringBounds(String.format("%." + format + "f", value) + ((SSlider)this.slider).getUnits(), new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT)).getWidth() / 4.0);
                g.drawString(String.format("%." + format + "f", value) + ((SSlider)this.slider).getUnits(), this.trackRect.width / 2 - valueLabelOffset, this.trackRect.y - 2);
                f = new Font("Calibri", Font.PLAIN, 10);
                g.setFont(f);
                g.drawString(String.format("%." + format + "f", this.slider.getMinimum() * expo) + "", this.trackRect.x + 1, this.trackRect.y - 2);
                // The maximum label is moved left from the track width by three quarters of its
                // own width.
                final int maxLabelOffset = (int)(f.getStringBounds(String.format("%." + format + "f", this.slider.getMaximum() * expo) + "", new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT)).getWidth() * 0.75);
                g.drawString(String.format("%." + format + "f", this.slider.getMaximum() * expo) + "", this.trackRect.width - maxLabelOffset, this.trackRect.y - 2);
            }
            else {
                // With an exponent of zero or more, the scaled value is cast to int, so expo 1 and
                // value 7 print 70.
                final int valueLabelOffset = (int)(f.getStringBounds((int)value + "" + ((SSlider)this.slider).getUnits(), new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT)).getWidth() / 4.0);
                g.drawString((int)value + ((SSlider)this.slider).getUnits(), this.trackRect.width / 2 - valueLabelOffset, this.trackRect.y - 2);
                f = new Font("Calibri", Font.PLAIN, 10);
                g.setFont(f);
                g.drawString((int)(this.slider.getMinimum() * expo) + "", this.trackRect.x + 1, this.trackRect.y - 2);
                final int maxLabelOffset = (int)(f.getStringBounds((int)(this.slider.getMaximum() * expo) + "", new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT)).getWidth() * 0.75);
                g.drawString((int)(this.slider.getMaximum() * expo) + "", this.trackRect.width - maxLabelOffset, this.trackRect.y - 2);
            }
        }
        else if (this.slider instanceof SBar) {
            // An SBar shows its raw value with no scaling.
            final int valueLabelOffset = (int)(f.getStringBounds(this.slider.getValue() + "" + ((SBar)this.slider).getUnits(), new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT)).getWidth() / 4.0);
            g.drawString(this.slider.getValue() + "" + ((SBar)this.slider).getUnits(), this.trackRect.width / 2 - valueLabelOffset, this.trackRect.y - 2);
            f = new Font("Calibri", Font.PLAIN, 10);
            g.setFont(f);
            String min;
            // A null or empty minimum label falls back to the numeric minimum; the maximum below
            // follows the same rule.
            if (((SBar)this.slider).getMinLabel() == null || ((SBar)this.slider).getMinLabel().isEmpty()) {
                min = this.slider.getMinimum() + "";
            }
            else {
                min = ((SBar)this.slider).getMinLabel();
            }
            g.drawString(min, this.trackRect.x + 1, this.trackRect.y - 2);
            String max;
            if (((SBar)this.slider).getMaxLabel() == null || ((SBar)this.slider).getMaxLabel().isEmpty()) {
                max = this.slider.getMaximum() + "";
            }
            else {
                max = ((SBar)this.slider).getMaxLabel();
            }
            final int maxLabelOffset = (int)(f.getStringBounds(max, new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT)).getWidth() * 0.75);
            g.drawString(max, this.trackRect.width - maxLabelOffset, this.trackRect.y - 2);
        }
    }
}
