/*
 * Removes the selected node through model.delete. selChanged enables the action only while a
 * single query or database node is selected.
 */
package com.obbenor.mesa.studio.editors.jdbc.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.jdbc.DBNode;
import com.obbenor.mesa.studio.editors.jdbc.JDBCNode;
import com.obbenor.mesa.studio.editors.jdbc.QueryModel;
import com.obbenor.mesa.studio.editors.jdbc.QueryNode;

import org.eclipse.swt.widgets.Shell;

/**
 * Delete a node from the model.
 */
public class DeleteAction extends JDBCAction {

	public DeleteAction(Shell shell, QueryModel model) {
		super(shell, model, Messages.getString("DeleteAction.Delete")); //$NON-NLS-1$
	}
	
	public void run() {
		model.delete(getCurSel());
	}

	public void selChanged() {
		JDBCNode sel = getCurSel();
		// With nothing selected, null fails both tests and the action is disabled.
		setEnabled(sel instanceof QueryNode || sel instanceof DBNode);
	}

}
