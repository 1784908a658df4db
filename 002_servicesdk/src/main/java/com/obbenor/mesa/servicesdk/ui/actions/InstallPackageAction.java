/*
 * Tree action that opens a wizard dialog for installing a service package, handing the wizard the
 * value of getMI() on the current tree node. Its text and tooltip are read from message keys when
 * it is constructed.
 */
package com.obbenor.mesa.servicesdk.ui.actions;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.ui.wizards.InstallPackageWizard;
import com.obbenor.mesa.studio.actions.TreeAction;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class InstallPackageAction extends TreeAction
    {
    public InstallPackageAction()
        {
        super();
        setText( Messages.getString( "InstallPackageAction.InstallServicePackage" ) ); //$NON-NLS-1$
        setToolTipText( Messages.getString( "InstallPackageAction.DeploysServicePackageToSelectedInstance" ) ); //$NON-NLS-1$
        }

    public void run()
        {
        Shell parent = ServiceSDKPlugin.getActiveWorkbenchShell();
        // getCurNode() must return a node when run is called, otherwise this line throws.
        InstallPackageWizard wiz = new InstallPackageWizard( getCurNode().getMI() );
        WizardDialog dialog = new WizardDialog( parent, wiz );
        // The dialog is parented to the active workbench shell.
        dialog.open();
        }
    }
