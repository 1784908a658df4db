package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A label and a combo box. Typing and choosing an item both tell the field's listener.
 */
public class ComboDialogField extends DialogField {

	private String fText = ""; //$NON-NLS-1$
	private String[] fItems = new String[0];
	private int fSelectionIndex = -1;
	private int fFlags;
	private Combo fComboControl;

	/**
	 * @param flags the SWT style of the combo, e.g. SWT.DROP_DOWN | SWT.READ_ONLY
	 */
	public ComboDialogField(int flags) {
		super();
		fFlags = flags;
	}

	/**
	 * The label takes one column, the combo the others.
	 */
	public Control[] doFillIntoGrid(Composite parent, int nColumns) {
		Label label = getLabelControl(parent);
		label.setLayoutData(gridDataForLabel(1));
		Combo combo = getComboControl(parent);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = Math.max(1, nColumns - 1);
		combo.setLayoutData(gd);
		return new Control[] { label, combo };
	}

	/**
	 * Creates the combo on first call, with the items and text set so far.
	 */
	public Combo getComboControl(Composite parent) {
		if (fComboControl == null) {
			fComboControl = new Combo(parent, fFlags);
			fComboControl.setFont(parent.getFont());
			fComboControl.setItems(fItems);
			if (fSelectionIndex != -1) {
				fComboControl.select(fSelectionIndex);
			} else {
				fComboControl.setText(fText);
			}
			fComboControl.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					valueChanged();
				}
			});
			fComboControl.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					valueChanged();
				}
			});
		}
		return fComboControl;
	}

	private void valueChanged() {
		if (isOkToUse(fComboControl)) {
			fText = fComboControl.getText();
			fSelectionIndex = fComboControl.getSelectionIndex();
		}
		dialogFieldChanged();
	}

	public String getText() {
		return fText;
	}

	public void setText(String text) {
		fText = text;
		if (isOkToUse(fComboControl)) {
			fComboControl.setText(text);
			fText = fComboControl.getText();
		}
		dialogFieldChanged();
	}

	public void setItems(String[] items) {
		fItems = items;
		fSelectionIndex = -1;
		if (isOkToUse(fComboControl)) {
			fComboControl.setItems(items);
			fText = fComboControl.getText();
		}
		dialogFieldChanged();
	}

	/**
	 * Selects the item at the index and tells the listener.
	 * @return false for an index out of range
	 */
	public boolean selectItem(int index) {
		if (index < 0 || index >= fItems.length) {
			return false;
		}
		fSelectionIndex = index;
		fText = fItems[index];
		if (isOkToUse(fComboControl)) {
			fComboControl.select(index);
		}
		dialogFieldChanged();
		return true;
	}

}
