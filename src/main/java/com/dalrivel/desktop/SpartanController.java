package com.dalrivel.desktop;

import com.dalrivel.guitools.ISControl;
import com.dalrivel.guitools.SBarPanel;
import com.dalrivel.guitools.SDownloadLog;
import com.dalrivel.guitools.SFlags;
import com.dalrivel.guitools.SValues;

import java.awt.Desktop;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.lingala.zip4j.exception.ZipException;

/**
 * Main controller for SRCD application.
 *  
 */
public class SpartanController implements ISpartanController{
	
	SpartanModel model;
	SpartanView view;

	SwingWorker<Void,Void> barWorker;
	SwingWorker<Void,Void> flagWorker;
	SwingWorker<Void,Void> valueWorker;
	SwingWorker<Void,Void> downloadWorker;
	
	/**
	 * Create a new controller with the specified model.
	 * @param model
	 * @throws Exception
	 */
	public SpartanController(SpartanModel model) throws Exception {
		
		super();
		this.model = model;
		this.view = new SpartanView(this, this.model);		
		this.view.createView();
		
		if(!model.hasMenus()){
			initialUpdate();
		}
		
		this.view.showView();
		model.initialize();
		
	}
	
	/**
	 * Read data from the specified CONTROL. Return the default value of the control if no data
	 * is returned, or 0 if the control does not have a valid address.
	 */
	@Override
	public int readData(ISControl c) throws Exception{
		// Don't read if there is no valid address
		if(c.hasAddress()){
			Integer read = model.readData(c.getAddress(), 1);

			// Return the default value for the control if no data is returned
			if(read == null)
				return c.getDefault();

			Thread.sleep(10);
			return read;
		}
		return 0;
	}
	
	/**
	 * Read an n-value array from the specified CONTROL, which is assumed to contain a valid
	 * address and array size
	 */
	@Override
	public int[] readData(ISControl c, int size) throws Exception{
		// Don't read if there is no valid address
		if(c.hasAddress()){
			return model.readDataArray(c.getAddress(), size);
		}
		return null;		
	}

	
	/**
	 * Read the integer value at the specified address, or 0 if no data is returned
	 */
	@Override
	public int readDataAtAddress(int address) throws Exception {
		Integer read = model.readData(address, 1);
		return read == null ? 0 : read;
	}
	
	/**
	 * Write to the specified control, checking for a valid address. Return true or false depending on
	 * write success.
	 */
	@Override
	public boolean writeData(ISControl c, int data) throws Exception{
		// Don't write if there is no valid address
		if(c.hasAddress()){
			return model.writeData(c.getAddress(), data);
		}
		return false;
	}	
	
	/**
	 * Start a background worker that keeps updating the given bar graph controls until it is
	 * cancelled.
	 */
	@Override
	public void startBarWatch(final ArrayList<SBarPanel> arrayList) {
		
		barWorker = new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				while(!isCancelled()){
					for(ISControl con : arrayList){
						int read = readData(con);
						Thread.sleep(10);
						publish(read, con);
					}								
				}
				return null;
			}
			
			private void publish(int read, ISControl con) {
				SwingUtilities.invokeLater(() -> ((SBarPanel) con).getBar().update(read));
			}			
		};
		try {
			barWorker.execute();		
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}	
	
	/**
	 * Start a background worker that keeps updating the given flag/check box controls until it
	 * is cancelled.
	 */
	@Override
	public void startFlagWatch(final ArrayList<SFlags> arrayList) {

		flagWorker = new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {			
				
				while(!isCancelled()){
					for(ISControl con : arrayList){
						int read = readData(con);
						Thread.sleep(20);
						publish(read, con);
					}								
				}
				return null;
			}
			
			private void publish(int read, ISControl con){
				SwingUtilities.invokeLater(() -> ((SFlags) con).update(read));
			}
			
		};
		
		try {
			flagWorker.execute();			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Start a background worker that keeps updating the given value controls until it is
	 * cancelled.
	 */
	@Override
	public void startValueWatch(final ArrayList<SValues> arrayList) {
		
		valueWorker = new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				while(!isCancelled()){
					for(ISControl con : arrayList){
						int read = readData(con);
						Thread.sleep(10);
						publish(read, con);
					}								
				}
				return null;
			}
			
			private void publish(int read, ISControl con){
				SwingUtilities.invokeLater(() -> ((SValues) con).update(read));
			}			
		};
		
		try {
			valueWorker.execute();
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	/**
	 * Spawns a thread that downloads log data from the device and then opens a HTML file 
	 * in the default browser with the data.
	 */
	public void downloadLog(final SDownloadLog download) throws FileNotFoundException{
		downloadWorker = new SwingWorker<Void, Void>(){			
			File log = null;
			
			@Override
			protected Void doInBackground() throws Exception {
				model.addPropertyChangeListener(download);
				log = model.createEventLog(this, download.getAddress(), download.getReadSize());
				return null;
			}
			
			// Open the log file in the default browser after downloading completes
			@Override
			public void done(){
				download.getButton().setSelected(false);
				download.getButton().setEnabled(true);	
				model.removePropertyChangeListener(download);
				
				Desktop d = Desktop.getDesktop();
				try {
					if(log != null)
						d.open(log);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}					
		};

		try {
			downloadWorker.execute();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopWatch(){
		if(downloadWorker != null)
			downloadWorker.cancel(true);
		if(valueWorker != null)
			valueWorker.cancel(true);
		if(barWorker != null)
			barWorker.cancel(true);
		if(flagWorker != null)
			flagWorker.cancel(true);		
	}
	

	@Override
	/**
	 * Prompt the user to connect to the internet and update the product menu files.
	 */
	public void checkForUpdate() {
		
		try {			
			if(!model.checkForUpdates())
				throw new URLConnectionException("Unable to connect");
			
				
			int confirmed = JOptionPane.showConfirmDialog(view.getFrame(), new JLabel("<html>"+Data.UPDATE_MESSAGE+"</html>"), "Sync", JOptionPane.YES_NO_OPTION);
		   
			if (confirmed == JOptionPane.YES_OPTION) {
				view.getFrame().setEnabled(false);
				try {
					model.updateMenus();
				} finally {
					view.getFrame().setEnabled(true);
				}
				JOptionPane.showMessageDialog(view.getFrame(), "Download Complete");
			} 
		} catch (HeadlessException | URLConnectionException | IOException | ZipException e) {
			JOptionPane.showMessageDialog(view.getFrame(), "<html>Unable to download the product information<br>update. Please check your Internet connection<br>and firewall settings.</html>", "Download Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();			
		} 		
	}	
	
	@Override
	/**
	 * On the first run, the product menus must be downloaded. This requires forcing the user to update.
	 */
	public void initialUpdate(){
		
		JOptionPane.showMessageDialog(view.getFrame(), new JLabel("<html>Before you use the Spartan Studio for the first<br>time you must download the product information.<br>Press the Sync button on the next screen.</html>"), "Welcome", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Prompt the user to choose from a list of demo products.
	 */
	public void showDemo(){
		
		try {
			
			DemoProduct demo = (DemoProduct) JOptionPane.showInputDialog(view.getFrame(), "Which product would you like to try?", "Demo Mode", JOptionPane.QUESTION_MESSAGE, null, Data.parseDemoList().toArray(), Data.parseDemoList().get(0));

			if(demo != null)
				model.showDemo(demo);

		} catch (HeadlessException | IOException e1) {
			JOptionPane.showMessageDialog(view.getFrame(), "<html>Spartan Studio is unable to find demo definitions.<br>Please use the Sync button on the top bar to<br>download the latest product information.</html>", "Demo Mode", JOptionPane.ERROR_MESSAGE);
			e1.printStackTrace();
		} catch (Exception e){
			JOptionPane.showMessageDialog(view.getFrame(), "The menu folder for the selected demo option was not found.");
			e.printStackTrace();
		}
	}
}
