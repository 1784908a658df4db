package com.obbenor.mesa.studio.editors.jdbc;

/**
 * Model node for JDBC queries.
 */
public class QueryNode extends JDBCNode {

  /**
   * This class adds nothing to JDBCNode. Its type marks the nodes that group DBNode entries in
   * createQueryEntry.
   */
  public QueryNode(String text) {
    super(text);
  }
  
}
