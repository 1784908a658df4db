/*
 * Builds a property page for business process settings as a three-column grid of labels,
 * drop-downs, check boxes and a category field, and moves values between those widgets and a
 * string-keyed property map. createControl builds the widgets and then calls populateControls,
 * which turns stored numeric codes into combo indexes. getPropertiesFromControls does the reverse
 * mapping on save, and getDefaultPropertyValues seeds a map in the same stored format.
 * storeVersion, fixed at construction, decides whether the start-mode, transaction and category
 * widgets exist, and each method that touches them checks it first. dialogChanged re-validates
 * when selections change and sets the page's error message and completion.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BPOptionPage extends PropertyPageBase {
	/**
	 * Stored persistence codes, not combo indexes; populateControls and getPropertiesFromControls
	 * translate between the two, and code 8 is the one written for the force-none entry.
	 */
	public static final int PERSIST_SYSDEFAULT = 0, PERSIST_FULL = 1, PERSIST_MINIMAL = 3, PERSIST_NONE = 4,
			PERSIST_FORCEMIN = 5, PERSIST_FORCENONE = 8, PERSIST_WF_NONE = 9, PERSIST_WF_ERROR_ONLY = 10;
	/**
	 * Stored recovery codes; the combo lists them in the order 1, 2, 4, 3, so Terminate sits at
	 * index 2 and Manual at index 3.
	 */
	public static final int RECOVERY_AUTORESUME = 1, RECOVERY_AUTORESTART = 2, RECOVERY_TERMINATE = 4, RECOVERY_MANUAL = 3;
	/**
	 * Stored document storage codes; the combo order is 0, 1, 4, 3, so only the system default and
	 * inherited entries differ from their index.
	 */
	public static final int STORE_DB = 0, STORE_FS = 1, STORE_SYSDEFAULT = 4, STORE_INHERITED = 3;

	private Combo queueCombo;
	private Combo persistCombo;
	private Combo reportingCombo;
	private Combo recoveryCombo;
	private Combo storageCombo;
	private Button docTrackingCheck;
	private Button onFaultCheck;
	private Button enableBPCheck;
	private Button startModeCheck;
	private Button tranLevelCheck;
	private Button transCommitCheck;
	private Text categoryText;
	/**
	 * Store format level: values of 2 or more create the start-mode, transaction and category
	 * widgets, which stay null otherwise, so every access to them is guarded by this value.
	 */
	private int storeVersion = -1;

	public BPOptionPage(int storeVersion) {
		super("bpOptionPage");
		this.storeVersion = storeVersion;

		setTitle(Messages.getString("BPOptionPage.BPProperties"));
		setDescription(Messages.getString("BPOptionPage.SelectBPSettings"));
	}

	@Override
	public void createControl(Composite parent, HashMap props) {
		// The map is read right away by populateControls, so a null map stops page creation before
		// any widget is made.
		if (props == null) {
			throw new RuntimeException(Messages.getString("BPOptionPage.ErrorRetrievingProps"));
		}

		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		// Each row fills three cells: a label, a control, then either an empty label or a control
		// spanning two columns; a row with a missing cell would shift every later row.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;

		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.PriorityQueue"));

		// Index i stands for queue i + 1, so a stored "4" selects index 3 and saving adds the 1
		// back.
		queueCombo = new Combo(container, SWT.READ_ONLY);
		queueCombo.setItems(new String[] { Messages.getString("BPOptionPage.1"), Messages.getString("BPOptionPage.2"), Messages.getString("BPOptionPage.3"), Messages.getString("BPOptionPage.4"), Messages.getString("BPOptionPage.5"), Messages.getString("BPOptionPage.6"),
				Messages.getString("BPOptionPage.7"), Messages.getString("BPOptionPage.8"), Messages.getString("BPOptionPage.9") });
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		queueCombo.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.1Low9High"));

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.PersistenceLevel"));

		// Items are set in populateControls rather than here because the list depends on
		// storeVersion; the listener re-runs the start-mode and persistence check.
		persistCombo = new Combo(container, SWT.READ_ONLY);

		persistCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		persistCombo.setLayoutData(gd);

		// Empty third cell that closes the persistence row.
		label = new Label(container, SWT.NULL);

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.EventReportingLevel"));

		reportingCombo = new Combo(container, SWT.READ_ONLY);
		reportingCombo.setItems(new String[] { Messages.getString("BPOptionPage.None"), Messages.getString("BPOptionPage.Minimal"), Messages.getString("BPOptionPage.Full") });
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		reportingCombo.setLayoutData(gd);

		label = new Label(container, SWT.NULL);

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.RecoveryLevel"));

		recoveryCombo = new Combo(container, SWT.READ_ONLY);
		recoveryCombo.setItems(new String[] { Messages.getString("BPOptionPage.AutoResume"), Messages.getString("BPOptionPage.AutoRestart"), Messages.getString("BPOptionPage.Terminate"), Messages.getString("BPOptionPage.Manual") });
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		recoveryCombo.setLayoutData(gd);

		label = new Label(container, SWT.NULL);

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.DocumentStorage"));

		storageCombo = new Combo(container, SWT.READ_ONLY);
		storageCombo.setItems(new String[] { Messages.getString("BPOptionPage.Database"), Messages.getString("BPOptionPage.Filesystem"), Messages.getString("BPOptionPage.SystemDefault"), Messages.getString("BPOptionPage.Inherited") });
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		storageCombo.setLayoutData(gd);

		label = new Label(container, SWT.NULL);

		// The start-mode and transaction boxes re-validate on change because dialogChanged ties
		// them to the persistence choice and to the commit box.
		if (storeVersion >= 2) {
			label = new Label(container, SWT.NULL);
			label.setText(Messages.getString("BPOptionPage.EnableAsyncStartMode"));

			startModeCheck = new Button(container, SWT.CHECK);
			startModeCheck.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					dialogChanged();
				}
			});
			gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.horizontalSpan = 2;
			startModeCheck.setLayoutData(gd);

			label = new Label(container, SWT.NULL);
			label.setText(Messages.getString("BPOptionPage.EnableTrans"));

			tranLevelCheck = new Button(container, SWT.CHECK);
			tranLevelCheck.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					dialogChanged();
				}
			});
			gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.horizontalSpan = 2;
			tranLevelCheck.setLayoutData(gd);

			label = new Label(container, SWT.NULL);
			label.setText(Messages.getString("BPOptionPage.CommitAllStepsOnError"));

			// No listener: its enabled state is driven from the transaction box in dialogChanged.
			transCommitCheck = new Button(container, SWT.CHECK);
			gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.horizontalSpan = 2;
			transCommitCheck.setLayoutData(gd);

			label = new Label(container, SWT.NULL);
			label.setText(Messages.getString("BPOptionPage.Category"));

			categoryText = new Text(container, SWT.BORDER);
			gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			categoryText.setLayoutData(gd);

			// Empty third cell after the category field, which takes only one column.
			label = new Label(container, SWT.NULL);
		}

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.EnableDocumentTracking"));

		docTrackingCheck = new Button(container, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		docTrackingCheck.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.SetOnFaultProcessing"));

		onFaultCheck = new Button(container, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		onFaultCheck.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPOptionPage.EnableBP"));

		enableBPCheck = new Button(container, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		enableBPCheck.setLayoutData(gd);

		if (storeVersion >= 2) {
			// add any new fields
		}

		// Runs after every widget exists, since it ends by calling dialogChanged, which reads the
		// version-2 check boxes.
		populateControls(props);

		setControl(container);
	}

	/**
	 * Numeric keys go through Integer.parseInt, so a missing or non-numeric queue, persistence,
	 * reporting, recovery or storage value throws; check box keys go through Boolean.valueOf, so a
	 * missing value leaves the box unchecked and only "true", in any case, checks it.
	 */
	private void populateControls(HashMap props) {
		String s = (String) props.get("queue");
		int n = Integer.parseInt(s);
		queueCombo.select(n - 1);

		s = (String) props.get("persistenceLevel");
		n = Integer.parseInt(s);

		// translation
		switch (n) {
		case 0:
			n = 3;
			break;
		case 1:
			n = 0;
			break;
		case 3:
			n = 1;
			break;
		case 4:
			n = 2;
			break;
		case 5:
			n = 4;
			break;
		case 6:
		case 7:
		case 8:
			n = 5;
			break;
		case 9:
			n = 6;
			break;
		case 10:
			n = 7;
			break;
		}

		// The two workflow entries, indexes 6 and 7, are offered only from store version 2.
		if (storeVersion > 1) {
			persistCombo.setItems(new String[] { Messages.getString("BPOptionPage.Full"), Messages.getString("BPOptionPage.PersistMinimal"), Messages.getString("BPOptionPage.PersistNone"), Messages.getString("BPOptionPage.SystemDefault"), Messages.getString("BPOptionPage.PersistForceMinimal"),
					Messages.getString("BPOptionPage.PersistForceNone"), Messages.getString("BPOptionPage.PersistWFNone"), Messages.getString("BPOptionPage.PersistWFErrorOnly") });
		} else {
			persistCombo.setItems(new String[] { Messages.getString("BPOptionPage.Full"), Messages.getString("BPOptionPage.PersistMinimal"), Messages.getString("BPOptionPage.PersistNone"), Messages.getString("BPOptionPage.SystemDefault"), Messages.getString("BPOptionPage.PersistForceMinimal"),
					Messages.getString("BPOptionPage.PersistForceNone") });
		}
		persistCombo.select(n);

		s = (String) props.get("eventReportingLevel");
		n = Integer.parseInt(s);
		// Reporting code and index match directly: 0 none, 1 minimal, 2 full.
		reportingCombo.select(n);

		s = (String) props.get("recoveryLevel");
		n = Integer.parseInt(s);

		// translate
		switch (n) {
		case 1:
			n = 0;
			break;
		case 2:
			n = 1;
			break;
		case 3:
			n = 3;
			break;
		case 4:
			n = 2;
			break;
		}
		recoveryCombo.select(n);

		s = (String) props.get("docStorage");
		n = Integer.parseInt(s);

		// translate
		switch (n) {
		case 0:
			n = 0;
			break;
		case 1:
			n = 1;
			break;
		case 3:
			n = 3;
			break;
		case 4:
			n = 2;
			break;
		}

		storageCombo.select(n);

		s = (String) props.get("docTracking");
		docTrackingCheck.setSelection((Boolean.valueOf(s)).booleanValue());

		s = (String) props.get("onFault");
		onFaultCheck.setSelection((Boolean.valueOf(s)).booleanValue());

		s = (String) props.get("activate");
		enableBPCheck.setSelection((Boolean.valueOf(s)).booleanValue());

		if (storeVersion >= 2) {
			s = (String) props.get("startMode");
			startModeCheck.setSelection((Boolean.valueOf(s)).booleanValue());

			s = (String) props.get("transLevel");
			tranLevelCheck.setSelection((Boolean.valueOf(s)).booleanValue());

			s = (String) props.get("transCommit");
			transCommitCheck.setSelection((Boolean.valueOf(s)).booleanValue());

			// A missing category leaves the text field empty instead of passing null to setText.
			String _category = (String) props.get("category");
			if (_category != null) {
				categoryText.setText(_category);
			}
		}

		// Sets the initial error message and completion state for the loaded values.
		dialogChanged();
	}

	@Override
	public void getPropertiesFromControls(HashMap props) {
		props.put("queue", String.valueOf(queueCombo.getSelectionIndex() + 1));

		int n = 0;
		switch (persistCombo.getSelectionIndex()) {
		case 0:
			n = 1;
			break;
		case 1:
			n = 3;
			break;
		case 2:
			n = 4;
			break;
		case 3:
			n = 0;
			break;
		case 4:
			n = 5;
			break;
		case 5:
			n = 8;
			break;
		case 6:
			n = 9;
			break;
		case 7:
			n = 10;
			break;
		}
		props.put("persistenceLevel", String.valueOf(n));

		props.put("eventReportingLevel", String.valueOf(reportingCombo.getSelectionIndex()));

		switch (recoveryCombo.getSelectionIndex()) {
		case 0:
			n = 1;
			break;
		case 1:
			n = 2;
			break;
		case 2:
			n = 4;
			break;
		case 3:
			n = 3;
			break;
		}
		props.put("recoveryLevel", String.valueOf(n));

		switch (storageCombo.getSelectionIndex()) {
		case 0:
			n = 0;
			break;
		case 1:
			n = 1;
			break;
		case 2:
			n = 4;
			break;
		case 3:
			n = 3;
			break;
		}
		props.put("docStorage", String.valueOf(n));

		// Written as the literal strings "true" and "false" so populateControls can read them back
		// with Boolean.valueOf.
		props.put("docTracking", (docTrackingCheck.getSelection() ? "true" : "false"));
		props.put("onFault", (onFaultCheck.getSelection() ? "true" : "false"));
		props.put("activate", (enableBPCheck.getSelection() ? "true" : "false"));

		if (storeVersion > 1) {
			props.put("startMode", (startModeCheck.getSelection() ? "true" : "false"));
			props.put("transLevel", (tranLevelCheck.getSelection() ? "true" : "false"));
			props.put("transCommit", (transCommitCheck.getSelection() ? "true" : "false"));
			props.put("mandNode", "");
			props.put("category", categoryText.getText());
		}
	}

	@Override
	public void getDefaultPropertyValues(HashMap props) {
		props.put("queue", "4");
		props.put("persistenceLevel", String.valueOf(PERSIST_SYSDEFAULT));
		props.put("eventReportingLevel", "2");
		props.put("recoveryLevel", String.valueOf(RECOVERY_MANUAL));
		props.put("docStorage", String.valueOf(STORE_SYSDEFAULT));
		props.put("docTracking", "false");
		props.put("onFault", "false");
		props.put("activate", "true");
		props.put("startMode", "true");
		props.put("transLevel", "false");
		props.put("transCommit", "false");
		props.put("mandNode", "");
		props.put("category", "");
	}

	@Override
	public void setReadOnly() {
		queueCombo.setEnabled(false);
		persistCombo.setEnabled(false);
		reportingCombo.setEnabled(false);
		recoveryCombo.setEnabled(false);
		storageCombo.setEnabled(false);
		docTrackingCheck.setEnabled(false);
		onFaultCheck.setEnabled(false);
		enableBPCheck.setEnabled(false);

		if (storeVersion >= 2) {
			startModeCheck.setEnabled(false);
			tranLevelCheck.setEnabled(false);
			transCommitCheck.setEnabled(false);
			categoryText.setEnabled(false);
		}
	}

	/**
	 * With the start-mode box unchecked, any persistence entry other than index 6 is an error;
	 * with it checked, index 6 is an error. Only a passing check reaches the line that enables the
	 * commit-on-error box exactly when the transaction box is checked.
	 */
	protected void dialogChanged() {
		if (storeVersion > 1) {
			// combo index 6 is the "workflow none" persistence entry
			if (!startModeCheck.getSelection()) {
				int persist = persistCombo.getSelectionIndex();

				if (persist != 6) {
					updateStatus(Messages.getString("BPOptionPage.SyncPersistMustBeZero"));
					return;
				}
			} else {
				if (persistCombo.getSelectionIndex() == 6) {
					updateStatus(Messages.getString("BPOptionPage.InAsyncPersistCantBeZero"));
					return;
				}
			}

			transCommitCheck.setEnabled(tranLevelCheck.getSelection());
		}

		updateStatus(null);
	}

	/**
	 * A null message clears the error and marks the page complete; any other message blocks
	 * completion.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

}
