/*
 * Checks the readers of the sample menus that Menus.install copies into the store: Data.setUrl's
 * folder choice and redirect, Data.parseDemoList, XMLHandle's loading of menu.xml, pages.xml and
 * events.xml, and Parameter.getPage's choice of page. Before each test the store is refilled and
 * the URL reset to A0001_M0002. A test that changes Data.MENU or deletes files therefore leaves
 * the next one unaffected.
 */
package com.dalrivel.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrivel.guitools.SMultiChoiceModel;

import java.io.FileNotFoundException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that read the sample menus: folder choice, demo list, menu tree, pages, events and the
 * page that an item's id rule picks.
 */
public class MenuFilesTest
{
	@Before
	public void installMenus() throws Exception
	{
		Menus.install();
		Data.setUrl("A0001_M0002");
	}

	@Test
	public void setUrlFollowsRedirect() throws Exception
	{
		// A0001_M0003 redirects to A0001_M0002, while A0001_M0004 is used under its own name.
		Data.setUrl("A0001_M0003");
		assertEquals(Paths.get(Data.STORE, "A0001_M0002"), Paths.get(Data.MENU));
		Data.setUrl("A0001_M0004");
		assertEquals(Paths.get(Data.STORE, "A0001_M0004"), Paths.get(Data.MENU));
	}

	@Test
	public void parseDemoListDecodesIdsAndFailsWithoutFile() throws Exception
	{
		List<DemoProduct> demos = Data.parseDemoList();
		// The second demo.conf entry has application id 1 and memory id 3, and toString returns
		// only its name.
		assertEquals("Spartan Sample (map 3)", demos.get(1).toString());
		assertEquals(1, demos.get(1).getApplicationId());
		assertEquals(3, demos.get(1).getMemoryId());
		Menus.clear();
		try
		{
			Data.parseDemoList();
			// The empty catch accepts only FileNotFoundException, and this AssertionError is not
			// caught, so a call that returns fails the test.
			throw new AssertionError("no demo.conf must fail");
		}
		catch (FileNotFoundException expected)
		{
		}
	}

	@Test
	public void loadHeliBuildsComponentsWithLevels()
	{
		Heli heli = new XMLHandle(Data.MENU + "/menu.xml").loadHeli();
		HeliComponent rotor = heli.getComponents().get(0);
		assertEquals("Rotor", rotor.getName());
		// Rotor reaches level 2, and its second parameter keeps its id rule as three steps: MODE,
		// then x{0}NORMAL and x{1}SPORT.
		assertEquals(2, rotor.getMaxLevel());
		assertEquals(List.of("MODE", "x{0}NORMAL", "x{1}SPORT"), rotor.getParams().get(1).getId());
		assertEquals(0, heli.getComponents().get(1).getMaxLevel());
	}

	@Test
	public void loadPageReadsEveryControl()
	{
		XMLHandle pages = new XMLHandle(Data.MENU + "/pages.xml");
		Page gains = pages.loadPage("GAINS", 0);
		assertEquals(2, gains.getSliders().size());
		assertEquals(200, (int) gains.getSliders().get(1).getDefault());
		assertEquals(-2, gains.getSliders().get(1).getSlider().getExpo());
		assertTrue(gains.hasClose());

		Page mode = pages.loadPage("MODE", 0);
		assertTrue(mode.getMultiChoice().get(0).isRetVal());
		// The second choice button on MODE carries the value "1", which PagesTest relies on when
		// it finds that button selected.
		assertEquals("1", ((SMultiChoiceModel) ((javax.swing.AbstractButton) mode.getMultiChoice().get(0).getChoicePanel().getComponent(1)).getModel()).getValue());
		assertEquals("exit", pages.loadPage("NORMAL", 1).getMultiChoice().get(0).getUpdate());

		assertEquals(20, pages.loadPage("STICKS", 0).getBars().get(0).getAddress());
		Page status = pages.loadPage("STATUS", 0);
		assertEquals(1, status.getFlags().get(0).getStartPoint());
		assertEquals(List.of("int", "int", "ver"), status.getValues().stream().map(v -> v.getFormat()).collect(Collectors.toList()));
		Page tail = pages.loadPage("TAILTEST", 0);
		assertEquals(1, tail.getSets().get(0).getOverride());
		assertEquals(0, tail.getSets().get(0).getExit());
		assertEquals(12, pages.loadPage("LOG", 0).getDownload().getReadSize());
		Page sport = pages.loadPage("SPORT", 2);
		assertTrue(sport.getText().contains("<b>full</b>"));
		assertTrue(sport.getText().contains("src=\"file:///" + Data.MENU + "/icons/mode.png\""));

		// An id missing from pages.xml still yields a Page, with a null title and no buttons.
		Page unknown = pages.loadPage("NOPE", 3);
		assertNull(unknown.getTitle());
		assertFalse(unknown.hasButtons());
	}

	@Test
	public void loadEventsKeysByCode()
	{
		HashMap<Integer, Event> events = new XMLHandle(Data.MENU + "/events.xml").loadEvents();
		assertEquals("Low voltage", events.get(2).getShortDesc());
		// Events are keyed by their numeric code, including 0xFFF.
		assertEquals("error", events.get(0xFFF).getIcon());
		assertTrue(events.get(0).getDesc().contains("time restarts"));
	}

	@Test
	public void getPageFollowsTheIdRule()
	{
		Parameter mode = new Parameter("Flight mode", "mode.png", "MODE;x{0}NORMAL;x{1}SPORT", 0);
		// Level 0 gives the rule's first step whatever the value.
		assertEquals("MODE", mode.getPage(0, null).getId());
		// At level 1 the value picks the x{n} step whose n equals it: "0" gives NORMAL with index
		// 1 and "1" gives SPORT with index 2.
		Page normal = mode.getPage(1, "0");
		assertEquals("NORMAL", normal.getId());
		assertEquals(1, normal.getIndex());
		Page sport = mode.getPage(1, "1");
		assertEquals("SPORT", sport.getId());
		assertEquals(2, sport.getIndex());
		// A value that matches no choice, or a level past the rule's end, falls back to DEFAULT.
		assertEquals("DEFAULT", mode.getPage(1, "5").getId());
		assertEquals("DEFAULT", mode.getPage(3, null).getId());
		// A rule with a single id returns that page at any level and value.
		assertEquals("GAINS", new Parameter("Gains", "", "GAINS", 0).getPage(0, "1").getId());
	}
}
