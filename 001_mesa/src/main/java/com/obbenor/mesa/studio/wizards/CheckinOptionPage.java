/*
 * Builds a check-in wizard page with one file row per entry, each a text field with a browse
 * button, followed by a required comment, an unlock check box for existing resources and, when a
 * version property is given, a list for choosing a default version. Every edit to a file field or
 * the comment runs dialogChanged, which sets the page's error message and completion. setFilename
 * must be called before createControl to pre-fill the first file field, and the getters read the
 * widgets afterwards.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class CheckinOptionPage extends WizardPage {
	private String filename;
	/**
	 * Entries and fileTexts line up by index; dialogChanged uses a text field's index to find its
	 * entry's label and required flag.
	 */
	private ArrayList fileEntries;
	private ArrayList fileTexts;
	private Text commentText;
	private Button unlockButton;
	private String versionProperty;
	private List verList;
	private boolean newResource;

	public CheckinOptionPage(ArrayList fileEntries, String versionProperty, boolean newResource) {
		super("checkinOptionPage");
		this.fileEntries = fileEntries;
		this.fileTexts = new ArrayList();
		this.versionProperty = versionProperty;
		this.newResource = newResource;

		setTitle(Messages.getString("CheckinOptionPage.CheckInOptions"));
		setDescription(Messages.getString("CheckinOptionPage.SelectCheckInOptions"));
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		layout.numColumns = 3;
		layout.verticalSpacing = 9;

		for (int i = 0; i < fileEntries.size(); i++) {
			CheckinFileEntry entry = (CheckinFileEntry) fileEntries.get(i);

			Label label = new Label(container, SWT.NULL);
			label.setText(entry.getLabel() + ":");

			Text t = new Text(container, SWT.SINGLE | SWT.BORDER);
			fileTexts.add(t);

			// Only the first row receives the name given through setFilename.
			if (filename != null) {
				if (i == 0) {
					t.setText(filename);
				}
			}

			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			t.setLayoutData(gd);
			t.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					dialogChanged();
				}
			});

			Button button = new Button(container, SWT.PUSH);
			button.setText(Messages.getString("OptionPage.Browse"));
			button.addSelectionListener(new BrowseHandler(t));
		}

		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("CheckinOptionPage.Comment"));

		commentText = new Text(container, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		commentText.setLayoutData(gd);
		commentText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		if (!newResource) {
			label = new Label(container, SWT.NULL);
			label.setText(Messages.getString("CheckinOptionPage.UnlockResource"));

			// Created only for resources that are not new; getUnlockResource returns false while
			// it is null.
			unlockButton = new Button(container, SWT.CHECK);

			label = new Label(container, SWT.NULL);
		}

		if (versionProperty != null) {
			label = new Label(container, SWT.NULL);
			label.setText(Messages.getString("CheckinOptionPage.DefaultVersion"));
			gd = new GridData();
			gd.verticalAlignment = GridData.BEGINNING;
			label.setLayoutData(gd);

			verList = new List(container, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
			gd = new GridData(GridData.FILL_BOTH);
			gd.horizontalSpan = 2;
			verList.setLayoutData(gd);

			fillVerList();
		}

		setControl(container);

		// Runs once after building so the page opens with the right status, such as incomplete
		// while the comment is empty.
		dialogChanged();
	}

	/**
	 * Lists "this version" first, then one item per record of the ';'-separated versions property,
	 * and selects the record whose part before ',' equals the value stored under versionProperty.
	 * For "3,a;2,b" with a stored value of "2", the items are this version, 3:a and 2:b, and index
	 * 2 is chosen; a later match replaces an earlier one.
	 */
	private void fillVerList() {
		CheckinWizard wiz = (CheckinWizard) getWizard();
		HashMap props = wiz.getProperties();

		if (props == null) {
			throw new RuntimeException(Messages.getString("CheckinOptionPage.ErrorRetrievingProps"));
		}

		String defVer = (String) props.get(versionProperty);

		verList.add(Messages.getString("CheckinOptionPage.ThisVersion"));
		int sel = 0;

		String s = (String) props.get("versions");
		if (s != null) {
			Vector recs = new Vector();
			StringTokenizer st = new StringTokenizer(s, ";");

			while (st.hasMoreTokens()) {
				recs.add(st.nextToken());
			}

			Enumeration en = recs.elements();
			int i = 0;

			while (en.hasMoreElements()) {
				String rec = (String) en.nextElement();

				int pos = rec.indexOf(',');
				// Shown with ':' in place of ','. A record without ',' is the version alone.
				verList.add(rec.replace(',', ':'));

				String field = pos > -1 ? rec.substring(0, pos) : rec;

				if (defVer.equals(field)) {
					sel = i + 1;
				}

				i++;
			}
		}
		if (sel == 1) {
			sel = 0;
		}

		verList.select(sel);
	}

	class BrowseHandler extends SelectionAdapter {

		private Text fileText;

		public BrowseHandler(Text fileText) {
			this.fileText = fileText;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			handleBrowse(fileText);
		}
	}

	/**
	 * The dialog starts at the field's current path; open returns null on cancel, leaving the
	 * field unchanged, while a chosen path fires the field's modify listener and so re-validates.
	 */
	protected void handleBrowse(Text fileText) {
		FileDialog dialog = new FileDialog(getShell());

		String fn = fileText.getText();
		if (fn.length() > 0) {
			dialog.setFileName(fn);
		}

		String filename = dialog.open();

		if (filename != null) {
			fileText.setText(filename);
		}
	}

	/**
	 * Checks rows in order and stops at the first problem: a non-empty name must be an existing
	 * file, and an empty one is allowed only when its entry is not required; the comment check
	 * comes last.
	 */
	protected void dialogChanged() {
		ArrayList names = getFilenames();

		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);

			if (name.length() > 0) {
				File f = new File(name);

				if (!f.exists()) {
					updateStatus(Messages.getString("CheckinOptionPage.FileMustExist"));
					return;
				}
			} else {
				CheckinFileEntry e = (CheckinFileEntry) fileEntries.get(i);

				if (e.isRequired()) {
					updateStatus(Messages.getString("CheckinOptionPage.IsRequired", new Object[] { e.getLabel() }));
					return;
				}
			}
		}

		if (commentText.getText().length() == 0) {
			updateStatus(Messages.getString("CheckinOptionPage.CommentRequired"));
			return;
		}

		updateStatus(null);
	}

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
	 * Counts from the end of the list: with four items and index 1 selected it returns 3. The
	 * leading this-version entry gives -1, and the versionProperty test comes first so verList is
	 * never read when it was not created.
	 */
	public int getDefaultVersion() {
		if ((versionProperty == null) || (verList.getSelectionIndex() == 0)) {
			return -1;
		}

		return verList.getItemCount() - verList.getSelectionIndex();
	}

	public int getVersion() {
		// One more than the number of listed version records, because of the leading "this
		// version" entry; 1 when the resource keeps no versions and no list is shown.
		if (versionProperty == null) {
			return 1;
		}
		return verList.getItemCount();
	}
}
