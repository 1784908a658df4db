/*
 * Deletes the node the editor currently has selected from its service definition model, without
 * confirmation.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;

public class DeleteAction extends SDAction {

	public DeleteAction(ServiceDefEditor editor) {
		super(editor, Messages.getString("DeleteAction.Delete"));
	}

	public void run() {
		editor.getModel().delete(editor.getCurSel());
	}

}
