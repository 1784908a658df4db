/*
 * Holds the query tree: a root node, one QueryNode per query name, and DBNode leaves that carry
 * per-database query strings. createQueryEntry builds nodes without telling anyone, for loading
 * properties, while add and delete also notify every registered IQueryViewer.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import com.obbenor.mesa.studio.Messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Model for the query tree.
 *
 */
public class QueryModel {
  
  private JDBCNode root;
  /**
   * A set, so a listener added twice is notified only once.
   */
  private HashSet listeners = new HashSet();
  
  public QueryModel() {
    root = new JDBCNode(Messages.getString("JDBCModel.Queries"));
  }
  
  public JDBCNode getRoot() {
    return root;
  }
  
  public void clear() {
    root.clear();
  }
  
  /**
   * Parses a property key of at least three dot-separated parts. The query name is everything
   * between the first and last dot, and the database name is everything after the last dot. For
   * example, "q.orders.byDate.db1" gives query "orders.byDate" and database "db1". Listeners are
   * not told, so a viewer must be refreshed afterwards.
   */
  public DBNode createQueryEntry(String prop, String val) {
    StringTokenizer tok = new StringTokenizer(prop,".");
    if (tok.countTokens() < 3) {
      return null; // Invalid query property
    }
    int firstDot = prop.indexOf('.');
    int lastDot = prop.lastIndexOf('.');
    String queryName = prop.substring(firstDot+1,lastDot);
    String dbName = prop.substring(lastDot+1);
    
    // See if we have node for query
    JDBCNode query = root.getChild(queryName);
    // Reuses an existing query node with the same name, so all databases of one query are grouped
    // under a single node.
    if (query == null) {
      query = new QueryNode(queryName);
      root.addChild(query);
    }
    
    // Create node for entry
    DBNode dbNode = new DBNode(dbName,val);
    query.addChild(dbNode);
    
    return dbNode;
  }
  
  public void add(JDBCNode parent, JDBCNode child) {
    parent.addChild(child);
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      ((IQueryViewer) i.next()).add(parent,child);
    }
  }
  
  /**
   * Detaches the node from its parent before telling listeners; the node keeps its own children,
   * which listeners can still read.
   */
  public void delete(JDBCNode node) {
    JDBCNode parent = node.getParent();
    parent.removeChild(node);
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      ((IQueryViewer) i.next()).delete(node);
    }
  }
  
  public void addChangeListener(IQueryViewer l) {
    listeners.add(l);
  }
  
  public void removeChangeListener(IQueryViewer l) {
    listeners.remove(l);
  }
}
