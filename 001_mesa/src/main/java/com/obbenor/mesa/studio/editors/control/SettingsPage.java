package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Form editor page with a single column that holds the license and server settings sections.
 */
public class SettingsPage extends FormPage {
	public final static String	id = "com.obbenor.mesa.studio.editors.control.SettingsPage"; //$NON-NLS-1$
    private LicenseSection		licenseSection;
	
	public SettingsPage(FormEditor editor) {
		
		super(editor, id, Messages.getString("SettingsPage.Settings")); //$NON-NLS-1$
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
	
		ScrolledForm form = managedForm.getForm();
		form.setText(Messages.getString("SettingsPage.Settings")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 10;
		layout.horizontalSpacing = 10;

		layout.marginHeight = 5;
		layout.verticalSpacing = 5;
		Composite body = form.getBody();
		body.setLayout(layout);
	 	// A failure building the sections is logged, and the page opens without them.
	 	try {
	 		licenseSection = new LicenseSection(this, body);
	 		managedForm.addPart(licenseSection);
	 		managedForm.addPart(new ServerSettingsSection(this, body));
	 	} catch (Throwable e) {
	    	GisStudioPlugin.logException(e);
	    }

		// Refreshes the parts added to the form so they load their initial state.
		managedForm.refresh();
	}
}
