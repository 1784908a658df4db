package com.obbenor.mesa.studio.editors.servicedef;

import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorInput;

/**
 * One instance at a time, for the editor passed on the latest getManager call; a call for another
 * editor replaces it, so each editor gets the GUID of its own project.
 */
public class ServiceDefinitionEditorGUIDManager
{

    private static ServiceDefinitionEditorGUIDManager manager;
    private ServiceDefEditor editor;

	private ServiceDefinitionEditorGUIDManager(ServiceDefEditor editor)
	{
	    manager = this;
	    this.editor = editor;
	}

	public static ServiceDefinitionEditorGUIDManager getManager(ServiceDefEditor editor)
	{
	    if(manager == null || manager.editor != editor)
	        manager = new ServiceDefinitionEditorGUIDManager(editor);
	    return manager;
	}

	private boolean natureAlreadyChecked;
	private String ServiceSDKGUID;
	
    /**
     * The lookup runs once per instance, and its result is cached, including null. It yields null
     * when the project lacks the nature, when the property is missing or empty, or when any step
     * throws (for example, when the input does not adapt to IFile).
     */
    public synchronized String getServiceSDKGUID()
    {
        if(!natureAlreadyChecked)
        {
		    natureAlreadyChecked = true;

			try
			{
				IEditorInput input = editor.getEditorInput();
				IFile file = input.getAdapter(IFile.class);
				final IProject project = file.getProject();
				if(project.hasNature("com.obbenor.mesa.servicesdk.ServiceDefinitionAuditor")) { //$NON-NLS-1$
					IFile theFile = project.getFile("service.properties"); //$NON-NLS-1$
					// read the service GUID (ServiceDef.ServiceGUID) from service.properties
		            Properties props = new Properties();
		            try (java.io.InputStream contents = theFile.getContents()) {
		            	props.load( contents );
		            }
		            // An empty value is treated the same as a missing key.
		            if( !props.containsKey("ServiceDef.ServiceGUID") || "".equals(props.getProperty("ServiceDef.ServiceGUID"))) //$NON-NLS-1$ //$NON-NLS-2$
		            	return (ServiceSDKGUID = null);
					ServiceSDKGUID = props.getProperty("ServiceDef.ServiceGUID"); //$NON-NLS-1$
				}
			}
			catch( Exception ce )
			{
				ServiceSDKGUID = null;
			}
        }

	    return ServiceSDKGUID;
    }



}
