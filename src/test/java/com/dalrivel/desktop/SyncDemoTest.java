/*
 * Runs stubs/UpdateSite.java as a separate Java process on port 18731 for the whole class and
 * drives the top bar's Sync and Demo buttons. Each test prepares the menu store and starts a
 * controller through start, which answers Welcome only when the store is empty. Ui.answer is armed
 * before each press so the dialog that follows is answered and its message returned. Tests that
 * change Data's static update settings restore them in finally, because later tests share those
 * settings.
 */
package com.dalrivel.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrivel.guitools.SMultiChoiceButton;
import com.dalrivel.guitools.SSlider;

import java.awt.Container;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sync against the update-site stand-in (on the port that the build gives spartan.update) and
 * Demo on the menus it serves, through the top bar's buttons.
 */
public class SyncDemoTest
{
	private static Process site;

	@BeforeClass
	public static void startUpdateSite() throws Exception
	{
		// Taking java from java.home runs the site on the same JDK that runs the tests.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Passing a .java file runs it as a single-file source program. Discarding its output
		// means a full pipe can never hold the process up.
		site = new ProcessBuilder(java, "stubs/UpdateSite.java", "18731").redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The loop waits up to 300 tries at 100 ms for the port to accept. If it never does, the
		// method returns anyway and the tests fail on their downloads.
		for (int i = 0; i < 300; i++)
		{
			// A successful connect means the site is listening, and try-with-resources closes the
			// probe socket at once.
			try (Socket s = new Socket("127.0.0.1", 18731))
			{
				return;
			}
			catch (Exception e)
			{
				Ui.pause(100);
			}
		}
	}

	@AfterClass
	public static void stopUpdateSite()
	{
		site.destroy();
	}

	private static SpartanController start() throws Exception
	{
		// Whether the store is empty is checked before the constructor runs, because the
		// constructor may raise Welcome and its answer has to be armed first.
		CompletableFuture<String> welcome = Menus.hasNone() ? Ui.answer("Welcome", "OK") : null;
		SpartanController controller = new SpartanController(new SpartanModel());
		if (welcome != null)
			welcome.get(20, TimeUnit.SECONDS);
		return controller;
	}

	private static void press(SpartanController controller, String icon)
	{
		for (JButton b : Ui.all(controller.view.getFrame(), JButton.class))
			if (b.isShowing() && b.getIcon() instanceof ImageIcon && icon.equals(((ImageIcon) b.getIcon()).getDescription()))
				SwingUtilities.invokeLater(b::doClick);
	}

	@Test
	public void syncDownloadsAndUnpacksTheServedMenus() throws Exception
	{
		Menus.clear();
		SpartanController controller = start();
		CompletableFuture<String> sync = Ui.answer("Sync", "Yes");
		CompletableFuture<String> done = Ui.answer("Message", "OK");

		press(controller, "icons/sync.png");

		// Sync asks first, answered Yes, then reports completion. The served folders, including
		// the redirect of A0001_M0003, and a two-entry demo.conf must end up in the store.
		assertTrue(sync.get(20, TimeUnit.SECONDS).contains("New product information is available"));
		assertEquals("Download Complete", done.get(20, TimeUnit.SECONDS));
		assertTrue(Files.exists(Paths.get(Data.STORE, "A0001_M0002", "pages.xml")));
		assertTrue(Files.exists(Paths.get(Data.STORE, "A0001_M0003", "redirect.txt")));
		assertEquals(2, Data.parseDemoList().size());

		String served = Data.UPDATE_STORE;
		// A subfolder the site does not serve makes the download fail, and the frame must be
		// enabled again after the error.
		Data.UPDATE_STORE = served + "missing/";
		try
		{
			// This prompt only needs answering; its message is not checked.
			Ui.answer("Sync", "Yes");
			CompletableFuture<String> error = Ui.answer("Download Error", "OK");
			press(controller, "icons/sync.png");
			assertTrue(error.get(20, TimeUnit.SECONDS).contains("Unable to download"));
			assertTrue(controller.view.getFrame().isEnabled());
		}
		finally
		{
			Data.UPDATE_STORE = served;
		}
	}

	@Test
	public void syncWithNoSiteShowsTheDownloadError() throws Exception
	{
		Menus.install();
		SpartanController controller = start();
		String served = Data.UPDATE_URL;
		// A local port with no site on it stands in for an unreachable server.
		Data.setUpdateURL("http://127.0.0.1:9/data_java.php");
		try
		{
			CompletableFuture<String> error = Ui.answer("Download Error", "OK");
			press(controller, "icons/sync.png");
			assertTrue(error.get(20, TimeUnit.SECONDS).contains("Unable to download"));
		}
		finally
		{
			Data.setUpdateURL(served);
		}
	}

	@Test
	public void demoShowsTheChosenProductsMenusAndPages() throws Exception
	{
		Menus.install();
		SpartanController controller = start();
		// Choice 1 picks "Spartan Sample (map 3)", whose memory map 3 redirects to the A0001_M0002
		// menus.
		CompletableFuture<String> demo = Ui.answer("Demo Mode", 1, "OK");

		press(controller, "icons/demo.png");

		assertEquals("Which product would you like to try?", demo.get(20, TimeUnit.SECONDS));
		assertEquals("[Spartan Sample, Spartan Sample (map 3)]", Data.DEMO_LIST.toString());
		List<String> shown = Ui.texts(controller.view.pPanel);
		assertEquals(2, ((Container) controller.view.cPanel).getComponentCount());
		assertTrue(shown.containsAll(List.of("Gains", "Flight mode", "[+]", " Spartan Sample")));
		// Tail test stays hidden until the first "[+]". After the second "[+]", Factory reset
		// shows and no "[+]" is left.
		assertFalse(shown.contains("Tail test"));

		Ui.click(controller.view.pPanel, "[+]");
		assertTrue(Ui.texts(controller.view.pPanel).containsAll(List.of("Tail test", "[+]")));
		Ui.click(controller.view.pPanel, "[+]");
		shown = Ui.texts(controller.view.pPanel);
		assertTrue(shown.contains("Factory reset"));
		assertFalse(shown.contains("[+]"));

		Ui.click(controller.view.pPanel, "Flight mode");
		Ui.click(controller.view.pPanel, "Sport");
		Ui.click(controller.view.pPanel, "Next");
		assertTrue(Ui.texts(controller.view.pPanel).contains(" Sport mode"));
	}

	@Test
	public void demoPagesShowDefaultsAndDownloadWritesNoLog() throws Exception
	{
		Menus.install();
		Path log = Paths.get(System.getProperty("user.home"), "Spartan", "logdata.htm");
		Files.deleteIfExists(log);
		SpartanController controller = start();
		CompletableFuture<String> demo = Ui.answer("Demo Mode", 0, "OK");
		press(controller, "icons/demo.png");
		demo.get(20, TimeUnit.SECONDS);

		Ui.click(controller.view.pPanel, "Gains");
		assertEquals(50, Ui.all(controller.view.pPanel, SSlider.class).get(0).getValue());
		// The slider shows its default of 50 while address 10 reads 0, so demo pages take their
		// values from the menus, not from a controller.
		assertEquals(0, controller.readDataAtAddress(10));
		Ui.click(controller.view.pPanel, "Flight mode");
		assertTrue(Ui.all(controller.view.pPanel, SMultiChoiceButton.class).get(0).isSelected());

		Ui.chooseComponent(controller, 1);
		Ui.click(controller.view.pPanel, "Event log");
		Ui.click(controller.view.pPanel, "Download");
		SMultiChoiceButton download = Ui.all(controller.view.pPanel, SMultiChoiceButton.class).get(0);
		Ui.waitFor(download::isEnabled);
		// Waiting for the download button to be enabled again ensures the check runs after the
		// download ends, and in demo mode no log file is written.
		assertFalse(Files.exists(log));
	}

	@Test
	public void demoWithoutDefinitionsOrMenusSaysSo() throws Exception
	{
		Menus.clear();
		SpartanController controller = start();
		CompletableFuture<String> none = Ui.answer("Demo Mode", "OK");
		press(controller, "icons/demo.png");
		// With demo.conf gone, Demo reports that it has no definitions.
		assertTrue(none.get(20, TimeUnit.SECONDS).contains("unable to find demo definitions"));

		// Ids 0x00AA and 0x0001 name the folder A00aa_M0001 (lower-case hex, four digits each),
		// which does not exist yet, so the pick leads to the not-found message.
		Files.write(Paths.get(Data.STORE, "demo.conf"), List.of("Missing,0x00AA,0x0001"));
		CompletableFuture<String> pick = Ui.answer("Demo Mode", "OK");
		CompletableFuture<String> missing = Ui.answer("Message", "OK");
		press(controller, "icons/demo.png");
		pick.get(20, TimeUnit.SECONDS);
		assertTrue(missing.get(20, TimeUnit.SECONDS).contains("menu folder for the selected demo option was not found"));

		Files.createDirectories(Paths.get(Data.STORE, "A00aa_M0001"));
		// A pages.xml holding only "<pages>" gives the same message, and the splash must stay up.
		Files.write(Paths.get(Data.STORE, "A00aa_M0001", "pages.xml"), List.of("<pages>"));
		Ui.answer("Demo Mode", "OK");
		CompletableFuture<String> broken = Ui.answer("Message", "OK");
		press(controller, "icons/demo.png");
		assertTrue(broken.get(20, TimeUnit.SECONDS).contains("menu folder for the selected demo option was not found"));
		assertTrue(Ui.texts(controller.view.getFrame().getContentPane()).stream().anyMatch(t -> t.contains("Connect your controller")));
	}
}
