package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.security.LicenseCheckRecord;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page that edits host, port, user name and password. Values are copied into the shared
 * LicenseCheckRecord only when all four pass the checks in updatePageComplete.
 */
public class LicenseCheckWizardEntryPage extends WizardPage
{
	// Text fields
	private Text hostname_text = null;
	private Text webdavPort_text = null;
	private Text username_text = null;
	private Text password_text = null;

	// License check record
	private LicenseCheckRecord checkRecord = null;

	protected LicenseCheckWizardEntryPage(LicenseCheckRecord rec)
	{
		super("Entry");
		this.checkRecord = rec;
	}

	/**
	 * Create the graphical components of the wizard page
	 */
	public void createControl(Composite parent)
	{
		// Create the container
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);

		// Define the grid for controls
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

		// Set information label
		setMessage(Messages.getString("LicenseCheckWizardEntryPage.EnterServerInfo"));

		// Hostname
		Label hostnameLabel = new Label(container, SWT.NONE);
		hostnameLabel.setLayoutData(gridData);
		hostnameLabel.setText(Messages.getString("GisInstanceWizardPage_FieldHostname"));
		hostname_text = new Text(container, SWT.BORDER);
		hostname_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		hostname_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{
				updatePageComplete();
			}
		});

		// Hostname webdav port
		Label webdavPortLabel = new Label(container, SWT.NONE);
		webdavPortLabel.setLayoutData(gridData);
		webdavPortLabel.setText(Messages.getString("GisInstanceWizardPage_FieldWebDavPort"));
		webdavPort_text = new Text(container, SWT.BORDER);
		webdavPort_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		webdavPort_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{
				updatePageComplete();
			}
		});

		// User name
		Label usernameLabel = new Label(container, SWT.NONE);
		usernameLabel.setLayoutData(gridData);
		usernameLabel.setText(Messages.getString("GisInstanceWizardPage_FieldWebUserName"));
		username_text = new Text(container, SWT.BORDER);
		username_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		username_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{
				updatePageComplete();
			}
		});

		// Password
		Label passwordLabel = new Label(container, SWT.NONE);
		passwordLabel.setLayoutData(gridData);
		passwordLabel.setText(Messages.getString("GisInstanceWizardPage_FieldWebPassword"));
		password_text = new Text(container, SWT.BORDER | SWT.PASSWORD);
		password_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		password_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{
				updatePageComplete();
			}
		});


		// Fill the fields from the check record
		hostname_text.setText(checkRecord.getHost());
		// Each setText fires the modify listener. Earlier calls see the later fields still empty
		// and return early, so the record is not rewritten with partial values. SWT rejects null
		// text, so these getters must not return null.
		webdavPort_text.setText(checkRecord.getPort());
		username_text.setText(checkRecord.getUsername());
		password_text.setText(checkRecord.getPassword());

		// Evaluates completeness once with every field filled, whether or not the setText calls
		// above changed anything.
		updatePageComplete();
	}

	//
	// Testing and error display section
	//

	/**
	 * Update the completion test based on the user's input
	 */
	protected void updatePageComplete()
	{
		// Make sure the value the user entered are valid...
		setPageComplete(false);

		// See if the hostname is filled out
		if (hostname_text.getText().equals(""))
			return;

		// See if the webdav port is filled out
		if (webdavPort_text.getText().equals(""))
			return;
		try
		{
			// Accepts 0 through 65535 inclusive. Input outside int range, such as "99999999999",
			// throws NumberFormatException and gets the not-a-number message rather than the
			// too-big one.
			int portValue = Integer.parseInt(webdavPort_text.getText());
			if (portValue > 65535 || portValue < 0)
			{
				// Clearing the normal message leaves only the error in the header.
				setMessage(null);
				setErrorMessage(Messages.getString("GisInstanceWizardPage_WarnWebDavPortBigNumber"));
				return;
			}
			else
			{
				// A valid port clears any error left from an earlier bad entry.
				setMessage(Messages.getString("LicenseCheckWizardEntryPage.EnterServerInfo"));
				setErrorMessage(null);
			}
		}
		catch(NumberFormatException nfe)
		{
			setMessage(null);
			setErrorMessage(Messages.getString("GisInstanceWizardPage_WarnWebDavPortNoNumber"));
			return;
		}

		// See if the user name is filled out
		if (username_text.getText().equals(""))
			return;

		// An empty user name or password leaves the page incomplete with no error shown. Only the
		// empty string is rejected, so whitespace passes.
		if (password_text.getText().equals(""))
			return;
	
		// Store the values
		checkRecord.setHost(hostname_text.getText());
		checkRecord.setPort(webdavPort_text.getText());
		checkRecord.setUsername(username_text.getText());
		checkRecord.setPassword(password_text.getText());

		// Clear any error message
		setErrorMessage(null);
		
		// Make sure that the normal message still displays
		setMessage(Messages.getString("LicenseCheckWizardEntryPage.EnterServerInfo")); 

		// Mark the page as complete
		setPageComplete(true);
	}
}
