/*
 * Base for tree context actions: one static viewer, installed through setTreeViewer, is shared by
 * all subclasses, which read the selected node and the shell from it.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.studio.tree.TreeNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

public class TreeAction extends Action {
	private static TreeViewer treeViewer;

	/**
	 * Returns null when no viewer is set or the selection is empty; with several nodes selected
	 * only the first counts.
	 */
	public TreeNode getCurNode() {
		if (treeViewer == null)
			return null;
		IStructuredSelection sel = (IStructuredSelection)treeViewer.getSelection();
		if (sel != null)
			return ((TreeNode)sel.getFirstElement());
		return null;
	}
	/**
	 * Requires setTreeViewer to have been called first.
	 */
	public Shell getShell() {
		return treeViewer.getControl().getShell();
	}
	public static TreeViewer getTreeViewer() {
		return treeViewer;
	}
	public static void setTreeViewer(TreeViewer treeViewer) {
		TreeAction.treeViewer = treeViewer;
	}
}
