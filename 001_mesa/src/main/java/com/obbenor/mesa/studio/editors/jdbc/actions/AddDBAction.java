/*
 * Adds a database node under the selected query. run asks for a name in an input dialog and hands
 * a new node to the model with the current selection. selChanged, called by the base class on each
 * single selection, enables the action only while a query node is selected.
 */
package com.obbenor.mesa.studio.editors.jdbc.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.jdbc.DBNode;
import com.obbenor.mesa.studio.editors.jdbc.JDBCNode;
import com.obbenor.mesa.studio.editors.jdbc.QueryModel;
import com.obbenor.mesa.studio.editors.jdbc.QueryNode;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * This class implements the ability to add a database to the selected query
 */
public class AddDBAction extends JDBCAction {
	
	public AddDBAction(Shell shell, QueryModel model) {
		super(shell, model, Messages.getString("AddDBAction.AddDB")); //$NON-NLS-1$
	}
	
	public void run() {
		InputDialog in = new InputDialog(getShell(), 
				Messages.getString("AddDBAction.AddDB"), Messages.getString("AddDBAction.NewDBName"), "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		in.open();
		// Cancel leaves the model unchanged.
		if (in.getReturnCode() == InputDialog.CANCEL)
			return;
		
		// The name is used as typed, so an empty entry still produces a node.
		DBNode d = new DBNode(in.getValue(), ""); //$NON-NLS-1$
		model.add(getCurSel(), d);
	}
	
	public void selChanged() {
		JDBCNode sel = getCurSel();
		setEnabled(sel instanceof QueryNode);
	}
}
