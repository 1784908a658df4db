/*
 * A named tree node whose children sit in a map sorted by their text, so getChildren returns them
 * in text order.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import java.util.TreeMap;

public class JDBCNode {
	private JDBCNode parent;
	private TreeMap children = new TreeMap();
	private String text;
	
	public JDBCNode(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public JDBCNode getParent() {
		return parent;
	}
	
	public boolean hasChildren() {
		return children.size() > 0;
	}
	
	public Object[] getChildren() {
		return children.values().toArray();
	}
	
	public void removeChild(JDBCNode node) {
		// children are keyed by their text
		children.remove(node.getText());
	}
	
	public void clear() {
		children.clear();
	}
	
	/**
	 * A child whose text matches an existing child replaces it, and the new child's parent is then
	 * set to this node.
	 */
	public void addChild(JDBCNode node) {
		children.put(node.getText(), node);
		node.parent = this;
	}
	
	public JDBCNode getChild(String name) {
		return (JDBCNode)children.get(name);
	}
}
