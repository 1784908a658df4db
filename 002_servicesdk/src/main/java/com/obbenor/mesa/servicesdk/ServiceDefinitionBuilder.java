/*
 * Eclipse project builder that walks a project with service-definition visitors. A full build
 * visits every resource of the project, while auto and incremental builds visit only the resource
 * delta since the last build. Each walk runs inside a workspace runnable, so any resource changes
 * the visitors make are batched into one workspace operation. Any other build kind falls through
 * the switch and does nothing.
 */
package com.obbenor.mesa.servicesdk;

import com.obbenor.mesa.servicesdk.ui.builder.ServiceDefinitionBuildVisitor;
import com.obbenor.mesa.servicesdk.ui.builder.ServiceDefinitionDeltaVisitor;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ServiceDefinitionBuilder extends IncrementalProjectBuilder {

	public ServiceDefinitionBuilder() {
		super();
	}

	protected IProject[] build(int kind, Map args, final IProgressMonitor monitor) throws CoreException {
		switch (kind) {

		case FULL_BUILD: {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			workspace.run(
					new IWorkspaceRunnable() {
						public void run(IProgressMonitor mon) throws CoreException {
							fullBuild(mon);
						}
					},
					monitor);
			break;
		}
		case AUTO_BUILD: {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			workspace.run(
					new IWorkspaceRunnable() {
						public void run(IProgressMonitor mon) throws CoreException {
							// getDelta is read inside the runnable, so the delta belongs to this
							// builder's own project.
							incrementalBuild(getDelta(getProject()),mon);
						}
					},
					monitor);
			break;
		}
		case INCREMENTAL_BUILD: {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			workspace.run(
					new IWorkspaceRunnable() {
						public void run(IProgressMonitor mon) throws CoreException {
							incrementalBuild(getDelta(getProject()),mon);
						}
					},
					monitor);
			break;
		}
		}
		// Returning null asks the platform for no other projects' deltas on the next build.
		return null;
	}

	protected void fullBuild(final IProgressMonitor monitor) throws CoreException {
		// The visitor gets the runnable's monitor and this project.
		getProject().accept(new ServiceDefinitionBuildVisitor(monitor,getProject()));
	}

	protected void incrementalBuild(final IResourceDelta delta, final IProgressMonitor monitor) throws CoreException {
		// Only the changed resources in the delta reach the visitor.
		delta.accept(new ServiceDefinitionDeltaVisitor(monitor,getProject()));
	}
	
	

}
