/*
 * Represents an ELE element as a tree node labelled by its value attribute. Each setter writes the
 * attribute on the DOM element and then calls the model's nodeChanged so viewers refresh.
 */
package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import org.eclipse.jface.action.MenuManager;
import org.w3c.dom.Element;

/**
 * Node class for ELE elements
 */
public class EleNode extends SDNode {

  /**
   * Shared by every EleNode. It stays null until setContextMenu is called, and getContextMenu
   * returns whatever was set last.
   */
  private static MenuManager menu;
  private static SDPanel panel;
  
  public EleNode(SDModel model, Element e) {
    super(model, e, e.getAttribute("value"));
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

  public String getValue()
  {
    return elem.getAttribute("value");
  }  

  public String getDisplayName()
  {
    return elem.getAttribute("displayname");
  }  

  public void setValue(String v)
  {
    elem.setAttribute("value", v);
    setLabel(v);
    model.nodeChanged(this);
  }

  public void setDisplayName(String d)
  {
    elem.setAttribute("displayname", d);
    model.nodeChanged(this);
  }
}
