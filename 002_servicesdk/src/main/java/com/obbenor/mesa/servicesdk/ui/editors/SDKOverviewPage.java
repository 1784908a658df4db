package com.obbenor.mesa.servicesdk.ui.editors;

import com.obbenor.mesa.servicesdk.Messages;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * The overview tab of the service profile editor: it shows the ServiceInfoSection.
 */
public class SDKOverviewPage extends FormPage {

	public static final String id = "com.obbenor.mesa.servicesdk.editors.SDKOverviewPage"; //$NON-NLS-1$

	public SDKOverviewPage(SDKControlEditor editor) {
		super(editor, id, Messages.getString("SDKOverviewPage_title")); //$NON-NLS-1$
	}

	public SDKControlEditor getSDKControlEditor() {
		return (SDKControlEditor) getEditor();
	}

	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		ScrolledForm form = managedForm.getForm();
		form.setText(Messages.getString("SDKOverviewPage_title")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.marginWidth = 10;
		layout.marginHeight = 5;
		Composite body = form.getBody();
		body.setLayout(layout);

		// The section reads the managed form in its constructor, so it is added to the form here.
		managedForm.addPart(new ServiceInfoSection(this, body));
	}

}
