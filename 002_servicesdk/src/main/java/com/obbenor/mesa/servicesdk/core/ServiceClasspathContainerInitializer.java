/*
 * JDT classpath container initializer that resolves the service SDK container from the GIS version
 * stored in the project's service profile. The first call builds one container and a one-slot
 * array. Later calls first write any version segment of the container path into the profile
 * through ClasspathUtil. They then rebuild the container from the profile and replace the array
 * slot before registering it with JDT.
 */
package com.obbenor.mesa.servicesdk.core;

import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * <h3>org.eclipse.jdt.core.ClasspathContainerInitializer extension for ServiceSDK Plugin:</h3>
 * <p>
 * The Classpath Container initializer for serviceSDK.
 * </p>
 * 
 */

public class ServiceClasspathContainerInitializer extends
		ClasspathContainerInitializer {

	/**
	 * Holds the most recent container, kept across calls to initialize.
	 */
	private IClasspathContainer fCPContainer = null;

	private IClasspathContainer[] fCPContainers = null;

	private String currentGisVersion(IJavaProject project) {
		ServiceProfile profile = new ServiceProfile(project.getProject());
		profile.loadServiceProfile();
		String currVersion = profile.getCurrentGISVersion();
		// "N/A" becomes "", which ServiceClasspathContainer then turns into "default".
		return currVersion.equals("N/A") ? "" : currVersion; //$NON-NLS-1$  //$NON-NLS-2$
	}

	public ServiceClasspathContainerInitializer() {
		super();
	}

	public void initialize(IPath containerPath, IJavaProject project)
			throws CoreException {

		if (fCPContainer == null) {// initialize the first classpath entries
			fCPContainer = new ServiceClasspathContainer(currentGisVersion(project));
			fCPContainers = new IClasspathContainer[] { fCPContainer };
		} else {
			// change the version of container if necessary.
			int count = containerPath.segmentCount();
			if (count > 1) {
				// For a path such as SDKClasspathContainer/2.1, this yields "2.1".
				String version = containerPath.segment(1);
				ClasspathUtil.changeCurrentGISVersion(version, project
						.getProject());
			}
			// The profile is re-read so the container shows what the profile holds after the
			// write.
			fCPContainer = new ServiceClasspathContainer(currentGisVersion(project));
			fCPContainers[0] = fCPContainer;
		}
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
				fCPContainers, null);
	}

	public String getDescription(IPath containerPath, IJavaProject project) {
		// Gives "id [version]" only when the path has exactly two segments.
		if (containerPath.segmentCount() == 2) {
			StringBuffer desc = new StringBuffer(containerPath.segment(0));
			desc.append(" ["); //$NON-NLS-1$
			desc.append(containerPath.segment(1));
			desc.append("]"); //$NON-NLS-1$
			return desc.toString();
		} else {
			return super.getDescription(containerPath, project);
		}
	}

}
