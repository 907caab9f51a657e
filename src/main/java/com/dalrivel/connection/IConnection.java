/*
 * Contract for a device link: connect by product id, which returns the id used; swap one command
 * buffer for a reply; and add or remove property listeners.
 */
package com.dalrivel.connection;

import com.codeminders.hidapi.HIDDeviceNotFoundException;

import java.beans.PropertyChangeListener;
import java.io.IOException;

public interface IConnection 
{
	public Integer connect(Integer pid) throws HIDDeviceNotFoundException, IOException, ConnectionException;
	
	public byte[] readData(byte[] cmd) throws IOException, ConnectionException;
	
	public void addPropertyChangeListener(PropertyChangeListener listener);
	
	public void removePropertyChangeListener(PropertyChangeListener listener);
}
