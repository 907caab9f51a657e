/*
 * Panel showing one reading in a row: an optional icon, the name, and a value label that starts as
 * a dash followed by the units. update turns a raw integer into text according to the configured
 * format string. The ISControl methods expose the address text as a number, with hasAddress
 * telling whether one is set.
 */
package com.dalrivel.guitools;

import com.dalrivel.desktop.Data;
import com.dalrivel.desktop.GBC;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SValues extends JPanel implements ISControl
{
    private String address;
    private String format;
    private int exp;
    private String units;
    private JLabel vLabel;
    private String id;
    private String icon;
    
    /**
     * The icon is loaded from Data.MENU plus an icons folder only when a name is given. Without
     * one, column 0 stays empty and the name still sits in column 1.
     */
    public SValues(final String id, final String icon, final int exp, final String units, final String address, final String format) {
        super(new GridBagLayout());
        this.setOpaque(false);
        this.setBorder(BorderFactory.createEmptyBorder(10, 2, 10, 2));
        this.address = address;
        this.format = format;
        this.exp = exp;
        this.units = units;
        this.icon = icon;
        if (this.icon != null && !this.icon.isEmpty()) {
            final JLabel cLabel = new JLabel(new ImageIcon(Data.MENU + "/icons/" + this.icon), JLabel.CENTER);
            this.add(cLabel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(0.1, 1.0));
        }
        final JLabel nLabel = new JLabel(id);
        this.add(nLabel, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(1.0, 1.0));
        nLabel.setFont(new Font("Calibri", Font.PLAIN, 18));
        nLabel.setForeground(Color.white);
        this.add(this.vLabel = new JLabel(), new GBC(2, 0).setFill(GBC.HORIZONTAL).setWeight(0.1, 1.0));
        this.vLabel.setText("- " + this.units);
        this.vLabel.setFont(new Font("Calibri", Font.PLAIN, 18));
        this.vLabel.setForeground(Color.white);
    }
    
    public void update(final int value) {
        switch (this.getFormat()) {
            case "int": {
                final double expo = Math.pow(10.0, this.exp);
                if (this.exp < 0) {
                    final int format = Math.abs(this.exp);
                    // A negative exp sets the decimals, so exp -1 and 253 show 25.3 followed by
                    // the units.
                    this.vLabel.setText(String.format("%." + format + "f", value * expo) + this.units);
                    break;
                }
                // With exp zero or more the value is multiplied as an integer, so exp 2 and 253
                // show 25300.
                this.vLabel.setText(value * (int)expo + "" + this.units);
                break;
            }
            case "word": {
                // The label is left unchanged for "word", and for any format not listed.
                break;
            }
            case "ver": {
                // high byte is the major version, low byte the minor version
                this.vLabel.setText("v" + String.format("%X.%02X", value >> 8, value & 0xFF));
                break;
            }
        }
    }
    
    public String getFormat() {
        return this.format;
    }
    
    @Override
    public int getAddress() {
        // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so "0x1F" and "31"
        // both give 31. Check hasAddress first, because a null or empty address makes decode
        // throw.
        return Integer.decode(this.address);
    }
    
    @Override
    public String getUpdate() {
        return null;
    }
    
    @Override
    public boolean hasAddress() {
        return this.address != null && !this.address.isEmpty();
    }
    
    @Override
    public Integer getDefault() {
        // The reported default is always 0.
        return 0;
    }
}
