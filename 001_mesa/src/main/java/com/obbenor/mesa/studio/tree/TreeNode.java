/*
 * Keeps the parent–child links of the explorer tree and the defaults that each node kind
 * overrides. parent is private, so addChild and removeChild are the only places that set it.
 * getGisInstance and getMI walk the parent chain up to the owning GisInstanceNode.
 */
package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;

import java.util.ArrayList;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMemento;

/**
 * Base of every node of the explorer tree: a name, a parent and children.
 * Subclasses persist their own children, so the state methods do nothing here.
 */
public class TreeNode implements ITreeNode {

	protected String name;
	private TreeNode parent;
	private ArrayList children = new ArrayList();

	public TreeNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TreeNode getParent() {
		return parent;
	}

	public TreeNode[] getChildren() {
		// Returns a new array, so changes to the children during a walk over it don't affect that
		// walk.
		return (TreeNode[]) children.toArray(new TreeNode[children.size()]);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public void addChild(TreeNode child) {
		children.add(child);
		child.parent = this;
	}

	public void removeChild(TreeNode child) {
		children.remove(child);
		child.parent = null;
	}

	/**
	 * @return the GIS instance node this node belongs to (itself for a GIS instance node)
	 */
	public GisInstanceNode getGisInstance() {
		TreeNode node = this;
		// Stops at the first GisInstanceNode going up. A node under no instance ends the walk past
		// the root, whose parent is null, and yields null.
		while (node != null && !(node instanceof GisInstanceNode)) {
			node = node.getParent();
		}
		return (GisInstanceNode) node;
	}

	/**
	 * @return the interface of the GIS instance this node belongs to
	 */
	public IMesaInterface getMI() {
		GisInstanceNode instance = getGisInstance();
		// Null when the node belongs to no GIS instance.
		return instance == null ? null : instance.getMI();
	}

	/**
	 * Refresh this node, and then any children.
	 */
	public void refresh() {
		TreeNode[] nodes = getChildren();
		for (int i = 0; i < nodes.length; i++) {
			nodes[i].refresh();
		}
	}

	public boolean isDeletable() {
		return false;
	}

	public Image getImage() {
		return null;
	}

	public MenuManager getContextMenu() {
		return null;
	}

	public void handleDoubleClick() {
		// nothing to open
	}

	public void saveState(IMemento memento) {
		// children are saved by the subclasses
	}

	public void loadState(IMemento memento) {
		// children are loaded by the subclasses
	}

	public String toString() {
		return name;
	}
}
