/*
 * Represents a SUBGROUP element as a tree node with title, instructions, dependency, handler and
 * wizard attributes. Each setter writes to the DOM element and notifies the model's viewers. The
 * constructor stores an empty label because getLabel computes its text from the attributes on
 * every call.
 */
package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import org.eclipse.jface.action.MenuManager;
import org.w3c.dom.Element;

/**
 * Node class for subgroup elements
 */
public class SubgroupNode extends SDNode {

  private static MenuManager menu;
  private static SDPanel panel;

  public SubgroupNode(SDModel model, Element e) {
    super(model, e, "");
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
  
  public String getLabel() {
    String s = elem.getAttribute("title");
    // Falls back to the handler when the title is absent or empty, since DOM getAttribute returns
    // an empty string for a missing attribute. A title of "" with a handler of "Init" gives "S
    // Init"; a title of "Setup" gives "S Setup".
    if (s == null || s.length() == 0)
      s = elem.getAttribute("handler");
    return "S " + s;
  }

  public String getTitle()
  {
    return elem.getAttribute("title");
  }

  public String getInstructions()
  {
    return elem.getAttribute("instructions");
  }

  public String getDepVar()
  {
    return elem.getAttribute("dependencyvar");
  }

  public String getDepVal()
  {
    return elem.getAttribute("dependencyvalue");
  }

  public String getHandler()
  {
    return elem.getAttribute("handler");
  }

  public String getWizard()
  {
    return elem.getAttribute("wizard");
  }

  /**
   * No setLabel call is needed, since getLabel reads the title afresh.
   */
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

  public void setDepVar(String v)
  {
    elem.setAttribute("dependencyvar", v);
    model.nodeChanged(this);
  }

  public void setDepVal(String v)
  {
    elem.setAttribute("dependencyvalue", v);
    model.nodeChanged(this);
  }

  public void setHandler(String h)
  {
    elem.setAttribute("handler", h);
    model.nodeChanged(this);
  }

  public void setWizard(String w)
  {
    elem.setAttribute("wizard", w);
    model.nodeChanged(this);
  }

}
