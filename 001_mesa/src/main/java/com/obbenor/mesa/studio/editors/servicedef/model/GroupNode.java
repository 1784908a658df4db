/*
 * Represents a GROUP element as a tree node whose label is "G " plus its title attribute. The
 * setters write the title or instructions to the DOM element and notify the model's viewers.
 */
package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import org.eclipse.jface.action.MenuManager;
import org.w3c.dom.Element;

/**
 * Node class for group elements
 */
public class GroupNode extends SDNode {

  private static MenuManager menu;
  private static SDPanel panel;

  public GroupNode(SDModel model, Element e) {
    super(model, e, "G " + e.getAttribute("title"));
  }
  
  public static void setContextMenu(MenuManager m) {
    menu = m;    
  }

  public static void setPanel(SDPanel p) {
    panel = p;
  }
  
  public MenuManager getContextMenu() {
    return menu;
  }

  public SDPanel getPanel() {
    return panel;
  }
  
  /**
   * Rebuilt from the attribute on each call instead of using the stored label, so setTitle needs
   * no setLabel; a title of "Inputs" gives "G Inputs".
   */
  public String getLabel() {
    return "G " + elem.getAttribute("title");
  }

  public String getTitle() {
    return elem.getAttribute("title");
  }

  public String getInstructions() {
    return elem.getAttribute("instructions");
  }

  public void setTitle(String t)
  {
    elem.setAttribute("title", t);
    model.nodeChanged(this);
  }

  public void setInstructions(String i)
  {
    elem.setAttribute("instructions", i);
    model.nodeChanged(this);
  }
}
