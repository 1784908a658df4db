package com.obbenor.mesa.studio.editors.kb;

import com.obbenor.mesa.studio.Messages;

import java.util.ArrayList;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This class implements the forms tab that contains the knowledge base.
 * It implements the functionality for adding, deleting and changing
 * entries in the knowledge base.
 */
public class KBPage extends Composite {
	public static final String DIR = "dir"; //$NON-NLS-1$
	public static final String FILENAME = "fileName"; //$NON-NLS-1$
	public static final String SEARCHSTR = "searchString"; //$NON-NLS-1$
	public static final String TYPE = "type"; //$NON-NLS-1$
	public static final String HINT = "hint"; //$NON-NLS-1$
	public static final String ISSUE = "issue"; //$NON-NLS-1$
	public static final String WORKAROUND = "workaround"; //$NON-NLS-1$
	public static final String FIXDETAILS = "fixdetails"; //$NON-NLS-1$
	/**
	 * Order must match the table column indexes 0–7. The viewer maps a column to its property
	 * through this array.
	 */
	private static final String[] COL_NAMES = {DIR, FILENAME, SEARCHSTR, TYPE, HINT, ISSUE, WORKAROUND, FIXDETAILS};
	
	private KBEditor editor;
	protected ArrayList entries;
	private Table table;
	private TableViewer tableViewer;
	private Button addButton, delButton;
	
	public KBPage(KBEditor editor, Composite parent) {
		super(parent, SWT.NONE);
		this.editor = editor;
		entries = new ArrayList();
		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		setLayoutData(gridData);
		
		// The table spans all three grid columns. The two buttons share the row below it.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 4;
		setLayout(layout);
		
		createTable();
		createTableViewer();
		
		tableViewer.setContentProvider(new KBContentProvider());
		tableViewer.setLabelProvider(new KBLabelProvider());
		tableViewer.setInput(entries);
		
		addButton = new Button(this, SWT.PUSH);
		addButton.setText(Messages.getString("KBPage.Add")); //$NON-NLS-1$
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onAdd();
			}
		});
		
		delButton = new Button(this, SWT.PUSH);
		delButton.setText( Messages.getString("KBPage.Delete")); //$NON-NLS-1$
		delButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onDelete();
			}
		});

	}
	
	private void createTable() {
		// SINGLE selection: onDelete only ever looks at the first selected element.
		int style = SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
	    table = new Table(this, style);
	    
	    GridData gridData = new GridData(GridData.FILL_BOTH);
	    gridData.grabExcessVerticalSpace = true;
	    gridData.horizontalSpan = 3;
	    table.setLayoutData(gridData);
	    table.setLinesVisible(true);
	    table.setHeaderVisible(true);
	    
	    TableColumn column = new TableColumn(table, SWT.LEFT, 0);
	    column.setText(Messages.getString("KBPage.Dir")); //$NON-NLS-1$
	    column.setWidth(200);
	    column = new TableColumn(table, SWT.LEFT, 1);
	    column.setText(Messages.getString("KBPage.Filename")); //$NON-NLS-1$
	    column.setWidth(100);
	    column = new TableColumn(table, SWT.LEFT, 2);
	    column.setText(Messages.getString("KBPage.SearchString")); //$NON-NLS-1$
	    column.setWidth(150);
	    column = new TableColumn(table, SWT.LEFT, 3);
	    column.setText(Messages.getString("KBPage.Type")); //$NON-NLS-1$
	    column.setWidth(50);
	    column = new TableColumn(table, SWT.LEFT, 4);
	    column.setText(Messages.getString("KBPage.Hint")); //$NON-NLS-1$
	    column.setWidth(150);
	    column = new TableColumn(table, SWT.LEFT, 5);
	    column.setText(Messages.getString("KBPage.Issue")); //$NON-NLS-1$
	    column.setWidth(150);
	    column = new TableColumn(table, SWT.LEFT, 6);
	    column.setText(Messages.getString("KBPage.Workaround")); //$NON-NLS-1$
	    column.setWidth(150);
	    column = new TableColumn(table, SWT.LEFT, 7);
	    column.setText(Messages.getString("KBPage.FixDetails")); //$NON-NLS-1$
	    column.setWidth(150);
	}
	
	/**
	 * Creates the table viewer using the columns in the table.
	 */
	private void createTableViewer() {
		tableViewer = new TableViewer(table);
		// KBEntry does not override equals or hashCode, so lookup is by object identity.
		tableViewer.setUseHashlookup(true);
		
		tableViewer.setColumnProperties(COL_NAMES);
		CellEditor[] editors = new CellEditor[COL_NAMES.length];
		for (int i = 0; i < editors.length; i++) {
			// Column 3 is TYPE. Its read-only combo offers KBEntry.types and yields the chosen index
			// (typed text would give -1, which is no type).
			if (i == 3)
				editors[i] = new ComboBoxCellEditor(table, KBEntry.types, SWT.READ_ONLY);
			else
				editors[i] = new TextCellEditor(table);
		}
		tableViewer.setCellEditors(editors);
		tableViewer.setCellModifier(new KBCellModifier(this));
	}
	
	/**
	 * Creates a KBEntry object based on the given property name components.
	 * @param prop 3 name elements denoting the property name
	 * @param val Value of the property
	 * @return An entry created for the knowledgebase, or null if there is an error
	 */
	public KBEntry createKBEntry(String[] prop, String val) {
		// Properties have the format:
		//   kb.prop.n=val
		// prop is the name of a property
		// n is the number of the entry in order
		// val is the field value
		
		if (!prop[0].equals("kb")) //$NON-NLS-1$
			return null;
		
		int index;
		try {
			// For example, "kb.hint.2" gives index 2.
			index = Integer.parseInt(prop[2]);
		} catch (NumberFormatException e) {
			return null;
		}
		
		KBEntry e = null;
		// Entries are found by list position. Any index at or past the end appends a new entry, so
		// numbers are expected to appear first in order 0, 1, 2.
		if (index >= entries.size()) {
			e = new KBEntry(index);
			entries.add(e);
		} else {
			e = (KBEntry)entries.get(index);
		}
		
		// The entry is already in the list before the field name is checked. A line with an
		// unknown field or a bad type still leaves an entry in the table, and the caller keeps the
		// line as a plain property.
		if (prop[1].equals(DIR)) {
			e.setDir(val);
		} else if (prop[1].equals(FILENAME)) {
			e.setFilename(val);
		} else if (prop[1].equals(SEARCHSTR)) {
			e.setSearchStr(val);
		} else if (prop[1].equals(TYPE)) {
			try {
				e.setType(Integer.parseInt(val));
			} catch (NumberFormatException ex) {
				// A non-numeric type rejects the line. The entry keeps its previous type.
				return null;
			}
		} else if (prop[1].equals(HINT)) {
			e.setHint(val);
		} else if (prop[1].equals(ISSUE)) {
			e.setIssue(val);
		} else if (prop[1].equals(WORKAROUND)) {
			e.setWorkaround(val);
		} else  if (prop[1].equals(FIXDETAILS)) {
			e.setFixDetails(val);
		} else
			return null;
		// The same entry object is returned for every field with the same number; the caller adds
		// it to the property list only once.
		return e;
	}
	
	/**
	 * Updates the viewer when an entry changes.
	 * @param e The entry that changed
	 * @param property
	 */
	public void entryChanged(KBEntry e, String property) {
		// Only the changed column of this row is redrawn.
		tableViewer.update(e, new String[] {property});
		editor.setFormsDirty(true);
	}

	
	/**
	 * Called when the add button is pressed.
	 */
	protected void onAdd() {
		// Numbered by the current size, which is the next free number because deletes renumber
		// from 0.
		KBEntry e = new KBEntry(entries.size());
		entries.add(e);
		
		// Also appended to the editor's property list so it is written out with the other
		// properties.
		ArrayList props = editor.getPropertyList().getProperties();
		props.add(e);
		
		// The placeholder text makes these fields non-empty, so toString writes them.
		e.setDir(Messages.getString("KBPage.Directory")); //$NON-NLS-1$
		e.setFilename(Messages.getString("KBPage.Filename")); //$NON-NLS-1$
		e.setSearchStr(Messages.getString("KBPage.SearchString")); //$NON-NLS-1$
		e.setType(0);
		
		tableViewer.refresh();
		editor.setFormsDirty(true);
	}
	
	/**
	 * Called when the delete button is pressed.
	 */
	protected void onDelete() {
		IStructuredSelection sel = (IStructuredSelection)tableViewer.getSelection();
		// Nothing selected gives null and the press is ignored.
		KBEntry e = (KBEntry)sel.getFirstElement();
		
		if (e != null) {
			entries.remove(e);
			
			ArrayList props = editor.getPropertyList().getProperties();
			props.remove(e);
			
			// Renumber the entries
			renumberEntries();
			tableViewer.refresh();
			editor.setFormsDirty(true);
		}
	}
	
	/**
	 * Changes the numbers assigned to each entry starting from 0.
	 */
	private void renumberEntries() {
		for (int i = 0; i < entries.size(); i++) {
			KBEntry e = (KBEntry)entries.get(i);
			e.setNum(i);
		}
	}
	
	/**
	 * Called when the editor tries to parse a new file.
	 */
	public void clear() {
		// Only the list is emptied. The viewer shows the change after refresh().
		entries.clear();
	}
	
	/**
	 * Refreshes the view after the underlying list of entries has changed.
	 */
	public void refresh() {
		tableViewer.refresh();
	}

	/**
	 * Implements the methods required to implement the IStructuredContentProvider
	 * interface.
	 */
	class KBContentProvider implements IStructuredContentProvider {

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object parent) {
			// The viewer input is ignored. This always returns the current entries list, in order.
			return entries.toArray();
		}
		
	}
}
