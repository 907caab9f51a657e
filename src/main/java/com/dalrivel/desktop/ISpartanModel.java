package com.dalrivel.desktop;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingWorker;

import net.lingala.zip4j.exception.ZipException;

/**
 * A model receives property change events, is set up through initialize(), and gives access to
 * the product tree, the device's memory, the event log and the menu updates.
 */
public interface ISpartanModel extends PropertyChangeListener 
{

	void initialize() throws Exception;

	Heli getHeli();

	Page getDefaultPage();

	Integer readData(int address, int size) throws Exception;

	int[] readDataArray(int address, int size) throws Exception;

	boolean writeData(int address, int data) throws Exception;

	boolean isConnected();

	File createEventLog(SwingWorker<Void, Void> worker, int adrs, int readTimes) throws Exception;

	String getSplash();

	boolean checkForUpdates() throws URLConnectionException;

	void updateMenus() throws IOException, ZipException, URLConnectionException;

	void showDemo(DemoProduct demo) throws Exception;
}
