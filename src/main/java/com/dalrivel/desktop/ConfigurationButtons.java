/*
 * Lists the configuration toolbar buttons. Each constant supplies its own icon path and a listener
 * that calls one controller action, while the enum-level methods return null.
 */
package com.dalrivel.desktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public enum ConfigurationButtons implements IConfigButton
{
	Update
	{
		public String getIcon() 
		{
			return "icons/sync.png";
		}

		// The listener keeps the given controller and calls checkForUpdate on each click.
		public ActionListener getActionListener(final SpartanController controller)
		{
			return new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					controller.checkForUpdate();
				}
			};
		}
	},
	Demo
	{
		public String getIcon() 
		{
			return "icons/demo.png";
		}

		public ActionListener getActionListener(final SpartanController controller)
		{
			return new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					controller.showDemo();
				}
			};
		}
	};

	@Override
	public String getIcon()
	{
		return null;
	}

	@Override
	public ActionListener getActionListener(SpartanController controller)
	{
		return null;
	}
}
