/*
 * Shows the licensed components stored under STORE_BASE in a three-column table, and lets the user
 * reload that list or upload a license file. A reload runs in two stages. Under a busy cursor the
 * component names are listed, sorted and wrapped in LicenseEntry rows holding placeholder text.
 * Then a background LicensePropertyLoader thread fetches each entry's ip and endDate and queues a
 * UI-thread repaint of that one row. The licenses list is shared by the content provider, the
 * progress runnable and the loader thread, so every reload or upload first halts and joins the
 * running loader. An upload puts the chosen file at STORE_BASE + "updateLicense" and reloads on
 * success.
 */
package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.progress.IProgressService;

public class LicenseSection extends SectionPart {
	public static final String STORE_BASE = "/gisdav/licenseInfo/";

	/**
	 * These column property names follow the table's column order (0 component, 1 ip, 2 end date),
	 * the same order the label provider's switch uses.
	 */
	private static final String[] COL_NAMES = { "component", "ip", "endDate" };

	private IMesaInterface mi;

	private Table table;

	private TableViewer tableViewer;

	private Button refreshButton;

	private Button updateLicenseButton;

	/**
	 * Holds LicenseEntry objects. Each listing replaces it with a new list rather than clearing
	 * the old one.
	 */
	private ArrayList licenses;

	/**
	 * Holds the most recently started loader. killPropertyLoaderThread stops it before any new
	 * listing or upload.
	 */
	private LicensePropertyLoader propertyLoaderThread;

	public LicenseSection(SettingsPage page, Composite parent) {
		super(parent, page.getManagedForm().getToolkit(), Section.DESCRIPTION
				| Section.TITLE_BAR);
		mi = ((ControlEditor) page.getEditor()).mi;
		createClient(getSection(), page.getEditor().getToolkit());
	}

	private void createClient(Section section, FormToolkit toolkit) {
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_BEGINNING));
		section
				.setText(com.obbenor.mesa.studio.Messages
						.getString("LicenseSection.LicenseInformation")); //$NON-NLS-1$
		section
				.setDescription(com.obbenor.mesa.studio.Messages
						.getString("LicenseSection.SectionListsComponentsCurrentlyLicensed")); //$NON-NLS-1$

		Composite client = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.marginWidth = toolkit.getBorderStyle() == SWT.BORDER ? 0 : 2;
		layout.marginTop = 5;
		layout.numColumns = 2;
		client.setLayout(layout);
		section.setClient(client);

		// The table must exist before the TableViewer wraps it.
		createTable(client, toolkit);

		tableViewer = new TableViewer(table);
		// Hash lookup lets the viewer map an element to its row, which the per-row refresh(entry)
		// calls from the loader rely on.
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(COL_NAMES);

		tableViewer.setContentProvider(new LicenseContentProvider());
		tableViewer.setLabelProvider(new LicenseLabelProvider());

		refreshButton = toolkit.createButton(client, com.obbenor.mesa.studio.Messages
				.getString("LicenseSection.Refresh"), SWT.PUSH); //$NON-NLS-1$
		refreshButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				refreshLicenses();
			}

			public void widgetSelected(SelectionEvent e) {
				refreshLicenses();
			}

		});

		updateLicenseButton = toolkit.createButton(client, com.obbenor.mesa.studio.Messages
				.getString("LicenseSection.UpdateLicenses"), SWT.PUSH); //$NON-NLS-1$
		updateLicenseButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				updateLicenses();
			}

			public void widgetSelected(SelectionEvent e) {
				updateLicenses();
			}

		});

		// The first listing runs during construction, so building the section waits behind the
		// busy cursor until the component names are fetched.
		refreshLicenses();

		toolkit.paintBordersFor(client);
	}

	private void createTable(Composite client, FormToolkit toolkit) {
		int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
		table = toolkit.createTable(client, style);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		// A fixed height of 300 pixels keeps a long license list from stretching the form; the
		// vertical scrollbar handles any overflow.
		gridData.heightHint = 300;
		table.setLayoutData(gridData);

		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableColumn column = new TableColumn(table, SWT.LEFT, 0);
		column.setText(com.obbenor.mesa.studio.Messages
				.getString("LicenseSection.Component")); //$NON-NLS-1$
		column.setWidth(225);

		column = new TableColumn(table, SWT.LEFT, 1);
		column.setText(com.obbenor.mesa.studio.Messages
				.getString("LicenseSection.IPAddr")); //$NON-NLS-1$
		column.setWidth(200);

		column = new TableColumn(table, SWT.LEFT, 2);
		column.setText(com.obbenor.mesa.studio.Messages
				.getString("LicenseSection.ExpDate")); //$NON-NLS-1$
		column.setWidth(100);
	}
	
	private void killPropertyLoaderThread() {
		if (propertyLoaderThread != null) {
			// Halting only sets a flag that the loader checks between entries, so the join waits
			// at most for the fetch already in progress.
			propertyLoaderThread.haltUpdate();

			// Wait for thread to die
			try {
				propertyLoaderThread.join();
			} catch (InterruptedException e) {}		
		}
	}

	private void refreshLicenses() {
		// The old loader reads the licenses field on every loop pass. If it were not stopped
		// first, it would start walking the new list that the runnable puts in place.
		killPropertyLoaderThread();
		
		try {
			IProgressService ps = PlatformUI.getWorkbench().getProgressService();
			RefreshLicensesWithProgress refresh = new RefreshLicensesWithProgress();
			// busyCursorWhile runs the runnable off the UI thread under a busy cursor and wraps
			// any failure in InvocationTargetException.
			ps.busyCursorWhile(refresh);

			// When run throws, the catch blocks run instead, so the table keeps its previous
			// input.
			if (refresh.getSuccess()) {
				tableViewer.setInput(licenses);
				tableViewer.refresh();
			}
		} catch (InterruptedException e) {
			GisStudioPlugin.logInfo(com.obbenor.mesa.studio.Messages
					.getString("WizardUtil.OperationCancelled")); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			// The wrapper is unwrapped so the dialog shows the underlying IOException.
			Throwable realException = e.getTargetException();
			MessageDialog
					.openError(
							getSection().getShell(),
							com.obbenor.mesa.studio.Messages
									.getString("CheckoutWizard.Exception"), //$NON-NLS-1$
							realException.toString());
		}
	}

	private class RefreshLicensesWithProgress implements IRunnableWithProgress {
		private boolean success;

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException {
			monitor
					.beginTask(
							com.obbenor.mesa.studio.Messages
									.getString("LicenseSection.LoadingLicenseInfo"),
							IProgressMonitor.UNKNOWN);
			try {
				String[] components = null;
				components = mi.listChildren(STORE_BASE);
				// Sorting uses the raw stored names, before any '*' is turned into '/', so rows
				// follow the natural String order of those raw names.
				Arrays.sort(components);

				licenses = new ArrayList();
				for (int i = 0; i < components.length; i++) {
					licenses.add(new LicenseEntry(components[i]));
				}
				
				propertyLoaderThread = new LicensePropertyLoader();
				// The loader starts before success is set, so the property fetches overlap with
				// the table being given its new input.
				propertyLoaderThread.start();

				success = true;
			} catch (IOException e) {
				throw new InvocationTargetException(e);
			}
		}

		public boolean getSuccess() {
			return success;
		}

	}

	private class LicensePropertyLoader extends Thread {
		private boolean dying;

		public void run() {
			try {
				// The dying flag is checked before each fetch, so a halt takes effect after the
				// current entry.
				for (int i = 0; i < licenses.size() && !dying; i++) {
					final LicenseEntry entry = (LicenseEntry) licenses.get(i);
					String licURI = entry.getComponentURI();
					// Each entry costs one property request. A missing "ip" or "endDate" key gives
					// null, which the label provider shows as an empty cell.
					HashMap props = mi.getResourceProperties(licURI);

					entry.setIP((String) props.get("ip"));
					entry.setEndDate((String) props.get("endDate"));

					// Inner class to refresh table screen in UI thread
					class Refresher implements Runnable {
						private LicenseEntry entry;						
						
						Refresher(LicenseEntry entry) {
							this.entry = entry;
						}
						
						public void run() {
							// The editor may close before the queued runnable runs, and refreshing
							// a disposed viewer would fail.
							if (!tableViewer.getControl().isDisposed()) {
								tableViewer.refresh(entry);
							}
						}
					}

					// getSection().getDisplay() itself throws SWTException when the section is
					// already disposed; the catch below handles that case.
					getSection().getDisplay().asyncExec(new Refresher(entry));
				}
			} catch (SWTException e) {
				// A disposed widget simply ends the loading without logging; any other SWT error
				// is logged.
				if (e.code != SWT.ERROR_WIDGET_DISPOSED) {
					GisStudioPlugin.logException(e);
				}
			} catch (IOException e) {
				GisStudioPlugin.logException(e);
			}
		}
		
		public void haltUpdate() { dying = true; }
		
	}

	private void updateLicenses() {
		// The loader is stopped first because a successful upload leads to a reload.
		killPropertyLoaderThread();

		FileDialog dialog = new FileDialog(getSection().getShell(), SWT.OPEN);
		dialog.setFilterNames(new String[] {
				com.obbenor.mesa.studio.Messages
						.getString("LicenseSection.LicenseFiles"), com.obbenor.mesa.studio.Messages.getString("LicenseSection.AllFiles") }); //$NON-NLS-1$ //$NON-NLS-2$
		// Filter names and extensions pair by index: the first name goes with *.xml and the second
		// with *.*.
		dialog.setFilterExtensions(new String[] { "*.xml", "*.*" });

		String filename = dialog.open();
		// open returns null when the user cancels the dialog, so nothing is uploaded.
		if (filename == null) {
			return;
		}

		try {
			IProgressService ps = PlatformUI.getWorkbench().getProgressService();
			UpdateLicenseWithProgress update = new UpdateLicenseWithProgress(
					filename);
			ps.busyCursorWhile(update);

			if (update.getSuccess()) {
				// Reloading after the upload relists the components and starts a fresh loader.
				refreshLicenses();
			}
		} catch (InterruptedException e) {
			GisStudioPlugin.logInfo(com.obbenor.mesa.studio.Messages
					.getString("WizardUtil.OperationCancelled")); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog
					.openError(
							getSection().getShell(),
							com.obbenor.mesa.studio.Messages
									.getString("CheckoutWizard.Exception"), //$NON-NLS-1$
							realException.toString());
		}
	}

	private class UpdateLicenseWithProgress implements IRunnableWithProgress {
		private boolean success;

		private String filename;

		public UpdateLicenseWithProgress(String filename) {
			this.filename = filename;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException {
			monitor
					.beginTask(
							com.obbenor.mesa.studio.Messages
									.getString("LicenseSection.UpdatingLicense"),
							IProgressMonitor.UNKNOWN);
			try {
				// The file is opened inside the runnable, so a missing file raises
				// FileNotFoundException, an IOException, and is reported through the same error
				// dialog.
				mi.putResource(STORE_BASE + "updateLicense",
						new FileInputStream(filename));

				success = true;
			} catch (IOException e) {
				throw new InvocationTargetException(e);
			}
		}

		public boolean getSuccess() {
			return success;
		}

	}

	private class LicenseEntry {
		private String component;

		private String ip;

		private String endDate;

		public LicenseEntry(String comp) {
			component = comp;
			// Both fields show the loading text until the loader thread replaces them.
			ip = com.obbenor.mesa.studio.Messages.getString("LicenseSection.Loading");
			endDate = com.obbenor.mesa.studio.Messages.getString("LicenseSection.Loading");
		}

		public String getComponent() {
			// Display form only: a stored name like "core*web" is shown as "core/web".
			return component.replace('*', '/');
		}

		public String getComponentURI() {
			// The raw stored name is used in the URI, for example "core*web" gives STORE_BASE +
			// "core*web".
			return STORE_BASE + component;
		}

		public String getIP() {
			return ip;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setIP(String ip) {
			this.ip = ip;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}
	}

	private class LicenseLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		public String getColumnText(Object element, int columnIndex) {
			LicenseEntry lic = (LicenseEntry) element;

			String val = null;
			switch (columnIndex) {
			case 0:
				val = lic.getComponent();
				break;
			case 1:
				val = lic.getIP();
				break;
			case 2:
				val = lic.getEndDate();
				break;
			}
			// A null value, or a column index other than 0 to 2, gives an empty cell.
			if (val == null) {
				return "";
			} else {
				return val;
			}
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}

	private class LicenseContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object parent) {
			// The parent argument is ignored; the method returns whatever list the licenses field
			// holds at the moment it is called.
			return (licenses.toArray());
		}
	}

}
