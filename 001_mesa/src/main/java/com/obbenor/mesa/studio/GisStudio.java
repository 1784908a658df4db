/*
 * Shows the explorer tree of GIS instances in a workbench view and wires up its interaction.
 * createPartControl builds a single-selection TreeViewer fed from the shared TreeNode manager and
 * shares the viewer with the tree actions. It routes double clicks and context-menu requests to
 * the selected ITreeNode. A static field holds the most recently constructed view, so other code
 * can reach the tree through getStudio.
 */
package com.obbenor.mesa.studio;

import com.obbenor.mesa.studio.actions.ActionAddGis;
import com.obbenor.mesa.studio.actions.TreeAction;
import com.obbenor.mesa.studio.tree.ITreeNode;
import com.obbenor.mesa.studio.tree.TreeContentProvider;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * The GIS explorer view: the tree of GIS instances and their resources.
 */
public class GisStudio extends ViewPart {

	/**
	 * Set by the constructor, so it is null until the view is first created and then refers to the
	 * latest instance.
	 */
	private static GisStudio studio = null;

	private TreeViewer treeViewer;

	public GisStudio() {
		studio = this;
	}

	public static GisStudio getStudio() {
		return studio;
	}

	public void createPartControl(Composite parent) {
		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.setContentProvider(new TreeContentProvider());
		// Only the image comes from the node; the label text falls back to LabelProvider's
		// toString, which for a TreeNode is its name.
		treeViewer.setLabelProvider(new LabelProvider() {
			public Image getImage(Object element) {
				return ((ITreeNode) element).getImage();
			}
		});
		treeViewer.setInput(TreeNodeManager.getManager());
		// Tree actions read the viewer from a static, so it is handed over here before any of them
		// needs it.
		TreeAction.setTreeViewer(treeViewer);

		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object node = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (node != null) {
					((ITreeNode) node).handleDoubleClick();
				}
			}
		});

		// Each node brings its own context menu.
		final Tree tree = treeViewer.getTree();
		tree.addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
				// Recomputed on every request. No selection, or a node whose getContextMenu is
				// null, removes the menu, so a stale one from another node never shows.
				Object node = ((IStructuredSelection) treeViewer.getSelection()).getFirstElement();
				MenuManager menu = node == null ? null : ((ITreeNode) node).getContextMenu();
				tree.setMenu(menu == null ? null : menu.createContextMenu(tree));
			}
		});

		getViewSite().getActionBars().getToolBarManager().add(new ActionAddGis(this));

		// Shown again with its perspective, the view's tool bar is measured before it has a size, taller
		// than the tab row, and the host wraps it under the row, behind the tree. Packing it once more
		// after it is shown brings it back.
		getSite().getPage().addPartListener(new IPartListener2() {
			public void partVisible(IWorkbenchPartReference ref) {
				// The pack is deferred to the event loop so it runs after the workbench has
				// finished laying out the shown part.
				if (ref.getPart(false) == GisStudio.this)
					tree.getDisplay().asyncExec(new Runnable() {
						public void run() {
							Control bar = ((ToolBarManager) getViewSite().getActionBars().getToolBarManager()).getControl();
							if (bar != null && !bar.isDisposed())
								bar.getParent().pack();
						}
					});
			}

			// The listener is registered on the page, so it is removed when this view closes
			// rather than outliving the part.
			public void partClosed(IWorkbenchPartReference ref) {
				if (ref.getPart(false) == GisStudio.this)
					ref.getPage().removePartListener(this);
			}
		});
	}

	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	public Tree getTree() {
		return treeViewer.getTree();
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}
}
