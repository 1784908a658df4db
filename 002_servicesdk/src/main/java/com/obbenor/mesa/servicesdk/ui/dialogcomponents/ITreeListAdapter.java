package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

import org.eclipse.swt.events.KeyEvent;

/**
 * The tree list dialog field adapter class to adapt a tree list dialog field.
 * Clients can implement a modify listener to react on user interaction.
 * Clients can define buttons which can be used in any way by the button pressed method.
 * Clients have to provide a tree model implementation which can return the elements structure.
 */
public interface ITreeListAdapter {
	
	/**
	 * Is called when a button has been pressed.
	 * 
	 * @param field The tree list dialog field.
	 * @param index The index of the button that has been pressed.
	 */	
	void customButtonPressed(TreeListDialogField field, int index);	
	
	/**
	 * Is called when a selection has been changed.
	 * @param field the tree list dialog field.
	 */
	void selectionChanged(TreeListDialogField field);

	/**
	 * Is called when the tree has been double clicked. 
	 * @param field the tree list dialog field.
	 * 
	 */
	void doubleClicked(TreeListDialogField field);
	
	/**
	 * Is called when a key is pressed in the tree. 
	 * @param field the tree list dialog field.
	 * @param event the key event with which the key was pressed
	 */
	public void keyPressed(TreeListDialogField field, KeyEvent event);

	/**
	 * Returns the child elements of eleObj that the field's tree shows below it.
	 */
	public Object[] getChildren(TreeListDialogField field, Object eleObj);

    /**
     * Returns the parent element of objInstance in the tree model behind the field.
     */
    public Object getParent( TreeListDialogField treeListDialogField, Object objInstance );

    /**
     * Tells the tree whether element has children to show.
     */
    public boolean hasChildren(TreeListDialogField treeListDialogField, Object element);

}
