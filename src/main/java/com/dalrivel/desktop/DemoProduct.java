package com.dalrivel.desktop;

/**
 * One demo.conf entry: a product's name with its application and memory map ids.
 */
public class DemoProduct 
{
	private String name;
	private int aplicationid;
	private int memoryid;

	public DemoProduct(String name, int aplicationid, int memoryid)
	{
		this.name = name;
		this.aplicationid = aplicationid;
		this.memoryid = memoryid;
	}

	public int getAplicationid() 
	{
		return aplicationid;
	}

	public int getMemoryid() 
	{
		return memoryid;
	}

	/**
	 * The Demo dialog lists products by name.
	 */
	@Override
	public String toString() 
	{
		return name;
	}
}
