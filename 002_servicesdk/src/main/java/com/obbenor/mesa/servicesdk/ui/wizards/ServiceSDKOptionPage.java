/*
 * Builds a wizard page where the user picks one of three storage types with radio buttons, turns a
 * documents option on or off, and ticks which of seven project folders to include. Each widget's
 * listener copies that widget's state into a selection field inherited from ContentPage. It then
 * calls updateData, which pushes all of those fields into the shared fData object, so fData
 * follows every change as it happens. createControl must run before setVisible or updateData,
 * because both read button fields that only createControl assigns. Showing the page first
 * refreshes the main page's data, and getNextPage writes this page's data again before the
 * superclass picks the next page.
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
import org.eclipse.ui.PlatformUI;

/**
 * The Service Option wizard page.
 */
public class ServiceSDKOptionPage extends ContentPage {

	/* Components */
	private Button fOptionUseDocuments;
	/**
	 * The three radio buttons share one parent composite, so SWT treats them as a single group in
	 * which selecting one clears the others.
	 */
	private Button fStorageTypeSystemDefaultButton;
	private Button fStorageTypeDatabaseButton;
	private Button fStorageTypeFilesystemButton;

	/**
	 * Each folder checkbox has a matching boolean selection field that its listener keeps in step
	 * and that updateData forwards to fData.
	 */
	private Button fOptionFolderDb;
	private Button fOptionFolderMaps;
	private Button fOptionFolderBpml;
	private Button fOptionFolderImport;
	private Button fOptionFolderFiles;
	private Button fOptionFolderScripts;
	private Button fOptionFolderSchema;

	/**
	 * Title and description are read from the message bundle. The provider, main page and field
	 * data go to ContentPage unchanged.
	 */
	public ServiceSDKOptionPage(final String pageName, final IServiceSDKProvider provider, final NewServiceSDKProjectCreationPage page, final IServiceSDKFieldData data) {
		super(pageName, provider, page, data);
		setTitle(Messages.getString("ContentPage_ServiceOption_title")); //$NON-NLS-1$
		setDescription(Messages.getString("ContentPage_ServiceOption_desc")); //$NON-NLS-1$
	}

	/**
	 * The three groups stack top to bottom in the order they are created here.
	 */
	public void createControl(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());

		// Create the Storage type selection
		createStorageTypeGroup(container);

		// Create the Service options
		createServiceOptionsGroup(container);

		// Create the Options related to folders
		createFolderOptionsGroup(container);

		// getControl returns the container only after setControl, so the help context is attached
		// after this call.
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "org.eclipse.pde.doc.user.new_project_required_data"); //$NON-NLS-1$
	}

	private void createStorageTypeGroup(final Composite container) {
		// Create the Storage type selection
		final Group storageTypeGroup = new Group(container, SWT.NONE);
		storageTypeGroup.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		storageTypeGroup.setLayoutData(gd);
		storageTypeGroup.setText(Messages.getString("ContentPage_ServiceOption_pStorageTypeGroup")); //$NON-NLS-1$

		// A composite holds the storage type radio buttons, one per line
		final Composite comp = new Composite(storageTypeGroup, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The system default radio is created first, so it appears at the top of the storage list.
		fStorageTypeSystemDefaultButton = new Button(comp, SWT.RADIO);
		fStorageTypeSystemDefaultButton.setText(Messages.getString("ContentPage_ServiceOption_StorageTypeSystemDefault")); //$NON-NLS-1$
		fStorageTypeSystemDefaultButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fStorageTypeSystemDefaultButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// The button a click deselects gets this event too.
				if (!fStorageTypeSystemDefaultButton.getSelection())
					return;
				// The stored storage type is the localized label text itself, so fData receives
				// the label in the current language rather than a fixed code.
				fStorageTypeSelection = Messages.getString("ContentPage_ServiceOption_StorageTypeSystemDefault"); //$NON-NLS-1$
				updateData();
				// Asks the wizard container to refresh its navigation buttons after the storage
				// choice changes.
				getContainer().updateButtons();
			}
		});
		// Calling setSelection from code sends no selection event, so this default does not set
		// fStorageTypeSelection; ContentPage starts that field at the same system default. It
		// changes only when the user clicks one of the three radio buttons.
		fStorageTypeSystemDefaultButton.setSelection(true);
		fStorageTypeDatabaseButton = new Button(comp, SWT.RADIO);
		fStorageTypeDatabaseButton.setText(Messages.getString("ContentPage_ServiceOption_StorageTypeDatabase")); //$NON-NLS-1$
		fStorageTypeDatabaseButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// A new SWT button starts unselected anyway. The filesystem radio below relies on that
		// same default without an explicit call.
		fStorageTypeDatabaseButton.setSelection(false);
		fStorageTypeDatabaseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Example: clicking Database while System default is selected fires widgetSelected
				// on System default with getSelection false, which returns early. It also fires on
				// Database with getSelection true, which stores the Database label.
				if (!fStorageTypeDatabaseButton.getSelection())
					return;
				fStorageTypeSelection = Messages.getString("ContentPage_ServiceOption_StorageTypeDatabase"); //$NON-NLS-1$
				updateData();
				getContainer().updateButtons();
			}
		});
		fStorageTypeFilesystemButton = new Button(comp, SWT.RADIO);
		fStorageTypeFilesystemButton.setText(Messages.getString("ContentPage_ServiceOption_StorageTypeFilesystem")); //$NON-NLS-1$
		fStorageTypeFilesystemButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fStorageTypeFilesystemButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				if (!fStorageTypeFilesystemButton.getSelection())
					return;
				fStorageTypeSelection = Messages.getString("ContentPage_ServiceOption_StorageTypeFilesystem"); //$NON-NLS-1$
				updateData();
				getContainer().updateButtons();
			}
		});
	}

	private void createServiceOptionsGroup(final Composite container) {
		// Create the Service options
		final Group serviceOptionGroup = new Group(container, SWT.NONE);
		serviceOptionGroup.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		serviceOptionGroup.setLayoutData(gd);
		serviceOptionGroup.setText(Messages.getString("ContentPage_ServiceOption_pServiceOptionGroup")); //$NON-NLS-1$

		// A check box rather than a radio, so it toggles independently of every other option.
		fOptionUseDocuments = new Button(serviceOptionGroup, SWT.CHECK);
		fOptionUseDocuments.setText(Messages.getString("ContentPage_ServiceOption_OptionUseDocuments")); //$NON-NLS-1$
		// Resetting the field to false each time the controls are built keeps the checkbox and
		// field in step, whatever value the field held before.
		fOptionUseDocumentsSelection = false;
		fOptionUseDocuments.setSelection(fOptionUseDocumentsSelection);
		fOptionUseDocuments.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// No guard is needed here as in the radio listeners: both checked and unchecked
				// states are real choices, and each is stored. validatePage then re-evaluates the
				// page's message and completeness.
				fOptionUseDocumentsSelection = fOptionUseDocuments.getSelection();
				updateData();
				validatePage();
			}
		});
	}

	private void createFolderOptionsGroup(final Composite container) {
		// Create the Options related to folders
		final Group folderOptionGroup = new Group(container, SWT.NONE);
		// Three columns lay the seven checkboxes out row by row in creation order: Db, Maps and
		// Bpml on the first row, then Import, Scripts and Schema, then Files alone on the third
		// row.
		folderOptionGroup.setLayout(new GridLayout(3, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		folderOptionGroup.setLayoutData(gd);
		folderOptionGroup.setText(Messages.getString("ContentPage_ServiceOption_pServiceOptionFolderGroup")); //$NON-NLS-1$

		fOptionFolderDb = new Button(folderOptionGroup, SWT.CHECK);
		fOptionFolderDb.setText(Messages.getString("ContentPage_ServiceOption_OptionFolderDb")); //$NON-NLS-1$
		fOptionFolderDbSelection = false;
		fOptionFolderDb.setSelection(fOptionFolderDbSelection);
		fOptionFolderDb.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				fOptionFolderDbSelection = fOptionFolderDb.getSelection();
				updateData();
				validatePage();
			}
		});

		fOptionFolderMaps = new Button(folderOptionGroup, SWT.CHECK);
		fOptionFolderMaps.setText(Messages.getString("ContentPage_ServiceOption_OptionFolderMaps")); //$NON-NLS-1$
		fOptionFolderMapsSelection = false;
		fOptionFolderMaps.setSelection(fOptionFolderMapsSelection);
		fOptionFolderMaps.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				fOptionFolderMapsSelection = fOptionFolderMaps.getSelection();
				updateData();
				validatePage();
			}
		});

		fOptionFolderBpml = new Button(folderOptionGroup, SWT.CHECK);
		fOptionFolderBpml.setText(Messages.getString("ContentPage_ServiceOption_OptionFolderBpml")); //$NON-NLS-1$
		fOptionFolderBpmlSelection = false;
		fOptionFolderBpml.setSelection(fOptionFolderBpmlSelection);
		fOptionFolderBpml.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				fOptionFolderBpmlSelection = fOptionFolderBpml.getSelection();
				updateData();
				validatePage();
			}
		});

		fOptionFolderImport = new Button(folderOptionGroup, SWT.CHECK);
		fOptionFolderImport.setText(Messages.getString("ContentPage_ServiceOption_OptionFolderImport")); //$NON-NLS-1$
		fOptionFolderImportSelection = false;
		fOptionFolderImport.setSelection(fOptionFolderImportSelection);
		fOptionFolderImport.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				fOptionFolderImportSelection = fOptionFolderImport.getSelection();
				updateData();
				validatePage();
			}
		});

		fOptionFolderScripts = new Button(folderOptionGroup, SWT.CHECK);
		fOptionFolderScripts.setText(Messages.getString("ContentPage_ServiceOption_OptionFolderScripts")); //$NON-NLS-1$
		fOptionFolderScriptsSelection = false;
		fOptionFolderScripts.setSelection(fOptionFolderScriptsSelection);
		fOptionFolderScripts.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				fOptionFolderScriptsSelection = fOptionFolderScripts.getSelection();
				updateData();
				validatePage();
			}
		});

		fOptionFolderSchema = new Button(folderOptionGroup, SWT.CHECK);
		fOptionFolderSchema.setText(Messages.getString("ContentPage_ServiceOption_OptionFolderSchema")); //$NON-NLS-1$
		fOptionFolderSchemaSelection = false;
		fOptionFolderSchema.setSelection(fOptionFolderSchemaSelection);
		fOptionFolderSchema.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				fOptionFolderSchemaSelection = fOptionFolderSchema.getSelection();
				updateData();
				validatePage();
			}
		});

		fOptionFolderFiles = new Button(folderOptionGroup, SWT.CHECK);
		fOptionFolderFiles.setText(Messages.getString("ContentPage_ServiceOption_OptionFolderFiles")); //$NON-NLS-1$
		fOptionFolderFilesSelection = false;
		fOptionFolderFiles.setSelection(fOptionFolderFilesSelection);
		fOptionFolderFiles.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				fOptionFolderFilesSelection = fOptionFolderFiles.getSelection();
				updateData();
				validatePage();
			}
		});
	}

	/**
	 * Update data based on the GUI selections
	 */
	public void updateData() {
		// Every call writes all nine values from the selection fields. Repeated calls from
		// listeners, getNextPage or elsewhere therefore just rewrite the same snapshot, and their
		// order does not matter.
		fData.setOptionUseDocuments(fOptionUseDocumentsSelection);
		fData.setStorageType(fStorageTypeSelection);
		fData.setOptionFolderDb(fOptionFolderDbSelection);
		fData.setOptionFolderMaps(fOptionFolderMapsSelection);
		fData.setOptionFolderBpml(fOptionFolderBpmlSelection);
		fData.setOptionFolderImport(fOptionFolderImportSelection);
		fData.setOptionFolderFiles(fOptionFolderFilesSelection);
		fData.setOptionFolderScripts(fOptionFolderScriptsSelection);
		fData.setOptionFolderSchema(fOptionFolderSchemaSelection);

		// The UI plugin flag follows the Documents checkbox
		fData.setUIPlugin(fOptionUseDocuments.getSelection());
	}

	/**
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (visible) {
			// Refreshes the main page's data each time this page becomes visible, before its own
			// controls are touched.
			fMainPage.updateData();

			// Re-enables every checkbox each time the page is shown. The storage radio buttons are
			// not changed here.
			fOptionUseDocuments.setEnabled(true);
			fOptionFolderDb.setEnabled(true);
			fOptionFolderMaps.setEnabled(true);
			fOptionFolderBpml.setEnabled(true);
			fOptionFolderImport.setEnabled(true);
			fOptionFolderFiles.setEnabled(true);
			fOptionFolderScripts.setEnabled(true);
			fOptionFolderSchema.setEnabled(true);
		}
		// The superclass call runs both when showing and when hiding. Only the showing path does
		// the refresh and enabling above.
		super.setVisible(visible);
	}

	/**
	 * @see ContentPage#validatePage()
	 */
	@Override
	protected void validatePage() {
		// Clears any earlier informational message before the error state is set.
		setMessage(null);
		// Kept as a fixed null, so setErrorMessage clears any error and setPageComplete receives
		// true on every call.
		final String errorMessage = null;

		// No validations are performed on this page.

		setErrorMessage(errorMessage);
		setPageComplete(errorMessage == null);
	}

	/**
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		// Writes the current selections into fData before the superclass looks up the next page,
		// so the data is current whenever that lookup happens.
		updateData();
		return super.getNextPage();
	}

	/**
	 * @see ContentPage#getNameFieldQualifier()
	 */
	@Override
	protected String getNameFieldQualifier() {
		// The qualifier is read from the message bundle on each call rather than cached.
		return Messages.getString("ContentPage_plugin"); //$NON-NLS-1$
	}

}
