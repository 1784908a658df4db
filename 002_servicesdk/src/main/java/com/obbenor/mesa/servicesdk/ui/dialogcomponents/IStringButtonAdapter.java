package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

/**
 * Adapter to be used with StringButtonDialogField.
 */
public interface IStringButtonAdapter {
	
	/**
	 * Will be invoked when the browse button is pressed.
	 * @param field the dialog field
	 */
	void changeControlPressed(DialogField field);

}
