/*
 * Carries a list change to listeners' listOfGisSystemChanged: the manager that fired it, an
 * optional selected node, and arrays of added and removed nodes, any of which may be null, with no
 * setters.
 */
package com.obbenor.mesa.studio.tree;

/**
 * Event that describes added/deleted nodes.
 *
 */
public class TreeNodeManagerEvent {
	
	private TreeNodeManager manager = null;
	private TreeNode [] addedNodes = null;
	private TreeNode [] deletedNodes = null;
	private TreeNode selectedNode = null;

	/**
	 * The removedNodes argument is returned by getDeletedNodes, and arrays are kept as given, not
	 * copied.
	 */
	public TreeNodeManagerEvent(TreeNodeManager manager, TreeNode selectedNode, TreeNode [] addedNodes, TreeNode [] removedNodes) {
		this.manager = manager;
		this.addedNodes = addedNodes;
		this.deletedNodes = removedNodes;
		this.selectedNode = selectedNode;
	}

	public TreeNode[] getAddedNodes() {
		return addedNodes;
	}

	public TreeNode[] getDeletedNodes() {
		return deletedNodes;
	}

	public TreeNodeManager getManager() {
		return manager;
	}

	public TreeNode getSelectedNode() {
		return selectedNode;
	}

}
