/*
 * Wizard page for entering a service's properties and choosing between a service and an adapter,
 * and whether it is stateful. createControl builds two groups: labelled text fields, then two
 * radio buttons with a checkbox under them. updateData copies every widget value into the shared
 * fData object. It runs when a radio or the checkbox changes and again in getNextPage. Each time
 * the page is shown, setVisible prefills the text fields while bit 0 of fChangedGroups is clear,
 * and it validates on every showing except the first.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class ServiceSDKContentPage extends ContentPage {
	protected static final int P_CLASS_GROUP = 2;


	/**
	 * Enabled only while the Adapter radio is selected. updateData stores its selection twice, as
	 * the stateful flag and as the UI-plugin flag.
	 */
	private Button fStateful;
	private Button fServiceButton;
	private Button fAdapterButton;

	public ServiceSDKContentPage(String pageName, IServiceSDKProvider provider,
			NewServiceSDKProjectCreationPage page, IServiceSDKFieldData data) {
		super(pageName, provider, page, data);
		
		setTitle(Messages.getString("ContentPage_ServiceContent_title"));
		setDescription(Messages.getString("ContentPage_ServiceContent_desc"));
	}


	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout());

		// The groups must exist before setControl, and setHelp must follow setControl, because it
		// attaches the help context to the control that getControl returns.
		createServicePropertiesGroup(container);
		createServiceTypeGroup(container);

		setControl(container);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "org.eclipse.pde.doc.user.new_project_required_data");
	}


	private void createServicePropertiesGroup(Composite container) {
		Group servicePropertiesGroup = new Group(container, SWT.NULL);
		// Two columns, so each label and its text field share one row.
		servicePropertiesGroup.setLayout(new GridLayout(2, false));
		servicePropertiesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		servicePropertiesGroup.setText(Messages.getString("ContentPage_ServiceContent_pServicePropertiesGroup"));

		Label label = new Label(servicePropertiesGroup, SWT.NONE);
		label.setText(Messages.getString("ContentPage_ServiceContent_pServiceName"));
		fServiceNameText = createText(servicePropertiesGroup, propertiesListener);

		label = new Label(servicePropertiesGroup, SWT.NONE);
		label.setText(Messages.getString("ContentPage_ServiceContent_pServicePackage"));
		fServicePackageText = createText(servicePropertiesGroup, propertiesListener);

		label = new Label(servicePropertiesGroup, SWT.NONE);
		label.setText(Messages.getString("ContentPage_ServiceContent_pServiceLabel"));
		fServiceLabelText = createText(servicePropertiesGroup, propertiesListener);

		label = new Label(servicePropertiesGroup, SWT.NONE);
		label.setText(Messages.getString("ContentPage_ServiceContent_pServiceDescription"));
		fServiceDescriptionText = createText(servicePropertiesGroup, propertiesListener);

		// The version label is kept in a field so that setVisible can enable it together with its
		// text field.
		fServiceVersion = new Label(servicePropertiesGroup, SWT.NONE);
		fServiceVersion.setText(Messages.getString("ContentPage_ServiceContent_pServiceVersion"));
		fServiceVersionText = createText(servicePropertiesGroup, propertiesListener);
	}


	private void createServiceTypeGroup(Composite container) {
		Group serviceTypeGroup = new Group(container, SWT.NULL);
		serviceTypeGroup.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// horizontalSpan has no effect here, because the parent container uses a single-column
		// GridLayout.
		gd.horizontalSpan = 2;
		serviceTypeGroup.setLayoutData(gd);
		serviceTypeGroup.setText(Messages.getString("ContentPage_ServiceContent_pServiceTypeGroup"));

		// --- Service/Adapter choice ---

		Composite comp = new Composite(serviceTypeGroup, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		fServiceButton = new Button(comp, SWT.RADIO);
		fServiceButton.setText(Messages.getString("ContentPage_ServiceContent_Service"));
		fServiceButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Service starts selected, so when setVisible first runs it disables the stateful
		// checkbox.
		fServiceButton.setSelection(true);
		fServiceButton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The button a click deselects gets this event too.
				if (!fServiceButton.getSelection())
					return;
				// The type string is set before updateData, which trims it and stores it as the
				// service type.
				fServiceTypeSelection = "Service";
				updateData();
				// Disabling the checkbox keeps its checked state, so updateData still passes that
				// state on as the stateful flag.
				fStateful.setEnabled(false);
				getContainer().updateButtons();
			}
		});

		fAdapterButton = new Button(comp, SWT.RADIO);
		fAdapterButton.setText(Messages.getString("ContentPage_ServiceContent_Adapter"));
		fAdapterButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fAdapterButton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!fAdapterButton.getSelection())
					return;
				fStateful.setEnabled(true);
				fServiceTypeSelection = "Adapter";
				updateData();
				getContainer().updateButtons();
			}
		});

		// --- STATEFUL/STATELESS ---

		fStateful = new Button(serviceTypeGroup, SWT.CHECK);
		fStateful.setText(Messages.getString("ContentPage_ServiceContent_Stateful"));
		fStateful.setSelection(true);
		// The checkbox and the cached flag start out equal, so updateData stores a matching
		// stateful value before any click.
		fStatefulSelection = true;
		gd = new GridData();
		gd.horizontalIndent = 20;
		gd.horizontalSpan = 2;
		fStateful.setLayoutData(gd);
		fStateful.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fStatefulSelection = fStateful.getSelection();
				updateData();
				// Unlike the radio listeners, this listener re-runs page validation instead of
				// refreshing the wizard buttons.
				validatePage();
			}
		});
	}


	/**
	 * Must run after createControl, because it reads widgets built there. Text values are trimmed,
	 * so a name typed as "  Orders " is stored as "Orders".
	 */
	public void updateData() {
		fData.setServiceName(fServiceNameText.getText().trim());
		fData.setServicePackage(fServicePackageText.getText().trim());
		fData.setServiceLabel(fServiceLabelText.getText().trim());
		fData.setServiceDescription(fServiceDescriptionText.getText().trim());
		fData.setServiceVersion(fServiceVersionText.getText().trim());
		fData.setServiceType(fServiceTypeSelection.trim());
		fData.setStateful(fStatefulSelection);
		fData.setUIPlugin(fStateful.getSelection());
	}


	/**
	 * Presets the service version with a fixed default.
	 */
	private void presetServiceVersionField() {
		// Same value as the default service version that ServiceSDKFieldData starts with.
		fServiceVersionText.setText("1.0");
	}


	private void presetServiceLabel(String id) {
		fServiceLabelText.setText(id);
	}


	private void presetServiceDescriptionField(String id) {
		// The description is the localized ServiceImplements message, whatever the id.
		fServiceDescriptionText.setText(Messages.getString("ServiceImplements"));
	}


	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			fServiceVersion.setEnabled(true);
			fServiceVersionText.setEnabled(true);
			// Re-syncs the checkbox with the radios each time the page is shown.
			fStateful.setEnabled(fAdapterButton.getSelection());

			// The main page stores its values before computeId runs.
			fMainPage.updateData();
			String id = computeId();

			// Prefill only while bit 0 is clear. For example, fChangedGroups 2 gives 2 & 1 = 0, so
			// the fields are prefilled, while 3 gives 1, so they are kept. setText may fire the
			// fields' listeners, so the saved value is put back afterwards and the prefill does
			// not change fChangedGroups.
			if ((fChangedGroups & 1) == 0) {
				int oldfChanged = fChangedGroups;

				fServiceNameText.setText(id);
				fServicePackageText.setText("com.mypackage");
				presetServiceLabel(id);
				presetServiceDescriptionField(id);
				presetServiceVersionField();

				fChangedGroups = oldfChanged;
			}

			// The first showing only records initialization and sets no error message. Later
			// showings validate.
			if (fInitialized) {
				validatePage();
			} else {
				fInitialized = true;
			}
		}

		super.setVisible(visible);
	}

	@Override
	protected void validatePage() {
		// The inherited property checks run first. The empty-version check runs only when they
		// pass, so at most one error is shown, and the page is complete exactly when there is
		// none.
		setMessage(null);
		String errorMessage = validateProperties();
		if (errorMessage == null) {
			if (fServiceVersionText.getText().trim().length() == 0) {
				errorMessage = Messages.getString("ServiceSDKContentPage_Error_noServiceVersionText");
			}
		}

		setErrorMessage(errorMessage);
		setPageComplete(errorMessage == null);
	}


	@Override
	public IWizardPage getNextPage() {
		// Copies the widgets into fData before the wizard moves to the next page.
		updateData();
		return super.getNextPage();
	}


	@Override
	protected String getNameFieldQualifier() {
		return Messages.getString("ContentPage_plugin");
	}

}
