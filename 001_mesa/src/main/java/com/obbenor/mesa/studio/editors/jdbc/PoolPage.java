/*
 * A page for editing pools that shows a list of pool names, a property pane for the selected pool,
 * and Add and Delete buttons. The page owns a PoolModel that it shares with the property pane.
 * During parsing the editor calls clear, fills the model through createPoolEntry, and then calls
 * refresh to redraw the list and select its first pool. The pane listens to the list viewer, so it
 * gets each selection change. Adding or deleting a pool marks the editor's forms dirty.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import com.obbenor.mesa.studio.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class PoolPage extends Composite {
	private JDBCPropertyEditor editor;
	private PoolModel model;
	private ListViewer listViewer;
	private PoolPropertyPage propPage;
	
	public PoolPage(JDBCPropertyEditor editor, Composite parent) {
		super(parent, SWT.NONE);
		this.editor = editor;
		model = new PoolModel();
		// In this three-column grid the list spans two columns and the pane takes the third,
		// growing sideways; the two buttons then fill the first two cells of the next row.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 4;
		setLayout(layout);
		List list = new List(this, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL);
		GridData grid = new GridData();
		grid.horizontalSpan = 2;
		grid.grabExcessVerticalSpace = true;
		grid.horizontalAlignment = GridData.FILL;
		grid.verticalAlignment = GridData.FILL;
		grid.widthHint = 200;
		list.setLayoutData(grid);
		createListViewer(list);
		propPage = new PoolPropertyPage(editor, model, this, SWT.NONE);
		grid = new GridData();
		grid.grabExcessHorizontalSpace = true;
		grid.horizontalAlignment = GridData.FILL;
		grid.verticalAlignment = GridData.BEGINNING;
		propPage.setLayoutData(grid);
		
		listViewer.addSelectionChangedListener(propPage);
		
		Button addButton = new Button(this, SWT.PUSH);
		addButton.setText(Messages.getString("PoolPage.Add")); //$NON-NLS-1$
		grid = new GridData();
		grid.widthHint = 80;
		addButton.setLayoutData(grid);
		
		Button delButton = new Button(this, SWT.PUSH);
		delButton.setText(Messages.getString("PoolPage.Delete")); //$NON-NLS-1$
		grid = new GridData();
		grid.widthHint = 80;
		delButton.setLayoutData(grid);
		
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onAddPool();
			}
		});
		
		delButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onDeletePool();
			}
		});
		
	}
	
	private void createListViewer(List list) {
		listViewer = new ListViewer(list);
		listViewer.setContentProvider(new PoolContentProvider());
		listViewer.setLabelProvider(new PoolLabelProvider());
		// The model itself is the input, and the content provider turns it into pool names.
		listViewer.setInput(model);
	}
	
	public PoolEntry createPoolEntry(String prop, String val) {
		return model.createPoolEntry(prop, val);
	}

	/**
	 * Keeps asking until a name not already in the model is entered or the dialog is cancelled; a
	 * duplicate name shows an error and the dialog opens again.
	 */
	public void onAddPool() {
		InputDialog in;
		String poolName;
		while (true) {
			in = new InputDialog(getShell(), Messages.getString("PoolPage.AddPool"), Messages.getString("PoolPage.NewPoolName"), "", null); //$NON-NLS-1$ //$NON-NLS-2$
			in.open();
			if (in.getReturnCode() == InputDialog.CANCEL) {
				return;
			}
			poolName = in.getValue();
			if (model.getPool(poolName) == null) {
				break;
			}
			MessageDialog.openError(editor.getContainer().getShell(), Messages.getString("PoolPage.DuplicatePool"),  //$NON-NLS-1$
							Messages.getString("PoolPage.ThePoolQuote") + poolName + Messages.getString("PoolPage.AlreadyExists")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		model.addPool(poolName);
		listViewer.refresh();
		// Selecting the new name fires the listener, so the pane receives the new pool at once.
		listViewer.setSelection(new StructuredSelection(poolName));
		editor.setFormsDirty(true);
	}

	public void onDeletePool() {
		IStructuredSelection sel = (IStructuredSelection)listViewer.getSelection();
		// Acts only when exactly one pool is selected.
		if (sel.size() != 1) {
			return;
		}
		String poolName = (String)sel.getFirstElement();
		HashMap pool = model.getPool(poolName);
		// Each entry of the pool is also removed from the editor's property list, so its lines go
		// with the pool; this must happen before deletePool, because the entries are found through
		// the pool's map.
		ArrayList props = editor.getPropertyList().getProperties();
		Iterator iter = pool.values().iterator();
		while (iter.hasNext()) {
			ArrayList entries = (ArrayList)iter.next();
			for (int i = 0 ; i < entries.size() ; i++) {
				props.remove(entries.get(i));
			}
		}
		model.deletePool(poolName);
		listViewer.refresh();
		editor.setFormsDirty(true);
	}
	
	public void clear() {
		model.clear();
	}
	
	/**
	 * Selects the first pool so that the pane shows it after a parse; when the list is empty,
	 * nothing is selected.
	 */
	public void refresh() {
		listViewer.refresh();
		Object o = listViewer.getElementAt(0);
		if (o != null) {
			listViewer.setSelection(new StructuredSelection(o));
		}
	}
}
