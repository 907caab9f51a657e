/*
 * Holds paths and update settings in static fields shared across the program. setUrl chooses the
 * menu folder, setUpdateZip and setUpdateMessage store what an update check found, and
 * parseDemoList loads demo products from demo.conf in the store.
 */
package com.dalrivel.desktop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Data 
{
	public static String STORE = System.getProperty("user.home") + "/Spartan/menu/";
	public static String MENU;

	/**
	 * The update base comes from the spartan.update system property when that property is set.
	 */
	public static String UPDATE_STORE = System.getProperty("spartan.update", "http://apps.vendor.example/");
	public static String UPDATE_URL = UPDATE_STORE + "data_java.php";
	public static String UPDATE_ZIP;
	public static String UPDATE_MESSAGE;
	public static String DEMO = STORE + "demo.conf";
	public static List<DemoProduct> DEMO_LIST;
	
	private static String UPDATE_ZIP_SIZE;

	public static void setUrl(String path) 
	{
		MENU = STORE + path;
		
		// If the chosen folder holds redirect.txt, its first line names the folder actually used,
		// taken relative to STORE.
		File redirect = new File(MENU + "/redirect.txt");
		if (redirect.exists())
		{
			List<String> lines = null;
			try
			{
				lines = Files.readAllLines(Paths.get(redirect.getAbsolutePath()), Charset.defaultCharset());
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}	
			MENU = STORE + lines.get(0);
		}
	}
	
	public static void setUpdateURL(String url)
	{
		UPDATE_URL = url;
	}
	
	public static void setUpdateZip(String fileName, String size)
	{
		UPDATE_ZIP = UPDATE_STORE + fileName;
		UPDATE_ZIP_SIZE = size;
	}

	public static void setUpdateMessage(String message)
	{
		UPDATE_MESSAGE = message;
	}
	
	public static List<DemoProduct> parseDemoList() throws IOException
	{
		DEMO_LIST = new ArrayList<DemoProduct>();
		BufferedReader br = null;
		String line = "";
	 
		try 
		{
			br = new BufferedReader(new FileReader(DEMO));
			while ((line = br.readLine()) != null) 
			{
				// use comma as seperator
				String[] entry = line.split(",");
				// Each line is name,number,number. Integer.decode reads "0x1A" as 26 and "010" as
				// 8, and a line with fewer than three fields throws.
				DEMO_LIST.add(new DemoProduct(entry[0], Integer.decode(entry[1]), Integer.decode(entry[2])));	
			}
		} 
		catch (IOException e) 
		{
			throw e;
		}
		finally
		{
			if (br != null) 
			{
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return DEMO_LIST;
	}
}
