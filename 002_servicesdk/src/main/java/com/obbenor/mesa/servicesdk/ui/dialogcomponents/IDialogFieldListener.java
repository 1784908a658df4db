package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

/**
 * A dialog field listener can be added to a dialog field and gets informed about changes of
 * the dialog field's value.
 * 
 * see DialogField
 */
public interface IDialogFieldListener {

	/**
	 * Is called after the field's value has changed.
	 * 
	 * @param field the dialog field of which the value changed.
	 */
	public void dialogFieldChanged(DialogField field);

}
