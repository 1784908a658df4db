package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.security.LicenseCheckClient;
import com.obbenor.mesa.studio.security.LicenseCheckRecord;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class is responsible for initializing the wizard.
 */
public class LicenseCheckWizard extends Wizard implements INewWizard
{
	private LicenseCheckWizardEntryPage entryPage = null;
	private LicenseCheckClient client;
	private LicenseCheckRecord checkRecord;
	/**
	 * Stays 0 until a finish has run; after that it holds the last value returned by
	 * downloadLicense.
	 */
	private int checkStatus = 0;
	private String title = null;

	/**
	 * Constructor for the wizard
	 * @param rec
	 * @param title 
	 */
	public LicenseCheckWizard(LicenseCheckRecord rec, LicenseCheckClient client, String title)
	{
		super();
		setWindowTitle(title);

		this.checkRecord = rec;
		this.title = title;
		this.client = client;
	}

	/**
	 * Add the pages to the wizard.
	 *
	 * @see org.eclipse.jface.wizard.IWizard#addPages
	 */
	@Override
	public void addPages()
	{
		entryPage = new LicenseCheckWizardEntryPage(checkRecord);
		entryPage.setTitle(title);
		entryPage.setMessage(Messages.getString("StudioLicenseCheck_LicenseHost")); //$NON-NLS-1$

		addPage(entryPage);

		super.addPages();
	}

	/**
	 * Perform the wizard completion processing
	 */
	@Override
	public boolean performFinish()
	{
		// Clear any error messages
		entryPage.setErrorMessage(null);

		try
		{
			// With fork false the runnable runs on the UI thread, so the checkStatus it writes is
			// read below without extra synchronization. Cancelable is true.
			getContainer().run(false, true, new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					checkStatus = client.downloadLicense(checkRecord);
				}
			});
		}
		catch (InvocationTargetException e1)
		{
			GisStudioPlugin.logException(e1);
			// Returning false keeps the wizard open. The failure is only logged and no message
			// appears on the page.
			return false;
		}
		catch (InterruptedException e1)
		{
			GisStudioPlugin.logException(e1);
			return false;
		}

		// Status 3: the server could not be reached
		if (checkStatus == 3)
		{
			entryPage.setErrorMessage((Messages.getString("StudioLicenseCheck_NoConnection")));
			return false;
		}
		
		// Status 2: connected, but no license was available
		if (checkStatus == 2)
		{
			entryPage.setErrorMessage(Messages.getString("StudioLicenseCheck_ConnectionNoLicense"));
			return false;
		}
		

		// Any status other than 2 or 3, including 0, counts as success and lets the wizard close.
		return true;
	}

	/**
	 * Nothing is taken from the workbench selection.
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}
	
	/**
	 * Read by the caller after the wizard closes to tell which outcome ended it.
	 */
	public int getCheckStatus() { return checkStatus; }
}
