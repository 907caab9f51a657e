package com.dalrivel.desktop;

import java.beans.PropertyChangeListener;

/**
 * A model receives property change events and is set up through initialize().
 */
public interface ISpartanModel extends PropertyChangeListener 
{

	void initialize() throws Exception;

}
