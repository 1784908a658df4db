/*
 * Action that offers the wizard for creating a new service SDK project: createWizard supplies a
 * new NewServiceSDKProjectWizard, and shouldAcceptElement admits only objects that are on the
 * build path and not inside an archive. Both constructors attach the same help context id, and the
 * description and tooltip both come from the "NewProjectWizard" key.
 */
package com.obbenor.mesa.servicesdk.ui.actions;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.ui.wizards.NewServiceSDKProjectWizard;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

public class NewProjectWizardAction extends AbstractRunWizardAction
    {
    public static final String cHelpContectID = ServiceSDKPlugin.getPluginId() + ".open_project_wizard"; //$NON-NLS-1$

    /**
     * Constructor for this class.
     */

    public NewProjectWizardAction()
        {
        // Unlike the export action, the default first argument appends ".OpenProjectWizard" to the
        // plugin id; accepted types are null.
        super( ServiceSDKPlugin.getPluginId() + ".OpenProjectWizard", null, true ); //$NON-NLS-1$
        PlatformUI.getWorkbench().getHelpSystem().setHelp( this, cHelpContectID );
        }

    public NewProjectWizardAction( String label, Class[] acceptedTypes )
        {
        super( label, acceptedTypes, true );
        // The custom constructor keeps the same help context as the default one.
        PlatformUI.getWorkbench().getHelpSystem().setHelp( this, cHelpContectID );
        }

    protected Wizard createWizard()
        {
        return new NewServiceSDKProjectWizard();
        }

    protected boolean shouldAcceptElement( Object obj )
        {
        // An element inside an archive is rejected even when it is on the build path.
        return isOnBuildPath( obj ) && ( !isInArchive( obj ) );
        }

    public String getDescription()
        {
        return Messages.getString( "NewProjectWizard" );
        }

    public String getToolTipText()
        {
        return Messages.getString( "NewProjectWizard" );
        }

    @Override
    public void setId( String id )
        {
        // ignores the passed Id; only the local parameter is reassigned
        id = "NewProject";
        }
        
    }
