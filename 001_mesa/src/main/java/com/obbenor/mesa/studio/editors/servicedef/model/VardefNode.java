/*
 * Represents a VARDEF element as a tree node whose label is "V " plus its varname attribute, and
 * exposes the variable's attributes as getters and setters. Getters read the DOM element directly.
 * Each setter writes one attribute and then calls the model's nodeChanged so viewers refresh. The
 * menu and panel are static and shared by all instances.
 */
package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import org.eclipse.jface.action.MenuManager;
import org.w3c.dom.Element;

/**
 * Node class for var def elements
 */
public class VardefNode extends SDNode {

  private static MenuManager menu;
  private static SDPanel panel;

  public VardefNode(SDModel model, Element e) {
    super(model, e, "V " + e.getAttribute("varname"));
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
   * Returns only the varname, unlike SDNode.toString, which includes the element, the model and
   * the label.
   */
  public String toString() {
    return getName();
  }
  
  /**
   * Computed from varname on each call, so setName changes the outline text without setLabel; a
   * varname of "count" gives "V count".
   */
  public String getLabel() {
    return "V " + elem.getAttribute("varname");
  }

  public String getName()
  {
    return elem.getAttribute("varname");
  }

  public String getType()
  {
    return elem.getAttribute("type");
  }

  public String getHTMLType()
  {
    return elem.getAttribute("htmlType");
  }

  /**
   * The label attribute, distinct from the outline label built by getLabel.
   */
  public String getLabelAttr()
  {
    return elem.getAttribute("label");
  }

  public String getValidator()
  {
    return elem.getAttribute("validator");
  }

  /**
   * Size and max size are kept as strings and are not parsed here.
   */
  public String getSize()
  {
    return elem.getAttribute("size");
  }

  public String getMaxSize()
  {
    return elem.getAttribute("maxsize");
  }

  public String getOptions()
  {
    return elem.getAttribute("options");
  }

  public void setName(String n)
  {
    elem.setAttribute("varname", n);
    model.nodeChanged(this);
  }

  public void setType(String t)
  {
    elem.setAttribute("type", t);
    model.nodeChanged(this);
  }

  public void setHTMLType(String t)
  {
    elem.setAttribute("htmlType", t);
    model.nodeChanged(this);
  }

  public void setLabelAttr(String l)
  {
    elem.setAttribute("label", l);
    model.nodeChanged(this);
  }

  public void setValidator(String v)
  {
    elem.setAttribute("validator", v);
    model.nodeChanged(this);
  }

  public void setSize(String s)
  {
    elem.setAttribute("size", s);
    model.nodeChanged(this);
  }

  public void setMaxSize(String m)
  {
    elem.setAttribute("maxsize", m);
    model.nodeChanged(this);
  }

  public void setOptions(String o)
  {
    elem.setAttribute("options", o);
    model.nodeChanged(this);
  }
}
