package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A list dialog field whose elements have check boxes. Checking or unchecking an element goes
 * to the list adapter as a selection change.
 */
public class CheckedListDialogField extends ListDialogField {

	private List fCheckedElements = new ArrayList();

	/**
	 * Whether addElements adds elements checked.
	 */
	private boolean fCheckAddedElements;

	public CheckedListDialogField(IListAdapter adapter, String[] customButtonLabels,
			ILabelProvider lprovider, boolean checkAddedElements) {
		super(adapter, customButtonLabels, lprovider);
		fCheckAddedElements = checkAddedElements;
	}

	protected TableViewer createTableViewer(Composite parent) {
		final CheckboxTableViewer viewer = CheckboxTableViewer.newCheckList(parent,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				if (event.getChecked()) {
					if (!fCheckedElements.contains(event.getElement()))
						fCheckedElements.add(event.getElement());
				} else {
					fCheckedElements.remove(event.getElement());
				}
				fListAdapter.selectionChanged(CheckedListDialogField.this);
			}
		});
		return viewer;
	}

	protected void elementAdded(Object element) {
		if (fCheckAddedElements && !fCheckedElements.contains(element)) {
			fCheckedElements.add(element);
		}
	}

	/**
	 * Adds the elements, then shows their check states.
	 */
	public void addElements(List elements) {
		super.addElements(elements);
		if (fTable != null && !fTable.getControl().isDisposed()) {
			((CheckboxTableViewer) fTable).setCheckedElements(fCheckedElements.toArray());
		}
	}

	/**
	 * @return the checked elements, in the order they were checked
	 */
	public List getCheckedElements() {
		return new ArrayList(fCheckedElements);
	}

}
