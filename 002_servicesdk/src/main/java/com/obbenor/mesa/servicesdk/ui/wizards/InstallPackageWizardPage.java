/*
 * Wizard page with a text field and a Browse button for choosing a service package file. Each edit
 * revalidates the field. The page is complete only when the text names an existing regular file,
 * and the error message is shown otherwise. InstallPackageWizard reads the chosen path through
 * getFilename when the user finishes.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class InstallPackageWizardPage extends WizardPage {

	private Text fileText;

	public InstallPackageWizardPage() {
		super("installBundleWizardPage");
		setTitle(Messages
				.getString("InstallPackageWizardPage.InstallServicePackage"));
		setDescription(Messages
				.getString("InstallPackageWizardPage.SelectPackageOptions"));
	}

	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Changing the layout after setLayout still takes effect, because the grid reads these
		// fields when it lays out.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(com.obbenor.mesa.servicesdk.Messages
				.getString("InstallPackageWizardPage.ServicePackageFiles")); //$NON-NLS-1$
		// Label, text and button fill the three columns of one row; the text column stretches
		// horizontally.
		fileText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		fileText.setLayoutData(gd);
		// Both typing and setting the text from the file dialog trigger validation.
		fileText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		Button button = new Button(container, SWT.PUSH);
		button.setText(com.obbenor.mesa.studio.Messages.getString("OptionPage.Browse")); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			// Pressing the button by mouse or by keyboard default selection both open the file
			// dialog.
			public void widgetDefaultSelected(SelectionEvent e) {
				handleBrowse();
			}

			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}
		});
		setControl(container);
		// Validates once at creation, so an empty field starts the page incomplete and shows the
		// error message.
		dialogChanged();
	}

	private void handleBrowse() {
		FileDialog dialog = new FileDialog(getShell());
		// Extensions and names pair by index: the first filter shows jars, the second shows all
		// files.
		dialog.setFilterExtensions(new String[] { "*.jar", "*.*" });
		dialog.setFilterNames(new String[] {
				Messages
						.getString("InstallPackageWizardPage.ServicePackages"),
				Messages.getString("InstallPackageWizardPage.AllFiles") });
		String fn = fileText.getText();
		// Opens the dialog on the current entry when there is one.
		if (fn.length() > 0) {
			dialog.setFileName(fn);
		}
		String filename = dialog.open();
		// The dialog returns null when cancelled, which leaves the field unchanged.
		if (filename != null)
			fileText.setText(filename);

	}

	private void dialogChanged() {
		File f = new File(fileText.getText());
		// A directory, an empty path or a missing path all fail this check.
		if (!f.isFile()) {
			updateStatus(Messages
					.getString("InstallPackageWizardPage.TheServicePackageFileMustExist")); //$NON-NLS-1$
			return;
		}

		updateStatus(null);
	}

	/**
	 * Passing null clears the error and completes the page; any message blocks it.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	public String getFilename() {
		return fileText.getText();
	}
}
