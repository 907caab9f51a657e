/*
 * Talks to a HID device with a fixed vendor id and one of two product ids, through the native
 * hidapi library loaded in the constructor. monitorConnection starts a one-second Swing timer that
 * scans HID devices, calls connect when nothing is connected, and publishes "PID" and "connect"
 * property changes; connect also turns on bridge mode for the first product id. Every exchange
 * goes through readData, which on an empty reply clears connectedPID and fires the disconnect
 * events. The timer and readData therefore share connectedPID, and bridged is shared with its
 * readers.
 */
package com.dalrivel.connection;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceInfo;
import com.codeminders.hidapi.HIDDeviceNotFoundException;
import com.codeminders.hidapi.HIDManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.Timer;

/* 
 * Class handling the USB connection via HIDDevice
 */
public class USBConnection implements IConnection
{
    //PID = Product ID
    static final int VID = 0x04D8;
    static final String[] PRODUCT = {"PID1", "PID2"};
    /**
     * Index 0 is the product that connect bridges; any other listed id is used directly.
     */
    static final Integer[] PID = { 0xF880, 0xF981 };  //bridge and direct
    
    PropertyChangeSupport changes = new PropertyChangeSupport(this);
    
    /**
     * Null means no device. It is set from connect's result by the timer, set inside connect for
     * the bridged id, and cleared by readData. readData opens the device by it.
     */
    private Integer connectedPID = null;
    private boolean connected = false;
    
    Timer timer;
    
    private boolean bridged = false;
    
    private HIDManager hidManager;
    private HIDDevice usbDevice;
    
    private boolean locked;

	public USBConnection () throws IOException
	{
		ClassPathLibraryLoader.loadNativeHIDLibrary();
		hidManager = HIDManager.getInstance();
    }
   
    /**
     * Only probes the device by opening and closing it. For the bridged id it sets connectedPID
     * before bridgeConnection, because readData opens by that id. During that exchange bridged is
     * still false, so an empty reply there also fires "error".
     */
    @Override
    public Integer connect(Integer pid) throws HIDDeviceNotFoundException, IOException, ConnectionException
    {
    	System.out.println("USBConnection: Find device ("
				+ String.format("%04x", pid).toUpperCase() + ")");

		try
		{
			HIDDevice tempDevice = hidManager.openById(VID, pid, null);
			delay(15);
			
			if (tempDevice != null)
				tempDevice.close();
		} 
		catch (HIDDeviceNotFoundException e)
		{
			System.out.println("USBConnection: Usb Device Not Found");
			throw e;
		} 
		catch (IOException e)
		{
			System.out.println("USBConnection: Usb device IO error");
			throw e;
		}
		
		System.out.println("USBConnection: Connected to the device");
		
		if (pid.equals(PID[0])) // connected to "DataPod"
		{
			connectedPID = PID[0];				
			System.out.println("USBConnection: Bridging connection");
			if (!bridgeConnection())
			{
				throw new ConnectionException("Unable to create bridged connection");
			}
			else
			{
				setBridged(true);
				System.out.println("USBConnection: Connection bridged");
			}
		}
		else
		{
			System.out.println("USBConnection: Bridge not required");
			setBridged(false);
		}
		
		return pid;
    }
    
    private void setBridged(boolean bridge)
	{
		bridged = bridge;
	}

	public boolean isBridged()
	{
		return bridged;
	}

	/*
	 * This method initializes bridge mode so that the DataPod
	 * gets routed to the Vortex
	 */
	public boolean bridgeConnection() throws ConnectionException, IOException
	{
		// The frame is 0xD4 followed by the 20 characters of the init string as ASCII codes.
		// Success means reply bytes 0 and 1 are 1 and 0x2E.
		byte[] writeByteArray = new byte[64];
		byte[] readByteArray = null;
		
		String BridgeInterfaceInit = "C008240000220400D519";
		
		writeByteArray[0] = (byte) 0xD4;
		
		for (byte i = 0; i < 20; i++)
		{
			writeByteArray[i+1] = (byte) BridgeInterfaceInit.charAt(i);
		}
		
		readByteArray = readData(writeByteArray);
		
		if (readByteArray[0] == 1 && readByteArray[1] == 0x2E)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
    
    /*
     * Outputs a command and reads response
     */
    
	@Override
    public byte[] readData(byte[] cmd) throws IOException, ConnectionException
    {
		// Opens the device anew for each exchange and closes it in finally, so nothing stays open
		// between calls; connectedPID must be set.
		HIDDevice usbDevice = hidManager.openById(VID, connectedPID, null);		
		usbDevice.enableBlocking();
		
		// A zero byte goes in front of the command, so a 64-byte command is written as 65 bytes.
		byte[] formatCmd = prepend((byte) 0, cmd);
		byte[] retArray = new byte[64];
		
		try
		{
			usbDevice.write(formatCmd);
			
			delay(5);
			usbDevice.readTimeout(retArray, 500);
			
			usbDevice.disableBlocking();
		}
		finally
		{
			usbDevice.close();
		}
    	
		
		// A zero first byte, which is what remains if the 500 ms read fills nothing, counts as a
		// lost link. Listeners get "PID" and "connect" true to false, and only the direct link
		// also gets "error" before the throw.
		if (retArray[0] == 0)
		{
			connectedPID = null;
			changes.firePropertyChange("PID", connectedPID, null);
        	changes.firePropertyChange("connect", true, false);
        	connected = false;

        	if (isBridged())
        	{
        		throw new ConnectionException("Commuination error: read sent but no reply recieved.\n\nPlease reconnect the device and ensure the connection \nbetween the DataPod and Vortex is intact.");
        	}
        	else
        	{
        		ConnectionException e = new ConnectionException("Commuination lost: read sent but no reply recieved.\nPlease reconnect the device.");
        		changes.firePropertyChange("error", null, e);
        		throw e;
        	}
		}
		else
		{
			return retArray;
		}
    }
    
    /*
	 * This method adds an element to the beginning of an array
	 */
	public byte[] prepend(byte first, byte[] cmd)
    {
		int inputLength = cmd.length;
		byte[] prepended = new byte[inputLength + 1];
		prepended[0] = first;
		for (int i = 0; i < inputLength; i++)
		{
			prepended[i+1] = cmd[i];
		}
		return prepended;
	}
	
	static void delay(int delay)
	{
	   try { Thread.sleep(delay); } catch (InterruptedException ie) {}
	}
    
	/*
     * Monitor for connection changes
     */
	public void monitorConnection()
    {
    	timer = createTimer();
    	timer.start();
    }
    
    private Timer createTimer()
    {
    	// Runs on the Swing event thread each second. It connects to the first listed known device
    	// when none is connected and keeps the current one while it is listed; if connect fails,
    	// connectedPID stays null and the scan goes on.
    	ActionListener action = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            	HIDDeviceInfo[] list = null;
				try 
				{
					list = hidManager.listDevices();
				} 
				catch (IOException e1) 
				{
					System.err.println("Unable to list HID devices");
					e1.printStackTrace();
					return;
				}
            	
            	boolean connected = false;
            	
            	if (list != null)
            	{
            		for (HIDDeviceInfo device : list) 
            		{
            			if (Arrays.asList(PID).contains(device.getProduct_id()))
            			{
            				if (connectedPID == null)
            				{
                				try 
                				{
									connectedPID = connect(device.getProduct_id());
									connected = true;
									break;
								}
                				catch (Exception e1) 
								{
									connectedPID = null;
									e1.printStackTrace();
								}
            				}
            				else if (connectedPID.intValue() == device.getProduct_id())
            				{
            					connected = true;
            					break;
            				}
            			}
            		}
            	}
            	else
            	{
            		System.err.println("list is null");
            	}
            	
    			// Events fire on every tick, not only on change: "connect" goes false to true
    			// while a device is present and true to false otherwise, and "PID" goes null to
    			// id, or null to null.
    			if (connectedPID != null && connected)
    			{
    				changes.firePropertyChange("PID", null, connectedPID);
    				changes.firePropertyChange("connect", false, true);
    			}
    			else
    			{
    				connectedPID = null;
    				changes.firePropertyChange("PID", connectedPID, null);
    				changes.firePropertyChange("connect", true, false);
    			}
            }
        };
        
        return new Timer(1000, action);
    }
    
    @Override
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
    	changes.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		changes.removePropertyChangeListener(listener);		
	}

	public void stopMonitor()
	{
		// monitorConnection must have run first, since the timer is only created there.
		timer.stop();
	}
}
