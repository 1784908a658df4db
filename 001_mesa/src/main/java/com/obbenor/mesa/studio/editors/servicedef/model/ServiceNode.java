/*
 * Wraps a SERVICE element as a tree node labelled by its name attribute and exposes its attributes
 * as paired getters and setters. Getters read the DOM element directly, so they reflect its
 * current state. Each setter writes one attribute and then calls the model's nodeChanged so
 * registered viewers refresh. The context menu and properties panel are static, shared by all
 * service nodes, and stay null until setContextMenu and setPanel are called.
 */
package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import org.eclipse.jface.action.MenuManager;
import org.w3c.dom.Element;

/**
 * Node class for service elements
 */
public class ServiceNode extends SDNode {

  /**
   * Static, so setting it once affects every ServiceNode, including ones already built.
   */
  private static MenuManager menu;
  private static SDPanel panel;

  public ServiceNode(SDModel model, Element e) {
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

  public String getName()
  {
    return elem.getAttribute("name");
  }

  public String getDesc()
  {
    return elem.getAttribute("description");
  }

  /**
   * Reads the label attribute, which is separate from the outline label returned by getLabel.
   */
  public String getLabelAttr()
  {
    return elem.getAttribute("label");
  }

  public String getImplType()
  {
    return elem.getAttribute("implementationType");
  }

  public String getJNDIName()
  {
    return elem.getAttribute("JNDIName");
  }

  public String getType()
  {
    return elem.getAttribute("type");
  }

  public String getAdapterType()
  {
    return elem.getAttribute("adapterType");
  }

  public String getAdapterClass()
  {
    return elem.getAttribute("adapterClass");
  }

  public String getVersion()
  {
    return elem.getAttribute("version");
  }

  public String getSystemService()
  {
    return elem.getAttribute("SystemService");
  }

  public void setName(String n)
  {
    elem.setAttribute("name", n);
    // Only the name drives the outline label, so only this setter updates it; the other setters
    // leave the label as it is.
    setLabel(n);
    model.nodeChanged(this);
  }

  public void setDesc(String d)
  {
    elem.setAttribute("description", d);
    model.nodeChanged(this);
  }

  public void setLabelAttr(String l)
  {
    elem.setAttribute("label", l);
    model.nodeChanged(this);
  }

  public void setImplType(String t)
  {
    elem.setAttribute("implementationType", t);
    model.nodeChanged(this);
  }

  public void setJNDIName(String n)
  {
    elem.setAttribute("JNDIName", n);
    model.nodeChanged(this);
  }

  public void setType(String t)
  {
    elem.setAttribute("type", t);
    model.nodeChanged(this);
  }

  public void setAdapterType(String t)
  {
    elem.setAttribute("adapterType", t);
    model.nodeChanged(this);
  }

  public void setAdapterClass(String c)
  {
    elem.setAttribute("adapterClass", c);
    model.nodeChanged(this);
  }

  public void setVersion(String v)
  {
    elem.setAttribute("version", v);
    model.nodeChanged(this);
  }

  public void setSystemService(String s)
  {
    elem.setAttribute("SystemService", s);
    model.nodeChanged(this);
  }
}
