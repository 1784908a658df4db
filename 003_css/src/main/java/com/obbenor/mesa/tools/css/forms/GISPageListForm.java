/*
 * Builds a scrolled Eclipse form with one section that lists the page models in the "gisPages"
 * child of the application data model, and exposes that table's selection to other listeners.
 * checkSelection sets the section title, description and table visibility from the plugin's
 * configured, standalone and skin-download state and the active interface. It runs once while the
 * form is built, again on every "sshHost" preference change, and again whenever the page model
 * fires "datamodel.bean" while holding at least one page. Selecting a page records it as
 * "lastpage" and, if source editing is allowed, replaces all open editors with that page's
 * stylesheets.
 */
package com.obbenor.mesa.tools.css.forms;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.ui.icons.ImageManager;
import com.obbenor.mesa.tools.css.CSSEditorAppConfiguration;
import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.action.OpenExternalFileAction;
import com.obbenor.mesa.tools.css.action.OpenSkinEditorAction;
import com.obbenor.mesa.tools.css.model.CSSModel;
import com.obbenor.mesa.tools.css.model.GISPageModel;
import com.obbenor.mesa.ui.common.binding.BindingFactory;
import com.obbenor.mesa.ui.common.datamodel.DataModel;
import com.obbenor.mesa.ui.common.datamodel.DataModelTableLabelProvider;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A form that displays the list of classic pages
 * 
 */
public class GISPageListForm implements ISelectionProvider {

	

	private Table pageTable;
	private TableViewer pageTableViewer;	
	private ScrolledForm form;
	/**
	 * Field initializers run before the constructor body, so the toolkit exists when the form is
	 * created; it takes the calling thread's display, so instances are built on the UI thread.
	 */
	private FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	private Section section;

    /**
     * Constructor
     */
	public GISPageListForm(Composite parent) {
		// The form must exist before init, because init places the section inside the form body.
		form = toolkit.createScrolledForm(parent);
		form.getBody().setLayout(new GridLayout());
		init(parent);
	}

	/**
	 * Initialize the display
	 * 
	 * @param parent
	 */
	private void init(Composite parent) {
		section = toolkit.createSection(form.getBody(), Section.TITLE_BAR
				| Section.DESCRIPTION | Section.EXPANDED);
		// Initial title only; the configured branch below and checkSelection overwrite it.
		section.setText(Messages.getString("GISPageListForm.0")); //$NON-NLS-1$

		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		section.setLayoutData(data);
		toolkit.createCompositeSeparator(section);
		
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		
		client.setLayout(layout);
		// Do we have a connected gateway?
		if (!CSSEditorPlugin.getDefault().isConfigured()) {
			section.setDescription(Messages.getString("GISPageListForm.4")); //$NON-NLS-1$
		} else {
			
			// Stays empty when not standalone and no interface is active, and is then formatted
			// into the title as is.
			String instance = ""; //$NON-NLS-1$
			if (CSSEditorPlugin.getDefault().isStandalone()) {
				instance = CSSEditorPlugin.getDefault().getPluginPreferences()
						.getString("sshHost"); //$NON-NLS-1$
			} else {
				if (OpenSkinEditorAction.getInstance().getActiveInterface() != null) {
					instance = OpenSkinEditorAction.getInstance()
							.getActiveInterface().getName();
				}
			}

			section.setText(Messages.getString("GISPageListForm.9", new Object[] { instance }));  //$NON-NLS-1$
			section.layout(true);
			GridData data2 = new GridData(GridData.FILL, GridData.FILL, true, true);
			// Replaces the earlier layout data with an identical fill-and-grab setting after the
			// title change.
			section.setLayoutData(data2);
		}
		// Only "sshHost" changes re-evaluate the section; other preference keys are ignored.
		CSSEditorPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(
                new IPropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent event) {
                    	String prop = event.getProperty();
                    	if (prop.equals("sshHost")) {//$NON-NLS-1$
                    		// the form may already be disposed when the preference changes
                    		if (!section.isDisposed()) {
                    			checkSelection();
                    		}
                    	}
                    }
                });
		// The viewer must be created before the first checkSelection call, which reads its table.
		pageTableViewer = new TableViewer(client,
				SWT.NONE);
		pageTable = pageTableViewer.getTable();

		DataModel appModel = CSSEditorAppConfiguration.getInstance()
				.getGISAppModel();
		final DataModel pageModel = appModel.getChildModel("gisPages"); //$NON-NLS-1$
		
		checkSelection(); 
		
		final PropertyChangeListener pageListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				// An empty model triggers nothing, so emptying the list leaves the title and
				// description as they were.
				if(pageModel.size() > 0) {
					// syncExec runs the update on the UI thread and blocks the notifying thread
					// until it finishes, since model events may arrive from other threads.
					Display.getDefault().syncExec( new Runnable() {
						@Override
						public void run() {
							checkSelection(); 
							
						}
					});
				}
			}
		};
		pageModel.addPropertyChangeListener("datamodel.bean", pageListener); //$NON-NLS-1$
		// the model outlives the form: its listener goes with the form
		form.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				pageModel.removePropertyChangeListener("datamodel.bean", pageListener); //$NON-NLS-1$
			}
		});

		pageTable.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
		String[] columns = { "description" }; //$NON-NLS-1$
		// Binds the viewer's content to the page model, showing only each page's "description"
		// property.
		BindingFactory.getInstance().createTableViewerBinding(pageTableViewer,
				pageModel, columns);
		pageTable.setLinesVisible(false);
		pageTable.setHeaderVisible(false);
		pageTableViewer
				.setLabelProvider(new DataModelTableLabelProvider(pageModel,
						columns) {
					// Every row gets the same icon, whatever the element or column.
					public Image getColumnImage(Object element, int columnIndex) {
						return ImageManager.getInstance()
								.getImage("16x16/options.gif"); //$NON-NLS-1$ 
					}
				});
		pageTableViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					// Only the first selected element is used, and only if it is a page model;
					// anything else is ignored.
					public void selectionChanged(SelectionChangedEvent event) {
						if (event.getSelection() instanceof StructuredSelection) {
							Object o = ((StructuredSelection) event
									.getSelection()).getFirstElement();
							if (o instanceof GISPageModel) {
								openScreen((GISPageModel) o);
							}
						}
					}
				});

		section.setClient(client);
		// Repeats the visible-table state for a configured plugin with a downloaded skin;
		// otherwise the state left by checkSelection stands.
		if (CSSEditorPlugin.getDefault().isConfigured() && CSSEditorPlugin.getDefault().hasDownloadedSkin()) {
			pageTableViewer.getTable().setVisible(true);
			section.setDescription(Messages.getString("GISPageListForm.1")); //$NON-NLS-1$
			section.layout(true);
		}
		
	}
	
	/**
	 * Sets the visibility of the page list, title and help text
	 */
	
	private void checkSelection() {
		// Example: not standalone with no active interface gives the "GISPageListForm.4"
		// description and a hidden table; configured without a skin gives a visible table with
		// messages 12 and 10 naming the instance; configured with a skin gives message 9 and 1;
		// unconfigured with an interface changes nothing.
		String instance = null;
		if (CSSEditorPlugin.getDefault().isStandalone()) {
			instance = CSSEditorPlugin.getDefault().getPluginPreferences()
					.getString("sshHost"); //$NON-NLS-1$
		} else {
			IMesaInterface mi = OpenSkinEditorAction.getInstance().getActiveInterface();
			if (mi == null) {
				section.setDescription(Messages.getString("GISPageListForm.4")); //$NON-NLS-1$
				pageTableViewer.getTable().setVisible(false);
				return;
			}
			instance = mi.getName();
		}
		// The description set here is overwritten in the no-skin case, so the final text depends
		// only on the skin check.
		if (CSSEditorPlugin.getDefault().isConfigured()) { 
			pageTableViewer.getTable().setVisible(true);
			section.setDescription(Messages.getString("GISPageListForm.1")); //$NON-NLS-1$
			section.layout(true);
			if (!CSSEditorPlugin.getDefault().hasDownloadedSkin()) {
				section.setDescription(Messages.getString("GISPageListForm.12", new Object[] { instance })); //$NON-NLS-1$
				section.setText(Messages.getString("GISPageListForm.10", new Object[] { instance }));  //$NON-NLS-1$
			} else {
				section.setText(Messages.getString("GISPageListForm.9", new Object[] { instance }));  //$NON-NLS-1$
				pageTableViewer.getTable().setVisible(true);
				section.setDescription(Messages.getString("GISPageListForm.1")); //$NON-NLS-1$
			}
			section.layout(true);
		}
	}
    

	/**
	 * Opens the files for a classic screen
	 * 
	 * @param gisPage
	 */
	private void openScreen(GISPageModel gisPage) {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		// The last page is stored and saved before the source-edit check, so it is recorded even
		// when no files are opened.
		CSSEditorPlugin.getDefault().getPluginPreferences().setValue("lastpage", //$NON-NLS-1$
				gisPage.getName());
			CSSEditorPlugin.getDefault().savePluginPreferences();
		boolean showSource = CSSEditorPlugin.getDefault().getPluginPreferences().getBoolean("allowSourceEdit"); //$NON-NLS-1$
		if (!showSource) {
			return;
		}
		Collection cssFiles = gisPage.getAvailableStyleSheets();
		// The array is sized to the collection and filled in iteration order, one path per
		// stylesheet.
		String[] listToOpen = new String[cssFiles.size()];
		CSSModel css = null;
		Iterator iter = cssFiles.iterator();
		int index = 0;
		while (iter.hasNext()) {
			css = (CSSModel) iter.next();
			// Directory and file name are joined with no separator, so the directory string must
			// supply any trailing one.
			listToOpen[index] = css.getLocalStylesheetDir() + css.getFileName();
			index++;
		}
		// Editors are saved without prompting first, so closing them without saving on the next
		// line loses no edits.
		page.saveAllEditors(false);
		page.closeAllEditors(false);
		OpenExternalFileAction openAction = new OpenExternalFileAction(
				listToOpen);
		// The action needs the window before run opens the collected files.
		openAction.init(window);
		openAction.run();

	}

	/**
	 * Refresh the table
	 */
	public void refresh() {
		// Re-reads the rows from the bound model into the table.
		pageTableViewer.refresh();
	}

	/**
	 * Set the focus
	 */
	public void setFocus() {
		pageTable.setFocus();
	}

	/**
	 * @return Returns the form.
	 */
	public ScrolledForm getForm() {
		return form;
	}

	/**
	 * The selection-provider methods all delegate to the table viewer, so outside listeners see
	 * the same events that trigger openScreen.
	 */
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		pageTableViewer.addSelectionChangedListener(listener);
		
	}

	@Override
	public ISelection getSelection() {
		return pageTableViewer.getSelection();
	}

	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		pageTableViewer.removeSelectionChangedListener(listener);
		
	}

	@Override
	public void setSelection(ISelection selection) {
		pageTableViewer.setSelection(selection);
		
	}

	
}
