/*
 * Asks for a variable name and adds a VARDEF node under the editor's current selection, giving the
 * new variable default type and HTML type values.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;
import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;
import com.obbenor.mesa.studio.editors.servicedef.model.VardefNode;

import org.eclipse.jface.dialogs.InputDialog;
import org.w3c.dom.Element;

public class NewVarAction extends SDAction {
	public NewVarAction(ServiceDefEditor editor) {
		super(editor, Messages.getString("NewVarAction.NewVardef"));
	}
	
	public void run() {
		InputDialog in = new InputDialog(editor.getShell(), Messages.getString("NewVarAction.NewVardef"), Messages.getString("NewVarAction.NewVardefName"), "", null);
		in.open();
		// Cancel leaves the model unchanged. Any other code creates the variable, even with an empty
		// name.
		if (in.getReturnCode() == InputDialog.CANCEL) {
			return;
		}
		SDModel model = editor.getModel();
		Element e = model.createElement("VARDEF");
		VardefNode child = new VardefNode(model, e);
		child.setName(in.getValue());
		// Defaults applied before model.add: type String and HTML type text; only the name comes
		// from the dialog.
		child.setType("String");
		child.setHTMLType("text");
		model.add(editor.getCurSel(), child);
	}
}
