/*
 * Asks for an option name, creates an OPTION element wrapped in an OptionNode carrying that name,
 * and adds it to the model under whichever node the editor has selected.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;
import com.obbenor.mesa.studio.editors.servicedef.model.OptionNode;
import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;

import org.eclipse.jface.dialogs.InputDialog;
import org.w3c.dom.Element;

public class NewOptionAction extends SDAction {
	public NewOptionAction(ServiceDefEditor editor) {
		super(editor, Messages.getString("NewOptionAction.NewOption"));
	}
	
	public void run() {
		InputDialog in = new InputDialog(editor.getShell(), Messages.getString("NewOptionAction.NewOption"), Messages.getString("NewOptionAction.NewOptionName"), "", null);
		in.open();
		// Cancel leaves the model unchanged. Any other code creates the option, even with an empty
		// name.
		if (in.getReturnCode() == InputDialog.CANCEL) {
			return;
		}
		SDModel model = editor.getModel();
		Element e = model.createElement("OPTION");
		// The node wraps an element made by the model itself, and its name is set before
		// model.add, so the option enters the model already named.
		OptionNode child = new OptionNode(model, e);
		child.setName(in.getValue());
		model.add(editor.getCurSel(), child);
	}
}
