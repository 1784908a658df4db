package com.obbenor.mesa.studio.editors.jdbc.actions;

import com.obbenor.mesa.studio.editors.jdbc.JDBCNode;
import com.obbenor.mesa.studio.editors.jdbc.QueryModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for all actions that can be performed on a JDBC file
 */
public abstract class JDBCAction extends Action implements ISelectionChangedListener {
	private Shell shell;
	protected QueryModel model;
	private JDBCNode curSel;

	public JDBCAction(Shell shell, QueryModel model, String text) {
		super(text);
		this.shell = shell;
		this.model = model;
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection sel = (IStructuredSelection)event.getSelection();
		// After this early return curSel still holds the previous single selection and selChanged
		// is not called.
		if (sel.size() > 1) {
			// Multiple selection... disable the menu
			setEnabled(false);
			return;
		}
		
		Object o = sel.getFirstElement();
		// Every element in the viewer must be a JDBCNode. An empty selection gives null, which
		// subclasses see as nothing selected.
		curSel = (JDBCNode)o;
		
		// Subclasses decide enablement from the node just stored.
		selChanged();
	}
	
	/**
	 * Called when the current selection in the model changes.
	 */
	public abstract void selChanged();

	public Shell getShell() {
		return shell;
	}

	public JDBCNode getCurSel() {
		return curSel;
	}
}
