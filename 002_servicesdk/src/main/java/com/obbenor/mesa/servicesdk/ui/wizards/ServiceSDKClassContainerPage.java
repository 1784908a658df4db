package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.SDKPluginImages;

/**
 * Wizard page used to configure the GIS Classpath entry.
 */
public class ServiceSDKClassContainerPage extends ClasspathContainerBasePage {

	/**
	 * Create an instance of this class.
	 */ 
	public ServiceSDKClassContainerPage(String name, IServiceSDKProvider main, NewServiceSDKProjectCreationPage mainPage,
			IServiceSDKFieldData data) {
		super(name, main, mainPage, data);
		setTitle(Messages.getString("ContentPage_ClasspathCoteiner_title")); //$NON-NLS-1$
		setDescription(Messages.getString("ContentPage_ClasspathCoteiner_desc")); //$NON-NLS-1$
		setImageDescriptor(SDKPluginImages.DESC_WIZBAN_LIBRARY);
	}

	/**
	 * Sets the visible field.
	 *
	 * @param visible
	 *            The visible to set
	 */
	public void setVisible(boolean visible) {
		// Pulls the main page's data and revalidates before showing, so the page opens with
		// current values. Hiding changes nothing.
		if (visible) {
			fMainPage.updateData();
			validatePage();
		}
		super.setVisible(visible);
	}

	/**
	 * Update the data model with data we have got in current page.
	 */
	public void updateData() {
		// Only the chosen GIS version is copied into the shared data model.
		fData.setCurrentGisVersion(fCurrentGISVersion);
	}
}
