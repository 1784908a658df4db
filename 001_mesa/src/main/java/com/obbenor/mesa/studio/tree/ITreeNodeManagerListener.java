package com.obbenor.mesa.studio.tree;

/**
 * 
 * Listener for changes in the Tree
 */

public interface ITreeNodeManagerListener {
	/**
	 * Notifies that the list of GIS systems in the tree changed.
	 */
	public void listOfGisSystemChanged(TreeNodeManagerEvent e);
	
	/** 
	 * Notifies that a node has been refreshed
	 */
	public void refreshNode(TreeNodeManagerRefreshEvent e);
}
