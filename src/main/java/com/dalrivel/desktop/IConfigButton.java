/*
 * Supplies a toolbar icon path and a click action bound to a controller.
 */
package com.dalrivel.desktop;

import java.awt.event.ActionListener;

public interface IConfigButton 
{
	String getIcon();
	
	ActionListener getActionListener(SpartanController controller);
}
