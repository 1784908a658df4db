/*
 * Contract for a content wizard: it takes shared field data, lists the files it created and
 * reports whether it has pages.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import org.eclipse.jface.wizard.IWizard;

public interface IServiceSDKContentWizard extends IWizard {
	
	public void init(IServiceSDKFieldData data);
	public String[] getNewFiles();
	public boolean hasPages();
}
