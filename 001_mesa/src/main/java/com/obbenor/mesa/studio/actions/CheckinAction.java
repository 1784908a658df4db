/*
 * Opens the check-in wizard for the selected tree node. If the node is a resource root, the wizard
 * treats the item as a new resource. Otherwise the node's parent serves as the root and the node
 * itself as the existing resource. The wizard runs in a 450x400 dialog.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.studio.wizards.CheckinWizard;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Act on Checkin main menu selection
 */
public class CheckinAction extends TreeAction {
	public CheckinAction() {
		setText(Messages.getString("CheckinAction.CheckIn")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		CheckinWizard wiz;
		TreeNode curNode = getCurNode();
		ResourceRootNode resRoot = null;
		boolean newResource;
		
		if (curNode instanceof ResourceRootNode) {
			resRoot = (ResourceRootNode)curNode;
			newResource = true;		
		} else {
			// The cast requires every non-root node that reaches this action to have a
			// ResourceRootNode parent, or a ClassCastException is thrown.
			resRoot = (ResourceRootNode)curNode.getParent();
			newResource = false;
		}
		
		IMesaInterface mi = resRoot.getMI();
		wiz = new CheckinWizard(mi, resRoot, curNode, newResource);
		WizardDialog dlg = new WizardDialog(getShell(), wiz);
		dlg.setPageSize(450, 400);
		dlg.open();
	}
}
