/*
 * Builds a wizard page that collects a service name, description and type, plus a group choice
 * among no group, a new group name, or an existing group. Callers pass the type and group lists
 * through setServiceDefinitions and setServiceGroups before the control is created, because
 * createControl copies them into the read-only combos only once. Every text, combo and radio
 * change runs dialogChanged, which sets the error message and page completion through
 * updateStatus. Only the name, description and type decide completion, and the getters read the
 * widgets directly.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.ResourcesPlugin;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

public class NewServiceWizardPage extends WizardPage {
	private Text serviceName;
	private Text serviceDescription;
	private Combo typeCombo;
	private Combo groupCombo;
	/**
	 * Item labels for the type combo, filled by setServiceDefinitions; if that is never called
	 * this stays null and the combo is created empty.
	 */
	private String[] types;
	private Button noneGroupButton;
	private Button newGroupButton;
	private Button selectGroupButton;
	private Text newGroup;
	/**
	 * Item labels for the existing-group combo, filled by setServiceGroups; null leaves that combo
	 * empty.
	 */
	private String[] groups;

	

	/**
	 * Constructor for NewServiceWizardPage.
	 */
	public NewServiceWizardPage() {
		super("wizardPage");
		setTitle(Messages.getString("NewServiceWizardPage.ServiceConfiguration"));
		setDescription(Messages.getString("NewServiceWizardPage.ServiceSettings"));
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Three columns: a label, then a field spanning the other two; the radio rows instead
		// start with an empty label and put the button and its field in the last two columns.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("NewServiceWizardPage.ServiceName"));

		serviceName = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		serviceName.setLayoutData(gd);
		serviceName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("NewServiceWizardPage.ServiceDescription"));

		serviceDescription = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		serviceDescription.setLayoutData(gd);
		serviceDescription.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("NewServiceWizardPage.ServiceType"));

		typeCombo = new Combo(container, SWT.READ_ONLY);
		// Items are copied only here, so a setServiceDefinitions call made after createControl
		// does not change the shown list.
		if (types!=null) typeCombo.setItems(types);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		typeCombo.setLayoutData(gd);
		typeCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("NewServiceWizardPage.ServiceGroupSelection"));

		// An empty label fills the first column so each radio button lines up under the fields
		// above.
		label = new Label(container, SWT.NULL);
		noneGroupButton = new Button(container, SWT.RADIO);
		noneGroupButton.setText(Messages.getString("NewServiceWizardPage.NoneServiceGroup"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		noneGroupButton.setLayoutData(gd);
		noneGroupButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		newGroupButton = new Button(container, SWT.RADIO);
		newGroupButton.setText(Messages.getString("NewServiceWizardPage.NewServiceGroup"));
		gd = new GridData();
		newGroupButton.setLayoutData(gd);
		newGroupButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});
		newGroup = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		newGroup.setLayoutData(gd);
		newGroup.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		label = new Label(container, SWT.NULL);
		selectGroupButton = new Button(container, SWT.RADIO);
		selectGroupButton.setText(Messages.getString("NewServiceWizardPage.SelectServiceGroup"));
		gd = new GridData();
		selectGroupButton.setLayoutData(gd);
		selectGroupButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});
		// Read-only, so its text can only be one of the groups items or empty.
		groupCombo = new Combo(container, SWT.READ_ONLY);
		if (groups!=null) groupCombo.setItems(groups);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		groupCombo.setLayoutData(gd);
		groupCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		
		// initialize marks the page incomplete, then dialogChanged runs against the still empty
		// fields, so the page opens showing the missing name message; setControl registers the
		// container last.
		initialize();
		dialogChanged();
		setControl(container);
	}

	/**
	 * Marks the page as not yet complete.
	 */

	private void initialize() {
		setPageComplete(false);
	}

	/**
	 * Uses the standard container selection dialog to choose a location
	 * and puts its path into the service name field.
	 */

	protected void handleBrowse() {
		ContainerSelectionDialog dialog =
			new ContainerSelectionDialog(
				getShell(),
				ResourcesPlugin.getWorkspace().getRoot(),
				false,
				Messages.getString("NewServicedefWizardPage.SelectFileLocation"));
		if (dialog.open() == ContainerSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result.length == 1) {
				serviceName.setText(((Path) result[0]).toOSString());
			}
		}
	}

	/**
	 * Ensures that the service name, description and type are set.
	 */

	protected void dialogChanged() {
		String servicename = getServiceName();
		String servicedescription = getServiceDescription();
		String servicetype = getServiceType();


		// Checks run in the order name, description, type, and only the first empty one is
		// reported; the group radios and fields call this method but never block completion.
		if (servicename.length() == 0) {
			updateStatus(Messages.getString("NewServiceWizardPage.ServiceNameMustBeSpecified"));
			return;
		}
		if (servicedescription.length() == 0) {
			updateStatus(Messages.getString("NewServiceWizardPage.ServiceDescMustBeSpecified"));
			return;
		}
		if (servicetype.length() == 0) {
			updateStatus(Messages.getString("NewServiceWizardPage.ServiceTypeMustBeSpecified"));
			return;
		}

		updateStatus(null);
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// A null message clears the error and completes the page; any message leaves it
		// incomplete, so Finish or Next stays disabled.
		setPageComplete(message == null);
	}

	public String getServiceName() {
		return serviceName.getText();
	}

	public String getServiceDescription() {
		return serviceDescription.getText();
	}

	public String getServiceType() {
		// Returns the 1-based position as text: selecting the first item, index 0, gives "1". With
		// no selection, index -1, it returns an empty string, which dialogChanged reports as a
		// missing type.
		if ( typeCombo.getSelectionIndex() != -1 ) {
			return String.valueOf(typeCombo.getSelectionIndex() + 1);
		}
		
		return "";
	}


	/**
	 * Copies the list into types in iteration order; a null list leaves types unchanged, an empty
	 * list gives an empty combo, and a non-String element throws ClassCastException.
	 */
	public void setServiceDefinitions(ArrayList servicedefs) {
		if (servicedefs!=null) {
			types = new String[servicedefs.size()];
			Iterator itr = servicedefs.iterator();
			int idx = 0;
			while (itr.hasNext()) {
				types[idx++] = (String) itr.next();
			}
		}
	}

	/**
	 * Same copy as setServiceDefinitions, here into groups for the existing-group combo.
	 */
	public void setServiceGroups(ArrayList servicegroups) {
		if (servicegroups!=null) {
			groups = new String[servicegroups.size()];
			Iterator itr = servicegroups.iterator();
			int idx = 0;
			while (itr.hasNext()) {
				groups[idx++] = (String) itr.next();
			}
		}
	}

}
