package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The wizard page the service SDK pages extend: it holds the shared field data, the service
 * property fields and the selections the pages make, and checks the service properties.
 */
public abstract class ContentPage extends WizardPage {

	protected NewServiceSDKProjectCreationPage fMainPage;
	protected IServiceSDKFieldData fData;
	protected IServiceSDKProvider fProjectProvider;

	/**
	 * Set once the page has been shown the first time.
	 */
	protected boolean fInitialized = false;

	/**
	 * Bit 1 is set once the user has edited the service properties group.
	 */
	protected int fChangedGroups = 0;

	protected Text fServiceNameText;
	protected Text fServicePackageText;
	protected Text fServiceLabelText;
	protected Text fServiceDescriptionText;
	protected Text fServiceVersionText;
	protected Label fServiceVersion;

	/**
	 * The selections start as the pages first draw their buttons: type Service and the system
	 * default storage. A click on a button changes them.
	 */
	protected String fServiceTypeSelection = ServiceProfile.SERVICEPROFILE_SERVICE_TYPE_SERVICE;
	protected boolean fStatefulSelection;
	protected String fStorageTypeSelection = Messages.getString("ContentPage_ServiceOption_StorageTypeSystemDefault"); //$NON-NLS-1$
	protected boolean fOptionUseDocumentsSelection;
	protected boolean fOptionFolderDbSelection;
	protected boolean fOptionFolderMapsSelection;
	protected boolean fOptionFolderBpmlSelection;
	protected boolean fOptionFolderImportSelection;
	protected boolean fOptionFolderFilesSelection;
	protected boolean fOptionFolderScriptsSelection;
	protected boolean fOptionFolderSchemaSelection;

	/**
	 * Attached to the service property fields: an edit after the first showing marks the group as
	 * changed, and every edit revalidates the page.
	 */
	protected ModifyListener propertiesListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			if (fInitialized)
				fChangedGroups |= 1;
			validatePage();
		}
	};

	public ContentPage(String pageName) {
		super(pageName);
	}

	public ContentPage(String pageName, IServiceSDKProvider provider,
			NewServiceSDKProjectCreationPage page, IServiceSDKFieldData data) {
		super(pageName);
		fProjectProvider = provider;
		fMainPage = page;
		fData = data;
	}

	/**
	 * A single-line bordered text that fills its row and reports its edits to the listener.
	 */
	protected Text createText(Composite parent, ModifyListener listener) {
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(listener);
		return text;
	}

	/**
	 * The default service name: the project name made a Java identifier, every other character
	 * becoming '_'. For example "my-service" gives "my_service".
	 */
	protected String computeId() {
		String name = fProjectProvider.getProjectName().trim();
		StringBuffer id = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			id.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		if (id.length() == 0 || !Character.isJavaIdentifierStart(id.charAt(0)))
			id.insert(0, '_');
		return id.toString();
	}

	/**
	 * Returns the error text for the first service property that can't be used, or null. The
	 * name becomes the class names, so it must be a Java identifier; the package must be a Java
	 * package name; label and description must not be empty.
	 */
	protected String validateProperties() {
		String name = fServiceNameText.getText().trim();
		if (JavaConventions.validateIdentifier(name, JavaCore.VERSION_1_8, JavaCore.VERSION_1_8).getSeverity() == IStatus.ERROR)
			return Messages.getString("ContentPage_Error_InvalidServiceName"); //$NON-NLS-1$
		String pkg = fServicePackageText.getText().trim();
		if (JavaConventions.validatePackageName(pkg, JavaCore.VERSION_1_8, JavaCore.VERSION_1_8).getSeverity() == IStatus.ERROR)
			return Messages.getString("ContentPage_Error_InvalidServicePackage"); //$NON-NLS-1$
		if (fServiceLabelText.getText().trim().length() == 0)
			return Messages.getString("ContentPage_Error_noServiceLabel"); //$NON-NLS-1$
		if (fServiceDescriptionText.getText().trim().length() == 0)
			return Messages.getString("ContentPage_Error_noServiceDescription"); //$NON-NLS-1$
		return null;
	}

	protected abstract void validatePage();

	protected abstract String getNameFieldQualifier();

	/**
	 * Writes the page's values into the shared field data. A page without values writes nothing.
	 */
	public void updateData() {
	}

}
