/*
 * Turns DataModel elements into table cell texts, with no images.
 */
package com.obbenor.mesa.ui.common.datamodel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Table labels of the elements of a DataModel: column i shows the element's property columns[i].
 */
public class DataModelTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	private DataModel model;
	private String[] columns;

	public DataModelTableLabelProvider(DataModel model, String[] columns) {
		this.model = model;
		this.columns = columns;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Reads through the model, so an unknown property name throws IllegalArgumentException,
		// and a column index past columns throws ArrayIndexOutOfBoundsException.
		Object value = model.getValue(element, columns[columnIndex]);
		// Null shows as an empty cell.
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}
}
