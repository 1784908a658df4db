/*
 * Top-level Options node with a localized label and no DOM element when built;
 * SDModel.processElement later points its elem at the SERVICES element.
 */
package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import org.eclipse.jface.action.MenuManager;

/**
 * Node class for top-level Options node
 */
public class OptionsNode extends SDNode {
  private static MenuManager menu;

  public OptionsNode(SDModel model) {
    super(model, null, Messages.getString("OptionsNode.Options")); //$NON-NLS-1$
  }
 
  public static void setContextMenu(MenuManager m) {
    menu = m;    
  }
  
  public MenuManager getContextMenu() {
    return menu;
  }

  public SDPanel getPanel() {
    // This node has no properties panel.
    return null;
  }

}
