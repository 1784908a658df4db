/*
 * Extends the standard new-project page. It adds vertical spacing and a help context to the page's
 * own composite and rejects project names that contain a space. updateData writes fixed project
 * settings into the shared field data.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.PlatformUI;

public class NewServiceSDKProjectCreationPage extends WizardNewProjectCreationPage {

	/**
	 * These buttons are never created in this class, so hasBundleStructure returns false unless a
	 * subclass sets fBundleCheck.
	 */
	protected Button fJavaButton ;
	protected Button fBundleCheck ;

	private IServiceSDKFieldData fData ;
	
	public NewServiceSDKProjectCreationPage(String pageName, IServiceSDKFieldData data) {
		super(pageName);
		fData = data ;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The composite the superclass built is reused, and only its layout is replaced.
		Composite control = (Composite) getControl();
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10 ;
		control.setLayout(layout);
		Dialog.applyDialogFont(control);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
			control,
			"org.eclipse.pde.doc.user.new_project_structure_page");
		setControl(control);
	}
	
	public boolean hasBundleStructure() {
		if( fBundleCheck == null )
			return false ;
		return fBundleCheck.getSelection() ;
	}
	
	/**
	 * Writes the same constants each time, whatever the page shows; the folder names come from
	 * message resources.
	 */
	public void updateData() {
		fData.setSimple(true);
		fData.setHasBundleStructure(true);
		fData.setLegacy(false);
		fData.setTargetVersion("3.1"); //$NON-NLS-1$
		fData.setSourceFolderName(Messages
				.getString("Project_SourceFolderName")); //$NON-NLS-1$
		fData.setOutputFolderName(Messages
				.getString("Project_BinFolderName")); //$NON-NLS-1$
	}
	
	protected boolean validatePage() {
		String projName = getProjectName() ; 
		// Checked before the standard checks, so "my project" gets this message rather than a
		// superclass one.
		if ( projName.indexOf(' ') != -1) {
			setErrorMessage(
				Messages.getString("ProjectNameCantContainASpace")
					); //$NON-NLS-1$
			return false ;
		}
		return super.validatePage();
	}
	
}
