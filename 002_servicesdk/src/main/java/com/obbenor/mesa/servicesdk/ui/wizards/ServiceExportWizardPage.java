package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.core.StatusInfo;
import com.obbenor.mesa.servicesdk.core.StatusTool;
import com.obbenor.mesa.servicesdk.core.export.ExportFileSystemOperation;
import com.obbenor.mesa.servicesdk.ui.dialogcomponents.CheckedListDialogField;
import com.obbenor.mesa.servicesdk.ui.dialogcomponents.DialogField;
import com.obbenor.mesa.servicesdk.ui.dialogcomponents.IListAdapter;
import com.obbenor.mesa.servicesdk.ui.dialogcomponents.ListDialogField;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Page used for exporting service projects from the workbench to the local
 * file system.
 */
public class ServiceExportWizardPage extends WizardPage implements IOverwriteQuery {
	/**
	 * These keys name entries in the page's dialog settings; renaming one orphans whatever history
	 * was stored under the old key.
	 */
	private static final String STORE_DESTINATION_NAMES_ID = "WizardFileSystemResourceExportPage1.STORE_DESTINATION_NAMES_ID";//$NON-NLS-1$
	private static final String STORE_OVERWRITE_EXISTING_FILES_ID = "WizardFileSystemResourceExportPage1.STORE_OVERWRITE_EXISTING_FILES_ID";//$NON-NLS-1$
	private static final String STORE_CREATE_STRUCTURE_ID = "WizardFileSystemResourceExportPage1.STORE_CREATE_STRUCTURE_ID";//$NON-NLS-1$
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;
	// Keep a collection of the previous destinations for the backing dialog
	// history mechanism
	private static final int COMBO_HISTORY_LENGTH = 5;
	/**
	 * Projects to export. It comes from the given selection, or else from the checked projects.
	 * Null means nothing is checked, which validateChoiseProject reports as an error.
	 */
	private List						mIValidList				= null;
	private CheckedListDialogField	   mSourceNameList			= null;

	// widgets
	private Combo mDestinationNameField;
	private Button mDestinationBrowseButton;

	/**
	 * True when no selection was given, so the page shows a checklist of service projects to
	 * choose from.
	 */
	private boolean				mChoiceProject;
	/**
	 * Guards validation: statuses are only computed and shown once the page has been made visible.
	 */
	private boolean				mPageVisible;

	// Plug-in status
	private IStatus				mExportDirStatus;
	private IStatus				mChoiceProjectStatus;
	private IStatus				mEnvironmentStatus;
	private IStatus				mCurrentStatus;

	/**
	 * Create an instance of this class
	 * 
	 * @param name
	 *            java.lang.String
	 * @param selection
	 *            IStructuredSelection
	 */
	protected ServiceExportWizardPage(String name, IStructuredSelection selection) {
		super(name);

		// A non-null selection fixes the export set and hides the project checklist.
		if (selection != null) {
			mIValidList = selection.toList();
			mChoiceProject = false;
		} else {
			mChoiceProject = true;
		}

		// Init. statuses
		mExportDirStatus		 = new StatusInfo();
		mChoiceProjectStatus	 = new StatusInfo();
		mCurrentStatus			 = new StatusInfo();

		// Check for environment is done only once (based on the
		// fact Eclipse is not supposed to modify environment.
		mEnvironmentStatus = null;
		mPageVisible	   = false;
	}

	/**
	 * Returns the trimmed current value of the destination combo box.
	 * 
	 * @return java.lang.String
	 */
	protected String getDestinationValue() {
		// Trimmed, so surrounding blanks never reach the File built in finish or the stored
		// history.
		return mDestinationNameField.getText().trim();
	}

	/**
	 * Set value to destination combo-box
	 */
	protected void setDestinationValue(String value) {
		mDestinationNameField.setText(value);
	}

	/**
	 * Add item to destination combo-box
	 */
	protected void addDestinationItem(String value) {
		mDestinationNameField.add(value);
	}

	/**
	 * Open an appropriate directory browser
	 */
	protected boolean handleDestinationBrowseButtonPressed() {
		// The dialog opens at the current destination. A cancelled dialog returns null and leaves
		// the field unchanged.
		DirectoryDialog dialog = new DirectoryDialog(getContainer().getShell(), SWT.SAVE);
		dialog.setMessage(Messages.getString("ServiceExportWizard_select_destination_message")); //$NON-NLS-1$
		dialog.setText(Messages.getString("ServiceExportWizard_select_destination_title")); //$NON-NLS-1$
		dialog.setFilterPath(getDestinationValue());

		String selectedDirectoryName = dialog.open();

		if (selectedDirectoryName != null) {
			setErrorMessage(null);
			setDestinationValue(selectedDirectoryName);
		}
		// Always true, whether or not a directory was picked.
		return true;
	}

	/**
	 * New container names are not allowed on this page.
	 * 
	 * @return boolean - always <code>false</code>
	 */
	protected boolean allowNewContainerName() {
		return false;
	}

	/**
	 * Create the export options specification widgets.
	 * 
	 * @param parent
	 *            org.eclipse.swt.widgets.Composite
	 */
	public void createControl(Composite parent) {
		// Must run before setButtonLayoutData, which converts dialog units using the font metrics
		// recorded here.
		initializeDialogUnits(parent);

		// top level group
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns match the project list, which is filled into the grid with a span of 3.
		layout.numColumns = 3;
		layout.marginHeight = 10;
		layout.marginWidth = 10;

		composite.setLayout(layout);

		if (mChoiceProject)
			createSrcGroup(composite);

		createDestinationGroup(composite);

		// Runs after the combo exists because it writes into it. The combo's modify listener calls
		// validate, which does nothing while the page is still hidden.
		restoreWidgetValues();

		setControl(composite);

		giveFocusToDestination();

		// Uses getControl(), so it must follow setControl.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				getControl(),
				"org.eclipse.ui.file_system_export_wizard_page");//$NON-NLS-1$
	}

	/**
	 * Create the group for selecting the projects to export
	 */
	protected void createSrcGroup(Composite parent) {
		mSourceNameList = new CheckedListDialogField(
				new IListAdapter() {
					// buttons listener
					public void customButtonPressed(ListDialogField field, int index) {
					}

					// List listener
					public void selectionChanged(ListDialogField field){
						// Rebuilds the export list from the checked projects on every change. An
						// empty check set resets it to null so validation flags it.
						List listSelected = mSourceNameList.getCheckedElements();
						if (listSelected.size() == 0) {
							// Nothing selected
							mIValidList = null;
						} else {
							mIValidList = new ArrayList(listSelected.size());	
						}
						
						int i = 0;				
						for (Iterator iter = listSelected.iterator(); iter.hasNext();) {
							IProject project = (IProject)iter.next();

							mIValidList.add(i++, project);
						}
						validate();
					}

					public void doubleClicked(ListDialogField field){
					}
				},
				null,
				new LabelProvider() {
					public String getText(Object element) {
						return ((IProject)element).getName();
					}
				}, false);

		mSourceNameList.setLabelText(Messages.getString("ServiceExportWizard_select_project_label"));
		mSourceNameList.doFillIntoGrid(parent, 3);
		mSourceNameList.addElements(getProjects());

		// Filler cell that keeps the next widget in the first column of the three-column grid.
		DialogField.createEmptySpace(parent);
	}

	/**
	 * Create the group for selecting the destination directory
	 */
	protected void createDestinationGroup(Composite parent) {
		// The page starts incomplete. Only updateStatus, after a validation pass with no error,
		// enables Finish.
		setPageComplete(false);
		Font font = parent.getFont();
		// destination specification group
		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		destinationSelectionGroup.setLayout(layout);
		destinationSelectionGroup.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
		destinationSelectionGroup.setFont(font);

		Label destinationLabel = new Label(destinationSelectionGroup, SWT.NONE);
		destinationLabel.setText(Messages.getString("ServiceExportWizard_choice_dir_label"));
		destinationLabel.setFont(font);

		// destination name entry field
		mDestinationNameField = new Combo(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
		// Every edit revalidates. Before the page is first shown this is a no-op.
		mDestinationNameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		mDestinationNameField.setLayoutData(data);
		mDestinationNameField.setFont(font);

		// destination browse button
		mDestinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
		mDestinationBrowseButton.setText(Messages.getString("ServiceExportWizard_browse"));//$NON-NLS-1$
		mDestinationBrowseButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				handleDestinationBrowseButtonPressed();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		mDestinationBrowseButton.setFont(font);
		setButtonLayoutData(mDestinationBrowseButton);
		// Filler label that occupies the next cell of the three-column parent grid.
		new Label(parent, SWT.NONE );
	}

	/**
	 * Collects accessible workspace projects that carry the service definition nature with it
	 * enabled. Closed projects are passed over before their natures are asked. A CoreException
	 * ends the scan; it is logged and the projects gathered so far are returned.
	 */
	private List getProjects() {
		ArrayList sdkProjects = new ArrayList();		
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] projects = workspaceRoot.getProjects();
		
		try {
			for (int i = 0; i < projects.length; i++) {
				IProject proj = projects[i];
				if (proj.isAccessible() &&
					proj.hasNature("com.obbenor.mesa.servicesdk.ServiceDefinitionAuditor") && 
					proj.isNatureEnabled("com.obbenor.mesa.servicesdk.ServiceDefinitionAuditor")) {
					sdkProjects.add(proj);
				}
			}
		} catch (CoreException ce) {
			ServiceSDKPlugin.log(ce);
		}
		return sdkProjects;
	}

	/**
	 * Finish the export
	 * 
	 * @return boolean - <code>true</code> - Wizard can finish.
	 *         <code>false</code> otherwise.
	 */
	public boolean finish() {
		ExportFileSystemOperation	op				  = null;
		String					  destinationDir	  = getDestinationValue();
		boolean	  statusOfStep		= false;
		// Step 0): Check global values.
		if (!ensureTargetIsValid(new File(destinationDir))) {
			// ensureTargetIsValid has already shown any error or asked about creating the folder,
			// so returning false just keeps the wizard open.
			return false;
		}

		// Step 1): Save dirty editors
		saveDirtyEditors();

		// Step 2): Store current settings
		saveWidgetValues();

		// With an empty list nothing is exported and the wizard still finishes.
		if (mIValidList.size() > 0) {
			op= new ExportFileSystemOperation(mIValidList, destinationDir, this);
			statusOfStep = executeExportOperation(op);

			// A failed or cancelled export keeps the wizard open.
			if (!statusOfStep) {
				MessageDialog.openInformation(getContainer().getShell(), Messages.getString("DataTransfer_information"), Messages.getString("FileExport_noneSelected"));//$NON-NLS-1$//$NON-NLS-2$

				return false;
			}
		}

		return true;
	}

	/**
	 * Validate the Plugin requirements
	 */
	private void validate() {
		// Hidden pages skip validation. setVisible runs it when the page first appears.
		if (mPageVisible) {
			validateChoiseDir();
			validateChoiseProject();
			validateEnv();
			doStatusUpdate();
		}
	}

	/**
	 * Validate the Destination selected
	 */
	private void validateChoiseDir() {
		// Only an empty text is an error here. Whether the path exists or is a directory is
		// checked in finish.
		if (mDestinationNameField.getText().length() == 0)
			mExportDirStatus = new StatusInfo(IStatus.ERROR, Messages.getString("ServiceExportWizard_error_no_destination_dir"));
		else
			if (!mExportDirStatus.isOK())
				mExportDirStatus = new StatusInfo();
	}

	/**
	 * Validate the Selected Project / Archive
	 */
	private void validateChoiseProject() {
		// With a fixed selection there is no project choice to check; instead a non-OK current
		// status is reset to OK.
		if (mChoiceProject) {
			if (mIValidList == null)
				mChoiceProjectStatus = new StatusInfo(IStatus.ERROR, Messages.getString("ServiceExportWizard_error_no_project_selected"));
			else if (!mChoiceProjectStatus.isOK())
				mChoiceProjectStatus = new StatusInfo();
		} else {
			if (!mCurrentStatus.isOK())
				mCurrentStatus = new StatusInfo();
		}
	}

	/**
	 * Validate the Environment information
	 */
	private void validateEnv() {
		// Runs until it has produced a status once, then the cached result is reused for the life
		// of the page.
		if (mEnvironmentStatus == null) {
			// Don't do step for each update		
			try {
				// java.home is taken from the VM of the first selected project,
				// or from the default VM
				String javahome=null;
				try {
					// Uses the first project in mIValidList; with none checked yet (or no VM for
					// it), the default VM.
					javahome = JavaRuntime.getVMInstall(JavaCore.create((IProject)mIValidList.get(0))).getInstallLocation().getAbsolutePath();
				}catch (Exception e) {
					javahome = JavaRuntime.getDefaultVMInstall().getInstallLocation().getAbsolutePath();
				}
				// Sets java.home for the whole running VM, not just for this page.
				System.setProperty("java.home", javahome); //$NON-NLS-1$
				StatusInfo newState = new StatusInfo();
				newState.setInfo("java.home=" + javahome); //$NON-NLS-1$
				if ((javahome == null) || (javahome.length() == 0)) {
					newState = new StatusInfo();
					newState.setError(Messages.getString("ServiceExportWizard_error_EnvCheck"), Messages.getString("JavaHomeNotSet")); 
				} else {
					newState = new StatusInfo();
				}
				// Storing a non-null status is what stops later calls from checking again.
				mEnvironmentStatus = newState;
			} catch (Exception e) {
				StatusInfo newState = new StatusInfo();
				newState.setError(Messages.getString("ServiceExportWizard_error_EnvCheck"), e.getMessage());
				mEnvironmentStatus = newState;
				doStatusUpdate();
			}
		}
	}

	/**
	 * mCurrentStatus is not part of this array; it receives the combined result.
	 */
	private void doStatusUpdate() {
		// status of all used components
		IStatus[] stats = new IStatus[] { 
			mEnvironmentStatus,
			mExportDirStatus,
			mChoiceProjectStatus,
		};

		updateStatus(stats);
	}

	/**
	 * Update status based on the given status
	 * 
	 * @param status
	 *            org.eclipse.core.runtime.IStatus
	 */
	protected void updateStatus(IStatus status) {
		mCurrentStatus = status;
		// Finish is enabled for OK, INFO and WARNING; only ERROR blocks it.
		setPageComplete(!status.matches(IStatus.ERROR));
		if (mPageVisible)
			StatusTool.applyToStatusLine(this, status);
	}

	/**
	 * Update status based on the most severe of the given statuses
	 * 
	 * @param stats
	 *            org.eclipse.core.runtime.IStatus[]
	 */
	protected void updateStatus(IStatus[] stats) {
		updateStatus(StatusTool.getMostSevere(stats));
	}

	/**
	 * Make sure the dialog's status is updated after the dialog becomes
	 * visible.
	 * 
	 * @param visible
	 *            <code>true</code> - the dialog is visible. <code>false</code>
	 *            otherwise.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// True only on the hidden-to-visible transition, so validation runs once per showing.
		boolean becameVisible = visible && !mPageVisible;
		mPageVisible = visible;
		if (becameVisible) {
			validate();
			updateStatus(mCurrentStatus);
		}
	}


	/**
	 * Answer a boolean indicating whether the passed directory specification is
	 * valid and whether the target directory exists or could be created.
	 * 
	 * @param targetLocation
	 *            java.io.File
	 * @return boolean
	 */
	protected boolean ensureTargetIsValid(File targetLocation) {
		// An existing path must be a directory. A missing one is offered for creation.
		if (targetLocation.exists()) {
			if (!targetLocation.isDirectory()) {
				displayErrorDialog(Messages.getString("FileExport_directoryExists"));//$NON-NLS-1$
				giveFocusToDestination();
				return false;
			}
		}
		return ensureDirectoryExists(targetLocation);
	}

	/*
	 * Give focus to destination
	 */
	protected void giveFocusToDestination() {
		mDestinationNameField.setFocus();
	}

	/**
	 * Save all of the editors in the workbench. Return a flag indicating
	 * whether the operation was successful.
	 * 
	 * @return boolean
	 */
	protected boolean saveDirtyEditors() {
		return PlatformUI.getWorkbench().saveAllEditors(true);
	}

	/**
	 * Answer a boolean indicating whether the target directory is acceptable to
	 * use. It is not acceptable if it does not exist and the user declines to
	 * create it or it cannot be created.
	 * 
	 * @param directory
	 *            java.io.File
	 * @return boolean Indicates whether or not the directory exists on disk.
	 */
	protected boolean ensureDirectoryExists(File directory) {
		if (!directory.exists()) {
			if (!queryYesNoQuestion(Messages.getString("FileExport_createTargetDirectory"))) {//$NON-NLS-1$
				return false;
			}
			// mkdirs also creates missing parents. False leaves the user on the page with focus on
			// the destination.
			if (!directory.mkdirs()) {
				displayErrorDialog(Messages.getString("FileExport_directoryCreationError"));//$NON-NLS-1$
				giveFocusToDestination();
				return false;
			}
		}

		return true;
	}

	/**
	 * Save the destination history and the export options to the dialog
	 * settings.
	 */
	protected void saveWidgetValues() {
		// Update directory names history
		IDialogSettings settings = getDialogSettings();
		// Without dialog settings nothing is stored.
		if (settings != null) {
			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				directoryNames = new String[0];
			}

			// Example: history [a,b,c,d,e] plus "c" gives [c,a,b,d,e]; plus "f" gives [f,a,b,c,d].
			directoryNames = addToHistory(directoryNames, getDestinationValue());
			settings.put(STORE_DESTINATION_NAMES_ID, directoryNames);

			// options
			settings.put(STORE_OVERWRITE_EXISTING_FILES_ID, true);
			settings.put(STORE_CREATE_STRUCTURE_ID, true);
		}
	}

	/**
	 * Hook method for restoring widget values to the values that they held last
	 * time this wizard was used to completion.
	 */
	protected void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				return;
			}

			// destination
			setDestinationValue(directoryNames[0]);
			for (int i = 0; i < directoryNames.length; i++) {
				addDestinationItem(directoryNames[i]);
			}
		}
	}

	/**
	 * Execute the passed export operation. Answer a boolean indicating success.
	 */
	protected boolean executeExportOperation(ExportFileSystemOperation op) {
		op.setCreateLeadupStructure(true);
		op.setOverwriteFiles(true);
		try {
			// Forked and cancelable: the operation leaves the UI thread, so its overwrite
			// questions come back through queryOverwrite. Cancelling arrives as
			// InterruptedException.
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			displayErrorDialog(e.getTargetException());
			return false;
		}

		IStatus status = op.getStatus();
		if (!status.isOK()) {
			ErrorDialog.openError(getContainer().getShell(), Messages.getString("ServiceExportWizard_exportProblems"), null, status);//$NON-NLS-1$
			return false;
		}

		return true;
	}

	/**
	 * @see org.eclipse.ui.dialogs.IOverwriteQuery
	 */
	public String queryOverwrite(String s) {
		Path path = new Path(s);
		final String messageString;

		// Break the message up if there is a file name and a directory
		// and there are at least 2 segments.
		if (path.getFileExtension() == null || path.segmentCount() < 2) {
			messageString = NLS.bind(IDEWorkbenchMessages.WizardDataTransfer_existsQuestion, s);
		}
		else {
			messageString = NLS.bind(IDEWorkbenchMessages.WizardDataTransfer_overwriteNameAndPathQuestion, path.lastSegment(), path.removeLastSegments(1)
					.toOSString());
		}

		final MessageDialog dialog = new MessageDialog(getContainer().getShell(), IDEWorkbenchMessages.Question, null, messageString, MessageDialog.QUESTION,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.NO_TO_ALL_LABEL,
						IDialogConstants.CANCEL_LABEL }, 0);

		// Entry i is the answer for button i; the values are the IOverwriteQuery answer strings.
		final String[] response = new String[] { "YES", "ALL", "NO", "NOALL", "CANCEL" };//$NON-NLS-5$//$NON-NLS-4$//$NON-NLS-3$//$NON-NLS-2$//$NON-NLS-1$

		// run in syncExec because callback is from an operation,
		// which is probably not running in the UI thread.
		getControl().getDisplay().syncExec(new Runnable() {
			public void run() {
				dialog.open();
			}
		});
		// Closing the dialog without a button yields a negative code, which is treated as CANCEL.
		return dialog.getReturnCode() < 0 ? "CANCEL" : response[dialog.getReturnCode()];//$NON-NLS-1$
	}

	/**
	 * Display an error dialog with the specified message.
	 * 
	 * @param message
	 *            The error message to show to the user.
	 */
	private void displayErrorDialog(String message) {
		MessageDialog.openError(getContainer().getShell(), getErrorDialogTitle(), message);
	}

	/**
	 * Display an error dialog with the message of the given exception, or a
	 * generic message built from the exception if it has none.
	 * 
	 * @param t
	 *            The Throwable to get the error message context from.
	 */
	private void displayErrorDialog(Throwable t) {
		String message = t.getMessage();
		// Some system exceptions have no message.
		if (message == null) {
			// Falls back to the exception's string form.
			message = NLS.bind(IDEWorkbenchMessages.WizardDataTransfer_exceptionMessage, t);
		}
		displayErrorDialog(message);
	}

	/**
	 * Returns the title used for error dialogs.
	 * 
	 * @return java.lang.String
	 */
	private String getErrorDialogTitle() {
		return IDEWorkbenchMessages.WizardExportPage_internalErrorTitle;
	}

	private String[] addToHistory(String[] history, String newEntry) {
		// Copied because the list from Arrays.asList is fixed-size and cannot take remove or add.
		java.util.List l = new ArrayList(Arrays.asList(history));
		addToHistory(l, newEntry);
		String[] r = new String[l.size()];
		l.toArray(r);
		return r;
	}

	private void addToHistory(java.util.List history, String newEntry) {
		// Removing an equal entry first moves it to the front instead of duplicating it.
		history.remove(newEntry);
		history.add(0, newEntry);

		// since only one new item was added, we can be over the limit
		// by at most one item
		if (history.size() > COMBO_HISTORY_LENGTH) {
			// Index 5 is the oldest entry once the list holds 6.
			history.remove(COMBO_HISTORY_LENGTH);
		}
	}

	private boolean queryYesNoQuestion(String message) {
		final MessageDialog dialog = new MessageDialog(getContainer().getShell(), IDEWorkbenchMessages.Question, null, message, MessageDialog.NONE,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);

		// True only for Yes (button 0). No, or closing the dialog, gives false.
		return dialog.open() == 0;
	}
	
	/**
	 * Runs the command and reports whether any line of its standard output contains "classpath". A
	 * null command runs "cmd /c rmic".
	 */
	private boolean checkRmic(String command) throws IOException {
		
		Process process = Runtime.getRuntime().exec(command != null ? command : "cmd /c rmic", null); //$NON-NLS-1$
		
		 //get the input stream
		BufferedReader stdin = new BufferedReader (new InputStreamReader(process.getInputStream()));
		
		String line;
		boolean status = false;
		// read each line of the output and echo it to standard output
		while ((line = stdin.readLine()) != null) {
			System.out.println(line);
			if(line.indexOf("classpath")>-1)
			{
				status = true;
			}
		}
		
		return status;
	}
	
	public static void main(String[] args) throws Exception {
		String command = "C:\\j2sdk1.4.2_12\\bin\\rmic.exe"; //$NON-NLS-1$
		Process process = Runtime.getRuntime().exec(command != null ? command : "cmd /c rmic", null); //$NON-NLS-1$
		
		 //get the input stream
		BufferedReader stdin = new BufferedReader (new InputStreamReader(process.getInputStream()));
		
		String line;
		boolean status = false;
		// read each line of the output and echo it to standard output
		while ((line = stdin.readLine()) != null) {
			System.out.println(line);
			if(line.indexOf("classpath")>-1)
			{
				status = true;
			}
		}

	}
	
}
