/*
 * Checks, one readout type per test, what each readout shows for given controller words, built
 * directly without a window. Each test fixes the constructor arguments and compares the shown
 * text, bar position or selected flags against hand-worked results.
 */
package com.dalrivel.guitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * How the readouts turn a controller word into what they show.
 */
public class ReadoutRulesTest
{
	/** The value label, the last of the row. */
	private static String value(java.awt.Container c)
	{
		return ((JLabel) c.getComponent(c.getComponentCount() - 1)).getText();
	}

	@Test
	public void flagsShowBitsFromTheStartPoint()
	{
		// 22 is binary 10110, so bits 2 to 5 read 1, 0, 1, 0; -1 has every bit set, so all four
		// flags come on.
		SFlags flags = new SFlags(2, 2, "22", "2");
		for (String name : List.of("A", "B", "C", "D"))
			flags.addOption(name, name);
		flags.update(22);
		assertEquals("[true, false, true, false]", selected(flags));
		flags.update(-1);
		assertEquals("[true, true, true, true]", selected(flags));
	}

	private static String selected(SFlags flags)
	{
		return java.util.Collections.list(flags.getGroup().getElements()).stream()
				.map(b -> b.isSelected()).collect(Collectors.toList()).toString();
	}

	@Test
	public void valuesFormatIntWithExponentAndVersion()
	{
		// An exponent of -2 divides 1234 by 100 to give 12.34; an exponent of 1 multiplies it to
		// 12340.
		SValues volts = new SValues("Battery", "", -2, " V", "23", "int");
		volts.update(1234);
		assertEquals("12.34 V", value(volts));
		SValues tens = new SValues("Count", "", 1, "", "23", "int");
		tens.update(1234);
		assertEquals("12340", value(tens));
		SValues version = new SValues("Firmware", "", 0, "", "24", "ver");
		// High byte 0x01 and low byte 0x0A give major 1 and hex minor 0A.
		version.update(0x010A);
		assertEquals("v1.0A", value(version));
		SValues word = new SValues("Raw", "", 0, "", "24", "word");
		word.update(7);
		assertEquals("- ", value(word));
	}

	@Test
	public void barAddsOffsetThenScalesAndClamps()
	{
		// Offset first, then scale: (100 - 20) * 0.5 = 40, while (1000 - 20) * 0.5 = 490 is
		// clamped to the maximum of 100.
		SBar bar = new SBar(-100, 100, 0, 0.5f, -20, "", "", "%");
		bar.update(100);
		assertEquals(40, bar.getValue());
		bar.update(1000);
		assertEquals(100, bar.getValue());
	}

	@Test
	public void emptyTextReadAtRuntimeIsNoAddressOrValue()
	{
		// A new instance, distinct from the interned literal, as text read at runtime would be.
		String empty = new String("");
		assertFalse(new SControl(empty, null).hasAddress());
		assertFalse(new SSliderPanel("Gain", "", 0, 100, 50, empty, "", "%", 0).hasAddress());
		assertFalse(new SBarPanel("", 0, 100, 0, empty, 1f, 0, "%", "", "").hasAddress());
		assertFalse(new SFlags(1, 1, empty, "0").hasAddress());
		assertFalse(new SDownloadLog("Log", empty, "2", "", "Download").hasAddress());
		assertFalse(new SMultiChoice(1, 1, "", 0, empty, "").hasAddress());
		SSets set = new SSets("15", empty, empty);
		assertFalse(set.hasOverride() || set.hasExit());
		SBars bars = new SBars("15", empty, empty);
		assertFalse(bars.hasOverride() || bars.hasExit());
	}

	@Test
	public void downloadShowsPercentOfTheLastIndex()
	{
		SDownloadLog log = new SDownloadLog("Log", "30", "0x100", "", "Download");
		JLabel percent = (JLabel) log.getComponent(1);
		// 51 of the last index 255 (0x100 minus one) is 20%.
		log.propertyChange(new PropertyChangeEvent(this, "dlvalue", 50, 51));
		assertEquals("20%", percent.getText());
		// Events under any other property name leave the percentage unchanged.
		log.propertyChange(new PropertyChangeEvent(this, "other", 51, 255));
		assertEquals("20%", percent.getText());
		log.update(255);
		assertEquals("100%", percent.getText());
	}
}
