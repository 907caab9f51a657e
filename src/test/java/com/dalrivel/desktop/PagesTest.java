package com.dalrivel.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrivel.guitools.SBar;
import com.dalrivel.guitools.SFlagButton;
import com.dalrivel.guitools.SMultiChoiceButton;
import com.dalrivel.guitools.SSlider;
import com.dalrivel.guitools.SValues;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The page controls of ParamPanel reading and writing the controller stand-in through
 * SpartanController and SpartanModel.
 */
public class PagesTest
{
	private Path memory;
	private SpartanController controller;

	@Before
	public void connect() throws Exception
	{
		Menus.install();
		memory = Menus.plug();
		controller = new SpartanController(new SpartanModel());
		Ui.waitFor(() -> controller.view.pPanel.isShowing());
	}

	private int word(int address) throws Exception
	{
		// (?m) lets ^ match at each line start, and the trailing space keeps address 10 from
		// matching a line for 100. Hex or decimal values are read with Integer.decode, and a
		// missing line gives 0.
		Matcher m = Pattern.compile("(?m)^" + address + " (\\S+)").matcher(new String(Files.readAllBytes(memory)));
		return m.find() ? Integer.decode(m.group(1)) : 0;
	}

	private void set(int address, String value) throws Exception
	{
		String text = new String(Files.readAllBytes(memory));
		// With no line for the address the text is written back unchanged.
		Files.write(memory, text.replaceAll("(?m)^" + address + " \\S+", address + " " + value).getBytes());
	}

	private void open(String... buttons) throws Exception
	{
		for (String b : buttons)
			Ui.click(controller.view.getFrame(), b);
	}

	private List<String> shown() throws Exception
	{
		return Ui.texts(controller.view.pPanel.getPage());
	}

	private void waitShown(String text) throws Exception
	{
		// An exception while reading the texts counts as not shown yet, so the wait keeps polling.
		Ui.waitFor(() -> {
			try
			{
				return shown().contains(text);
			}
			catch (Exception e)
			{
				return false;
			}
		});
	}

	@Test
	public void slidersShowTheControllerAndWriteDragsAndButtons() throws Exception
	{
		open("Gains");
		List<SSlider> sliders = Ui.all(controller.view.pPanel.getPage(), SSlider.class);
		SSlider gain = sliders.get(0);
		assertEquals(40, gain.getValue());
		assertEquals(215, sliders.get(1).getValue());
		assertEquals(40, word(10));

		// Setting the value while valueIsAdjusting is true and then false stands in for a drag,
		// and the write to address 10 is checked after it ends.
		SwingUtilities.invokeAndWait(() -> {
			gain.setValueIsAdjusting(true);
			gain.setValue(55);
			gain.setValueIsAdjusting(false);
		});
		assertEquals(55, word(10));

		// Focus selects the slider so the + and - buttons act on it: 55 → 56 → 54. Then "> | <"
		// sets 50, the value that the demo shows as this slider's default.
		SwingUtilities.invokeAndWait(gain::requestFocusInWindow);
		Ui.waitFor(() -> gain.isSelected());
		open("+");
		assertEquals(56, word(10));
		open("-", "-");
		assertEquals(54, word(10));
		open("> | <");
		assertEquals(50, word(10));
		List<SMultiChoiceButton> buttons = Ui.all(controller.view.pPanel.getPage(), SMultiChoiceButton.class);
		// This waits until the first and fourth choice buttons sit in containers whose bounds do
		// not overlap.
		Ui.waitFor(() -> buttons.get(0).isShowing() && !buttons.get(0).getParent().getBounds().intersects(buttons.get(3).getParent().getBounds()));
	}

	@Test
	public void unreadableControlsLeaveTheDefaultPageOrNoChoiceSelected() throws Exception
	{
		Path pages = Paths.get(Data.MENU, "pages.xml");
		// In pages.xml, Gains uses address 11 and Flight mode uses 12. Writing words instead of
		// numbers makes them unreadable, so opening Gains must show an error naming "eleven" and
		// stay on the default page.
		Files.write(pages, new String(Files.readAllBytes(pages)).replace("adrs=\"11\"", "adrs=\"eleven\"").replace("adrs=\"12\"", "adrs=\"twelve\"").getBytes());
		CompletableFuture<String> error = Ui.answer("Error", "OK");
		open("Gains");
		assertTrue(error.get(20, TimeUnit.SECONDS).contains("eleven"));
		assertTrue(shown().contains(" Spartan Sample"));
		assertFalse(shown().contains(" Gains"));

		// With address 12 unreadable, Flight mode opens with no choice selected, and Next must
		// still leave that page.
		open("Flight mode");
		assertTrue(Ui.all(controller.view.pPanel.getPage(), SMultiChoiceButton.class).stream().noneMatch(b -> b.isSelected()));
		open("Next");
		assertFalse(shown().contains(" Flight mode"));
	}

	@Test
	public void choicesSelectTheControllerValueAndWriteOnClickOrOnClose() throws Exception
	{
		open("Flight mode");
		List<SMultiChoiceButton> modes = Ui.all(controller.view.pPanel.getPage(), SMultiChoiceButton.class);
		// The second button, whose value is "1" in pages.xml, is selected because word 12 starts
		// at 1, and clicking Normal writes 0 at once.
		assertTrue(modes.get(1).isSelected());
		open("Normal");
		assertEquals(0, word(12));

		open("Next");
		assertTrue(shown().contains(" Normal mode"));
		assertTrue(Ui.all(controller.view.pPanel.getPage(), SMultiChoiceButton.class).get(2).isSelected());
		// Low writes 2 to word 13. On Save it changes to 0 and the default page returns, so
		// closing writes this page again.
		open("Low");
		assertEquals(2, word(13));
		open("Save");
		assertEquals(0, word(13));
		assertTrue(shown().contains(" Spartan Sample"));
	}

	@Test
	public void readoutsFollowTheControllerWhileTheirPageIsOpen() throws Exception
	{
		Ui.chooseComponent(controller, 1);
		open("Status");
		// Battery, temperature and version must appear; "10.50 V" later comes from 1050, so 11.84
		// V is the file's 1184.
		for (String text : List.of("11.84 V", "-12 C", "v2.03"))
			waitShown(text);
		List<SFlagButton> flags = Ui.all(controller.view.pPanel.getPage(), SFlagButton.class);
		Ui.waitFor(() -> "[true, false, true, false]".equals(flags.stream().map(b -> b.isSelected()).toList().toString()));
		set(22, "0x0014");
		set(23, "1050");
		waitShown("10.50 V");
		Ui.waitFor(() -> "[false, true, false, true]".equals(flags.stream().map(b -> b.isSelected()).toList().toString()));
		SValues battery = Ui.all(controller.view.pPanel.getPage(), SValues.class).get(0);

		open("Sticks");
		SBar stick = Ui.all(controller.view.pPanel.getPage(), SBar.class).get(0);
		Ui.waitFor(() -> stick.getValue() == 50);
		set(23, "999");
		set(20, "1250");
		// Setting address 20 to 1250 moves the bar from 50 to -50. The battery word changed to 999
		// while Status is closed, and the label keeping 10.50 V shows that readouts stop with
		// their page.
		Ui.waitFor(() -> stick.getValue() == -50);
		assertTrue(Ui.all(battery, JLabel.class).stream().anyMatch(l -> "10.50 V".equals(l.getText())));
	}

	@Test
	public void setsWriteOnLoadAndOnLeaving() throws Exception
	{
		// "[+]" reveals Tail test, and opening it writes 1 to word 15. Leaving it for Gains writes
		// 0, matching the set's override 1 and exit 0.
		open("[+]", "Tail test");
		assertEquals(1, word(15));
		waitShown("1");
		open("Gains");
		assertEquals(0, word(15));
	}

	@Test
	public void eventLogDownloadWritesTheLogPage() throws Exception
	{
		Path log = Paths.get(System.getProperty("user.home"), "Spartan", "logdata.htm");
		Files.deleteIfExists(log);
		Ui.chooseComponent(controller, 1);
		open("Event log", "Download");
		SMultiChoiceButton download = Ui.all(controller.view.pPanel.getPage(), SMultiChoiceButton.class).get(0);
		// The download button is enabled again once the download ends, and the log page appears in
		// user.home/Spartan.
		Ui.waitFor(() -> download.isEnabled() && Files.exists(log));
		assertTrue(shown().contains("100%"));

		String page = new String(Files.readAllBytes(log));
		assertTrue(page.startsWith("<html>") && page.endsWith("</html>\n"));
		assertTrue(page.contains("Application ID: 1 Memory Map: 2"));
		assertTrue(page.contains("Firmware Version: v1.05"));
		assertTrue(page.contains("Serial No: 123456"));
		// Each match captures a row's class, icon class, time and description, which are joined
		// into one line per row for a single comparison.
		Matcher rows = Pattern.compile("<tr class='(row\\d)'>\\s*<td><img class='(\\w+)'/></td>\\s*<td width='40'>([\\d:]+)</td>\\s*<td width='180'>([^<]*)</td>").matcher(page);
		StringBuilder table = new StringBuilder();
		while (rows.find())
			table.append(rows.group(1)).append(' ').append(rows.group(2)).append(' ').append(rows.group(3)).append(' ').append(rows.group(4).trim()).append('\n');
		assertEquals("row0 info 0:00 Power on\n"
				+ "row1 info 0:05 Armed\n"
				+ "row2 warn 0:20 Low voltage\n"
				+ "row1 error 0:30 Unknown event 0x077\n"
				+ "row0 info 0:00 Power on\n"
				+ "row2 info 0:03 Armed\n"
				+ "row1 error 0:05 Signal lost\n", table.toString());
		// The text 0xFFF must not appear anywhere in the page, although events.xml defines that
		// code.
		assertFalse(page.contains("0xFFF"));
	}
}
