/*
 * Supplies the text for each column of the knowledge base table from a KB entry, in the same
 * column order as the table. No column has an image.
 */
package com.obbenor.mesa.studio.editors.kb;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class KBLabelProvider extends LabelProvider implements ITableLabelProvider {
	public String getColumnText(Object element, int columnIndex) {
		KBEntry e = (KBEntry)element;
		String val = null;
		switch(columnIndex) {
		case 0:
			val = e.getDir();
			break;
		case 1:
			val = e.getFilename();
			break;
		case 2:
			val = e.getSearchStr();
			break;
		case 3:
			// Type is stored as a number and shown through its label.
			val = KBEntry.typeFromInt(e.getType());
			break;
		case 4:
			val = e.getHint();
			break;
		case 5:
			val = e.getIssue();
			break;
		case 6:
			val = e.getWorkaround();
			break;
		case 7:
			val = e.getFixDetails();
			break;
		};
		// Unset fields, and column indexes past 7, show as empty text.
		if (val == null)
			return ""; //$NON-NLS-1$
		return val;
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
