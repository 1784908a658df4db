package com.obbenor.mesa.servicesdk;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The images of the MESA Developer Studio SDK plugin, from its icons folder.
 */
public class SDKPluginImages {

	/**
	 * Banner of the GIS library pages.
	 */
	public static ImageDescriptor DESC_WIZBAN_LIBRARY = ServiceSDKPlugin.getImageDescriptor("icons/wizban/library_wiz.png"); //$NON-NLS-1$

}
