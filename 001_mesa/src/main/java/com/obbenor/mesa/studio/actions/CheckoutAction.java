/*
 * Opens the check-out wizard for the selected resource root. The wizard gets the root's store URI,
 * which is the interface's DAV root and the store name joined by "/", and the resources listed
 * from the server.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.wizards.CheckoutWizard;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Act on selecting Checkout
 */
public class CheckoutAction extends TreeAction {
	public CheckoutAction() {
		setText(Messages.getString("CheckoutAction.CheckOut")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		CheckoutWizard wiz;
        String resURI;
		// This action assumes the selected node is a ResourceRootNode.
		ResourceRootNode resRoot = (ResourceRootNode)getCurNode();
		
		IMesaInterface mi = resRoot.getMI();
		resURI = mi.getDavRoot() + "/" + resRoot.getStoreName(); //$NON-NLS-1$
		ArrayList resources = resRoot.listResources(mi);
		
		// A null listing ends the action without a wizard, while an empty list still opens it.
		if (resources == null) {
			return;
		}

        wiz = new CheckoutWizard(mi, resURI, getCurNode(), resources);
        WizardDialog dlg = new WizardDialog(getShell(), wiz);
        dlg.setPageSize(300, 300);
        dlg.open();		
	}
}
