/*
 * Collects the host, WebDAV port, environment name, user name and password for a GIS instance.
 * When it is given an existing node, it fills these fields from that node's interface. Each edit
 * of any of the five text fields reruns updatePageComplete. That method checks the fields in a
 * fixed order, stops at the first problem and marks the page complete only when every check
 * passes. For a new instance it also rejects a name, or a host and port pair, already used by an
 * instance known to TreeNodeManager. getGisInstanceWizardParameter then packs the entered texts
 * into a GisInstanceWizardParameter.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GisInstanceWizardPage extends WizardPage {

	/**
	 * A null inst means a new instance is being defined. A non-null inst means an existing one is
	 * being edited, which prefills the fields and skips the duplicate check.
	 */
	protected GisInstanceWizardPage(String pageName, String title, ImageDescriptor titleImage, GisInstanceNode inst) {
		super(pageName, title, titleImage);
		this.inst = inst;
	}

	private Text hostname_text = null;
	private Text webdavPort_text = null;
	private Text envName_text = null;
	private Text username_text = null;
	private Text password_text = null;
	private GisInstanceNode inst;
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		setMessage(Messages.getString("GisInstanceWizardPage_MessageEnterValues")); //$NON-NLS-1$
		
		Label hostnameLabel = new Label(container, SWT.NONE);
		hostnameLabel.setLayoutData(gridData);
		hostnameLabel.setText(Messages.getString("GisInstanceWizardPage_FieldHostname")); //$NON-NLS-1$
		hostname_text = new Text(container, SWT.BORDER);
		hostname_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		hostname_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		});
		
		Label webdavPortLabel = new Label(container, SWT.NONE);
		webdavPortLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		webdavPortLabel.setText(Messages.getString("GisInstanceWizardPage_FieldWebDavPort")); //$NON-NLS-1$
		webdavPort_text = new Text(container, SWT.BORDER);
		webdavPort_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		webdavPort_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		});
		
		Label envNameLabel = new Label(container, SWT.NONE);
		envNameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		envNameLabel.setText(Messages.getString("GisInstanceWizardPage_FieldEnvName")); //$NON-NLS-1$
		envName_text = new Text(container, SWT.BORDER);
		envName_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		envName_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		});
		
		Label usernameLabel = new Label(container, SWT.NONE);
		usernameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		usernameLabel.setText(Messages.getString("GisInstanceWizardPage_FieldWebUserName")); //$NON-NLS-1$
		username_text = new Text(container, SWT.BORDER);
		username_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		username_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		});
		
		Label passwordLabel = new Label(container, SWT.NONE);
		passwordLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		passwordLabel.setText(Messages.getString("GisInstanceWizardPage_FieldWebPassword")); //$NON-NLS-1$
		password_text = new Text(container, SWT.BORDER | SWT.PASSWORD);
		password_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		password_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		});
		
		
		// initialize page
		if (inst != null) {
			// SWT Text fires a modify event on setText, so each prefilled field also reruns
			// updatePageComplete through its listener.
			IMesaInterface mi = inst.getMI();
			hostname_text.setText(mi.getHost());
			webdavPort_text.setText(String.valueOf(mi.getDavPort()));
			// The suffix is rebuilt from the host and port text so it can be stripped from the
			// node name. For example, host "gis1" with port 8080 turns the name "prod (gis1:8080)"
			// into "prod"; a name without that suffix is kept whole.
			String suffix = " (" + mi.getHost() + ":" + webdavPort_text.getText() + ")";
			String name = inst.getName();			
			int pos = name.indexOf(suffix);
			if (pos != -1) {
				name = name.substring(0, pos);
			}
			envName_text.setText(name);
			username_text.setText(mi.getUsername());
			password_text.setText(mi.getPassword());
		}

		// For a new instance no setText has fired a listener yet, so this call sets the initial
		// incomplete state and message.
		updatePageComplete();
	}

	/**
	 * Starts from incomplete and returns at the first failing check, so at most one error shows at
	 * a time. An empty host or port returns without any error text.
	 */
	protected void updatePageComplete() {
		
		setPageComplete(false);
		
		// host name
		if ("".equals(hostname_text.getText())) { //$NON-NLS-1$
			return;
		}

		// webdav port
		if ("".equals(webdavPort_text.getText())) { //$NON-NLS-1$
			return;
		}
		
		 // Accepts ports 0 to 65535. "70000" gives the range error and "80a" gives the
		 // not-a-number error.
		 try {
			int port = Integer.parseInt(webdavPort_text.getText());
			if (port > 65535 || port < 0) {
				setMessage(null);
				setErrorMessage(Messages.getString("GisInstanceWizardPage_WarnWebDavPortBigNumber")); //$NON-NLS-1$
				return;
			} else {
				setErrorMessage(null);
				setMessage(Messages.getString("GisInstanceWizardPage_MessageEnterValues")); //$NON-NLS-1$
			}
		 }
		 catch(NumberFormatException e) {
			setMessage(null);
			setErrorMessage(Messages.getString("GisInstanceWizardPage_WarnWebDavPortNoNumber")); //$NON-NLS-1$
			return;
		 }
		
		 // This check must come after the port has parsed, because alreadyExists calls
		 // Integer.parseInt on the port text and would throw on "80a".
		 if (inst == null && alreadyExists()) {
			setMessage(null);
			setErrorMessage(Messages.getString("GisInstanceWizardPage_WarnAlreadyExists")); //$NON-NLS-1$
			return;
		 }
		 
		 // When editing, this clears an error left by an earlier port problem, since the duplicate
		 // check is skipped.
		 if (inst != null) {
			setErrorMessage(null);
			setMessage(Messages.getString("GisInstanceWizardPage_MessageEnterValues")); //$NON-NLS-1$
		 }
		
		// env name
		if ("".equals(envName_text.getText())) { //$NON-NLS-1$
			return;
		}

		// username
		if ("".equals(username_text.getText())) { //$NON-NLS-1$
			return;
		}

		// password
		if ("".equals(password_text.getText())) { //$NON-NLS-1$
			return;
		}
			
		setErrorMessage(null);
		setMessage(Messages.getString("GisInstanceWizardPage_MessageEnterValues")); //$NON-NLS-1$
		setPageComplete(true);
	}

	/**
	 * Returns true when the entered name matches any instance interface's name, ignoring case. It
	 * also returns true when host (ignoring case) and port both match, e.g. "GIS1" on 8080 against
	 * input "gis1" and "8080". A null or empty instance list gives false.
	 */
	protected boolean alreadyExists() {
		boolean exists = false;
		
		if (	TreeNodeManager.getManager().getGISInstanceNodes() != null
			&& 	TreeNodeManager.getManager().getGISInstanceNodes().length > 0	
		) {
			GisInstanceNode[] instances = TreeNodeManager.getManager().getGISInstanceNodes();
			for (int i = 0; i < instances.length; i++) {
				if (envName_text.getText().equalsIgnoreCase(instances[i].getMI().getName())) {
					exists = true;
				} else {
					if ( 
							 	hostname_text.getText().equalsIgnoreCase(instances[i].getMI().getHost()) 
							&& Integer.parseInt(webdavPort_text.getText()) == instances[i].getMI().getDavPort()
					) {
						exists = true;
					} 
				}
			}
		}
		
		return exists;
	}
	
	/**
	 * The port stays as text and the root URI is fixed to "/gisdav".
	 */
	public GisInstanceWizardParameter getGisInstanceWizardParameter() {
		return new GisInstanceWizardParameter(
					envName_text.getText(), 
					hostname_text.getText(),
					password_text.getText(),
					username_text.getText(),
					webdavPort_text.getText(),
					"/gisdav"
				);
	}
}
