package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import org.eclipse.jface.action.MenuManager;
import org.w3c.dom.Element;

/**
 * Node class for var type (global, instance, workflow) elements
 */
public class VarTypeNode extends SDNode {

  /**
   * Shared by every VarTypeNode.
   */
  private static MenuManager menu;

  public VarTypeNode(SDModel model, Element e, String label) {
    // SDModel passes a localized label picked from the type attribute.
    super(model, e, label);
  }

  public static void setContextMenu(MenuManager m) {
    menu = m;    
  }
  
  public MenuManager getContextMenu() {
    return menu;
  }

  public SDPanel getPanel() {
    // Var type nodes have no properties panel.
    return null;
  }

  /**
   * @return The type of vars for this node
   */
  public String getVarType()
  {
    // When built by SDModel this is "global", "instance" or "wfd".
    return elem.getAttribute("type");
  }
  
}
