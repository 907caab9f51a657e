/*
 * Builds a two-column panel: the left column stacks one card of parameter buttons per component,
 * and the right column shows the page of the chosen parameter. addParams fills a card with a
 * ParamButton for each parameter at or below the current level, plus a "[+]" button that raises
 * the level and rebuilds the card. Clicking a ParamButton asks the view for page 0 of that
 * parameter. showPage lays out that page's controls, reads their start values through the
 * controller, wires listeners that write changes back, and starts bar, flag and value watches. The
 * Close button stops those watches and asks the view for the next page; releaseOverride later
 * writes the exit values of the loaded page's sets.
 */
package com.dalrivel.desktop;

import com.dalrivel.guitools.SBarPanel;
import com.dalrivel.guitools.SFlags;
import com.dalrivel.guitools.SMultiChoice;
import com.dalrivel.guitools.SMultiChoiceButton;
import com.dalrivel.guitools.SMultiChoiceModel;
import com.dalrivel.guitools.SSets;
import com.dalrivel.guitools.SSlider;
import com.dalrivel.guitools.SSliderPanel;
import com.dalrivel.guitools.SValues;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileNotFoundException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ParamPanel extends JPanel{
	SpartanView view;
	SpartanController controller;
	private static final long serialVersionUID = 6216733066947952315L;
	/**
	 * pCard holds one card per component, keyed by the component's name; pPage takes each built
	 * page in its NORTH region.
	 */
	private JPanel pCard, pPage;
	/**
	 * One group is shared by the ParamButtons of every card, so only one button in the whole panel
	 * is selected at a time.
	 */
	private ButtonGroup pGroup = new ButtonGroup();
	/**
	 * Only parameters whose level is at most this value are listed; it starts at 0.
	 */
	private int level;
	
	public ParamPanel(SpartanView view,SpartanController con){
		// One row of two equal cells: the card stack on the left, the page on the right.
		super(new GridLayout(1,2));
		this.view = view;
		this.controller = con;
		setBackground(Color.black);
		pCard = new JPanel(new CardLayout());
		pPage = new JPanel(new BorderLayout());
		pCard.setOpaque(false);
		pPage.setOpaque(false);
		add(pCard);
		add(pPage);
	}
	
	public JPanel getPage(){
		return pPage;
	}
	
	/**
	 * Each call builds a fresh card and adds it under c.getName(); updateParams relies on that
	 * name to show it.
	 */
	public void addParams(HeliComponent c){
		JPanel card = new JPanel(new GridBagLayout());
		card.setBackground(Color.black);
		card.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 2, new ImageIcon("/data/icon/p_border.png")));
		JPanel leftPanel = new JPanel(new GridBagLayout());
		leftPanel.setBackground(Color.black);
		for(Parameter p:c.getParams()){
			if(p.getLevel()<=level){
				ParamButton pButton = new ParamButton(p);
				pGroup.add(pButton);
				// The row is the count of components already in leftPanel plus one, so each button
				// goes on the next row down.
				leftPanel.add(pButton, new GBC(0,leftPanel.getComponents().length+1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(1d,1d));
			}
		}
		// The "[+]" row appears only while level is below both 2 and the component's maximum. With
		// getMaxLevel() 1 and level 0 it shows once; after one click level is 1 and the rebuilt
		// card has no "[+]".
		if(level<2&&level<c.getMaxLevel()){
			JPanel plusButton = new JPanel();
			plusButton.setBackground(Color.black);
			JButton plus = new JButton("[+]");
			plus.setFont(new Font("Calibri", Font.PLAIN, 20));
			plus.setForeground(Color.lightGray);
			plus.setFocusPainted(false);
			plus.setContentAreaFilled(false);
			plus.setBackground(Color.black);
			plus.setBorderPainted(false);
			plus.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// level belongs to the whole panel, so cards built later for other components
					// also list the higher levels.
					level++;
					updateParams(c);
				}
			});
			plusButton.add(plus);
			leftPanel.add(plusButton, new GBC(0,leftPanel.getComponents().length+1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(1d,1d));
		}
		card.add(leftPanel, new GBC(1,1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(1d,1d));
		pCard.add(card, c.getName());
	}
	
	/**
	 * Rebuilds the card at the new level, then brings that card to the front by name.
	 */
	protected void updateParams(HeliComponent c) {
		addParams(c);
		((CardLayout)pCard.getLayout()).show(pCard, c.getName());
	}

	/**
	 * index and rule go to Parameter.getPage, where a non-empty rule picks between conditional
	 * page ids.
	 */
	public void showPage(int index, String rule){
		Page p = view.getFocusParam().getPage(index, rule);
		JPanel page = new JPanel(new GridBagLayout());
		page.setOpaque(false);
		JLabel title = null;
		// title stays null when there is no title text, so the repaint near the end repeats this
		// check.
		if(p.getTitle()!=null&&!p.getTitle().isEmpty()){
			title = new JLabel(" " + p.getTitle());
			title.setForeground(new Color(220,30,50));
			title.setOpaque(false);
			title.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
			title.setFont(new Font("Calibri", Font.BOLD, 20));
			page.add(title,new GBC(0,0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL));
		}
		JPanel controls = new JPanel(new GridBagLayout());
		// Gives each control the next grid row in controls; after the loops, a non-zero count also
		// decides whether controls gets a bottom border.
		int compCount = 0;
		for(final SSliderPanel pSlider:p.getSliders()){
			controls.add(pSlider,new GBC(0,compCount).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(1d,1d).setInsets(5, 0, 0, 0));
			pSlider.getSlider().addChangeListener(new ChangeListener(){
				@Override
				public void stateChanged(final ChangeEvent e) {
					SSlider source = (SSlider)e.getSource();
					// A value is written only while the user drags or while controlPressed is set
					// by sliderAdjuster, so setting the start value from a read does not echo it
					// back.
					if (source.getValueIsAdjusting()||source.isControlPressed()) {
					    int value = source.getValue();
					    try {
							controller.writeData(pSlider, value);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
	        });
			// On a failed read, an error is shown and the default page is added instead of this
			// page, which is left unbuilt.
			try {
				pSlider.getSlider().setValue(controller.readData(pSlider));
				// The row count advances only after a successful read.
				compCount++;
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(view.viewFrame,e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				showDefaultPage(view.getDefaultPage());
				return;
			}		
		}
		if(p.hasBars()){
			for(SBarPanel pBar: p.getBars()){
				controls.add(pBar,new GBC(0,compCount).setFill(GridBagConstraints.BOTH).setWeight(1d,1d));
				compCount++;
			}
			System.err.println("Starting watch");
			// These watches, like the flag and value watches below, run until
			// controller.stopWatch() is called from the Close button.
			controller.startBarWatch(p.getBars());
		}
		if(p.hasFlags()){
			for(SFlags pFlag: p.getFlags()){
				controls.add(pFlag,new GBC(0,compCount).setFill(GridBagConstraints.BOTH).setWeight(1d,1d));
				compCount++;
			}
			controller.startFlagWatch(p.getFlags());
		}
		if(p.hasMultiChoice()){
			for(final SMultiChoice multi:p.getMultiChoice()){
				controls.add(multi,new GBC(0,compCount).setFill(GridBagConstraints.BOTH).setWeight(1d,1d));
				// If the read fails, this stays -1, which no choice value matches, so none is
				// shown as selected.
				int readValue = -1;
				try {
					readValue = controller.readData(multi);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Every component of the choice panel is cast to SMultiChoiceButton, so any other
				// component type there throws ClassCastException.
				for(Component c:multi.getChoicePanel().getComponents()){					
					final SMultiChoiceButton b = (SMultiChoiceButton)c;
					b.addActionListener(new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent e) {
							multi.getGroup().setSelected(b.getModel(), true);
							b.setSelected(true);
							try {
								// Choices whose update mode is "exit" are not written on click;
								// the Close button writes their selection instead.
								if(!multi.getUpdate().equals("exit")){
									// The model's value string is parsed as an int; a non-numeric
									// value throws NumberFormatException, which is caught and
									// printed.
									controller.writeData(multi, Integer.parseInt((((SMultiChoiceModel)b.getModel())).getValue()));
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						
					});
					// Matches by text, so a read value of 3 selects the button whose model value
					// is "3".
					if((((SMultiChoiceModel)b.getModel())).getValue().equals(readValue+"")){
						multi.getGroup().setSelected(b.getModel(), true);
						b.setSelected(true);
					}
				}
				compCount++;
			}
		}
		if(p.hasValues()){			
			for(SValues pValue: p.getValues()){
				controls.add(pValue,new GBC(0,compCount).setFill(GridBagConstraints.BOTH).setWeight(1d,1d));
				compCount++;
			}
			controller.startValueWatch(p.getValues());
		}
		if(p.hasDownload()){
			controls.add(p.getDownload(),new GBC(0,compCount).setFill(GridBagConstraints.BOTH).setWeight(1d,1d));
			compCount++;
			p.getDownload().getButton().addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					SMultiChoiceButton b = ((SMultiChoiceButton)e.getSource());
					b.setSelected(true);
					// Disabling the button after a click means the log is downloaded at most once
					// per built page.
					b.setEnabled(false);
					try {
						controller.downloadLog(p.getDownload());
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				}
			});
		}
		if(compCount>0){
			controls.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
		}			
		controls.setOpaque(false);
		JLabel text = new JLabel(p.getText());
		text.setForeground(Color.white);
		text.setBackground(Color.black);
		// Rows in page: title 0, controls 1, slider buttons 2, button bar 3, text 4; controls take
		// 0.6 of the vertical weight and text 0.2.
		page.add(controls,new GBC(0,1).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setWeight(1d,0.6));
		if(p.hasButtons()){
			JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			pButtons.setOpaque(false);
			pButtons.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
			// The step buttons exist only on pages with both buttons and sliders. They stay hidden
			// until a slider gains focus and are not hidden again when focus is lost.
			if(p.hasSliders()){
				final JPanel pSliderButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
				pSliderButtons.setOpaque(false);
				pSliderButtons.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
				SMultiChoiceButton minus = new SMultiChoiceButton("-",null);
				minus.addActionListener(sliderAdjuster(p,-1));
				// Not focusable, so a click leaves keyboard focus on the slider being adjusted.
				minus.setFocusable(false);
				pSliderButtons.add(minus);
				SMultiChoiceButton centre = new SMultiChoiceButton("> | <",null);
				// 1000 is the marker that sliderAdjuster treats as reset to default, not as a step.
				centre.addActionListener(sliderAdjuster(p,1000));
				centre.setFocusable(false);
				pSliderButtons.add(centre);
				SMultiChoiceButton plus = new SMultiChoiceButton("+",null);
				plus.addActionListener(sliderAdjuster(p,1));
				plus.setFocusable(false);
				pSliderButtons.add(plus);
				pSliderButtons.setVisible(false); 
				page.add(pSliderButtons,new GBC(0,2).setFill(GridBagConstraints.HORIZONTAL));
				for(SSliderPanel pSlider: p.getSliders()){		
					pSlider.getSlider().addFocusListener(new FocusListener(){	
						@Override
						public void focusLost(FocusEvent arg0) {
						}
			
						@Override
						public void focusGained(FocusEvent arg0) {
							pSliderButtons.setVisible(true);	
						}			
					});
				}
			}
			// On Close, each multi-choice with a selection may hand its value to the parameter as
			// the return value and, if its mode is "exit", write it. The watches are then stopped
			// and the next page is requested with that return value as its rule.
			if(p.hasClose()){
				p.getClose().addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						for(SMultiChoice multi:p.getMultiChoice()){
							// A group with no selection, as after a failed read, has no value to give.
							if(multi.getGroup().getSelection()==null) continue;
							if(multi.isRetVal()){
								view.getFocusParam().setReturnValue(((SMultiChoiceModel)multi.getGroup().getSelection()).getValue());
							}
							if(multi.getUpdate().equals("exit")){
								try {
									controller.writeData(multi, Integer.parseInt(((SMultiChoiceModel)multi.getGroup().getSelection()).getValue()));
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
						controller.stopWatch();
						// If index+1 is past the parameter's last page id, Parameter.getPage gives
						// the "DEFAULT" page.
						view.updatePage(view.getFocusParam(),p.getIndex()+1,view.getFocusParam().getReturnValue());
					}		
				});
				pButtons.add(p.getClose());
			}
			page.add(pButtons,new GBC(0,3).setFill(GridBagConstraints.HORIZONTAL));		
		}
		// Override values are written as soon as the page is built. releaseOverride later writes
		// the exit values.
		if(p.hasSets()){
			for(SSets s:p.getSets()){		
				try {
					if(s.hasOverride()){
						controller.writeData(s, s.getOverride());
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
		page.add(text,new GBC(0,4).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setWeight(1d,0.2).setInsets(10, 5, 0, 0));
		if(p.getTitle()!=null&&!p.getTitle().isEmpty()){
			title.repaint();
		}	
		pPage.add(page,BorderLayout.NORTH);
	}
	
	/**
	 * Shows only a title and text, and repaints and revalidates pPage so the new page appears at
	 * once.
	 */
	public void showDefaultPage(Page p){
		JPanel page = new JPanel(new GridBagLayout());
		page.setOpaque(false);
		JLabel title = new JLabel(" " + p.getTitle());
		title.setForeground(new Color(130,10,10));
		title.setBackground(Color.black);
		title.setFont(new Font("Calibri", Font.BOLD, 20));
		JLabel text = new JLabel(p.getText());
		text.setForeground(Color.white);
		text.setBackground(Color.black);
		page.add(title,new GBC(0,0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setWeight(1d,0.1).setInsets(5, 0, 0, 0));
		page.add(text,new GBC(0,2).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.HORIZONTAL).setWeight(1d,0.2).setInsets(10, 5, 0, 0));
		pPage.add(page,BorderLayout.NORTH);
		pPage.repaint();
		pPage.revalidate();
	}

	public JPanel getPCard() {
		return pCard;
	}
	
	public ButtonGroup getButtons(){
		return pGroup;
	}
	
	/**
	 * Listens to its own model for hover colouring, and to its own clicks to select itself and
	 * open page 0 of its parameter.
	 */
	public class ParamButton extends JButton implements ChangeListener, ActionListener{
		private static final long serialVersionUID = 270702280782829320L;
		private Parameter p;
		public ParamButton(Parameter p){
			this.p = p;
			setLayout(new GridBagLayout());
			add((new JLabel(new ImageIcon(Data.MENU + "/icons/"+p.getIcon()))), new GBC(0,0).setAnchor(GridBagConstraints.WEST).setWeight(0d,1d).setInsets(5));
			JLabel label = new JLabel(p.getName());
			label.setForeground(Color.white);
			label.setFont(new Font("Calibri", Font.PLAIN, 20));
			add(label,new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(1d,1d));
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new ImageIcon("/data/icon/p_border.png")));
			setBackground(Color.black);
			this.addChangeListener(this);
			this.addActionListener(this);
			setFocusPainted(false);
			// Sets a global look-and-feel default, so it affects every button created after this
			// point.
			UIManager.put("Button.select",Color.black );
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			ButtonModel model = ((AbstractButton) e.getSource()).getModel();
			// Hovering over an unselected button shades it dark red; once it is neither pressed
			// nor selected it goes back to black.
			if (model.isRollover() && !model.isSelected()) {
				setContentAreaFilled(true);
				setBackground(new Color(70,10,10));
			}else if(!model.isPressed() && !model.isSelected()){
				setBackground(Color.black);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Relies on the button having been added to a group, as addParams does with pGroup;
			// without one, getGroup() returns null.
			ButtonGroup group = ((DefaultButtonModel)getModel()).getGroup();
			group.setSelected(getModel(), true);
	        // No rule is passed, so Parameter.getPage loads the first page id as written.
	        view.updatePage(p,0,null);
	        setContentAreaFilled(true);
	        setBackground(new Color(160,2,2));
		}
	}
	
	/**
	 * adjust 1000 resets the focused slider to its default; any other value is added as a step,
	 * e.g. value 40 with adjust -1 becomes 39. controlPressed(true) around setValue lets the
	 * slider's change listener in showPage write the new value.
	 */
	public ActionListener sliderAdjuster(final Page p, final int adjust){
		return new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(adjust!=1000){
					p.getFocusedSlider().controlPressed(true);
					p.getFocusedSlider().setValue(p.getFocusedSlider().getValue()+ adjust);
					p.getFocusedSlider().controlPressed(false);
					p.getFocusedSlider().requestFocus();		
				}else{
					p.getFocusedSlider().controlPressed(true);
					p.getFocusedSlider().setValue(p.getFocusedSlider().getDefault());
					p.getFocusedSlider().controlPressed(false);
					p.getFocusedSlider().requestFocus();	
				}
			}			
		};
	}

	/**
	 * Writes the exit value of each set on the last page loaded by the focused parameter; nothing
	 * happens if no page has been loaded yet.
	 */
	public void releaseOverride() {
		Page p = view.getFocusParam().getLoadedPage();
		if(p!=null&&p.hasSets()){
			for(SSets s:p.getSets()){		
				try {
					if(s.hasExit()){
						controller.writeData(s, s.getExit());
					}
					
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Affects only cards built after this call.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
}
