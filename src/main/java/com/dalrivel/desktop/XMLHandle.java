/*
 * Parses one XML configuration file into a DOM once, with external entities, external DTD loading
 * and XInclude turned off, and then builds the GUI's models from that shared document. The
 * constructor must succeed first, because loadHeli, loadPage and loadEvents all read the same
 * parsed doc, and a failed parse throws instead of leaving it null. loadHeli turns each header
 * element into a component holding its item parameters. loadPage fills one Page from the first
 * page element with a matching id, section by section. loadEvents maps each event's decoded id to
 * an Event.
 */
package com.dalrivel.desktop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class process the XML config file and provides suitable outputs for the
 * Spartan Studio GUI.
 */
public class XMLHandle {
  	/**
  	 * The file is kept so that the constructor's failure message can name it.
  	 */
  	private File xml;
    /**
     * Every load method reads this; it is set once in the constructor and is never null after the
     * constructor returns, since a failed parse throws.
     */
    private Document doc;
    
    /**
     * The constructor opens the XML file.
     * @param path is the file path of the confile file.
     */
    public XMLHandle(String path) {
  	  xml = new File(path);
  	  DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities or DTDs from the config file
      try {
        // All three settings share one try, so if one is not supported, the ones after it are
        // skipped and parsing still goes ahead.
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException e) {
        e.printStackTrace();
      }
      dbFactory.setXIncludeAware(false);
      DocumentBuilder dBuilder;
  	  // On any parse failure doc stays null, and the constructor throws so the caller learns that
  	  // the file did not load.
  	  try {
  	    dBuilder = dbFactory.newDocumentBuilder();
 	    doc = dBuilder.parse(xml);
      } catch (ParserConfigurationException e) {
      	e.printStackTrace();
      } catch (SAXException e) {
  		e.printStackTrace();
  	  } catch (IOException e) {
  		e.printStackTrace();
  	  }
  	  if (doc == null)
  	    throw new IllegalStateException("Unable to read " + xml);
    }
    /**
     * Loads the helicpter component configuration.
     * @return A completed heli data model.
     */
    public Heli loadHeli() {
      // Headers are added in document order; any failure other than a duplicate is printed and the
      // Heli built so far is returned, so callers may get fewer components than the file lists.
      Heli retVal = new Heli();
      
      try {
        // getElementsByTagName matches at any depth, so every header and every item below a header
        // is collected, nested ones included.
        NodeList nList = doc.getElementsByTagName("header");
        for(int i = 0; i < nList.getLength(); i++) {
          Node nNode = nList.item(i);
          if(nNode.getNodeType() == Node.ELEMENT_NODE) {
            Element eElement = (Element) nNode;
            NodeList nItems = eElement.getElementsByTagName("item");
            ArrayList<Parameter> items = new ArrayList<Parameter>();
            for(int j = 0; j < nItems.getLength(); j++) {
              Node nItem = nItems.item(j);
              if(nItem.getNodeType() == Node.ELEMENT_NODE) {
                Element iElement = (Element) nItem;
                // A missing or empty level attribute gives level 0; a non-numeric one throws
                // NumberFormatException, which ends the whole load at the generic catch.
                Parameter p = new Parameter(iElement.getAttribute("name"),
                                            iElement.getAttribute("icon"),
                                            iElement.getAttribute("id"),
                                            !iElement.getAttribute("level").isEmpty() ? 
                                                Integer.parseInt(iElement.getAttribute("level")):0);
                // Duplicates are judged by Parameter's equals and only within the same header; the
                // same parameter under two different headers is accepted.
                if(items.contains(p)) {
                  throw new DuplicateParameterException(iElement.getAttribute("name"));
                } else {
                 items.add(p); 
                }
              }
            }
            retVal.add(eElement.getAttribute("name"), eElement.getAttribute("icon"), items);
          }
        }
      } catch (DuplicateParameterException e) {
        e.printStackTrace();
        // A duplicate ends the whole program with status 1 rather than returning a partial
        // configuration.
        System.exit(1);
      } catch (Exception e) {
        e.printStackTrace();
      }
        
      return retVal;
    }
    /**
     * Reads in the a page from the config file.
     * @param id is a string describing what page should be loaded.
     * @return a page to be loaded by the Spatan Studio GUI.
     */
    public Page loadPage(String id, int index) {
      // If no page id matches, this page is returned with only its id and index set.
      Page retVal = new Page(id, index);
       
      try {
        NodeList nList = doc.getElementsByTagName("page");
        for(int i = 0; i < nList.getLength(); i++) {
          Node nPage = nList.item(i);
          if(nPage.getNodeType() == Node.ELEMENT_NODE) {
            Element eElement = (Element) nPage;
            // Only the first page whose id matches is read; the return below means any later page
            // with the same id is ignored.
            if(eElement.getAttribute("id").equals(id)) {
              // Set title and text
              retVal.setTitle(eElement.getAttribute("title"));
              // A page without a text element makes item(0) null; the resulting
              // NullPointerException is caught below, so the page comes back with only its title.
              retVal.setText(eElement.getElementsByTagName("text").item(0).getTextContent());
              // Add sliders
              NodeList sliders = eElement.getElementsByTagName("slider");
              for(int j = 0; j < sliders.getLength(); j++) {
                Node nSlider = sliders.item(j);
                if(nSlider.getNodeType() == Node.ELEMENT_NODE) {
                  Element eSlider = (Element) nSlider;
                  // min, max, default and exp must be plain decimal integers; a missing or
                  // malformed one throws and stops filling the page, leaving every later section
                  // empty.
                  retVal.addSlider(eSlider.getAttribute("id"), eSlider.getAttribute("icon"),
                                          Integer.parseInt(eSlider.getAttribute("min")), Integer.parseInt(eSlider.getAttribute("max")), 
                                           Integer.parseInt(eSlider.getAttribute("default")), eSlider.getAttribute("adrs"),  
                                           eSlider.getAttribute("update"), eSlider.getAttribute("units"), 
                                           Integer.parseInt(eSlider.getAttribute("exp")));
                }
              }
              // Runs once, after every slider of the page has been added and before any bar.
              retVal.registerGroup();
              // Add bars
              NodeList bars = eElement.getElementsByTagName("bar");
              for(int j = 0; j < bars.getLength(); j++) {
                Node nBar = bars.item(j);
                if(nBar.getNodeType() == Node.ELEMENT_NODE) {
                  Element eBar = (Element) nBar;
                  retVal.addBar(eBar.getAttribute("icon"), Integer.parseInt(eBar.getAttribute("min")),
                                      Integer.parseInt(eBar.getAttribute("max")), eBar.getAttribute("minlabel"), eBar.getAttribute("maxlabel"),
                                      Float.parseFloat(eBar.getAttribute("scale")), Integer.parseInt(eBar.getAttribute("middle")),
                                      eBar.getAttribute("adrs"), Integer.parseInt(eBar.getAttribute("offset")), eBar.getAttribute("units"));
                }
              }
              // Add multiple choice buttons
              NodeList multiples = eElement.getElementsByTagName("choice");
              for(int j = 0; j < multiples.getLength(); j++) {
                Node nMulti = multiples.item(j);
                if(nMulti.getNodeType() == Node.ELEMENT_NODE) {
                  Element eMulti = (Element) nMulti;
                  // Rows come from the option count and width: 5 options with width 2 give ceil(5
                  // / 2.0) = 3 rows. default goes through Integer.decode, so a hex value such as
                  // 0x01 is accepted.
                  String[] options = eMulti.getAttribute("options").split(",");
                  int choice = retVal.addMultipleChoice(Integer.parseInt(eMulti.getAttribute("width")),
                                                (int)Math.ceil(((double)options.length / Integer.parseInt(eMulti.getAttribute("width")))),
                                                eMulti.getAttribute("icon"), Integer.decode(eMulti.getAttribute("default")), eMulti.getAttribute("adrs"),
                                                eMulti.getAttribute("update"));
                  // Only the presence of the retVal attribute is tested; its value is not read.
                  retVal.getMultiChoice().get(choice).setRetVal(eMulti.hasAttribute("retVal"));
                  for(int k = 0; k < options.length; k++) {
                    // Each option's value is its position as a string, so options "Off,On" get
                    // values "0" and "1".
                    retVal.getMultiChoice().get(choice).addOption(options[k], k + "");
                  }
                }
              }
              // Add flag buttons
              NodeList flags = eElement.getElementsByTagName("flags");
              for(int j = 0; j < flags.getLength(); j++) {
                Node nFlag = flags.item(j);
                if(nFlag.getNodeType() == Node.ELEMENT_NODE) {
                  Element eFlag = (Element) nFlag;
                  String[] options = eFlag.getAttribute("options").split(",");
                  // Uses the same row rule as choices; flags take only width, adrs and startpoint,
                  // with no icon or default.
                  int choice = retVal.addFlag(Integer.parseInt(eFlag.getAttribute("width")),
                                               (int)Math.ceil(((double)options.length / Integer.parseInt(eFlag.getAttribute("width")))),
                                                 eFlag.getAttribute("adrs"), eFlag.getAttribute("startpoint"));
                  for(int k = 0; k < options.length; k++) {
                    retVal.getFlags().get(choice).addOption(options[k], k + "");
                  }
                }
              }
              // Add values
              NodeList values = eElement.getElementsByTagName("value");
              for(int j = 0; j < values.getLength(); j++) {
                Node nValue = values.item(j);
                if(nValue.getNodeType() == Node.ELEMENT_NODE) {
                  Element eValue = (Element) nValue;
                  // exp goes through Integer.decode here, so hex or signed forms are accepted,
                  // unlike a slider's exp, which uses parseInt.
                  retVal.addValue(eValue.getAttribute("id"), eValue.getAttribute("icon"), Integer.decode(eValue.getAttribute("exp")), 
                     eValue.getAttribute("units"), eValue.getAttribute("adrs"), eValue.getAttribute("format"));
                }
              }
              // Add sets
              NodeList sets = eElement.getElementsByTagName("set");
              for(int j = 0; j < sets.getLength(); j++) {
                Node nSet = sets.item(j);
                if(nSet.getNodeType() == Node.ELEMENT_NODE) {
                  Element eSet = (Element) nSet;
                  retVal.addSet(eSet.getAttribute("adrs"), eSet.getAttribute("onload"), eSet.getAttribute("onexit"));
                }
              }
              // Add download log button
              NodeList download = eElement.getElementsByTagName("dllog");
              for(int j = 0; j < download.getLength(); j++) {
                Node nDownload = download.item(j);
                if(nDownload.getNodeType() == Node.ELEMENT_NODE) {
                  Element eDownload = (Element) nDownload;
                  retVal.addDownload(eDownload.getAttribute("id"), eDownload.getAttribute("adrs"), eDownload.getAttribute("size"),
                              eDownload.getAttribute("icon"), eDownload.getAttribute("buttontext"));
                }
              }
              // Add close button
              NodeList closebutton = eElement.getElementsByTagName("closebutton");
              for(int j = 0; j < closebutton.getLength(); j++) {
                Node nButton = closebutton.item(j);
                if(nButton.getNodeType() == Node.ELEMENT_NODE) {
                  Element eButton = (Element) nButton;
                  retVal.addCloseButton(eButton.getAttribute("title"));
                }
              }
              return retVal;
            }
          }
        }
      } catch (Exception e) {
        // After any failure the page keeps whatever sections were read before it and is returned
        // as is.
        e.printStackTrace();
      } 
      return retVal;
    }
    /**
     * Loads the events
     * @return mapping of all possible events.
     */
    public HashMap<Integer,Event> loadEvents() {
      // Events are keyed by their decoded id, so a later event with the same id replaces the
      // earlier one.
      HashMap<Integer,Event> events = new HashMap<Integer,Event>();
      
      try {
        NodeList nList = doc.getElementsByTagName("event");
        
        for(int i = 0; i < nList.getLength(); i++) {
          Node nEvent = nList.item(i);
          if(nEvent.getNodeType() == Node.ELEMENT_NODE) {
            Element eEvent = (Element) nEvent;
            // getTextContent joins the text of the element and all its descendants, and this
            // becomes the event's description.
            events.put(Integer.decode(eEvent.getAttribute("id")), 
              new Event(Integer.decode(eEvent.getAttribute("id")), eEvent.getAttribute("icon"),
                eEvent.getAttribute("short"), eEvent.getTextContent()));
          }
        }
      } catch (Exception e) {
        // On a failure, the events read so far are returned.
        e.printStackTrace();
      } 
      return events;
    }
		/**
		 * This class provies a specific exception for how to deal with duplicate parameters 
		 * in a config file
		 */
		public class DuplicateParameterException extends Exception {
			private static final long serialVersionUID = -1717857670476377949L;
			/**
			 * As a non-static inner class it is created through an XMLHandle instance, as loadHeli
			 * does; the message puts a fixed explanation before the given tag name.
			 */
			public DuplicateParameterException(String message) {
				super("There is a duplicate parameter within your componant descibed in the XML config file.\n" +
						"See tag: " + message);
			}
		}
}
