/*
 * Builds GridBagLayout constraints for one grid cell. The constructor fixes the cell, and each
 * setter writes a GridBagConstraints field and returns the same object, so a layout call can set
 * fill, anchor, weight and insets in one chained expression.
 */
package com.dalrivel.desktop;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints at a grid cell, with setters that return this so they can be chained.
 */
public class GBC extends GridBagConstraints
{
	private static final long serialVersionUID = 1L;

	public GBC(int gridx, int gridy)
	{
		this.gridx = gridx;
		this.gridy = gridy;
	}

	public GBC setFill(int fill)
	{
		this.fill = fill;
		return this;
	}

	public GBC setAnchor(int anchor)
	{
		this.anchor = anchor;
		return this;
	}

	public GBC setWeight(double weightx, double weighty)
	{
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}

	/**
	 * Gives all four sides the same gap by delegating to the four-argument form.
	 */
	public GBC setInsets(int distance)
	{
		return setInsets(distance, distance, distance, distance);
	}

	public GBC setInsets(int top, int left, int bottom, int right)
	{
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}
}
