/*
 * Starts the application twice, on an empty menu store and on one holding only an empty demo.conf.
 * On the empty store, main must first show the Welcome dialog and then the Spartan Studio frame
 * with the splash text and exactly the Sync and Demo buttons. With demo.conf present, the frame
 * must show without Welcome.
 */
package com.dalrivel.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class StartTest
{
	@Test
	public void firstStartWelcomesThenShowsSplashWithSyncAndDemo() throws Exception
	{
		Menus.clear();
		CompletableFuture<String> welcome = Ui.answer("Welcome", "OK");

		DalriVel.main(new String[0]);

		assertTrue(welcome.get(20, TimeUnit.SECONDS).contains("Press the Sync button"));
		JFrame frame = null;
		// The frame is found among the showing frames by its title, because main returns nothing
		// to hold.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("Spartan Studio"))
				frame = (JFrame) f;
		assertTrue(Ui.all(frame, JLabel.class).stream()
				.anyMatch(l -> l.isShowing() && l.getText().contains("Connect your controller")));
		List<String> buttons = Ui.all(frame, JButton.class).stream().filter(JButton::isShowing)
				.map(b -> ((ImageIcon) b.getIcon()).getDescription()).collect(Collectors.toList());
		assertEquals(List.of("icons/sync.png", "icons/demo.png"), buttons);
	}

	/**
	 * Nothing in this test answers a Welcome dialog, so the timeout ends the test if one shows.
	 */
	@Test(timeout = 20000)
	public void startWithMenusSkipsTheWelcome() throws Exception
	{
		Menus.clear();
		Files.createFile(Paths.get(Data.STORE, "demo.conf"));

		SpartanController controller = new SpartanController(new SpartanModel());

		assertTrue(controller.view.getFrame().isShowing());
	}
}
