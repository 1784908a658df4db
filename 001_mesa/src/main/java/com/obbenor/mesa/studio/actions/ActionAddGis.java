package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.ui.icons.ImageManager;
import com.obbenor.mesa.studio.wizards.GisInstanceWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to create and add a new GIS instance reference
 * to the tree view. 
 */
public class ActionAddGis extends Action {

    /**
     * Used only to find the parent shell; the wizard's workbench comes from GisStudio.getStudio().
     */
    private GisStudio studio = null;

    /**
     * Constructs an action to add a GIS instance
     * to the tree view
     *  
     * @param studio
     */
    public ActionAddGis(GisStudio studio) {
        super();

        this.studio = studio;
        setText(Messages.getString("ActionAddGis.0")); //$NON-NLS-1$
        setToolTipText(Messages.getString("ActionAddGis.1")); //$NON-NLS-1$
        setImageDescriptor(ImageManager.getInstance().getImageDescriptor(
                "New Node")); //$NON-NLS-1$
    }

    /**
     * Creates a new GIS instance (GIS instance wizard)
     * that be added to the tree. 
     */
    public void run() {
        Shell parent = studio.getTreeViewer().getControl().getShell();
        // ActionEditGis passes EDIT here and then sets the node to edit; this action passes ADD and
        // sets no node.
        GisInstanceWizard wiz = new GisInstanceWizard(GisInstanceWizard.ADD);
        wiz.init(GisStudio.getStudio().getSite().getWorkbenchWindow().getWorkbench(),
                null);
        WizardDialog dialog = new WizardDialog(parent, wiz);
        // open() blocks until the dialog closes. The return code is ignored, so any change is made
        // by the wizard itself.
        dialog.open();
    }
}
