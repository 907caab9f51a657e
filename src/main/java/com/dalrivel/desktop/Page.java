/*
 * Describes one menu page: its title, its HTML text, and the control widgets and navigation
 * buttons built from the page definition. Builder methods append widgets to lists kept per kind,
 * or set single buttons and the download, and the has methods tell the screen code which parts to
 * show. Icon and image paths are resolved against Data.MENU at the moment they are added, so the
 * menu folder must be chosen first.
 */
package com.dalrivel.desktop;

import com.dalrivel.guitools.SBarPanel;
import com.dalrivel.guitools.SDownloadLog;
import com.dalrivel.guitools.SFlags;
import com.dalrivel.guitools.SMultiChoice;
import com.dalrivel.guitools.SMultiChoiceButton;
import com.dalrivel.guitools.SSets;
import com.dalrivel.guitools.SSlider;
import com.dalrivel.guitools.SSliderGroup;
import com.dalrivel.guitools.SSliderPanel;
import com.dalrivel.guitools.SValues;

import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Page {

	private String id;
	private int index;
	private String title;
	private String text;
	private ArrayList<SSliderPanel> sliders;
	private ArrayList<SMultiChoice> multiChoice;
	private ArrayList<SFlags> flags;
	private ArrayList<SSets> sets;
	private ArrayList<SBarPanel> bars;
	private ArrayList<SValues> values;
	
	private JButton next;
	private JButton back;
	private JButton done;
	
	private SMultiChoiceButton close;
	private SDownloadLog download;
	private SSliderGroup sliderGroup; 

	public Page(String id, int index) 
	{
		this.sliders = new ArrayList<SSliderPanel>();
		this.multiChoice = new ArrayList<SMultiChoice>();
		this.flags = new ArrayList<SFlags>();
		this.sets = new ArrayList<SSets>();
		this.bars = new ArrayList<SBarPanel>();
		this.values = new ArrayList<SValues>();
		
		this.sliderGroup = new SSliderGroup();
		
		this.id = id;
		this.index = index;
	}

	public String getId() { return id;}
	public String getTitle() { return title;}
	public void setTitle(String title) {this.title = title;}
	public String getText() {return text;}

	public void setText(String text) 
	{
		text = text.trim();
		Document doc = Jsoup.parse(text);
		Elements images = doc.select("img");
		for (Element image : images)
		{
			String url = "file:///" + Data.MENU + "/" + image.attr("src");
			image.attr("src", url);
		}
		this.text = doc.toString();
	}

	public ArrayList<SMultiChoice> getMultiChoice() { return multiChoice;}
	public ArrayList<SSliderPanel> getSliders() {return sliders;}
	public ArrayList<SFlags> getFlags() {return flags;}
	public void addSlider(String id, String icon, int min, int max, int deflt, String address, String update, String units, int expo)
	{
		sliders.add(new SSliderPanel(id, icon, min, max, deflt, address, update, units, expo));		
	}
	
	/**
	 * Hands the current slider list to the group, so this belongs after the page's addSlider
	 * calls.
	 */
	public void registerGroup()
	{
		sliderGroup.createSliderGroup(sliders);
	}
	
	/**
	 * Returns the new choice's position in the list, size-1, so the first one added returns 0.
	 */
	public int addMultipleChoice(int w, int h, String icon, Integer dflt, String address, String update)
	{
		multiChoice.add(new SMultiChoice(w, h, icon, dflt, address, update));
		return multiChoice.size() - 1;
	}
	
	public int addFlag(int w, int h, String address, String startpoint)
	{
		flags.add(new SFlags(w, h, address, startpoint));
		return flags.size() - 1;
	}
	
	public void addValue(String id, String icon, int exp, String units, String address, String format)
	{
		values.add(new SValues(id, icon, exp, units, address, format));
	}
	
	
	/**
	 * A page has one download only, so a second call replaces the first.
	 */
	public void addDownload(String id, String address, String size, String icon, String button) 
	{
		download = new SDownloadLog(id, address, size, icon, button);
	}


	/**
	 * Icons load from the icons folder of Data.MENU. The button is drawn as the bare image, with
	 * no border or background and 3-pixel top and bottom margins.
	 */
	public void addNextButton(String icon) {
		this.next = new JButton(new ImageIcon(Data.MENU + "/icons/" + icon));
		next.setBorder(null);
		next.setMargin(new Insets(3, 0, 3, 0));
		next.setBorderPainted(false);
		next.setContentAreaFilled(false);
	}

	public void addBackButton(String icon) {
		this.back = new JButton(new ImageIcon(Data.MENU + "/icons/" + icon));
		back.setBorder(null);
		back.setMargin(new Insets(3, 0, 3, 0));
		back.setBorderPainted(false);
		back.setContentAreaFilled(false);
	}
	
	/**
	 * Done and close are SMultiChoiceButton instances, which their getters return as JButton.
	 */
	public void addDoneButton() 
	{
		this.done = new SMultiChoiceButton("Done", null);
	}

	public JButton getNext() {
		return next;
	}

	public JButton getBack() {
		return back;
	}
	
	public JButton getDone() 
	{
		return done;
	}
	
	public JButton getClose() 
	{
		return close;
	}

	public int getIndex() { return index;}
	public void setIndex(int index) { this.index = index;}

	public boolean hasClose() { return close != null;}
	public boolean hasNext() { return next != null;}
	public boolean hasBack() { return back != null;}
	public boolean hasDone() { return done != null;}
	public boolean hasButtons() {return hasNext() || hasBack() || hasDone() || hasClose();}

	/**
	 * Lists only the id, index, title, text, sliders and next button.
	 */
	@Override
	public String toString() {
		return "Page [id=" + id + ", index=" + index + ", title=" + title
				+ ", text=" + text + ", sliders=" + sliders + ", next=" + next
				+ "]";
	}

	/**
	 * multiChoice is created in the constructor and never reassigned, so this is true for every
	 * page, even one with no choices added.
	 */
	public boolean hasMultiChoice() { return multiChoice != null;}

	public void addCloseButton(String label) {
		close = new SMultiChoiceButton(label, null);		
	}

	public void addSet(String address, String override, String exit)
	{
		sets.add(new SSets(address, override, exit));
	}

	public boolean hasSets() 
	{
		return sets.size() > 0;
	}

	public ArrayList<SSets> getSets() 
	{
		return sets;
	}

	/**
	 * Arguments reach SBarPanel in another order: middle, address, scale, offset and units come
	 * before the two labels.
	 */
	public void addBar(String icon, int min, int max, String minLabel, String maxLabel, float scale, int middle, String address, int offset, String units)
	{
		bars.add(new SBarPanel(icon, min, max, middle, address, scale, offset, units, minLabel, maxLabel));
	}

	public ArrayList<SBarPanel> getBars()
	{
		return bars;
	}

	public boolean hasBars() 
	{
		return bars.size() > 0;
	}

	public boolean hasFlags() 
	{
		return flags.size() > 0;
	}

	public ArrayList<SValues> getValues() 
	{
		return values;
	}

	public boolean hasValues() 
	{
		return values.size() > 0;
	}

	public boolean hasDownload()
	{
		return download != null;
	}

	public SDownloadLog getDownload() 
	{
		return download;
	}

	public boolean hasSliders()
	{
		return sliders.size() > 0;
	}
	
	/**
	 * Returns the slider of the first panel whose slider reports isSelected, or null when none
	 * does or the page has no sliders.
	 */
	public SSlider getFocusedSlider()
	{
		for (SSliderPanel s : sliders)
		{
			if (s.getSlider().isSelected())
				return s.getSlider();
		}
		
		return null;
	}
}
