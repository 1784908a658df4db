/*
 * Shows a search field above a single-selection list of resources and narrows the list as the user
 * types. Each edit passes the text to SearchContentProvider and refreshes the viewer, which calls
 * getElements again with the new filter. The page counts as complete only while an item is
 * selected, and getSelection hands the last selection to the wizard.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class SearchPage extends WizardPage implements ISelectionChangedListener {
	private Text					searchText;
	private List					list;
	private ListViewer				listViewer;
	private SearchContentProvider	listContentProvider;
	private ArrayList				resources;
	/**
	 * Null until the first selection event, so getSelection returns null if nothing was ever
	 * selected.
	 */
	private IStructuredSelection	sel;

	public SearchPage(ArrayList resources) 
	{
		super("searchPage");
		this.resources = resources;
		setTitle(Messages.getString("SearchPage.SelResource"));
		setDescription(Messages.getString("SearchPage.SelResource2"));
	}
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 2;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("SearchPage.Search"));

		searchText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		searchText.setLayoutData(gd);
		searchText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				searchChanged();
			}
		});

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("SearchPage.Results"));
		gd = new GridData();
		gd.horizontalSpan = 2;

		createList(container);
		setControl(container);
		// The page starts incomplete and becomes complete only once selectionChanged sees a
		// non-empty selection.
		setPageComplete(false);
	}
	private void createList(Composite parent) {
		int style = SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER;
		list = new List(parent, style);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 2;
		list.setLayoutData(gridData);
		listViewer = new ListViewer(list);
		listViewer.setUseHashlookup(true);
		listContentProvider = new SearchContentProvider();
		listViewer.setContentProvider(listContentProvider);
		// The plain LabelProvider shows each element's toString, the same text the content
		// provider filters on, so what is shown is what is matched.
		listViewer.setLabelProvider(new LabelProvider());
		// The resources list is the viewer input; getElements receives it on every refresh and
		// returns only the matches.
		listViewer.setInput(resources);
		listViewer.addSelectionChangedListener(this);
	}
	public void searchChanged() {
		// Refreshing after the filter changes is required; without it the list keeps showing the
		// previous matches.
		listContentProvider.setSearchString(searchText.getText());
		listViewer.refresh();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		sel = (IStructuredSelection)event.getSelection();
		// An empty selection makes the page incomplete again, disabling Finish until an item is
		// chosen.
		setPageComplete(sel.size() > 0);
	}
	public IStructuredSelection getSelection() {
		return sel;
	}
}
