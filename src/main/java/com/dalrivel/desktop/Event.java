/*
 * Immutable record of one log event: a numeric id, an icon name, a short label and a longer
 * description, all set in the constructor.
 */
package com.dalrivel.desktop;

public class Event 
{
	private Integer id;
	private String icon;
	private String shortDesc;
	private String desc;

	public Event(Integer id, String icon, String shortDesc, String desc)
	{
		this.id = id;
		this.icon = icon;
		this.shortDesc = shortDesc;
		this.desc = desc;
	}

	public Integer getId() 
	{
		return id;
	}

	public String getIcon() 
	{
		return icon;
	}
	
	public String getShortDesc() 
	{
		return shortDesc;
	}

	public String getDesc() 
	{
		return desc;
	}
}
