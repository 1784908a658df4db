/*
 * Prompts for a title, then creates a GROUP element, wraps it in a GroupNode with that title and
 * adds it to the model under the editor's current selection.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;
import com.obbenor.mesa.studio.editors.servicedef.model.GroupNode;
import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.w3c.dom.Element;

public class NewGroupAction extends SDAction {
	public NewGroupAction(ServiceDefEditor editor) {
		super(editor, Messages.getString("NewGroupAction.NewGroup"));
	}
	
	public void run() {
		InputDialog in = new InputDialog(editor.getShell(), Messages.getString("NewGroupAction.NewGroup"), Messages.getString("NewGroupAction.NewGroupTitle"), "", null);
		in.open();
		// Only Cancel aborts; with no validator, an empty title still creates the group.
		if (in.getReturnCode() == Dialog.CANCEL) {
			return;
		}
		SDModel model = editor.getModel();
		Element e = model.createElement("GROUP");
		GroupNode child = new GroupNode(model, e);
		// Set before model.add, so the group reaches the model already titled.
		child.setTitle(in.getValue());
		model.add(editor.getCurSel(), child);
	}
}
