package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

/**
 * The list dialog field adapter class to adapt a list dialog field.
 * Clients can implement a modify listener to react on user interaction.
 * Clients can define buttons which can be used in any way by the button pressed method.
 * 
 * see  ListDialogField
 */
public interface IListAdapter {
	
	/**
	 * Is called when a button has been pressed.
	 * 
	 * @param field The field which holds the button.
	 * @param index The index of the button that has been pressed.
	 */	
	void customButtonPressed(ListDialogField field, int index);	
	
	/**
	 * Is called when a selection has been changed.
	 * @param field the dialog field.
	 * 
	 */
	void selectionChanged(ListDialogField field);

	/**
	 * Is called when a the list has been double clicked. 
	 * @param field the dialog field.
	 * 
	 */
	void doubleClicked(ListDialogField field);

	
}
