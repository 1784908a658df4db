package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A label over a list of elements, with optional buttons beside it. Selection changes, double
 * clicks and button presses go to the list adapter.
 */
public class ListDialogField extends DialogField {

	protected IListAdapter fListAdapter;
	protected ILabelProvider fLabelProvider;
	protected List fElements = new ArrayList();
	private String[] fButtonLabels;
	protected TableViewer fTable;

	/**
	 * @param adapter gets the list's events
	 * @param buttonLabels labels of the buttons beside the list, or null for none
	 * @param lprovider gives the elements' texts and images
	 */
	public ListDialogField(IListAdapter adapter, String[] buttonLabels, ILabelProvider lprovider) {
		super();
		fListAdapter = adapter;
		fButtonLabels = buttonLabels;
		fLabelProvider = lprovider;
	}

	/**
	 * The label takes a row of its own, the list the row below it: every column, less one for
	 * the buttons if there are any.
	 */
	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Label label = getLabelControl(parent);
		label.setLayoutData(gridDataForLabel(nColumns));
		boolean hasButtons = fButtonLabels != null && fButtonLabels.length > 0;
		Control list = getListControl(parent);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = hasButtons ? Math.max(1, nColumns - 1) : nColumns;
		gd.heightHint = 120;
		list.setLayoutData(gd);
		if (!hasButtons) {
			return new Control[] { label, list };
		}
		Control buttons = getButtonBox(parent);
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		return new Control[] { label, list, buttons };
	}

	/**
	 * Creates the list on first call.
	 */
	public Control getListControl(Composite parent) {
		if (fTable == null) {
			fTable = createTableViewer(parent);
			fTable.setContentProvider(ArrayContentProvider.getInstance());
			fTable.setLabelProvider(fLabelProvider);
			fTable.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					fListAdapter.selectionChanged(ListDialogField.this);
				}
			});
			fTable.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					fListAdapter.doubleClicked(ListDialogField.this);
				}
			});
			fTable.setInput(fElements);
		}
		return fTable.getControl();
	}

	protected TableViewer createTableViewer(Composite parent) {
		return new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	private Control getButtonBox(Composite parent) {
		Composite box = new Composite(parent, SWT.NONE);
		box.setLayout(new GridLayout());
		for (int i = 0; i < fButtonLabels.length; i++) {
			if (fButtonLabels[i] == null) {
				continue;
			}
			final int index = i;
			Button button = new Button(box, SWT.PUSH);
			button.setText(fButtonLabels[i]);
			button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					fListAdapter.customButtonPressed(ListDialogField.this, index);
				}
			});
		}
		return box;
	}

	/**
	 * Adds the elements the list does not hold yet, at its end.
	 */
	public void addElements(List elements) {
		for (Object element : elements) {
			if (!fElements.contains(element)) {
				fElements.add(element);
				elementAdded(element);
			}
		}
		if (fTable != null && !fTable.getControl().isDisposed()) {
			fTable.refresh();
		}
		dialogFieldChanged();
	}

	/**
	 * Called for each element addElements adds.
	 */
	protected void elementAdded(Object element) {
	}

	/**
	 * @return a copy of the list's elements
	 */
	public List getElements() {
		return new ArrayList(fElements);
	}

}
