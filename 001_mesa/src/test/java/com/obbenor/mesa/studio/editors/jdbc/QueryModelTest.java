/*
 * Checks QueryModel's tree of query nodes, each holding one DBNode per database. Adds and deletes
 * reach a registered IQueryViewer in call order. A DBNode prints as query.<name>.<db>=<sql>, and
 * createQueryEntry splits a key into a query name and a database.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueryModelTest {

	@Test
	void addedQueryAndDatabaseWriteTheirLineAndDeleteDropsThem() {
		QueryModel model = new QueryModel();
		List<String> seen = new ArrayList<>();
		model.addChangeListener(new IQueryViewer() {
			public void add(JDBCNode parent, JDBCNode node) { seen.add("add " + node.getText()); }
			public void delete(JDBCNode node) { seen.add("delete " + node.getText()); }
		});

		// as AddQueryAction, AddDBAction and the SQL text box do
		QueryNode query = new QueryNode("listUsers");
		model.add(model.getRoot(), query);
		DBNode db = new DBNode("mysql", "");
		model.add(query, db);
		db.setQueryString("SELECT USER_ID FROM GIS_USER");
		assertEquals("query.listUsers.mysql=SELECT USER_ID FROM GIS_USER", db.toString());

		model.delete(query);
		assertNull(model.getRoot().getChild("listUsers"));
		// Deleting the query reports only the query, not its database child.
		assertEquals(List.of("add listUsers", "add mysql", "delete listUsers"), seen);
	}

	@Test
	void queryNameIsBetweenTheFirstAndTheLastDot() {
		QueryModel model = new QueryModel();
		// For query.orders.open.mysql the name is orders.open and the database is mysql; both
		// lines land under one query node.
		DBNode mysql = model.createQueryEntry("query.orders.open.mysql", "SELECT 1");
		model.createQueryEntry("query.orders.open.oracle", "SELECT 2");

		assertEquals(2, model.getRoot().getChild("orders.open").getChildren().length);
		assertEquals("query.orders.open.mysql=SELECT 1", mysql.toString());
		// With only one dot there is no database part, and createQueryEntry returns null.
		assertNull(model.createQueryEntry("query.orders", "SELECT 3"));
	}
}
