package com.dalrivel.desktop;

/**
 * One demo.conf entry: a product's name with its application and memory map ids.
 */
public class DemoProduct 
{
	private String name;
	private int applicationId;
	private int memoryId;

	public DemoProduct(String name, int applicationId, int memoryId)
	{
		this.name = name;
		this.applicationId = applicationId;
		this.memoryId = memoryId;
	}

	public int getApplicationId() 
	{
		return applicationId;
	}

	public int getMemoryId() 
	{
		return memoryId;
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
