/*
 * Base for the service-definition editor's actions, holding the editor whose model, selection and
 * shell subclasses use.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor;

import org.eclipse.jface.action.Action;

public class SDAction extends Action {

	protected ServiceDefEditor editor;

	public SDAction(ServiceDefEditor editor, String text) {
		super(text);
		this.editor = editor;
	}
}
