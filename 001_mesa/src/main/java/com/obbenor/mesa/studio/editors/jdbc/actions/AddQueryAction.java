/*
 * Adds a query node to the model. run asks for a name in an input dialog and passes a new node to
 * model.add along with the current selection. The base class sets that selection on each single
 * selection and then calls selChanged.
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
 * This class implements the ability to add SQL queries to the table
 */
public class AddQueryAction extends JDBCAction {
	
	public AddQueryAction(Shell shell, QueryModel model) {
		super(shell, model, Messages.getString("AddQueryAction.AddQuery")); //$NON-NLS-1$
	}
	
	public void run() {
		InputDialog in = new InputDialog(getShell(), 
				Messages.getString("AddQueryAction.AddQuery"), Messages.getString("AddQueryAction.NewQueryName"), "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		in.open();
		if (in.getReturnCode() == InputDialog.CANCEL)
			return;
		
		QueryNode q = new QueryNode(in.getValue());
		model.add(getCurSel(), q);
	}
	
	public void selChanged() {
		JDBCNode sel = getCurSel();
		// Enabled when the selection is neither a query nor a database node. An empty selection
		// also enables it, since null fails both instanceof tests.
		setEnabled(!(sel instanceof QueryNode) && !(sel instanceof DBNode));
	}
}
