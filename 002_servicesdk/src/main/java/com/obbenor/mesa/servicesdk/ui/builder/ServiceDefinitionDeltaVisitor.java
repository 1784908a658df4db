/*
 * Delta visitor for incremental builds: each delta whose project-relative path is the service
 * definition file or the language properties file triggers the same paired check through
 * ServiceDefinitionVisitorBase. mDelta only holds the delta being visited. It always returns true,
 * so children are visited too.
 */
package com.obbenor.mesa.servicesdk.ui.builder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class ServiceDefinitionDeltaVisitor implements IResourceDeltaVisitor
    {
    private IResourceDelta mDelta = null;
    private ServiceDefinitionVisitorBase visitorBase = null;

    public ServiceDefinitionDeltaVisitor( IProgressMonitor monitor, IProject project )
        {
        visitorBase = new ServiceDefinitionVisitorBase( monitor, project );
        }

    public boolean visit( IResourceDelta delta ) throws CoreException
        {
        mDelta = delta;

        // A delta with no relative path, or with no segments such as the project itself, is
        // skipped, but its children are still visited.
        if ( mDelta.getProjectRelativePath() == null )
            return true;
        if ( mDelta.getProjectRelativePath().lastSegment() == null )
            return true;

        // Here the project-relative path is tested, whereas the full-build visitor tests the
        // workspace full path.
        IPath thePath = mDelta.getProjectRelativePath();
        // If the file is the Service Definition File or the Language Properties File then run label validation
        if ( visitorBase.isServiceDefinitonFile(thePath) || visitorBase.isLanguagePropertiesFile(thePath) )
            {
            // The check runs for any kind of change to either file, whether it was added, changed
            // or removed.
            visitorBase.checkServiceDefinitonFile(visitorBase.getServiceDefinitionFile(), visitorBase.getLanguagePropertiesFile() );
            }
        return true;
        }

    }
