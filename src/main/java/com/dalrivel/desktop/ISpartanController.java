package com.dalrivel.desktop;

import com.dalrivel.guitools.ISControl;
import com.dalrivel.guitools.SBarPanel;
import com.dalrivel.guitools.SDownloadLog;
import com.dalrivel.guitools.SFlags;
import com.dalrivel.guitools.SValues;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Reads and writes the controls' data, watches live controls, downloads the event log and
 * updates the product menus.
 */
public interface ISpartanController 
{
	int readData(ISControl c) throws Exception;

	int[] readData(ISControl c, int size) throws Exception;

	int readDataAtAddress(int address) throws Exception;

	boolean writeData(ISControl c, int data) throws Exception;

	void startBarWatch(ArrayList<SBarPanel> arrayList);

	void startFlagWatch(ArrayList<SFlags> arrayList);

	void startValueWatch(ArrayList<SValues> arrayList);

	void downloadLog(SDownloadLog download) throws FileNotFoundException;

	void checkForUpdate();

	void initialUpdate();
}
