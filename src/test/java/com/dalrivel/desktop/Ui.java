package com.dalrivel.desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Acts as the user would: answers the program's modal dialogs from another thread, handing back
 * the text that each one showed, clicks buttons and reads what a window shows.
 */
class Ui
{
	/** Waits for the dialog with this title and presses its button. */
	static CompletableFuture<String> answer(String title, String button)
	{
		return answer(title, -1, button);
	}

	/** Waits for the dialog with this title, picks a choice (when not -1) and presses the button. */
	static CompletableFuture<String> answer(String title, int choice, String button)
	{
		return CompletableFuture.supplyAsync(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end)
			{
				for (Window w : Window.getWindows())
				{
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					{
						String text = text(find(w, JOptionPane.class).getMessage());
						try
						{
							SwingUtilities.invokeAndWait(() -> {
								if (choice >= 0)
									find(w, JComboBox.class).setSelectedIndex(choice);
								for (AbstractButton b : all(w, AbstractButton.class))
									if (button.equals(b.getText()))
										b.doClick();
							});
						}
						catch (Exception e)
						{
							throw new IllegalStateException(e);
						}
						return text;
					}
				}
				pause(50);
			}
			throw new IllegalStateException("No dialog " + title);
		});
	}

	/** Clicks the showing button with this text, or the one holding a label with it. */
	static void click(Container root, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton b : all(root, AbstractButton.class))
				if (b.isShowing() && (text.equals(b.getText()) || all(b, JLabel.class).stream().anyMatch(l -> text.equals(l.getText()))))
				{
					b.doClick();
					return;
				}
			throw new IllegalStateException("No button " + text);
		});
	}

	/** The texts of the showing labels and buttons, once the event queue has settled. */
	static java.util.List<String> texts(Container root) throws Exception
	{
		java.util.List<String> texts = new java.util.ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : all(root, Component.class))
				if (c.isShowing() && c instanceof JLabel)
					texts.add(((JLabel) c).getText());
				else if (c.isShowing() && c instanceof AbstractButton)
					texts.add(((AbstractButton) c).getText());
		});
		return texts;
	}

	static String text(Object message)
	{
		return message instanceof JLabel ? ((JLabel) message).getText() : String.valueOf(message);
	}

	static <T> T find(Container root, Class<T> type)
	{
		return all(root, type).iterator().next();
	}

	static <T> java.util.List<T> all(Container root, Class<T> type)
	{
		java.util.List<T> found = new java.util.ArrayList<T>();
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** Waits up to ten seconds for the condition, then asserts it. */
	static void waitFor(java.util.function.BooleanSupplier condition)
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			pause(100);
		org.junit.Assert.assertTrue(condition.getAsBoolean());
	}

	/** Presses the component bar's button at this index. */
	static void chooseComponent(SpartanController controller, int index) throws Exception
	{
		SwingUtilities.invokeAndWait(((AbstractButton) ((Container) controller.view.cPanel).getComponent(index))::doClick);
	}

	static void pause(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
