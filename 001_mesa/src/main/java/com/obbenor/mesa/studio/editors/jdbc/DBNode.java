/*
 * A tree leaf that holds one named query string and writes it back as a "query." line built from
 * its parent's text and its own.
 */
package com.obbenor.mesa.studio.editors.jdbc;

public class DBNode extends JDBCNode {
	String queryString;
	String queryName;
	
	public DBNode(String name, String queryString)  {
		super(name);
		this.queryString = queryString;
	}
	public String getQueryString() {
		return queryString;
	}
	
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}
	
	public String toString() {
		return "query." + getParent().getText() + "." + getText() + "=" + queryString;
	}
	
}
