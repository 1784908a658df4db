/*
 * Collects the check-out options on one wizard page: a workspace folder, typed or picked with a
 * container dialog, a lock flag and an overwrite flag. Widget listeners copy each control's state
 * into plain fields, so the getters keep working after the controls are disposed. Every change to
 * the folder text runs validate, which completes the page only for an existing folder or project.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * Where the checked-out file goes (a workspace folder or project), whether the resource is
 * locked on the server, and whether an existing file is overwritten.
 */
public class CheckoutOptionPage extends WizardPage {
	private Text locationText;
	private Button lockButton;
	private Button overwriteButton;
	/**
	 * Starts empty, so the page is incomplete until a folder is given, yet the untouched field
	 * shows no error.
	 */
	private String location = ""; //$NON-NLS-1$
	private boolean lockResources = true;
	private boolean overwriteExisting = false;

	public CheckoutOptionPage() {
		super("checkoutOptionPage"); //$NON-NLS-1$
		setTitle(Messages.getString("CheckoutWizard.CheckOut")); //$NON-NLS-1$
		setDescription("Select the workspace folder for the checked-out file."); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout(3, false));

		new Label(container, SWT.NULL).setText("Folder:"); //$NON-NLS-1$
		locationText = new Text(container, SWT.BORDER | SWT.SINGLE);
		locationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		locationText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// setText from the browse button also lands here, so both ways of entering a
				// folder go through validation.
				location = locationText.getText();
				validate();
			}
		});
		Button browse = new Button(container, SWT.PUSH);
		browse.setText(Messages.getString("OptionPage.Browse")); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(),
						ResourcesPlugin.getWorkspace().getRoot(), false, getDescription());
				// The dialog's results are IPath values of the chosen containers; Cancel or an
				// empty result leaves the text as it was.
				if (dialog.open() == ContainerSelectionDialog.OK && dialog.getResult().length > 0) {
					locationText.setText(((IPath) dialog.getResult()[0]).toString());
				}
			}
		});

		lockButton = new Button(container, SWT.CHECK);
		lockButton.setText("Lock the resource on the server"); //$NON-NLS-1$
		// The check box starts from the field's default, so the getter and the control agree
		// before any click.
		lockButton.setSelection(lockResources);
		lockButton.setLayoutData(span(3));
		lockButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				lockResources = lockButton.getSelection();
			}
		});

		overwriteButton = new Button(container, SWT.CHECK);
		overwriteButton.setText("Overwrite an existing file"); //$NON-NLS-1$
		overwriteButton.setSelection(overwriteExisting);
		overwriteButton.setLayoutData(span(3));
		overwriteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				overwriteExisting = overwriteButton.getSelection();
			}
		});

		setControl(container);
		// Runs once at creation so the initial empty location marks the page incomplete.
		validate();
	}

	private GridData span(int columns) {
		GridData gd = new GridData();
		gd.horizontalSpan = columns;
		return gd;
	}

	/**
	 * The page is complete when the location names an existing folder or project.
	 */
	private void validate() {
		// findMember resolves the path against the workspace root and gives null when nothing is
		// there, for example /proj/missing.
		IResource resource = location.length() == 0 ? null
				: ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(location));
		// Files are not containers and the workspace root itself is excluded, so only a folder or
		// project completes the page.
		boolean ok = resource instanceof IContainer && resource.getType() != IResource.ROOT;
		// An empty field only disables Finish; any other invalid text also shows a message that
		// quotes it.
		setErrorMessage(ok || location.length() == 0 ? null
				: Messages.getString("CheckoutWizard.Location") + location + Messages.getString("CheckoutWizard.DoesNotExist")); //$NON-NLS-1$ //$NON-NLS-2$
		setPageComplete(ok);
	}

	public String getLocation() {
		return location;
	}

	public boolean getLockResources() {
		return lockResources;
	}

	public boolean getOverwriteExisting() {
		return overwriteExisting;
	}
}
