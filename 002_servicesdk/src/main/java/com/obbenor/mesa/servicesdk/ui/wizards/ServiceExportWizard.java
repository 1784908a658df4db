package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.ide.IDE;

/**
 * Wizard to export a Service Project into a Bundle file.
 * 
 */

public class ServiceExportWizard extends Wizard implements IExportWizard {

	private ServiceExportWizardPage mServExpPage = null;
	private IWorkbenchWindow mActiveWindow = null;
	private Shell mCurrentShell = null;
	/**
	 * Cleared by any error message box. addPages then adds no page at all.
	 */
	private boolean mDisplayFirstPage = true;
	private IStructuredSelection mIServExpSelection = null;
	/**
	 * Each accepted project's name is appended with a trailing space, for example "a b " for
	 * projects a and b.
	 */
	private String mServiceSDKNames="";

	public ServiceExportWizard() {
		super();

		// Create the dialog settings for this plugin
		IDialogSettings workbenchSettings = ServiceSDKPlugin.getDefault().getDialogSettings();
		// The section key is itself looked up through Messages. A missing section is created so
		// the settings persist between runs.
		IDialogSettings section = workbenchSettings
				.getSection(Messages
						.getString("ServiceExportWizard_sectionName")); //$NON-NLS-1$
		if (section == null) {

			section = workbenchSettings
					.addNewSection(Messages.getString("ServiceExportWizard_sectionName")); //$NON-NLS-1$
		}
		setDialogSettings(section);
	}

	/**
	 * Displays the message as an error; the export page is then not shown.
	 * 
	 * @param errText
	 */
	public void displayMessageBox(String errText) {
		displayMessageBox(errText, SWT.ICON_ERROR);
	}

	/**
	 * Displays the message with the given icon style. An error icon also
	 * prevents the export page from being shown.
	 * 
	 * @param errText
	 * @param messageFlag
	 */
	public void displayMessageBox(String errText, int messageFlag) {
		MessageBox mBox = new MessageBox(mCurrentShell, SWT.OK | messageFlag);
		mBox.setMessage(errText);
		// Only a flag exactly equal to ICON_ERROR suppresses the page. Warnings are shown without
		// changing it.
		if (messageFlag == SWT.ICON_ERROR) {
			mBox.setText(Messages.getString("MessageBox_TextError")); //$NON-NLS-1$
			mDisplayFirstPage = false;
		} else
			mBox
					.setText(Messages.getString("MessageBox_TextWarning")); //$NON-NLS-1$
		mBox.open();
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	@SuppressWarnings("unchecked")
	public void init(IWorkbench workbench,
			IStructuredSelection currentSelection) {

		int selSize = 0;
		List selectedResources = null;
		List serviceSDKprojlist = new ArrayList(); // Keeps a list of selected
		// service projects to pass
		// to ServiceExportWizardPage
		IStructuredSelection IUserSelection = null;
		// With a null selection all checks are skipped, and the page later receives a null
		// selection.
		if (currentSelection != null) {

			mActiveWindow = workbench.getActiveWorkbenchWindow();
			mCurrentShell = mActiveWindow.getShell();

			selSize = currentSelection.size();
			if (selSize == 0) {
				displayMessageBox(Messages
						.getString("ServiceExportWizard_error_MissingService")); //$NON-NLS-1$
				// These early returns also skip setting the window title and the progress monitor.
				return;
			}

			// Filter the current selection with IResource objects to an list
			// that only includes IResources.
			selectedResources = IDE.computeSelectedResources(currentSelection);
			// Empty means no selected element could be turned into a resource.
			if (selectedResources.isEmpty()) {
				displayMessageBox(Messages
						.getString("ServiceExportWizard_internalerror_Compute")); //$NON-NLS-1$
				return;
			}

			IUserSelection = new StructuredSelection(selectedResources);

			// Check that the project of each selected resource is an open
			// service SDK project
			IResource iproj = null;
			Iterator sel = IUserSelection.iterator();
			while (sel.hasNext()) {
				Object obj = sel.next();
				iproj = ((IResource) obj).getProject();
				if (iproj.getType() == IResource.PROJECT) {
					if (!iproj.isAccessible()) {
						displayMessageBox(
								Messages.getString("ProjectMustBeOpen"),
								SWT.ICON_WARNING);
						// A closed project only produces a warning and is left out. Warnings alone
						// never stop the page from being shown.
						continue;
					}
					if (ServiceSDKPlugin.hasNature(iproj,
							"com.obbenor.mesa.servicesdk.ServiceDefinitionAuditor")) {
						// Several selected resources may belong to the same
						// project; add each project only once
						if (serviceSDKprojlist.isEmpty()
								|| !serviceSDKprojlist.contains(iproj)) {
							// Several selected resources may share a project, so each project is
							// added only once.
							serviceSDKprojlist.add(iproj);
							mServiceSDKNames = mServiceSDKNames
									+ iproj.getName() + " ";
						}
					} else
						displayMessageBox(
								Messages.getString("NotSDKProject"),
								SWT.ICON_WARNING);
				} else
					displayMessageBox(
							Messages.getString("NotAProject",
									new Object[] { iproj.getName() }),
							SWT.ICON_WARNING);
			}

			// Reached when every selected resource was rejected by the checks above.
			if (serviceSDKprojlist.isEmpty()) {
				displayMessageBox(Messages
						.getString("ServiceExportWizard_error_MissingService")); //$NON-NLS-1$
				return;
			}

			// The page receives the projects themselves, not the originally selected resources.
			mIServExpSelection = new StructuredSelection(serviceSDKprojlist);

		}

		setWindowTitle(Messages.getString("ServiceExportWizard_title")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		if (mDisplayFirstPage == true) {
			super.addPages();
			mServExpPage = new ServiceExportWizardPage(
					"NewWizard", //$NON-NLS-1$
					mIServExpSelection);
			mServExpPage.setTitle(Messages.getString("ServiceExportWizard_page_title")); //$NON-NLS-1$
			mServExpPage.setDescription(Messages.getString("ServiceExportWizard_page_decription")); //$NON-NLS-1$
			addPage(mServExpPage);
		}
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. The
	 * export is delegated to the export page.
	 * 
	 * @return Returns the finish status of service project exportation.
	 */

	public boolean performFinish() {
		
		// The export itself, and its success or failure, is decided by the page. Without the page
		// (an error was shown) there is nothing to export.
		return mServExpPage != null && mServExpPage.finish();

	}
}
