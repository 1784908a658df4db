/*
 * Holds the manager and the single node passed to listeners' refreshNode call. Unlike the change
 * event, both fields can be replaced through setters after construction.
 */
package com.obbenor.mesa.studio.tree;

/**
 * Object to encapsulate the TreeNodeManager refresh event.
 *
 */
public class TreeNodeManagerRefreshEvent {

	private TreeNodeManager manager = null;
	private TreeNode nodeToRefresh = null;

	public TreeNodeManagerRefreshEvent(TreeNodeManager manager, TreeNode refresh) {
		this.manager = manager;
		this.nodeToRefresh = refresh;
	}

	public TreeNodeManager getManager() {
		return manager;
	}

	public void setManager(TreeNodeManager manager) {
		this.manager = manager;
	}

	public TreeNode getNodeToRefresh() {
		return nodeToRefresh;
	}

	public void setNodeToRefresh(TreeNode nodeToRefresh) {
		this.nodeToRefresh = nodeToRefresh;
	}

}
