/*
 * Feeds a JFace tree viewer from a QueryModel, showing the model's root as the single top element
 * and each JDBCNode's children below it. It also registers as a change listener on its input, so
 * the model's add and delete calls update the viewer incrementally.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class QueryContentProvider implements ITreeContentProvider, IQueryViewer {

  private TreeViewer treeViewer;
  
  public QueryContentProvider(TreeViewer tv) {
    treeViewer = tv;
  }
  
  public Object[] getChildren(Object parentElement) {
    return ((JDBCNode) parentElement).getChildren();  
  }

  public Object getParent(Object element) {
    return ((JDBCNode) element).getParent();
  }

  public boolean hasChildren(Object element) {
    return ((JDBCNode) element).hasChildren();
  }

  /**
   * Returns a one-element array, so the root node itself is shown and not just its children.
   */
  public Object[] getElements(Object inputElement) {
    Object root = ((QueryModel) inputElement).getRoot();
    Object[] elems = new Object[1];
    elems[0] = root;
    return elems;
  }

  /**
   * Moves the listener registration from the old input to the new one, so only the current model
   * drives this viewer.
   */
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    if (newInput != null) {
      ((QueryModel) newInput).addChangeListener(this);
    }
    if (oldInput != null) {
      ((QueryModel) oldInput).removeChangeListener(this);
    }
  }

  public void dispose() {
    ((QueryModel) treeViewer.getInput()).removeChangeListener(this);
  }

  /**
   * Adds the child, refreshes the parent's structure without relabelling, then reveals the child,
   * expanding its ancestors.
   */
  public void add(JDBCNode parent, JDBCNode child) {
    treeViewer.add(parent, child);
    treeViewer.refresh(parent, false);
    treeViewer.reveal(child);
  }

  public void delete(JDBCNode node) {
    treeViewer.remove(node);
  }

}
