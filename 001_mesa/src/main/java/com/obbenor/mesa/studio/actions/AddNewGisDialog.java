/*
 * Shows a modal dialog that collects host, port, display name, root path, property path, user and
 * password for a new GIS instance, and reports through open() whether the user confirmed. open()
 * builds every control, then runs its own event loop until the shell is disposed. The shared
 * OK/Cancel listener checks the fields in a fixed order, and the first failure shows an error and
 * leaves the dialog open. Only when all checks pass does it set okay and close. Callers read the
 * public fields after open() returns true, because they are filled in step by step as validation
 * proceeds.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Displays controls to allow the user to add a new GIS instance to be managed
 * via the studio tree.
 * 
 */
public class AddNewGisDialog extends Dialog {

	/**
	 * Used to make root and propPath start with a slash and drop one trailing slash.
	 */
	private static final String SLASH = "/";

	/**
	 * Stays false on Cancel and on every failed check; only a full pass through the OK branch sets
	 * it, and open() returns it.
	 */
	protected boolean okay = false;

	private Shell parent = null;

	protected Shell dialog = null;

	private Label hostLabel = null;

	protected Text txtHost = null;

	private Label davPortLabel = null;

	protected Text txtDavPort = null;

	private Label nameLabel = null;

	protected Text txtName = null;

	private Label rootLabel = null;

	protected Text txtRoot = null;

	private Label propLabel = null;

	protected Text txtPropPath = null;

	private Label userLabel = null;

	protected Text txtUser = null;

	private Label pswLabel = null;

	protected Text txtPsw = null;

	private Label retypePswLabel = null;

	protected Text txtRetypePsw = null;

	protected Button btnOK = null;

	private Button btnCancel = null;

	// from textboxes, whose validity must be checked individually as well
	public String name = null;

	public String host = null;

	public String root = null;

	public String propPath = null;

	public String user = null;

	public String psw = null;

	/**
	 * Remains 0 until the OK handler parses the port field.
	 */
	public int davPort = 0;

	/**
	 * Passes through to Dialog's constructor, then keeps the parent shell
	 * 
	 * @param parent
	 *            - the parent Shell which should be active when building this
	 *            modal dialog
	 */
	public AddNewGisDialog(Shell parent) {
		// The parent is kept so open() can place the dialog next to it and run the event loop on
		// its display.
		super(parent, SWT.NONE);
		this.parent = parent;
	}

	/**
	 * Builds and shows the dialog, blocking until it is closed.
	 * 
	 * @return true if the user confirmed valid settings with OK
	 */
	public boolean open() {

		// An application-modal shell blocks input to the application's other windows until it is
		// closed.
		dialog = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		dialog.setText(Messages.getString("AddNewGisDialog.title"));
		dialog.setSize(new Point(422, 405));

		Rectangle rect = parent.getBounds();
		// Places the dialog 20 pixels right of and below the parent's top-left corner.
		dialog.setLocation(rect.x + 20, rect.y + 20);

		hostLabel = new Label(dialog, SWT.NONE);
		hostLabel.setBounds(new Rectangle(20, 12, 180, 17));
		hostLabel.setText(Messages.getString("AddNewGisDialog.hostLabel"));
		txtHost = new Text(dialog, SWT.BORDER);
		txtHost.setBounds(new Rectangle(210, 10, 180, 22));
		txtHost.setToolTipText(Messages.getString("AddNewGisDialog.hostTip"));

		davPortLabel = new Label(dialog, SWT.NONE);
		davPortLabel.setBounds(new Rectangle(20, 52, 180, 17));
		davPortLabel.setText(Messages.getString("AddNewGisDialog.davPortLabel"));
		txtDavPort = new Text(dialog, SWT.BORDER);
		txtDavPort.setBounds(new Rectangle(210, 50, 180, 22));
		txtDavPort.setToolTipText(Messages.getString("AddNewGisDialog.davPortTip"));
		// With at most five digits the parsed value is at most 99999, so Integer.parseInt cannot
		// overflow.
		txtDavPort.setTextLimit(5);

		// here's the case where we need to verify every character as it's input
		txtDavPort.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {
				// Control characters such as backspace and delete pass through so editing still
				// works; any other non-digit triggers the error dialog, and setting doit to false
				// drops it.
				if (Character.isISOControl(e.character) || Character.isDigit(e.character)) {
					// leave alone anything that's not a printable character, or a digit
				} else {
					showPortValidationError(dialog.getShell());
					e.doit = false;
				}

			}

		});

		nameLabel = new Label(dialog, SWT.NONE);
		nameLabel.setBounds(new Rectangle(20, 92, 180, 17));
		nameLabel.setText(Messages.getString("AddNewGisDialog.nameLabel"));
		txtName = new Text(dialog, SWT.BORDER);
		txtName.setBounds(new Rectangle(210, 90, 180, 22));
		txtName.setToolTipText(Messages.getString("AddNewGisDialog.nameTip"));

		rootLabel = new Label(dialog, SWT.NONE);
		rootLabel.setBounds(new Rectangle(20, 132, 180, 17));
		rootLabel.setText(Messages.getString("AddNewGisDialog.rootLabel"));
		txtRoot = new Text(dialog, SWT.BORDER);
		txtRoot.setBounds(new Rectangle(210, 130, 180, 22));
		txtRoot.setToolTipText(Messages.getString("AddNewGisDialog.rootTip"));
		// Root and property path start with defaults, so OK can pass their blank checks without
		// any typing.
		txtRoot.setText("/gisdav");

		propLabel = new Label(dialog, SWT.NONE);
		propLabel.setBounds(new Rectangle(20, 172, 180, 17));
		propLabel.setText(Messages.getString("AddNewGisDialog.propLabel"));
		txtPropPath = new Text(dialog, SWT.BORDER);
		txtPropPath.setBounds(new Rectangle(210, 170, 180, 22));
		txtPropPath.setToolTipText(Messages.getString("AddNewGisDialog.propTip"));
		txtPropPath.setText("/serverInfo");

		userLabel = new Label(dialog, SWT.NONE);
		userLabel.setBounds(new Rectangle(20, 212, 180, 17));
		userLabel.setText(Messages.getString("AddNewGisDialog.userLabel"));
		txtUser = new Text(dialog, SWT.BORDER);
		txtUser.setBounds(new Rectangle(210, 210, 180, 22));
		txtUser.setToolTipText(Messages.getString("AddNewGisDialog.userTip"));

		pswLabel = new Label(dialog, SWT.NONE);
		pswLabel.setBounds(new Rectangle(20, 252, 180, 17));
		pswLabel.setText(Messages.getString("AddNewGisDialog.pswLabel"));
		txtPsw = new Text(dialog, SWT.BORDER | SWT.PASSWORD);
		txtPsw.setBounds(new Rectangle(210, 250, 180, 22));
		txtPsw.setToolTipText(Messages.getString("AddNewGisDialog.pswTip"));

		retypePswLabel = new Label(dialog, SWT.NONE);
		retypePswLabel.setBounds(new Rectangle(20, 292, 180, 17));
		retypePswLabel.setText(Messages.getString("AddNewGisDialog.retypePswLabel"));
		txtRetypePsw = new Text(dialog, SWT.BORDER | SWT.PASSWORD);
		txtRetypePsw.setBounds(new Rectangle(210, 290, 180, 22));
		txtRetypePsw.setToolTipText(Messages.getString("AddNewGisDialog.retypePswTip"));

		// create the OK button
		btnOK = new Button(dialog, SWT.NONE);
		// add button to center of dialog
		btnOK.setBounds(new Rectangle(120, 330, 80, 30));
		btnOK.setText(Messages.getString("OK"));

		// create the Cancel button
		btnCancel = new Button(dialog, SWT.NONE);
		// add button to center of dialog
		btnCancel.setBounds(new Rectangle(212, 330, 80, 30));
		btnCancel.setText(Messages.getString("CANCEL"));

		// listener to handle button events for OK and Cancel button
		Listener btnListener = new Listener() {
			public void handleEvent(Event event) {
				// Any event not from OK, which means Cancel, skips validation and falls through to
				// close with okay still false.
				if (event.widget == btnOK) {
					// validate input in controls

					// host
					host = txtHost.getText();
					if (host.length() == 0) {
						MessageDialog.openError(dialog.getShell(), Messages.getString("AddNewGisDialog.hostValidation"),
								Messages.getString("AddNewGisDialog.hostNoBlank"));
						return;
					}

					// davPort
					String davPortStr = txtDavPort.getText();
					if (davPortStr.length() == 0) {
						MessageDialog.openError(dialog.getShell(), Messages.getString("AddNewGisDialog.portValidation"),
								Messages.getString("AddNewGisDialog.portNoBlank"));
						return;
					} else {
						try {
							// A parse failure is reported with the same message as a rejected
							// keystroke.
							davPort = Integer.parseInt(davPortStr);
						} catch (NumberFormatException nfe) {
							showPortValidationError(dialog.getShell());
							return;
						}
					}

					// root
					root = txtRoot.getText();
					if (root.length() == 0) {
						MessageDialog.openError(dialog.getShell(), Messages.getString("AddNewGisDialog.rootValidation"),
								Messages.getString("AddNewGisDialog.rootNoBlank"));
						return;
					}
					// Normalizes the root so it has exactly one leading slash and no trailing one,
					// for example "gisdav/" becomes "/gisdav/" and then "/gisdav".
					if (!root.startsWith(SLASH)) {
						root = SLASH + root;
					}
					if (root.endsWith(SLASH)) {
						root = root.substring(0, root.length() - 1);
					}

					// propPath
					propPath = txtPropPath.getText();
					if (propPath.length() == 0) {
						MessageDialog.openError(dialog.getShell(), Messages.getString("AddNewGisDialog.pathValidation"),
								Messages.getString("AddNewGisDialog.pathNoBlank"));
						return;
					}
					// Same normalization as root: "serverInfo" becomes "/serverInfo".
					if (!propPath.startsWith(SLASH)) {
						propPath = SLASH + propPath;
					}
					if (propPath.endsWith(SLASH)) {
						propPath = propPath.substring(0, propPath.length() - 1);
					}

					// settings verified, now determine the node name
					name = txtName.getText();
					// A blank name defaults to host:port, for example host "gis1" with port 8080
					// gives "gis1:8080".
					if (name.length() == 0) {
						name = new StringBuffer().append(host).append(":").append(davPort).toString();
					}
					// This must come after host, davPort and name are set, because alreadyExists
					// compares those fields against the existing instances.
					if (alreadyExists(dialog.getShell())) {
						return;
					}

					// user, password and retyped password entries
					user = txtUser.getText();
					psw = txtPsw.getText();
					if (psw != null) {
						String retype = txtRetypePsw.getText();
						// The password and its retyped copy must match exactly, and two empty
						// fields count as matching.
						if (!psw.equals(retype)) {
							MessageDialog.openError(dialog.getShell(), Messages
									.getString("AddNewGisDialog.pswVerification"),
									Messages.getString("AddNewGisDialog.pswNoMatch"));
							return;
						}
					}

					okay = true;
				} // close if

				// Closing disposes the shell, which ends the loop in open().
				dialog.close();

			} // end handleEvent
		};
		btnOK.addListener(SWT.Selection, btnListener);
		btnCancel.addListener(SWT.Selection, btnListener);

		dialog.open();

		Display display = parent.getDisplay();
		// Runs a local event loop so that open() blocks until the dialog is gone, sleeping
		// whenever no events are queued.
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return okay;
	}

	/**
	 * 
	 * @param parent
	 *            - the parent shell
	 */
	protected void showPortValidationError(Shell parent) {
		// Shared by the per-keystroke verifier and the parse check in the OK handler.
		MessageDialog.openError(parent, Messages.getString("AddNewGisDialog.portValidation"),
				Messages.getString("AddNewGisDialog.portOnlyNum"));
	}

	/**
	 * 
	 * @param parent
	 *            - the parent shell
	 */
	protected boolean alreadyExists(Shell parent) {
		// Compares the pending name, host and davPort with every instance node the manager holds
		// and shows an error for each conflict it finds. It returns true if any conflict was
		// found.
		boolean exists = false;
		// Maybe this node already exists - scan current instances to make sure

		// first, check to see if TreeNode list is empty
		if (TreeNodeManager.getManager().getGISInstanceNodes() == null
				|| TreeNodeManager.getManager().getGISInstanceNodes().length <= 0) {
			// then we obviously don't have duplicates, so use that as default
			// return value
		} else {
			TreeNode[] instances = TreeNodeManager.getManager().getGISInstanceNodes();
			for (int i = 0; i < instances.length; i++) {
				// A name clash is checked first and ignores case. Only nodes with a different name
				// are then tested for the same host (ignoring case) and the same port. The loop
				// does not stop at the first match.
				if (name.equalsIgnoreCase(instances[i].getName())) {
					exists = true;
					String title = Messages.getString("ActionAddGis.dupeNameTitle");
					String msg = Messages.getString("ActionAddGis.dupeNameDesc");
					MessageDialog.openError(parent, title, msg);
				} else {
					if (host.equalsIgnoreCase(instances[i].getMI().getHost())
							&& davPort == instances[i].getMI().getDavPort()) {
						exists = true;
						String title = Messages.getString("ActionAddGis.dupeEnvTitle");
						String msg = Messages.getString("ActionAddGis.dupeEnvDesc", new Object[] { name,
								instances[i].getName() });
						MessageDialog.openError(parent, title, msg);
					}
				}
			}
		}

		return exists;
	}

}
