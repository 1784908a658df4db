/*
 * Asks for a title, creates a SUBGROUP element wrapped in a SubgroupNode carrying that title, and
 * adds it to the model under the node the editor has selected.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;
import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;
import com.obbenor.mesa.studio.editors.servicedef.model.SubgroupNode;

import org.eclipse.jface.dialogs.InputDialog;
import org.w3c.dom.Element;

public class NewSubgroupAction extends SDAction {
	public NewSubgroupAction(ServiceDefEditor editor) {
		super(editor, Messages.getString("NewSubgroupAction.NewSub"));
	}
	
	public void run() {
		InputDialog in = new InputDialog(editor.getShell(), Messages.getString("NewSubgroupAction.NewSub"), Messages.getString("NewSubgroupAction.NewSubTitle"), "", null);
		in.open();
		// Cancel leaves the model unchanged. Any other code creates the subgroup, even with an empty
		// title.
		if (in.getReturnCode() == InputDialog.CANCEL) {
			return;
		}
		SDModel model = editor.getModel();
		Element e = model.createElement("SUBGROUP");
		// The title is set before model.add, so the subgroup enters the model already titled.
		SubgroupNode child = new SubgroupNode(model, e);
		child.setTitle(in.getValue());
		model.add(editor.getCurSel(), child);
	}
}
