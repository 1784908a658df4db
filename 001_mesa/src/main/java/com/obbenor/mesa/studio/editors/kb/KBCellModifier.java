/*
 * Connects the knowledge base table's cell editors to KB entries. getValue reads the field of an
 * entry named by the column property, and modify writes the edited value back, then asks the page
 * to update that cell and mark the editor dirty. Every cell is editable. The type column is
 * exchanged as an Integer index, which matches the combo editor KBPage sets up for column 3; every
 * other column is exchanged as a string.
 */
package com.obbenor.mesa.studio.editors.kb;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class implements the editing of each column of each row.
 */
public class KBCellModifier  implements ICellModifier {
	protected KBPage kbPage;
	
	public KBCellModifier(KBPage kbPage) {
		this.kbPage = kbPage;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
	 */
	public boolean canModify(Object element, String property) {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
	 */
	public Object getValue(Object element, String property) {
		KBEntry e = (KBEntry)element;
		// A text cell editor takes no null: an unset field is edited as "", which toString leaves out.
		if (property.equals(KBPage.DIR)) {
			return e.getDir() == null ? "" : e.getDir(); //$NON-NLS-1$
		} else if (property.equals(KBPage.FILENAME)) {
			return e.getFilename() == null ? "" : e.getFilename(); //$NON-NLS-1$
		} else if (property.equals(KBPage.SEARCHSTR)) {
			return e.getSearchStr() == null ? "" : e.getSearchStr(); //$NON-NLS-1$
		} else if (property.equals(KBPage.TYPE)) {
			// Boxed because the combo cell editor works with an Integer index into KBEntry.types.
			return new Integer(e.getType());
		} else if (property.equals(KBPage.HINT)) {
			return e.getHint() == null ? "" : e.getHint(); //$NON-NLS-1$
		} else if (property.equals(KBPage.ISSUE)) {
			return e.getIssue() == null ? "" : e.getIssue(); //$NON-NLS-1$
		} else if (property.equals(KBPage.WORKAROUND)) {
			return e.getWorkaround() == null ? "" : e.getWorkaround(); //$NON-NLS-1$
		} else if (property.equals(KBPage.FIXDETAILS)) {
			return e.getFixDetails() == null ? "" : e.getFixDetails(); //$NON-NLS-1$
		}
		
		// A property matching no column yields null.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value) {
		// Here the viewer passes the table row, not the entry as in getValue, so the entry is read
		// from the item's data.
		TableItem item = (TableItem)element;
		KBEntry e = (KBEntry)item.getData();
		
		if (property.equals(KBPage.DIR))
			e.setDir((String)value);
		else if (property.equals(KBPage.FILENAME))
			e.setFilename((String)value);
		else if (property.equals(KBPage.SEARCHSTR))
			e.setSearchStr((String)value);
		else if (property.equals(KBPage.TYPE))
			e.setType(((Integer)value).intValue());
		else if (property.equals(KBPage.HINT))
			e.setHint((String)value);
		else if (property.equals(KBPage.ISSUE))
			e.setIssue((String)value);
		else if (property.equals(KBPage.WORKAROUND))
			e.setWorkaround((String)value);
		else if (property.equals(KBPage.FIXDETAILS))
			e.setFixDetails((String)value);
		
		// Called after the field is set, so the viewer redraws only this column with the new
		// value.
		kbPage.entryChanged(e, property);
	}

}
