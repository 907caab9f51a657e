package com.dalrivel.desktop;

/**
 * Main class for the Spartan Desktop application.
 * 
 *
 */
public class DalriVel {
	
	public static void main(String[] args) throws Exception {
				
		SpartanModel model = new SpartanModel();
		new SpartanController(model);		
	}	
}
