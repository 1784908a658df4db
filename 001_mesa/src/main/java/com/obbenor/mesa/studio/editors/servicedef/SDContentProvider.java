/*
 * Supplies a JFace tree viewer with service definition nodes and keeps it in step with the model.
 * Structure queries are delegated to SDNode and SDModel. As a model change listener, it turns add,
 * change and delete notifications into the matching viewer calls. Each new instance also stores
 * itself in a static field read by getDefault.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;
import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/** Implementation of <code>ITreeContentProvider</code> for the Service Definition Editor that provides the data for a TreeViewer */
public class SDContentProvider implements ITreeContentProvider, ISDViewer {
	/** The editors tree viewer */
	private TreeViewer treeViewer = null;

	/** static reference to the treeContentProvider */
	private static SDContentProvider treeContentProvider = null;

	/** Constructor for SDContentProvider */
	public SDContentProvider(TreeViewer tv) {
		treeViewer = tv;
		// Overwrites the static reference, so with several editors open getDefault returns
		// whichever provider was built last.
		treeContentProvider = this;
	}

	public Object[] getChildren(Object parentElement) {
		return ((SDNode) parentElement).getChildren();
	}

	public Object getParent(Object element) {
		return ((SDNode) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return ((SDNode) element).hasChildren();
	}

	public Object[] getElements(Object inputElement) {
		// The viewer input must be an SDModel; its roots become the top-level tree items.
		return ((SDModel) inputElement).getRoots();
	}

	/**
	 * Unregisters from whatever model is the viewer's input when the provider is disposed.
	 */
	public void dispose() {
		((SDModel) treeViewer.getInput()).removeChangeListener(this);
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Moving the listener with the input means only the displayed model's changes reach this
		// provider.
		if (newInput != null) ((SDModel) newInput).addChangeListener(this);
		if (oldInput != null) ((SDModel) oldInput).removeChangeListener(this);
	}

	public void add(SDNode parent, SDNode child) {
		treeViewer.add(parent, child);
		// refresh with false re-reads the parent's children without relabelling existing items;
		// reveal then expands ancestors and scrolls to the new child.
		treeViewer.refresh(parent, false);
		treeViewer.reveal(child);
	}

	public void delete(SDNode node) {
		treeViewer.remove(node);
	}

	public void nodeChanged(SDNode node) {
		// A null property list makes the viewer refresh that one item's label and image.
		treeViewer.update(node, null);
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/** Returns the most recently created content provider */
	public static SDContentProvider getDefault() {
		return treeContentProvider;
	}
}
