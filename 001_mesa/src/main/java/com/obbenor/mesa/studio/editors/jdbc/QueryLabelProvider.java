/*
 * Labels each query tree node with the text held by its JDBCNode.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import org.eclipse.jface.viewers.LabelProvider;

public class QueryLabelProvider extends LabelProvider {

  public QueryLabelProvider() {
  }

  public String getText(Object element) {
    return ((JDBCNode) element).getText();
  }

}
