/*
 * Represents an OPTION element as a tree node labelled by its name attribute, with a static menu
 * and panel shared by all instances.
 */
package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import org.eclipse.jface.action.MenuManager;
import org.w3c.dom.Element;

/**
 * Node class for config option elements
 */
public class OptionNode extends SDNode {

  private static MenuManager menu;
  private static SDPanel panel;

  public OptionNode(SDModel model, Element e) {
    super(model, e, e.getAttribute("name"));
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

  public String getName() {
    return elem.getAttribute("name");
  }
  
  public void setName(String name) {
    elem.setAttribute("name", name);
    // The stored label is updated before nodeChanged, so viewers that read getLabel see the new
    // name.
    setLabel(name);
    model.nodeChanged(this);
  }
}
