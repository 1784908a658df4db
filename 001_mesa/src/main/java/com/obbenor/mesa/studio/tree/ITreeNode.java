package com.obbenor.mesa.studio.tree;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMemento;

/**
 * Any element in the explorer tree must implement this interface. 
 * Governs how the tree content provider calls tree content.
 */

public interface ITreeNode {

	/**
	 * @return true if the object is deletable (eg, not a folder that holds objects).
	 */
	boolean isDeletable();
	
	/**
	 * @return the image to render next to the label in the tree explorer
	 */
	Image getImage();

	/**
	 * @return the context menu to be displayed in the tree explorer
	 */
	MenuManager getContextMenu();

	/**
	 * Process a double-click event in the tree explorer (eg, if a doc, open editor)
	 */
	void handleDoubleClick();
	
	/**
	 * Store our state in the persistence tree
	 * 
	 * @param memento
	 */
	public void saveState(IMemento memento);
	
	/**
	 * Reread our state from the persistence tree 
	 * 
	 * @param memento
	 */
	public void loadState(IMemento memento);
	
}
