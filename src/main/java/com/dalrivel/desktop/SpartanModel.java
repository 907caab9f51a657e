package com.dalrivel.desktop;

import com.dalrivel.connection.Connection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.swing.SwingWorker;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The model for the Spartan Desktop application.
 * 
 *
 */
public class SpartanModel implements ISpartanModel {

	private XMLHandle xml;	
	private Heli heli;
	private Connection conn;	
	private int PID = 0;
	private Page defaultPage = new Page("DEFAULT", 0);
	
	private int memoryAddress = 2;
	private int applicationAddress = 0;
	private int serialNoAddress[] = {4, 5};
	private int firmwareVersionAddress = 1;
	
	// HashMap of logged events. Key = Log code, Value = Log event object
	private HashMap<Integer, Event> events = new HashMap<>();
		
	
	PropertyChangeSupport changes = new PropertyChangeSupport(this);		
	
	private boolean connected = false;	
	private boolean demoMode = false;
	private boolean init;
	

	
	public SpartanModel(){
		// Make the local folder system for data storage
		new File(System.getProperty("user.home") + "/Spartan").mkdirs();
		new File(System.getProperty("user.home") + "/Spartan/menu").mkdirs();
	}
	
	/* (non-Javadoc)
	 * @see com.dalrivel.desktop.ISpartanModel#initialize()
	 */
	@Override
	public void initialize() throws Exception{	
		
		// Connect to the device and start monitoring whether it disconnects
		conn = new Connection();	
		conn.addConnectionListener(this);
		conn.startMonitor();		
	}		
	
	
	/**
	 * Creates object trees from the menu XML files.<br><br>
	 * 
	 * The menu folder contains application-specific XML files where each folder corresponds to one
	 * application. The folder follows the naming scheme "Axxxx_Myyyy", where xxxx corresponds to the
	 * application ID in HEX and yyyy is the memory map ID.<br><br>
	 * 
	 * The application tree is made from these XML files:<br>
	 * 
	 * <ul>
	 * <li>menu.xml. This is the main tree from which the Heli object is loaded.<p>
	 * <li>pages.xml. This is the menu page heirarchy from which the default page is loaded. 
	 * <li>events.xml. This is the logged event information used for creating the event log. It provides
	 * the error code definitions, descriptions and icons used when generating the event log.    
	 */
	public void readXMLData() throws Exception{			
		Data.setUrl("A" +
				String.format("%04x", readData(applicationAddress, 1))+ "_M" + 
				String.format("%04x", readData(memoryAddress, 1)));

		// Check that application menu data exists
		File menu = new File(Data.MENU);
		if(!menu.exists())
			throw new UnknownProductException();

		// Load the default page 
		XMLHandle pages = new XMLHandle(Data.MENU + "/pages.xml");
		defaultPage = pages.loadPage("DEFAULT", 0);

		// Load the menu XML files
		xml = new XMLHandle(Data.MENU + "/menu.xml");		
		this.heli = xml.loadHeli();		
		
	}
	
	/**
	 * Create the application tree from an XML file, but avoids reading from the device since no
	 * device is connected.
	 */
	public void readDemoXMLData(DemoProduct demo) throws Exception{			
		
		// Ensure Spartan Studio has a local folder
		new File(System.getProperty("user.home") + "/Spartan").mkdirs();
		
		Data.setUrl("A" +
				String.format("%04x", demo.getApplicationId())+ "_M" + 
				String.format("%04x", demo.getMemoryId()));
		
		// Check that application menu data exists
		if(!new File(Data.MENU).exists())
			throw new UnknownProductException();
		
		// Load the default page 
		XMLHandle pages = new XMLHandle(Data.MENU + "/pages.xml");
		defaultPage = pages.loadPage("DEFAULT", 0);
		
		// Load the menu XML files
		xml = new XMLHandle(Data.MENU + "/menu.xml");		
		this.heli = xml.loadHeli();		
		
	}


	@Override
	public Heli getHeli() {
		return heli;
	}


	@Override
	public Page getDefaultPage() {
		return defaultPage;
	}
	
	
	/* (non-Javadoc)
	 * @see com.dalrivel.desktop.ISpartanModel#readData(int, int)
	 */
	@Override
	public Integer readData(int address, int size) throws Exception{
		if(connected)
			return conn.xbusRead(address, size)[0];
		else if (demoMode)
			return null;
		else
			throw new Exception("No device connected");
	}
	
	/*  (non-Javadoc)
	 * @see com.dalrivel.desktop.ISpartanModel#readDataArray(int, int)
	 */
	@Override
	public int[] readDataArray(int address, int size) throws Exception{
		if(connected)
			return conn.xbusRead(address, size);
		else if (demoMode)
			return null;
		else
			throw new Exception("No device connected");
	}
	
	/* (non-Javadoc)
	 * @see com.dalrivel.desktop.ISpartanModel#writeData(int, int)
	 */
	@Override
	public boolean writeData(int address, int data) throws Exception{
		if(connected)
			return conn.xbusWrite(address, data);
		else if (demoMode)
			return true;
		else
			throw new Exception("No device connected");
	}
	
	/* (non-Javadoc)
	 * @see com.dalrivel.desktop.ISpartanModel#isConnected()
	 */
	@Override
	public boolean isConnected(){
		return connected;
	}

	/* (non-Javadoc)
	 * @see com.dalrivel.desktop.ISpartanModel#createEventLog(javax.swing.SwingWorker, int, int)
	 */
	@Override
	public File createEventLog(SwingWorker<Void, Void> worker, int adrs, int readTimes) throws Exception{
		
		if(demoMode)
			return null;				
			
		File log = null;
			
		try {				
			XMLHandle xml = new XMLHandle(Data.MENU + "/events.xml");
			events = xml.loadEvents();
			PrintWriter out = new PrintWriter(Data.MENU + "/logdata.txt");		
			log = new File(System.getProperty("user.home") + "/Spartan/logdata.htm");
			PrintWriter out2 = new PrintWriter(log);
			FileReader header_file = new FileReader(Data.MENU + "/log_header.htm");
			BufferedReader br_header = new BufferedReader(header_file);
			
			String line;
			
			// Write the header info
			while((line = br_header.readLine()) != null){
				out2.println(line);		
			}	
			br_header.close();
			out2.println("<div style='text-align: center'>");
			out2.println("Application ID: " + readData(applicationAddress, 1) + " Memory Map: " + readData(memoryAddress, 1) + " ");
			int readfw = readData(firmwareVersionAddress, 1);
			out2.println("Firmware Version: v" + String.format("%X.%02X", readfw >> 8, readfw & 0xFF)  + " ");	
			int highWord = readData(serialNoAddress[0], 1);
			int lowWord = readData(serialNoAddress[1], 1);
			long sn = ((highWord << 16) & 0xFFFF0000L) + (lowWord & 0xFFFFL);
			out2.println("Serial No: " + String.format("%06d", sn));	
			out2.println("</div>");
			
			// Write the table headers
			out2.println("<table style='width: 758px; margin-right: auto; margin-left: auto; text-align: center;' border='0' cellpadding='5' cellspacing='1'>");
			out2.println("<tr class='head' height='30'>");
			out2.println("<td width='30'><b></b></td>");
			out2.println("<td width='30'><b>Time</b></td>");
			out2.println("<td width='180'><b>Event</b></td>");
			out2.println("<td><b>Description</b></td>");
			out2.println("</tr>");
						
			// Wait for a clock cycle before attempting to read the log data
			while(readData(adrs, 1) != 0){}
			
			int time = 0;
			int toggle = 0;
				
				
			for(int i=0; i<readTimes; i++){
				
				// Check that the worker has not been cancelled
				if(worker.isCancelled()){
					out.close();
					out2.close();
					return null;
				}
				
				changes.firePropertyChange("dlvalue", i-1, i);
				
				// Read the ith value in the log table. 0xfff denotes no event
				int data = readData(adrs+1, 1);
				int event = data & 0xFFF;
				int row;
				
				// Compute the event time as the sum of the incremental differences
				if(event == 0){
					time = 0;
					row = 0;					
				} else {					
					time += (data >> 12) & 0x0F;
					row = toggle + 1;
					toggle ^= 1;
				}
				
				if(event != 0xFFF){
					String event_time = String.format("%d:%02d", time/60, time%60);
					String eventText;
					
					// Event codes without a definition are shown with the 0xFFF entry
					int unknown = 0;
					Event e = events.get(event);										
					if(e == null) {
						unknown = event;
						event = 0xFFF;
					}					
					eventText = " <tr class='row" + row + "'>\n";
					eventText += "  <td><img class='" + events.get(event).getIcon() + "'/></td>\n";												
					eventText += "  <td width='40'>" + event_time + "</td>\n";
					eventText += "  <td width='180'>" + events.get(event).getShortDesc() + " ";
					// Show the original code of an unknown event in HEX
					if(event == 0xFFF){
						eventText += String.format("0x%03X", unknown);
					}
					eventText += "</td>\n  <td>" + events.get(event).getDesc() + "</td>\n";
					eventText += " </tr>";
					out2.println(eventText);								
				}
			}
			out2.println("</table>");
			
			FileReader footer_file = new FileReader(Data.MENU + "/log_footer.htm");
			BufferedReader br_footer = new BufferedReader(footer_file);
			while((line = br_footer.readLine()) != null){
				out2.println(line);		
			}	
			
			br_footer.close();
			out.close();	
			out2.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return log;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.dalrivel.desktop.ISpartanModel#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {				
		if(evt.getPropertyName() == "error"){
			changes.firePropertyChange(evt);
		}
	    if( evt.getPropertyName() == "connect") {
	    	boolean evtVal = (boolean) evt.getNewValue();
	    	
	    	if(evtVal != connected && evtVal) {	       
		       connected = evtVal;
		       try{	
		    	   readXMLData();
		    	   
		    	   changes.firePropertyChange(evt);
		    	   
		       } catch(UnknownProductException ue) {
		    	   changes.firePropertyChange("unknown", false, true);		  
		       } catch(Exception e) {
		    	   changes.firePropertyChange("error", false, e);
		       }
	       } else if(!evtVal) {
	    	   connected = false;	 
	    	   changes.firePropertyChange(evt);
	       }  	       
	    }
	}
	
	static void delay(int delay){
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	
	// Property change listeners	
	public void addPropertyChangeListener(PropertyChangeListener l) { 		
		changes.addPropertyChangeListener(l); 	
	}
	public void removePropertyChangeListener(PropertyChangeListener l) { 		
		changes.removePropertyChangeListener(l); 	
	}
	
	
	@Override
	public String getSplash() {
		Document doc = null;
		try {
			doc = Jsoup.parse(new File("icons/splash.html"), "UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}
		Elements images = doc.select("img");
		for(Element i : images){
			String url = "file:///" + System.getProperty("user.dir") + "/icons/" + i.attr("src");
			i.attr("src", url);
		}		        		
	    return doc.toString();
	}

	@Override
	public boolean checkForUpdates() throws URLConnectionException{
		try {		
			URL url = new URL(Data.UPDATE_URL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			
			System.out.println("Connected to update site.");
			con.connect();
			
			// Unable to attain a connection to the update site
			if(con.getResponseCode() != HttpURLConnection.HTTP_OK){
				return false;
			}
			
			System.out.println("Reading the update description");
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String inputLine;
			Data.setUpdateZip(in.readLine(), in.readLine());
			String message = "";
			while ((inputLine = in.readLine()) != null) {
			    message += inputLine;
			}			
			Data.setUpdateMessage(message);
			in.close();
			con.disconnect();
			
			System.out.println("Done.");
			return true;
			
		} catch (Exception exception) {
			throw new URLConnectionException("Unable to make connectiont to the update site.");			
		}
	}
	
	@Override
	public void updateMenus() throws IOException, ZipException, URLConnectionException{
		
		// Fetch the update description first if the ZIP URL is not known yet
		if(Data.UPDATE_ZIP == null)
			checkForUpdates();
		
		String saveTo = Data.STORE + "update.zip";
		
		try {
			System.out.println("Downloading the ZIP");
			URL url = new URL(Data.UPDATE_ZIP);
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(saveTo);
			byte[] b = new byte[1024];
			int count;
			while ((count = in.read(b)) >= 0){
				out.write(b, 0, count);
			}
			out.flush(); out.close(); in.close();
			System.out.println("Done.");
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		System.out.println("Extracting the ZIP");
		ZipFile zip = new ZipFile(saveTo);	
		zip.extractAll(Data.STORE);
		System.out.println("Done.");			
		
	}	

	@Override
	public void showDemo(DemoProduct demo) throws Exception {
		this.demoMode  = true;
		readDemoXMLData(demo);
		conn.stopMonitor();
		changes.firePropertyChange("connect", false, true);
	}
	
	
	public boolean hasMenus() {
		File store = new File(Data.STORE);
		return store.listFiles().length >= 1;
	}
	
}
