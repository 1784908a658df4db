package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.SDKPluginImages;
import com.obbenor.mesa.servicesdk.core.ServiceClasspathContainer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPage;

/**
 * Wizard page used to configure the service SDK classpath container entry.
 */
public class ServiceSDKClasspathContainerPage extends ClasspathContainerBasePage implements IClasspathContainerPage {
	
	private IClasspathEntry fSelection;
	
	/**
	 * Create an instance of this class.
	 */
	public ServiceSDKClasspathContainerPage() {
		setTitle(Messages.getString("ContentPage_ClasspathCoteiner_title")); //$NON-NLS-1$
		setDescription(Messages.getString("ContentPage_ClasspathCoteiner_desc")); //$NON-NLS-1$
		setImageDescriptor(SDKPluginImages.DESC_WIZBAN_LIBRARY);
	}
	
	// interface method - invoked when 'Finish' button is pressed.
	// see super class
	public boolean finish() {
		// The entry is built only on Finish. Until then getSelection returns null.
		fSelection= new ServiceClasspathContainer(getVersion()).getClasspathEnty();
		return true;
	}
	
	// interface method - used to query the current selection.
	// This is the container to configure
	public IClasspathEntry getSelection() {
		return fSelection;
	}
	
	// interface method - used to initialize the container page
	// to a selection
	public void setSelection(IClasspathEntry containerEntry) {
		if (containerEntry != null) {
			
			IPath path = containerEntry.getPath();
			String gisVersion;
			// Example: a path with segments [container id, "v1"] gives version "v1". A one-segment
			// path gives an empty version.
			int count=path.segmentCount();
			if(count>1)
			{
				// the version is the second segment of the container path
				gisVersion=path.segment(1);
			}
			else{
				gisVersion="";
				
			}
			setCurrentVersion(gisVersion);
		} else {
			// A null entry clears the version, so the page starts with no version chosen.
			setCurrentVersion(""); //$NON-NLS-1$
		}
		// Runs in both cases, so the page status reflects the version just set.
		validatePage();
	}
}
