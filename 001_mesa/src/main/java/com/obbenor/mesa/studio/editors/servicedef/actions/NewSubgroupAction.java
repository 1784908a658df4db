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
		// 1 is the JFace CANCEL return code. Any other code creates the subgroup, even with an
		// empty title.
		if (in.getReturnCode() == 1) {
			return;
		}
		SDModel model = editor.getModel();
		Element e = model.createElement("SUBGROUP");
		SubgroupNode child = new SubgroupNode(model, e);
		child.setTitle(in.getValue());
		// The subgroup goes under the editor's current selection.
		model.add(editor.getCurSel(), child);
	}
}
