/*
 * Prompts for a value, then creates an ELE element, wraps it in an EleNode holding that value and
 * adds it to the model under the editor's current selection.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;
import com.obbenor.mesa.studio.editors.servicedef.model.EleNode;
import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.w3c.dom.Element;

public class NewElemAction extends SDAction {
	public NewElemAction(ServiceDefEditor editor) {
		super(editor, Messages.getString("NewElemAction.NewElem"));
	}
	
	public void run() {
		InputDialog in = new InputDialog(editor.getShell(), Messages.getString("NewElemAction.NewElem"), Messages.getString("NewElemAction.NewElemVal"), "", null);
		in.open();
		// Only Cancel aborts; with no validator, an empty value still creates the element.
		if (in.getReturnCode() == Dialog.CANCEL) {
			return;
		}
		SDModel model = editor.getModel();
		Element e = model.createElement("ELE");
		EleNode child = new EleNode(model, e);
		// Set before model.add, so the node reaches the model with its value.
		child.setValue(in.getValue());
		model.add(editor.getCurSel(), child);
	}
}
