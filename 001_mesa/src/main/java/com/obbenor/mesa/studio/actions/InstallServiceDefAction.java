/*
 * Opens the service-definition install wizard using the same node handling as check-in. A resource
 * root counts as a new resource, and any other node uses its parent as the root. The wizard runs
 * in a 450x400 dialog.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.studio.wizards.InstallServiceDefWizard;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Act on Install Service menu selection
 */
public class InstallServiceDefAction extends TreeAction {
	public InstallServiceDefAction() {
		setText(Messages.getString("InstallServiceDefAction.InstallService")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		InstallServiceDefWizard wiz;
		TreeNode curNode = getCurNode();
		ResourceRootNode resRoot = null;
		boolean newResource;
		
		if (curNode instanceof ResourceRootNode) {
			resRoot = (ResourceRootNode)curNode;
			newResource = true;		
		} else {
			// The parent must be a ResourceRootNode, or the cast throws a ClassCastException.
			resRoot = (ResourceRootNode)curNode.getParent();
			newResource = false;
		}
		
		IMesaInterface mi = resRoot.getMI();
		wiz = new InstallServiceDefWizard(mi, resRoot, curNode, newResource);
		WizardDialog dlg = new WizardDialog(getShell(), wiz);
		dlg.setPageSize(450, 400);
		dlg.open();
	}
}
