package com.dalrivel.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrivel.connection.ConnectionException;

import java.beans.PropertyChangeEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;

import org.junit.Before;
import org.junit.Test;

/**
 * Connect and identify: the model's own Connection and USBConnection find the controller
 * stand-in, read its ids and load the product's menus into the view.
 */
public class ConnectTest
{
	@Before
	public void installMenus() throws Exception
	{
		Menus.install();
	}

	@Test
	public void pluggedControllerShowsItsMenusAndUnplugShowsSplash() throws Exception
	{
		Path memory = Menus.plug();
		SpartanController controller = new SpartanController(new SpartanModel());

		Ui.waitFor(() -> controller.view.pPanel.isShowing());
		List<String> shown = Ui.texts(controller.view.pPanel);
		assertTrue(shown.containsAll(List.of("Gains", "Flight mode", " Spartan Sample")));
		assertEquals(Paths.get(Data.STORE, "A0001_M0002"), Paths.get(Data.MENU));

		// The second component is chosen before unplugging, so the check after re-plugging shows
		// that the choice survives the unplug.
		Ui.chooseComponent(controller, 1);
		Files.delete(memory);
		Ui.waitFor(() -> controller.view.splashPanel.isShowing() && !controller.view.pPanel.isShowing());
		Menus.plug();
		Ui.waitFor(() -> controller.view.pPanel.isShowing());
		assertTrue(((AbstractButton) ((java.awt.Container) controller.view.cPanel).getComponent(1)).isSelected());
		assertTrue(Ui.texts(controller.view.pPanel).contains("Sticks"));
	}

	@Test
	public void modelConnectsBridgedThroughRedirectAndReportsUnknownAndUnplug() throws Exception
	{
		// The edits swap in the bridged pid 0xF880 and change the word at address 2 from 2 to 3.
		// The model then asks for A0001_M0003, whose redirect leads back to A0001_M0002, as the
		// next check expects.
		Path memory = Menus.plug("pid 0xF981", "pid 0xF880", "\n2 0x0002", "\n2 0x0003");
		SpartanModel model = new SpartanModel();
		List<String> seen = new CopyOnWriteArrayList<String>();
		model.addPropertyChangeListener(e -> seen.add(e.getPropertyName() + "=" + e.getNewValue()));
		model.initialize();

		Ui.waitFor(() -> seen.contains("connect=true"));
		assertEquals(Paths.get(Data.STORE, "A0001_M0002"), Paths.get(Data.MENU));
		assertEquals("Rotor", model.getHeli().getComponents().get(0).getName());
		assertEquals("Spartan Sample", model.getDefaultPage().getTitle());

		Files.delete(memory);
		Ui.waitFor(() -> seen.contains("connect=false"));
		// Re-plugging with the word at address 0 changed from 1 to 9 must raise unknown=true, and
		// the count below shows that it does not add a second connect=true.
		Menus.plug("\n0 0x0001", "\n0 0x0009");
		Ui.waitFor(() -> seen.contains("unknown=true"));
		assertEquals(1, seen.stream().filter("connect=true"::equals).count());
	}

	@Test
	public void lostReplyAndUnknownProductShowDialogsOverTheSplash() throws Exception
	{
		// hid.device names a file this test never writes, so the model starts unconnected and both
		// dialogs appear over the splash.
		System.setProperty("hid.device", Paths.get(System.getProperty("user.home"), "unplugged.txt").toString());
		SpartanModel model = new SpartanModel();
		SpartanController controller = new SpartanController(model);
		// The answer is armed before the event fires so the modal dialog gets closed; the future
		// yields the dialog's message.
		CompletableFuture<String> error = Ui.answer("Error", "OK");
		model.propertyChange(new PropertyChangeEvent(this, "error", null, new ConnectionException("read sent but no reply")));
		assertEquals("read sent but no reply", error.get(20, TimeUnit.SECONDS));

		CompletableFuture<String> unknown = Ui.answer("Unknown Product", "OK");
		Menus.plug("\n0 0x0001", "\n0 0x0009");
		assertTrue(unknown.get(20, TimeUnit.SECONDS).contains("unknown product has been attached"));
		assertTrue(controller.view.splashPanel.isShowing());
		assertFalse(controller.view.pPanel.isShowing());
	}
}
