package com.obbenor.mesa.studio.tree;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class is the content provider for the GIS Studio tree.
 */
public class TreeContentProvider implements IStructuredContentProvider, ITreeContentProvider, ITreeNodeManagerListener {
	private TreeViewer treeViewer = null;

	private TreeNodeManager treeNodeManager = null;

	/**
	 * Called when the input for the viewer has changed
	 * @param viewer - the viewer
	 * @param oldInput - the old input value (just before change)
	 * @param newInput - the new input value
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The viewer must be a TreeViewer. Any other viewer fails on this cast.
		treeViewer = (TreeViewer)viewer;
		
		if(treeNodeManager != null) {
			// Detaching from the previous manager keeps it from notifying this provider after the
			// input has changed.
			treeNodeManager.deleteTreeNodeManagerListener(this);
		}
		
		treeNodeManager = (TreeNodeManager)newInput;
		if(treeNodeManager != null) {
			treeNodeManager.addTreeNodeManagerListener(this);
		}
	}

	/**
	 * Called when the viewers list of gis systems has changed
	 * @param event - the event
	 */
	public void listOfGisSystemChanged(TreeNodeManagerEvent event) {
		// Turning redraw off batches the refresh, remove and add into one repaint. The finally
		// block turns it back on even if a step throws.
		treeViewer.getTree().setRedraw(false);
		try {
			// Refresh the node who is selected.
			if (event.getSelectedNode() != null) { 
				treeViewer.refresh(event.getSelectedNode());
			}
	
			// Remove all deleted nodes.
			if (event.getDeletedNodes() != null) {
				treeViewer.remove(event.getDeletedNodes());
			}
	
			// Add all new nodes.
			if (event.getAddedNodes() != null) {
				// New nodes are added at the top level of the tree.
				treeViewer.add(treeViewer.getTree(), event.getAddedNodes());
			}
		} finally {
			treeViewer.getTree().setRedraw(true);
			// A full refresh follows every event, so the whole tree is brought back in line with
			// the model after the partial updates.
			treeViewer.refresh();
		}
	}

	/**
	 * Nothing to dispose.
	 */
	public void dispose() {
		// do nothing
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object parent) {
		// Top-level elements come from the same lookup as children.
		return getChildren(parent);
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object child) {
		return ((TreeNode)child).getParent();
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parent) { 
		// The input manager's children are the GIS instance nodes. Below that level, each TreeNode
		// supplies its own children.
		if(parent instanceof TreeNodeManager) {
			TreeNodeManager manager = (TreeNodeManager)parent;
			return manager.getGISInstanceNodes();
		}
		return ((TreeNode)parent).getChildren();
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object parent) { 
		return ((TreeNode)parent).hasChildren();
	}
	
	/**
	 * @see com.obbenor.mesa.studio.tree.ITreeNodeManagerListener#refreshNode(com.obbenor.mesa.studio.tree.TreeNodeManagerRefreshEvent)
	 */
	public void refreshNode(TreeNodeManagerRefreshEvent event) {
		treeViewer.refresh();
	}
}
