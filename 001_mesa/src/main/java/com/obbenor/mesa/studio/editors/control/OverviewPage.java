/*
 * Builds the Overview tab of the control editor: a two-column grid body holding the general info,
 * ports info and action sections, each registered as a managed part. After the parts are added,
 * the whole form is refreshed so each part's refresh runs; that is when GeneralInfoSection fills
 * in the version and link states. If building a section throws, the error is logged and any parts
 * added before it stay on the page.
 */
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
 * This class is used to create the Overview tab in the Control Editor
 *
 *
 */
public class OverviewPage extends FormPage {
	
    public static final String id = "com.obbenor.mesa.studio.editors.control.OverviewPage"; //$NON-NLS-1$

	public OverviewPage(FormEditor editor) {
		super(editor, id, Messages.getString("OverviewPage.tabName")); //$NON-NLS-1$
	}

	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		
		ScrolledForm form = managedForm.getForm();
		form.setText(Messages.getString("OverviewPage.tabName")); //$NON-NLS-1$
		
		GridLayout layout = new GridLayout();
		// With two columns, GeneralInfoSection sits at column 1 row 1, PortsInfoSection fills
		// column 2 across rows 1 and 2 (it asks for a vertical span of 2), and ActionSection lands
		// at column 1 row 2.
		layout.numColumns = 2;
		layout.marginWidth = 10;
		layout.horizontalSpacing = 10;
		layout.marginHeight = 5;
		layout.verticalSpacing = 5;
		Composite body = form.getBody();
		body.setLayout(layout);
		
		try {
			managedForm.addPart(new GeneralInfoSection(this, body));
			managedForm.addPart(new PortsInfoSection(this, body));
			managedForm.addPart(new ActionSection(this, body));
		} catch (Throwable e) {
			GisStudioPlugin.logException(e);
		}
		// This runs even after a failure above, so any parts that were added still get their first
		// refresh.
		managedForm.refresh();
	}
	
}
