package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.studio.wizards.NewServiceWizard;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Action to create a new service instance wizard 
 */
public class ActionNewSI extends TreeAction {
	
    /**
     * Constructs an action to create a new service instance
     * in the tree.
     * 
     */
    public ActionNewSI () {
        super();
        setText(Messages.getString("ActionNewSI.NewSI")); //$NON-NLS-1$
    }
    public void run () {
        TreeNode curNode = getCurNode();
        // The current node must be a ResourceRootNode, otherwise the cast throws
        // ClassCastException. The same object is then passed to the wizard as both root and
        // current node.
        ResourceRootNode resRoot = (ResourceRootNode)curNode;
        IMesaInterface mi = resRoot.getMI();
        NewServiceWizard wiz = new NewServiceWizard(mi, resRoot, curNode);
        WizardDialog dlg = new WizardDialog(getShell(), wiz);
        // The page size is set before open so the pages are created at that size.
        dlg.setPageSize(450,400);
        dlg.open();
    }

}
