/*
 * Resource visitor for a full build. For each resource it asks its ServiceDefinitionVisitorBase
 * whether the full path is the service definition file or the language properties file, and if so
 * it runs the check on both files together. It always returns true, so the walk continues into
 * children.
 */
package com.obbenor.mesa.servicesdk.ui.builder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class ServiceDefinitionBuildVisitor implements IResourceVisitor
    {
    private ServiceDefinitionVisitorBase visitorBase = null;

    public ServiceDefinitionBuildVisitor( IProgressMonitor monitor, IProject project )
        {
        visitorBase = new ServiceDefinitionVisitorBase( monitor, project );
        }

    public boolean visit( IResource resource ) throws CoreException
        {
        // A resource with no full path is skipped, but its children are still visited.
        if ( resource.getFullPath() == null )
            {
            return true;
            }

        IPath thePath = resource.getFullPath();
        // Matching either file rechecks the pair; when the walk reaches both files, the check runs
        // once for each.
        if ( visitorBase.isServiceDefinitonFile(thePath) || visitorBase.isLanguagePropertiesFile(thePath) )
            {
            // Run the test onto the ServiceDefinitionFile
            visitorBase.checkServiceDefinitonFile(visitorBase.getServiceDefinitionFile(), visitorBase.getLanguagePropertiesFile() );
            }
        return true;
        }

    }// end ServiceDefinitionBuildVisitor
