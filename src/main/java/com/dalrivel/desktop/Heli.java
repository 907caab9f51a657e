/*
 * Keeps an ordered list of components; add wraps a name, icon and parameters into a HeliComponent,
 * passing each parameter through addParam.
 */
package com.dalrivel.desktop;

import java.util.ArrayList;

public class Heli 
{
	private ArrayList<HeliComponent> components;
	
	public Heli()
	{
		components = new ArrayList<HeliComponent>();
	}

	public void add(String name, String icon, ArrayList<Parameter> params) 
	{
		HeliComponent component = new HeliComponent(name, icon);
		for (Parameter param : params)
		{
			component.addParam(param);
		}
		
		components.add(component);
	}

	public ArrayList<HeliComponent> getComponents()
	{
		return components;
	}
}
