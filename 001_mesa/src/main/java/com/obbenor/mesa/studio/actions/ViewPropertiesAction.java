/*
 * Opens a wizard showing the property pages of a store root, for a selection that is either the
 * store root itself or one of its child resources.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.studio.wizards.ViewPropertiesWizard;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;

public class ViewPropertiesAction extends TreeAction {
	public ViewPropertiesAction() {
		setText(Messages.getString("ViewPropertiesAction.ViewProperties"));				 //$NON-NLS-1$
	}

	public void run() {
		TreeNode curNode = getCurNode();

		// Any node other than a store root is taken to sit directly under one, so its parent is
		// cast.
		ResourceRootNode resRoot = null;
		if (curNode instanceof ResourceRootNode)
			resRoot = (ResourceRootNode)curNode;
		else
			resRoot = (ResourceRootNode)curNode.getParent();

		IMesaInterface mi = resRoot.getMI();
		ArrayList propPages = new ArrayList();
		// The store root fills the list with its pages; an empty list ends in an information
		// dialog instead of the wizard.
		resRoot.createPropertyPages(propPages);
		if (propPages.size() == 0) {
			MessageDialog.openInformation(getShell(), 
				Messages.getString("ViewPropertiesAction.Information"), //$NON-NLS-1$
				Messages.getString("ViewPropertiesAction.ThisResourceHasNoProps")); //$NON-NLS-1$
			return;
		}
		// The wizard receives both the root and the original selection, which may be a child
		// resource.
		ViewPropertiesWizard wiz = new ViewPropertiesWizard(mi, resRoot, curNode, propPages);
		WizardDialog dlg = new WizardDialog(getShell(), wiz);
		// Sets the wizard's page area to 450 by 400.
		dlg.setPageSize(450, 400);
		dlg.open();
	}
}
