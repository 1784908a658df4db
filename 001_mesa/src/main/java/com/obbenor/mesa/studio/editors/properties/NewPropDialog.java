/*
 * Asks the user for a new property's name and value in a modal shell and keeps them for the
 * caller. The constructor builds the shell, places this composite inside it, lays out two labelled
 * text fields and an OK button, and then runs its own event loop, so it returns only once the
 * shell is disposed. Pressing OK with a non-empty name copies both texts and closes the shell.
 * After that the getters report the two texts, and they return null if the shell was closed any
 * other way.
 */
package com.obbenor.mesa.studio.editors.properties;

import com.obbenor.mesa.studio.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewPropDialog extends Composite
{
  private Shell dialog = null;
  private Label label = null;
  private Text name = null;
  private Label label1 = null;
  private Text value = null;
  private Button okButton = null;
  /**
   * Stay null until OK succeeds, which lets the caller tell a cancelled dialog from a completed
   * one.
   */
  String nameStr;
  String valStr;
    
  public NewPropDialog(Shell parent)
  {
    super(parent, SWT.NONE);
    dialog = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
    dialog.setText(Messages.getString("NewPropDialog.NewProperty")); //$NON-NLS-1$
    
    // show the modal dialog
    this.setParent(dialog);
    initialize();
    dialog.setLayout(new FillLayout());
    // Width fixed at 300 pixels, height computed from the grid content.
    dialog.setSize(dialog.computeSize(300, SWT.DEFAULT));
    dialog.open();
    
    Display display = parent.getDisplay();
    
    // Blocks the caller here, dispatching events until onOK or the window's close control disposes
    // the shell.
    while (!dialog.isDisposed())
    { 
      if (!display.readAndDispatch()) display.sleep();
    }
  }

  private void initialize()
  {
    GridData gridData4 = new GridData();
    GridData gridData3 = new GridData();
    GridData gridData2 = new GridData();
    GridLayout gridLayout1 = new GridLayout();

    label = new Label(this, SWT.NONE);
    name = new Text(this, SWT.BORDER);
    label1 = new Label(this, SWT.NONE);
    value = new Text(this, SWT.BORDER);
    okButton = new Button(this, SWT.NONE);

    label.setText(Messages.getString("NewPropDialog.Name")); //$NON-NLS-1$
    label1.setText(Messages.getString("NewPropDialog.Value")); //$NON-NLS-1$
    // Two columns: each label sits beside its text field, and the button takes a row of its own.
    this.setLayout(gridLayout1);
    gridLayout1.numColumns = 2;
    gridData2.grabExcessHorizontalSpace = true;
    gridData2.horizontalAlignment = GridData.FILL;
    name.setLayoutData(gridData2);
    gridData3.grabExcessHorizontalSpace = true;
    gridData3.horizontalAlignment = GridData.FILL;
    value.setLayoutData(gridData3);
    okButton.setText(Messages.getString("NewPropDialog.OK")); //$NON-NLS-1$
    okButton.setLayoutData(gridData4);
    // These settings come after setLayoutData and still take effect, because the same GridData
    // object is read when the shell is laid out.
    gridData4.horizontalSpan = 2;
    gridData4.horizontalAlignment = GridData.CENTER;
    
    // Only a starting size; the constructor sizes the shell from the layout, 300 wide.
    this.setSize(new Point(300, 82));
    
    okButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        onOK();
      }
    });
  }

  protected void onOK()
  {
    // An empty name keeps the dialog open behind an error message, so nameStr stays null until a
    // name is given.
    if (name.getText().length() == 0)
    {
      MessageDialog.openError((Shell) getParent(), Messages.getString("NewPropDialog.ValidationError"), //$NON-NLS-1$
          Messages.getString("NewPropDialog.NameEmpty")); //$NON-NLS-1$
      return;
    }
    
    // The texts are read before closing because closing the shell disposes these widgets.
    nameStr = name.getText();
    valStr = value.getText();
    
    ((Shell) getParent()).close();
  }
  
  public String getPropName()
  {
    return nameStr;
  }
  
  public String getPropValue()
  {
    return valStr;
  }

}
