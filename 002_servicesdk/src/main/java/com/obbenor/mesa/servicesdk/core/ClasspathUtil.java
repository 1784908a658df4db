package com.obbenor.mesa.servicesdk.core;

import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;
import com.obbenor.mesa.studio.tools.Kit;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

/**
 * Helpers for building the SDK and JRE container entries and for locating the GIS library folders
 * below the plugin's lib directory.
 */
public class ClasspathUtil {

	/**
	 * Bare container path with no version segment.
	 */
	public static IClasspathEntry createServiceSDKEntry() {
		return JavaCore.newContainerEntry(new org.eclipse.core.runtime.Path(
				ServiceSDKPlugin.CLASSPATH_CONTAINER_ID));
	}

	public static IClasspathEntry createJREEntry() {
		return JavaCore
				.newContainerEntry(new org.eclipse.core.runtime.Path(
						"org.eclipse.jdt.launching.JRE_CONTAINER"));
	}

	/**
	 * get the reference of the plugin's lib directory
	 *
	 * @return a String denotes the location of the lib folder, null if not
	 *         found.
	 */
	public static String getLibsBaseDir() {
		// Appends "/lib" to the plugin base dir, so "/opt/sdk" gives "/opt/sdk/lib". Returns null
		// when Kit finds no base dir.
		StringBuffer libBaseDir = null;
		String baseDir = Kit.getPlugInBaseDir(ServiceSDKPlugin.getPluginId(),
				ServiceSDKPlugin.getPluginVersion());
		if (baseDir == null) {
			return null;
		} else {
			libBaseDir = new StringBuffer(3);
			libBaseDir.append(baseDir);
			libBaseDir.append('/');
			libBaseDir.append("lib");
			return libBaseDir.toString();
		}
	}

	/**
	 * Collector GIS System Library directory.
	 *
	 * @return target String array containing all GIS version names.
	 */
	public static String[] getGISSystemLibVersions() {
		String[] result = null;
		String baseDir = getLibsBaseDir();
		if (baseDir != null) {
			File libDir = new File(baseDir);
			File[] dirs = libDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (new File(dir, name).isDirectory()) {
						int length = name.length();
						length = (length <= 5) ? length : 5;
						// must start whit digit.
						if ("0123456789".indexOf(name.charAt(0)) == -1) {
							return false;
						} else {
							for (int i = 1; i < length; ++i) {
								// followed by max to 4 digit or dot signal.
								if ("0123456789.".indexOf(name.charAt(i)) == -1) {
									return false;
								}
							}
							if (name.indexOf(' ') == -1) {
								return true;
							} else {
								return false;
							}
						}
					} else {
						return false;
					}
				}
			});
			// listFiles returns null when the folder cannot be read. That yields an empty array,
			// whereas an unknown base dir yields null.
			if (dirs != null) {
				result = new String[dirs.length];
				for (int i = 0; i < dirs.length; ++i) {
					result[i] = dirs[i].getName();
				}
			} else {
				result = new String[0];
			}
		}
		return result;
	}

	public static IClasspathEntry classpathEntry(String version) {
		return JavaCore.newContainerEntry( new org.eclipse.core.runtime.Path(
						ServiceSDKPlugin.CLASSPATH_CONTAINER_ID).append(version));
	}

	/**
	 * Returns the container id followed by the version segment. A null or empty version returns
	 * the bare container path and leaves the profile untouched. The profile is rewritten only if
	 * it loads and holds another version, and it is saved in the project's default charset.
	 */
	public static IPath changeCurrentGISVersion(String currentGISVersion,
			IProject project) throws CoreException {

		IPath path = new org.eclipse.core.runtime.Path(
				ServiceSDKPlugin.CLASSPATH_CONTAINER_ID);
		if (currentGISVersion != null && currentGISVersion.length() > 0) {
			path = path.append(currentGISVersion);
			ServiceProfile profile = new ServiceProfile(project);
			// Only a changed version is written: JDT also calls this while it resolves the build
			// path, when the workspace is locked for changes.
			if (profile.loadServiceProfile() && !currentGISVersion.equals(profile.getCurrentGISVersion())) {
				profile.setCurrentGISVersion(currentGISVersion);
				profile.saveServiceProfile(project.getDefaultCharset(), null);
			}
		}
		return path;
	}

}
