package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

/**
 * The EditTableDialogField adapter class to adapt a EditTableDialogField.
 * Clients can implement a modify listener to react on user interaction.
 * Clients can define buttons which can be used in any way by the button pressed method. 
 */
public interface IEditTableAdapter {

	/**
	 * Is called when a button has been pressed.
	 * 
	 * @param index The index of the button that has been pressed.
	 */
	void buttonSelected(int index);

	/**
	 * Is called when a selection has been changed.
	 * @param field the dialog field.
	 */
	void selectionChanged(EditTableDialogField field);

	/**
	 * Is called when the list has been double clicked. 
	 * @param field the dialog field.
	 * 
	 */
	void doubleClicked(EditTableDialogField field);


}
