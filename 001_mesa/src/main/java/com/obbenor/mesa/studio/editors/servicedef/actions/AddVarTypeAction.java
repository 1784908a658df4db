/*
 * Offers adding one VARS block of a given variable type to a service, labelled global, instance or
 * (for any other type) workflow vars. As a selection listener it enables itself only while a
 * single service lacking that type is selected; run() builds the VARS element and adds it under
 * the current selection.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;
import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;
import com.obbenor.mesa.studio.editors.servicedef.model.ServiceNode;
import com.obbenor.mesa.studio.editors.servicedef.model.VarTypeNode;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.w3c.dom.Element;

public class AddVarTypeAction extends SDAction implements ISelectionChangedListener {

	/**
	 * Written to the new element's type attribute and compared with each existing child's var
	 * type.
	 */
	private String type;
	private String label;

	public AddVarTypeAction(ServiceDefEditor editor, String type, String label) {
		super(editor, Messages.getString("AddVarTypeAction.Add", new Object[]{label}));
		// The new node gets the label SDModel gives a parsed VARS node of this type.
		this.label = Messages.getString(type.equals("global") ? "SDModel.GlobalVars"
			: type.equals("instance") ? "SDModel.InstanceVars" : "SDModel.WorkflowVars");
		this.type = type;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection sel = (IStructuredSelection)event.getSelection();
		boolean enable = false;
		// Every child of the selected ServiceNode is cast to VarTypeNode, so a child of another
		// kind throws ClassCastException.
		if (sel.size() == 1) {
			Object o = sel.getFirstElement();
			if (o instanceof ServiceNode) {
				ServiceNode n = (ServiceNode)o;
				Object ch[] = n.getChildren();
				enable = true;
				for (int i = 0; i < ch.length; i++)	{
					VarTypeNode v = (VarTypeNode)ch[i];
					if (type.equals(v.getVarType())) {
						enable = false;
					}
				}
			}
		}
		setEnabled(enable);
	}

	public void run() {
		SDModel model = editor.getModel();
		Element e = model.createElement("VARS");
		e.setAttribute("type", type);
		VarTypeNode child = new VarTypeNode(model, e, label);
		// Relies on the current selection still being the service that enabled the action.
		model.add(editor.getCurSel(), child);
	}
}
