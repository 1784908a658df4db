/*
 * Supplies a wizard page with the target project, its name and its location path.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface IServiceSDKProvider {
	
	IProject getProject() ;
	String getProjectName() ;
	IPath getLocationPath() ;
}
