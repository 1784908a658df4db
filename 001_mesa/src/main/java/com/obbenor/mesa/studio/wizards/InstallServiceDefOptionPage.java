/*
 * Builds the option page of the service definition install. It shows one row per file entry with a
 * label, a text and a browse button, then a required comment. An unlock check box appears for
 * existing resources, and a default-version list appears when a version property is given. Each
 * edit of a file text or the comment calls dialogChanged, which completes the page only when every
 * non-empty path exists, every required entry is filled and the comment is non-empty. The version
 * list is filled from the wizard's getProperties, so the page's wizard must implement
 * IPropertyWizard before createControl runs.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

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

public class InstallServiceDefOptionPage extends WizardPage {
	/**
	 * Must be set through setFilename before createControl to prefill the first file text.
	 */
	private String filename;
	private ArrayList fileEntries;
	/**
	 * Kept parallel by index to fileEntries, so dialogChanged can map an empty text back to its
	 * entry.
	 */
	private ArrayList fileTexts;
	private Text commentText;
	private Button unlockButton;
	private org.eclipse.swt.widgets.List verList;
	private String versionProperty;
	private boolean newResource;

	public InstallServiceDefOptionPage(ArrayList fileEntries, String versionProperty, boolean newResource) {
		super("installServiceDefOptionPage");
		this.fileEntries = fileEntries;
		fileTexts = new ArrayList();
		this.versionProperty = versionProperty;
		this.newResource = newResource;
		setTitle(Messages.getString("InstallServiceDefOptionPage.InstallServiceDefOptions")); //$NON-NLS-1$
		setDescription(Messages.getString("InstallServiceDefOptionPage.SelectServiceDefOptions")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Each row uses three columns: label, text and browse button. The comment text and version
		// list span the last two.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;

		for (int i = 0; i < fileEntries.size(); i++) {
			CheckinFileEntry entry = (CheckinFileEntry) fileEntries.get(i);
			Label label = new Label(container, SWT.NULL);
			label.setText(entry.getLabel() + ":"); //$NON-NLS-1$
			Text t = new Text(container, SWT.SINGLE | SWT.BORDER);
			fileTexts.add(t);

			// suggest filename
			if (filename != null && i == 0) {
				t.setText(filename);
			}

			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			t.setLayoutData(gd);

			t.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					dialogChanged();
				}
			});

			Button button = new Button(container, SWT.PUSH);
			button.setText(Messages.getString("OptionPage.Browse")); //$NON-NLS-1$

			button.addSelectionListener(new BrowseHandler(t));
		}

		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("CheckinOptionPage.Comment")); //$NON-NLS-1$
		commentText = new Text(container, SWT.SINGLE | SWT.BORDER);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		commentText.setLayoutData(gd);
		commentText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		// existing resources can be unlocked after the install
		if (!newResource) {
			label = new Label(container, SWT.NULL);
			label.setText(Messages.getString("CheckinOptionPage.UnlockResource")); //$NON-NLS-1$
			unlockButton = new Button(container, SWT.CHECK);
			// This empty label fills the third column so the next row starts in the first column.
			label = new Label(container, SWT.NULL);
		}

		if (versionProperty != null) {
			label = new Label(container, SWT.NULL);
			label.setText(Messages.getString("CheckinOptionPage.DefaultVersion")); //$NON-NLS-1$
			gd = new GridData();
			gd.verticalAlignment = GridData.BEGINNING;
			label.setLayoutData(gd);

			verList = new org.eclipse.swt.widgets.List(container, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
			gd = new GridData(GridData.FILL_BOTH);
			gd.horizontalSpan = 2;
			verList.setLayoutData(gd);

			fillVerList();
		}

		setControl(container);
		dialogChanged();
	}

	/**
	 * As on the check-in page: "this version" first, then the records of the "versions" property
	 * (newest first) shown as "v:info", with the default version selected. A default that is the
	 * newest record selects "this version".
	 */
	private void fillVerList() {
		// The cast fails if the wizard does not implement IPropertyWizard, and a null map stops
		// page creation with an exception.
		HashMap props = ((IPropertyWizard) getWizard()).getProperties();
		if (props == null) {
			throw new RuntimeException(Messages.getString("CheckinOptionPage.ErrorRetrievingProps")); //$NON-NLS-1$
		}
		String defVer = (String) props.get(versionProperty);
		verList.add(Messages.getString("CheckinOptionPage.ThisVersion")); //$NON-NLS-1$
		int sel = 0;
		String s = (String) props.get("versions"); //$NON-NLS-1$
		if (s != null) {
			StringTokenizer st = new StringTokenizer(s, ";"); //$NON-NLS-1$
			while (st.hasMoreTokens()) {
				String rec = st.nextToken();
				verList.add(rec.replace(',', ':'));
				// The part before the first comma is compared with the default version. A record
				// without a comma compares as "". For example, with "3,fix;2,init" and default
				// "2", the items are "this version", "3:fix" and "2:init", and sel becomes 2.
				if (rec.substring(0, Math.max(rec.indexOf(','), 0)).equals(defVer)) {
					sel = verList.getItemCount() - 1;
				}
			}
		}
		verList.select(sel == 1 ? 0 : sel);
	}

	protected void handleBrowse(Text fileText) {
		FileDialog dialog = new FileDialog(getShell());

		// suggest the current file name
		String fn = fileText.getText();
		// Only a non-empty current text is suggested to the dialog.
		if (fn.length() > 0) {
			dialog.setFileName(fn);
		}

		String filename = dialog.open();
		// A cancelled dialog returns null and leaves the text unchanged.
		if (filename != null) {
			fileText.setText(filename);
		}
	}

	/**
	 * Checks run in index order and stop at the first failure. A non-empty path must exist, and an
	 * empty one is accepted unless its entry is required.
	 */
	protected void dialogChanged() {
		ArrayList names = getFilenames();

		// be sure any used File Entries exist
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			if (name.length() > 0) {
				File f = new File(name);
				if (!f.exists()) {
					updateStatus(Messages.getString("InstallServiceDefOptionPage.FileMustExist"));
					return;
				}
			} else {
				CheckinFileEntry e = (CheckinFileEntry) fileEntries.get(i);
				if (e.isRequired()) {
					updateStatus(Messages.getString("CheckinOptionPage.IsRequired", new Object[] { e.getLabel() })); //$NON-NLS-1$
					return;
				}
			}
		}

		if (commentText.getText().length() == 0) {
			updateStatus(Messages.getString("CheckinOptionPage.CommentRequired")); //$NON-NLS-1$
			return;
		}

		updateStatus(null);
	}

	/**
	 * A null message clears the error and completes the page, and any other message marks it
	 * incomplete.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	public ArrayList getFilenames() {
		ArrayList names = new ArrayList();
		for (int i = 0; i < fileTexts.size(); i++) {
			Text t = (Text) fileTexts.get(i);
			names.add(t.getText());
		}
		return names;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean getUnlockResource() {
		if (unlockButton != null) {
			return unlockButton.getSelection();
		}
		return false;
	}

	public String getComment() {
		return commentText.getText();
	}

	/**
	 * Index 0 ("this version") gives -1. Otherwise the result is the item count minus the selected
	 * index, so with three items, index 1 gives 2 and index 2 gives 1.
	 */
	public int getDefaultVersion() {
		if ((versionProperty == null) || (verList.getSelectionIndex() == 0)) {
			return -1;
		}
		return verList.getItemCount() - verList.getSelectionIndex();
	}

	public int getVersion() {
		// 1 when the resource keeps no versions and no list is shown
		if (versionProperty == null) {
			return 1;
		}
		// This is the number of version records plus one for "this version", e.g. 3 for two
		// records.
		return verList.getItemCount();
	}

	/**
	 * Binds each browse button to its own text, so a chosen file lands in that button's row.
	 */
	class BrowseHandler extends SelectionAdapter {
		private Text fileText;

		public BrowseHandler(Text fileText) {
			this.fileText = fileText;
		}

		public void widgetSelected(SelectionEvent e) {
			handleBrowse(fileText);
		}
	}
}
