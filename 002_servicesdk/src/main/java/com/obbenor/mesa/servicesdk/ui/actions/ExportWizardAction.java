/*
 * Action that offers the service export wizard: createWizard supplies a new ServiceExportWizard,
 * and shouldAcceptElement admits only objects that are on the build path and not inside an
 * archive. Both constructors attach the same help context id, built from the plugin id, and the
 * description and tooltip share one message key.
 */
package com.obbenor.mesa.servicesdk.ui.actions;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.ui.wizards.ServiceExportWizard;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

public class ExportWizardAction extends AbstractRunWizardAction
    {
    public static final String cHelpContectID = ServiceSDKPlugin.getPluginId() + ".open_export_wizard"; //$NON-NLS-1$

    /**
     * Constructor for this class.
     */

    public ExportWizardAction()
        {
        // The default constructor uses the bare plugin id as its first argument and passes null
        // accepted types.
        super( ServiceSDKPlugin.getPluginId(), null, true );
        // Registers the help context with the workbench help system, so context help on this
        // action uses the export wizard entry.
        PlatformUI.getWorkbench().getHelpSystem().setHelp( this, cHelpContectID );
        }

    public ExportWizardAction( String label, Class[] acceptedTypes )
        {
        super( label, acceptedTypes, true );
        PlatformUI.getWorkbench().getHelpSystem().setHelp( this, cHelpContectID );
        }

    protected Wizard createWizard()
        {
        return new ServiceExportWizard();
        }

    protected boolean shouldAcceptElement( Object obj )
        {
        // An element inside an archive is rejected even when it is on the build path.
        return isOnBuildPath( obj ) && ( !isInArchive( obj ) );
        }

    public String getDescription()
        {
        return Messages.getString( "CreateServicePackageWizard" ); //$NON-NLS-1$
        }

    public String getToolTipText()
        {
        return Messages.getString( "CreateServicePackageWizard" ); //$NON-NLS-1$
        }

    @Override
    public void setId( String id )
        {
        // ignores the passed Id; only the local parameter is reassigned
        id = "ExportService";
        }

    }
