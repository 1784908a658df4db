/*
 * Lets a view add a node under a parent or delete one.
 */
package com.obbenor.mesa.studio.editors.jdbc;

public interface IQueryViewer {
	void add(JDBCNode parent, JDBCNode node);
	void delete(JDBCNode node);
}
