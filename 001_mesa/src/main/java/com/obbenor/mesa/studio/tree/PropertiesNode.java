package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.actions.PropertiesRefreshAction;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IMemento;

/**
 * This Node maps to MESA properties. It allows the user to check out /  
 * checkin the Property files from the GIS.
 */
public class PropertiesNode extends TreeNode {
	private static final String PROPERTIES_CHILD_TYPE = "PROPERTIES_CHILD_NODE"; //$NON-NLS-1$
	
	/**
	 * One menu shared by every properties node: Refresh relists the server's property files.
	 */
	public static MenuManager contextMenu = new MenuManager();

	static {
		contextMenu.add(new PropertiesRefreshAction());
	}

	/**
	 * Creates the PropertiesNode node
	 */
	public PropertiesNode() {
		super(Messages.getString("PropertyFiles")); //$NON-NLS-1$
	}
	
	public PropertiesNode(IMemento propsMemento) {
		super(Messages.getString("PropertyFiles")); //$NON-NLS-1$
		loadState(propsMemento);
	}
	
	/**
	 * @see com.obbenor.mesa.studio.tree.TreeNode#getContextMenu()
	 */
	public MenuManager getContextMenu() {
		return contextMenu;
	}
	
	/**
	 * Rebuilds one PropertyFileNode per child memento of PROPERTIES_CHILD_TYPE. saveState writes
	 * only PropertyFileNode children under that same type, so the two must stay in step.
	 */
	public void loadState(IMemento memento) {
		PropertyFileNode newNode = null;
		IMemento[] children = memento.getChildren(PROPERTIES_CHILD_TYPE);
		if(children != null) {
			for(int i=0; i < children.length; i++) {
				IMemento childMemento = children[i];
				newNode = new PropertyFileNode(childMemento);
				addChild(newNode);
			}
		}
		
		// super.loadState is called last, after all children have been added.
		super.loadState(memento);
	}

	public void saveState(IMemento memento) {
		TreeNode[] properties = getChildren();
		if(properties != null) {
			for(int i=0; i < properties.length; i++) {
				TreeNode node = properties[i];
				if( node instanceof PropertyFileNode) {
					PropertyFileNode file = (PropertyFileNode) node;
					IMemento fileMemento = memento.createChild(PROPERTIES_CHILD_TYPE);
					file.saveState(fileMemento);
				}
			}
		}
		super.saveState(memento);
	}
}
