package com.dalrivel.desktop;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class provides the GUI user interface for the suite.
 */
public class SpartanView implements PropertyChangeListener {
  // Controllers and helper classes
	SpartanModel model;
	SpartanController controller;
	 
	 // Panels and screen controls
	JFrame viewFrame;
	JPanel viewPanel;
	SpartanPanel sPanel;
	JPanel splashPanel;
	CompPanel cPanel;
	ConfigPanel cfPanel;
	ParamPanel pPanel;

	// State and focus variables
	HeliComponent focusComp = null;
	Parameter focusParam;
	private boolean connected = false;
	private boolean viewShowingError = false;
  
	/**
	 * Create new grid based view.
	 * @param controller Controller that links to the data logging system.
	 */
	public SpartanView(SpartanController controller, SpartanModel model) {
	  this.controller = controller;
	  this.model = model;
	  // Registers for the model's "connect", "error" and "unknown" property events, which
	  // propertyChange turns into view updates and dialogs.
	  this.model.addPropertyChangeListener(this);
	}
  	/**
  	 * Creates a new view with the given configurations.
  	 */
	public void createView() {
    viewFrame = new JFrame("Spartan Studio");
  	viewFrame.setIconImage(new ImageIcon("icons/spartan.png").getImage());
  	viewFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  	viewFrame.setSize(800, 720);
  	viewFrame.setResizable(false);
  	viewFrame.getContentPane().setBackground(Color.black);
  	sPanel = new SpartanPanel();
  	splashPanel = new JPanel(new BorderLayout());
  	splashPanel.setOpaque(false);
  	JLabel sLabel = new JLabel(model.getSplash());
  	sLabel.setHorizontalAlignment(SwingConstants.CENTER);
  	splashPanel.add(sLabel, BorderLayout.CENTER);
  	cfPanel = new ConfigPanel();
  	cPanel = new CompPanel();
  	pPanel = new ParamPanel(this, controller);
  	// The component bar sits in row 0. Row 1 is shared by the parameter panel and the splash
  	// panel, and update() keeps only one of them visible.
  	sPanel.add(cPanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST));
  	sPanel.add(pPanel, new GBC(0, 1).setWeight(1, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST));
  	splashPanel.add(cfPanel, BorderLayout.NORTH);
  	sPanel.add(splashPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 1).setAnchor(GridBagConstraints.CENTER));
  	viewFrame.getContentPane().add(sPanel, BorderLayout.CENTER);
  	viewFrame.repaint();
  	viewFrame.revalidate();
  	// These stay hidden until the model reports a connection; update() then shows them and hides
  	// the splash.
  	cPanel.setVisible(false);
  	pPanel.setVisible(false);
	}
	/**
	 * Shows the view to the user.
	 */
	public void showView() {
	  viewFrame.setVisible(true);
	}
	/**
	 * Updates the view to show the correct number of parameters and parameter 
	 * values.
	 */
	public void update() {
	  if(connected) {
    	splashPanel.setVisible(false);
    	cfPanel.setVisible(false);
    	initialise();
    	cPanel.setVisible(true);
      pPanel.setVisible(true);
  	} else {
  	  // Clearing the buttons, their group and the parameter cards on disconnect lets the next
  	  // initialise() add a fresh set instead of appending to the old one.
  	  cPanel.removeAll();
  	  cPanel.group = new ButtonGroup();
  	  pPanel.getPCard().removeAll();
  	  pPanel.getPage().removeAll();  	  
  	  cPanel.setVisible(false);
      pPanel.setVisible(false);
  	  sPanel.repaint();
  	  splashPanel.setVisible(true);
  	  cfPanel.setVisible(true);
  	}
	}
	/**
	 * Initialises the view components.
	 */
	public void initialise() {
	  // focusComp survives a disconnect, so a reconnect keeps the last chosen component. Only the
	  // first time is the first component picked, which needs a non-empty component list.
	  if(focusComp == null)
		  focusComp = model.getHeli().getComponents().get(0);
	  for(HeliComponent c: model.getHeli().getComponents()) {
      cPanel.addComp(c);
      pPanel.setLevel(0);
      pPanel.addParams(c);
	  }
	  pPanel.showDefaultPage(getDefaultPage());
	  // Shows the parameters of the kept component, whose button is the one preselected.
	  ((CardLayout)pPanel.getPCard().getLayout()).show(pPanel.getPCard(), focusComp.getName());
	  pPanel.repaint();
	  cPanel.repaint();
	}
	/**
	 * Updates the category that shows a list of parameters to the user.
	 */
	public void updateCat() {
	  // Resets the level, rebuilds the parameter list for focusComp, clears any selected parameter
	  // button and empties the page area.
	  pPanel.setLevel(0);
	  pPanel.updateParams(focusComp);
	  pPanel.getButtons().clearSelection();
    // A null parameter only clears the page; focusParam keeps its previous value.
    updatePage(null, 0, null);
	}
	/**
	 * Updates the page that shows the user a parameter.
	 */
	public void updatePage(Parameter p, int index, String id){
    // Any override from the previously focused parameter is released, and the watch is stopped,
    // before its page is removed.
    if(focusParam != null)
      pPanel.releaseOverride();
		controller.stopWatch();
		pPanel.getPage().removeAll();
		if(p != null) {
		  this.focusParam = p;
		  pPanel.showPage(index, id);
		}
		pPanel.revalidate();
		pPanel.repaint();
	}
	/* 
	 * Private inner classes 
	 */
	/**
	 * This private inner class draws the main GUI panel.
	 */
	private class SpartanPanel extends JPanel {
  	private static final long serialVersionUID = 199810690673712747L;
  	public SpartanPanel() {
  	  super(new GridBagLayout());
  	  setBackground(Color.black);
  	  setBorder(BorderFactory.createMatteBorder(0, 0, 4, 0, Color.RED));
  	}
	}
	/**
	 * This private inner class draws the component buttons at the top of the window.
	 */
	private class CompPanel extends JPanel {
	  private static final long serialVersionUID = -2575446899424105714L;
	  private ButtonGroup group = new ButtonGroup();
	  public CompPanel() {
	    super(new FlowLayout(FlowLayout.LEFT,0,0));
	    setBorder(BorderFactory.createMatteBorder(0, 0, 4, 0, Color.RED));
		  // 70 px high less the 4 px bottom border leaves 66 px, enough for button shapes drawn
		  // from 1 to 64 px.
		  setPreferredSize(new Dimension(600, 70));
		  setBackground(Color.gray);
	  }
	  
	  public void addComp(HeliComponent comp) {
	    CompButton cButton = new CompButton(comp);
	    // The group keeps only one component button selected at a time.
	    group.add(cButton);
	    add(cButton);
	  }
	}
	/**
	 * This private inner draws the configuration buttons at the top of the window.
	 */
	private class ConfigPanel extends JPanel {
		private static final long serialVersionUID = -2634652634455465986L;
		
		public ConfigPanel() {
		    super(new FlowLayout(FlowLayout.LEFT,0,0));
		    setBorder(BorderFactory.createMatteBorder(0, 0, 4, 0, Color.RED));
			setPreferredSize(new Dimension(600, 70));
			setBackground(Color.gray);
			// Adds one button per ConfigurationButtons constant, in declaration order, which is
			// the order values() returns.
			for(IConfigButton cButton : ConfigurationButtons.values()) {
				add(new ConfigButton(cButton));
			}
		}
	}
	/**
	 * Gets the focused component.
	 * @return focused component.
	 */
	public HeliComponent getFocused() {
	  return focusComp;
	}
	/**
	 * This private inner class draws the actual buttons of the component panel.
	 * It controls graphics for the buttons and triggers actions.
	 */
	private class CompButton extends JButton implements ActionListener {	
	  private static final long serialVersionUID = -1403148631765209006L;
    private HeliComponent comp;
    
		public CompButton(HeliComponent comp) {
		  super(new ImageIcon(Data.MENU + "/icons/" + comp.getIcon()));
		  this.comp = comp;
		  addActionListener(this);
		  setMargin(new java.awt.Insets(0, 0, 0, 0));
		  setBorderPainted(false);
		  setContentAreaFilled(false);
		  setFocusPainted(false);
		  setOpaque(false);
		  // Preselects the button of the component already in focus, so focusComp must be set
		  // before any buttons are built.
		  if(this.comp.getName().equals(getFocused().getName())) {
		    setSelected(true);
      }
		}
		/**
		 * Triggers an action.
		 */
		public void actionPerformed(ActionEvent e) {
		  // The group lookup relies on addComp having put this button in the CompPanel group. A
		  // JButton does not stay selected on its own, so selection is set here, which deselects
		  // the previously chosen button.
		  DefaultButtonModel model = (DefaultButtonModel) getModel();
		  ButtonGroup group = model.getGroup();
		  group.setSelected(getModel(), true);
		  focusComp = comp;
		  // updateCat() empties the page area, so the default page is shown again afterwards.
		  updateCat();
		  pPanel.showDefaultPage(getDefaultPage()); 
		}
		/**
		 * Responsible for drawing the pressed graphic.
		 */
		@Override
		protected void paintComponent(Graphics g) {
      // Drawn in layers: a black rounded square, a 50% dark-red tint on rollover, and a larger
      // opaque red square when selected. The icon goes on top last, from super.paintComponent.
      Graphics2D g2 = (Graphics2D) g.create();
      Paint oldPaint = g2.getPaint();
      g2.setPaint(Color.black);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.fillRoundRect(3, 3, 60, 60, 20, 20);
      if(getModel().isRollover()) {
        Graphics2D gR = (Graphics2D) g.create();
        gR.setPaint(new Color(130, 10, 10));
        gR.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gR.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        gR.fillRoundRect(3, 3, 60, 60, 20, 20);
        gR.dispose();
      }
      if(getModel().isSelected()) {
        Graphics2D gS = (Graphics2D) g.create();
        gS.setPaint(new Color(200, 10, 10));
        gS.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gS.fillRoundRect(1, 1, 63, 63, 20, 20);
        gS.dispose();
      }
      g2.setPaint(oldPaint);
      g2.dispose();
      super.paintComponent(g);
		}
	}
	/**
	 * This private inner class draws the actual buttons of the configuration panel.
	 * It controls graphics for the buttons and triggers actions.
	 */
	private class ConfigButton extends JButton {
		private static final long serialVersionUID = -8548096665844957358L;
		public ConfigButton(IConfigButton button) {
			super(new ImageIcon(button.getIcon()));
			// The action comes from the enum constant, bound to this view's controller.
			addActionListener(button.getActionListener(controller));
			setMargin(new java.awt.Insets(0, 0, 0, 0));
			setBorderPainted(false);
		    setContentAreaFilled(false);
			setFocusPainted(false);
			setOpaque(false);
		}
		
		/**
		 * Same layering as CompButton, with a lighter 30% rollover tint and a darker selected red.
		 */
		@Override
		protected void paintComponent(Graphics g) {
		  Graphics2D g2 = (Graphics2D) g.create();
		  Paint oldPaint = g2.getPaint();
		  g2.setPaint(Color.black);
		  g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		  g2.fillRoundRect(3, 3, 60, 60, 20, 20);
		  if(getModel().isRollover()) {
		    Graphics2D gR = (Graphics2D) g.create();
		    gR.setPaint(new Color(130, 10, 10));
		    gR.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    gR.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
		    gR.fillRoundRect(3, 3, 60, 60,20,20);
		    gR.dispose();
		  }
		  if(getModel().isSelected()) {
		    Graphics2D gS = (Graphics2D) g.create();
		    gS.setPaint(new Color(160, 2, 2));
		    gS.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    gS.fillRoundRect(1, 1, 63, 63, 20, 20);
		    gS.dispose();
		  }
	    g2.setPaint(oldPaint);
	    g2.dispose();
        super.paintComponent(g);
		}
	  }
	/**
	 * Gets the focused parameter.
	 * @return focused parameter
	 */
	public Parameter getFocusParam() {
	  return focusParam;
	}
	/**
	 * Gets the default page from the model.
	 * @return default page
	 */
	public Page getDefaultPage() {
	  return model.getDefaultPage();
	}
	/**
	 * Property change event. Updates the view when state is changed.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
	  // Only a change in connection state rebuilds or clears the view; a repeated value is
	  // ignored.
	  if((evt.getPropertyName() == "connect") && ((Boolean) evt.getNewValue() != connected)) {
	    connected = (Boolean) evt.getNewValue();
	    update();
	  }
	  // While one dialog is open, further "error" and "unknown" events are dropped instead of
	  // stacking more dialogs. For "error", the new value must be an Exception.
	  if((evt.getPropertyName() == "error") && !viewShowingError) {
	    viewShowingError = true;
	    JOptionPane.showMessageDialog(viewFrame, ((Exception)evt.getNewValue()).getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	    ((Exception)evt.getNewValue()).printStackTrace();
	    viewShowingError = false;
	  }
	  if((evt.getPropertyName() == "unknown") && !viewShowingError) {
	    viewShowingError = true;
	    JOptionPane.showMessageDialog(viewFrame, "<html>An unknown product has been attached. Spartan Studio<br>" +
	    		                                 "needs to download the latest product infomation. Please<br>" +
	    		                                 "unplug the USB cable and press the Sync button on<br>" +
	    		                                 "the top bar.</html>", "Unknown Product", JOptionPane.ERROR_MESSAGE);
	    viewShowingError = false;
	  }
	}
	public JFrame getFrame() {
    return viewFrame;
  }
}
