/*
 * Builds a new Service SDK project through a four-page wizard whose pages all share one field data
 * object and one project provider. The constructor creates that data object. addPages creates the
 * main page first, then a provider that reads the project from the main page, then the content,
 * option and class container pages. Finishing is allowed only on the last page; performFinish
 * copies every page into the shared data and runs the project creation operation. The wizard can
 * also collect wizard elements contributed under this plugin's extension point.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.servicesdk.core.MessageFormaterTool;
import com.obbenor.mesa.servicesdk.ui.wizards.newprojectoperation.NewProjectCreationOperation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.pde.internal.ui.elements.ElementList;
import org.eclipse.pde.internal.ui.wizards.NewWizard;
import org.eclipse.pde.internal.ui.wizards.WizardElement;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * Wizard to create and configure a new Service SDK project.
 */
public class NewServiceSDKProjectWizard extends NewWizard implements
		IExecutableExtension {

	/**
	 * Extension point id, looked up under this plugin's id in getAvailableCodegenWizards;
	 * TAG_WIZARD is the configuration element name kept from it.
	 */
	public static final String PLUGIN_POINT = "pluginContent"; //$NON-NLS-1$
	public static final String TAG_WIZARD = "wizard"; //$NON-NLS-1$

	/**
	 * Set by setInitializationData and passed to updatePerspective during finish.
	 */
	private IConfigurationElement fConfig;

	/**
	 * One instance shared by all four pages and the creation operation; each page's updateData
	 * writes into it.
	 */
	private IServiceSDKFieldData fServiceSDKData;

	/**
	 * Null until addPages runs.
	 */
	private IServiceSDKProvider fProjectProvider;

	private NewServiceSDKProjectCreationPage fMainPage;

	private ServiceSDKContentPage fContentPage;

	private ServiceSDKClassContainerPage fClassContainerPage;

	private ServiceSDKOptionPage fOptionPage;

	/**
	 * Set after any failed finish; the next Finish press then returns true and closes the wizard
	 * without retrying.
	 */
	private boolean fFinishTryWithError = false;


	/**
	 * Key passed to the inherited getDefaultValue in addPages to preset the project name.
	 */
	public static final String DEF_PROJECT_NAME = "project_name"; //$NON-NLS-1$
	public static final String DEF_TEMPLATE_ID = "template-id"; //$NON-NLS-1$
	

	/**
	 * Creates the wizard and its field data state.
	 */
	public NewServiceSDKProjectWizard() {

		// -- initialize wizard
		setDialogSettings(ServiceSDKPlugin.getDefault().getDialogSettings());
		setWindowTitle(Messages.getString("NewProjectWizard_title")); //$NON-NLS-1$
		// The creation operation is run through the container in performFinish, which needs a
		// progress monitor.
		setNeedsProgressMonitor(true);

		// -- create field data state
		this.fServiceSDKData = new ServiceSDKFieldData();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {

		// -- create main page of wizard
		this.fMainPage = new NewServiceSDKProjectCreationPage("main", fServiceSDKData); //$NON-NLS-1$

		this.fMainPage.setTitle(Messages.getString("NewServiceSDKWizard_MainPage_title")); //$NON-NLS-1$
		this.fMainPage.setDescription(Messages.getString("NewServiceSDKWizard_MainPage_desc")); //$NON-NLS-1$

		// Null means no preset name, and the main page keeps its own initial name.
		String pname = getDefaultValue(DEF_PROJECT_NAME);
		
		if (pname != null)
			this.fMainPage.setInitialProjectName(pname);

		// Added first, so it is the first page shown; the provider below reads from it.
		addPage(this.fMainPage);

		// -- create project provider so the content pages can reach the
		// project chosen on the main page
		this.fProjectProvider = new IServiceSDKProvider() {
			public String getProjectName() {
				return NewServiceSDKProjectWizard.this.fMainPage
						.getProjectName();
			}
			public IProject getProject() {
				return NewServiceSDKProjectWizard.this.fMainPage
						.getProjectHandle();
			}
			public IPath getLocationPath() {
				return NewServiceSDKProjectWizard.this.fMainPage
						.getLocationPath();
			}
		};

		// -- create content pages
		this.fContentPage = new ServiceSDKContentPage("page2",
				this.fProjectProvider, this.fMainPage, this.fServiceSDKData);

		this.fOptionPage = new ServiceSDKOptionPage("page3",
				this.fProjectProvider, this.fMainPage, this.fServiceSDKData);

		this.fClassContainerPage = new ServiceSDKClassContainerPage("page4",
				this.fProjectProvider, this.fMainPage, this.fServiceSDKData);

		// The order matters: canFinish treats the class container page as the only page that may
		// finish.
		addPage(this.fContentPage);
		addPage(this.fOptionPage);
		addPage(this.fClassContainerPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#canFinish()
	 */
	public boolean canFinish() {

		// -- allow wizard to be completed only from the last page
		IWizardPage page = getContainer().getCurrentPage();
		// For example, on the option page with every page complete, super.canFinish() is true but
		// page == fOptionPage, so the result is false.
		return super.canFinish()
				&& page != this.fMainPage
				&& page != this.fContentPage
				&& page != this.fOptionPage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {

		// Skips a second run after a failure, so a half-created project is not built again.
		if (this.fFinishTryWithError) {

			// -- a previous finish attempt failed; close the wizard

			return true;
		}

		// Taken before the try so each catch can show its message on the page the user finished
		// from.
		WizardPage activePage = (WizardPage) getContainer().getCurrentPage();

		try {

			// Every page writes its values into the shared data before the operation reads it.
			this.fMainPage.updateData();
			this.fContentPage.updateData();
			this.fOptionPage.updateData();
			this.fClassContainerPage.updateData();

			// -- reset perspective
			BasicNewProjectResourceWizard.updatePerspective(fConfig);

			IServiceSDKContentWizard contentWizard = null;

			// fork is false, so the operation runs in the UI thread; cancelable is true.
			// Exceptions from the operation arrive wrapped in InvocationTargetException, and a
			// cancel arrives as InterruptedException.
			getContainer().run(
					false,
					true,
					new NewProjectCreationOperation(this.fServiceSDKData, this.fProjectProvider, contentWizard));

			return true;
		}
		catch (InvocationTargetException e) {

			ServiceSDKPlugin.logException(e);

			String message;

			// Fallback order: the wrapper's own message, then the wrapped exception's message,
			// then a text naming the exception class.
			if (e.getMessage() != null)
				message = e.getMessage();
			else {

				if (e.getTargetException() != null)
					message = e.getTargetException().getMessage();
				else
					message = "caught exception " + e.getClass().getName();
			}

			// The cause text is inserted into the localized finish-error template.
			message = MessageFormaterTool.createMessage(Messages
					.getString("NewServiceSDKWizard_error_FinishAction"), //$NON-NLS-1$
					message);

			activePage.setMessage(message);

			this.fFinishTryWithError = true;
		}
		catch (InterruptedException e) {

			ServiceSDKPlugin.logException(e);

			String message;

			// toString gives at least the exception class name when there is no message.
			if (e.getMessage() != null)
				message = e.getMessage();
			else
				message = e.toString();

			message = MessageFormaterTool.createMessage(Messages
					.getString("NewServiceSDKWizard_error_FinishAction"), //$NON-NLS-1$
					message);

			activePage.setMessage(message);

			this.fFinishTryWithError = true;
		}
		catch (Exception e) {

			ServiceSDKPlugin.logException(e);

			String message = e.getMessage();

			message = MessageFormaterTool.createMessage(Messages
					.getString("NewServiceSDKWizard_error_FinishAction"), //$NON-NLS-1$
					message);

			activePage.setMessage(message);

			this.fFinishTryWithError = true;
		}

		// Reached only after a caught failure; false keeps the wizard open so the message stays
		// visible.
		return false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#dispose()
	 */
	public void dispose() {

		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(IConfigurationElement,
	 *      String, Object)
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {

		this.fConfig = config;
	}

	/**
	 * Creates a wizard element that wraps the configuration element
	 * 
	 * @param element the configuration element
	 * @return the wizard element, or null if a required attribute is missing
	 */
	protected WizardElement createWizardElement(
			IConfigurationElement element) {

		// All three attributes are required; if any is missing the method returns null and the
		// caller drops the element.
		String name = element.getAttribute("name"); //$NON-NLS-1$
		String id = element.getAttribute("id"); //$NON-NLS-1$
		String className = element.getAttribute("class"); //$NON-NLS-1$

		if (name == null || id == null || className == null)
			return null;

		WizardElement we = WizardElement.create(element);

		element.getAttribute("icon"); //$NON-NLS-1$
		
		return we;
	}

	public ElementList getAvailableCodegenWizards() {

		ElementList wizards = new ElementList("CodegenWizards"); //$NON-NLS-1$
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extPoint = registry.getExtensionPoint(ServiceSDKPlugin
				.getPluginId(), PLUGIN_POINT);
		
		// An undeclared extension point gives an empty list, not null.
		if (extPoint == null) return wizards;

		IExtension[] extensions = extPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] elements = extensions[i]
					.getConfigurationElements();
			for (int j = 0; j < elements.length; j++) {
				// Only elements named "wizard" are turned into wizard elements; the others are
				// ignored.
				if (elements[j].getName().equals(TAG_WIZARD)) {
					WizardElement we = createWizardElement(elements[j]);
					if (we != null) {
						wizards.add(we);
					}
				}
			}
		}
		return wizards;
	}
	
	public String getPluginId() {
		// Reads the id from the shared field data that the pages fill through updateData.
		return this.fServiceSDKData.getId();
	}

}
