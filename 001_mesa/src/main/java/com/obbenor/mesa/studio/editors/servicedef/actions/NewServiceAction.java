/*
 * Asks for a service name and adds a new SERVICE node under the editor's current selection,
 * prefilled with default values for its other attributes.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;
import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;
import com.obbenor.mesa.studio.editors.servicedef.model.ServiceNode;

import org.eclipse.jface.dialogs.InputDialog;
import org.w3c.dom.Element;

public class NewServiceAction extends SDAction {
	public NewServiceAction(ServiceDefEditor editor) {
		super(editor, Messages.getString("NewServiceAction.NewService"));
	}
	
	public void run() {
		InputDialog in = new InputDialog(editor.getShell(), Messages.getString("NewServiceAction.NewService"), Messages.getString("NewServiceAction.NewServiceName"), "", null);
		in.open();
		// Cancel leaves the model unchanged. Any other code creates the service, even with an empty
		// name.
		if (in.getReturnCode() == InputDialog.CANCEL) {
			return;
		}
		SDModel model = editor.getModel();
		Element e = model.createElement("SERVICE");
		ServiceNode child = new ServiceNode(model, e);
		child.setName(in.getValue());
		// Defaults: CLASS implementation, type Adapter, STATELESS adapter type, version 1.0,
		// system service NO. All are set before model.add, so the service enters the model
		// complete.
		child.setImplType("CLASS");
		child.setType("Adapter");
		child.setAdapterType("STATELESS");
		child.setVersion("1.0");
		child.setSystemService("NO");
		model.add(editor.getCurSel(), child);
	}
}
