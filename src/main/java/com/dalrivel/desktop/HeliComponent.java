/*
 * Groups parameters under one name and icon and tracks the highest parameter level.
 */
package com.dalrivel.desktop;

import java.util.ArrayList;

public class HeliComponent
{

	private String name;
	private String icon;
	private ArrayList<Parameter> params;
	private int maxLevel;

	public HeliComponent(String name, String icon)
	{
		this.params = new ArrayList<Parameter>();
		this.name = name;
		this.icon = icon;
	}
	
	public void addParam(Parameter p)
	{
		params.add(p);
		
		// maxLevel starts at 0 and only rises, so it ends as the highest level added, or 0 if
		// every level is zero or negative; setMaxLevel can overwrite it.
		if (p.getLevel() > maxLevel)
			setMaxLevel(p.getLevel());
	}

	public String getName() { return name;}
	public void setName(String name){this.name = name;}

	public String getIcon() {return icon;}
	public void setIcon(String icon) {this.icon = icon;}

	public ArrayList<Parameter> getParams() {return params;}

	public int getMaxLevel(){return maxLevel;}
	public void setMaxLevel(int maxLevel){this.maxLevel = maxLevel;}

}
