package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.wizards.GisInstanceWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The <code>ActionEditGis</code> class displays a dialog
 * that allows a GIS instance configuration to be modified. 
 */
public class ActionEditGis extends TreeAction {

	public ActionEditGis() {
		super();
		this.setText(Messages.getString("ActionEditGis.Edit")); //$NON-NLS-1$
		this.setToolTipText(Messages.getString("ActionEditGis.EditInstanceSettings")); //$NON-NLS-1$

	}

	/**
	 * Runs the GIS instance wizard to allow
	 * the user to modify a selected GIS configuration. 
	 */
	public void run() {
		GisStudio studio = GisStudio.getStudio();
		Shell parent = studio.getTreeViewer().getControl().getShell();
		GisInstanceWizard wiz = new GisInstanceWizard(GisInstanceWizard.EDIT);
		wiz.init(studio.getSite().getWorkbenchWindow().getWorkbench(), null);
		// The current node must be a GisInstanceNode, otherwise the cast throws
		// ClassCastException. The node is set after init.
		wiz.setGisInstance((GisInstanceNode)getCurNode());
		WizardDialog dialog = new WizardDialog(parent, wiz);
		dialog.open();
	}
}
