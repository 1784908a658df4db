package com.obbenor.mesa.servicesdk.core;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

/**
 * <h3>org.eclipse.jdt.core.IClasspathContainer extension for ServiceSDK Plugin:</h3>
 * <p>
 * The Classpath Container for service project.
 * </p>
 *
 */
public class ServiceClasspathContainer implements IClasspathContainer {

	private IClasspathEntry[] fEntries = null;

	private String fCurrentGisVersion = null;

	/**
	 * Entries follow this order. fEntries is sized 2, so it must match this array's length.
	 */
	private static String[] fGISLibraries = { "Studio-API.jar", //$NON-NLS-1$
		"platform_library.jar" //$NON-NLS-1$
	};

	/**
	 * Constructor for ServiceClasspathContainer.
	 * 
	 * @param gisVersion
	 *            a String denotes to the current GIS Version.
	 */
	public ServiceClasspathContainer(String gisVersion) {
		// Null, empty and "N/A" all become "default". From here on the version is never null or
		// empty, so paths and descriptions always carry a version.
		fCurrentGisVersion = 
			(gisVersion == null || gisVersion.length() == 0
					|| gisVersion.equals("N/A")) //$NON-NLS-1$
					? "default" : gisVersion;  //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jdt.core.IClasspathContainer#getClasspathEntries()
	 */
	public IClasspathEntry[] getClasspathEntries() {

		// Built once and cached for this instance; a different version needs a new container.
		if (fEntries == null) {
			// initialize classpath entries
			fEntries = new IClasspathEntry[2];
			// For libs "/opt/sdk/lib" and version "5.2" this yields
			// "/opt/sdk/lib/5.2/Studio-API.jar" and "/opt/sdk/lib/5.2/platform_library.jar".
			StringBuffer jarDir = new StringBuffer(5);
			jarDir.append(ClasspathUtil.getLibsBaseDir());
			jarDir.append('/');
			jarDir.append(fCurrentGisVersion);
			jarDir.append('/');
			int j = 0;
			for (int i = 0; i < fGISLibraries.length; ++i) {
				StringBuffer path = new StringBuffer(2);
				path.append(jarDir);
				path.append(fGISLibraries[i]);
				fEntries[j++] = JavaCore.newLibraryEntry(
						new org.eclipse.core.runtime.Path(path.toString()),
						null, null);
			}
		}
		return fEntries;
	}

	/**
	 * @see org.eclipse.jdt.core.IClasspathContainer#getDescription()
	 */
	public String getDescription() {
		if (fCurrentGisVersion != null && fCurrentGisVersion.length() != 0) {
			StringBuffer desc = new StringBuffer(Messages.getString("ServiceSDK_ClasspathContainer_description")); //$NON-NLS-1$
			desc.append(" ["); //$NON-NLS-1$
			desc.append(fCurrentGisVersion);
			desc.append("]"); //$NON-NLS-1$
			return desc.toString();
		} else {
			return Messages.getString("ServiceSDK_ClasspathContainer_description"); //$NON-NLS-1$
		}
	}

	/**
	 * @see org.eclipse.jdt.core.IClasspathContainer#getKind()
	 */
	public int getKind() {
		// Marks the entries as application libraries, not system libraries.
		return IClasspathContainer.K_APPLICATION;
	}

	/**
	 * get path of this folder container.
	 * 
	 * @return A non-empty path of this.
	 */
	public IPath getPath() {
		// Yields "<container id>/<version>", e.g. ending in "SDKClasspathContainer/default".
		IPath path = new org.eclipse.core.runtime.Path(
				ServiceSDKPlugin.CLASSPATH_CONTAINER_ID);
		if (fCurrentGisVersion != null) {
			path = path.append(fCurrentGisVersion);
		}
		return path;
	}

	/**
	 * extract a classpath entry of this folder container.
	 * 
	 * @return A classpath entry of this.
	 */
	public IClasspathEntry getClasspathEnty() {
		return JavaCore.newContainerEntry(getPath());
	}

}
