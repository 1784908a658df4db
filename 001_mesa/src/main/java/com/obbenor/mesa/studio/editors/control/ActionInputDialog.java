/*
 * Builds and runs a modal dialog that collects the command parameters, and optionally an input
 * file, for launching an action described by ActionMetaData. open lays out a label and a text
 * field per parameter, adds a path field with a browse button when the action needs input, then
 * runs the display event loop until the shell is disposed. One listener serves OK, Cancel and
 * browse. On OK it checks entries, opens the input file into src and joins the non-blank
 * parameters into arguments before closing, and open returns true only then.
 */
package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.woodstock.services.webdav.client.ActionMetaData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.InputSource;

/**
 * Launch a modal dialog in order to get user input for
 * launching an action.
 */

public class ActionInputDialog extends Dialog {
	/**
	 * Vertical gaps in pixels: from a label down to its text field, and from a text field down to
	 * the next label.
	 */
	private int yIncrementBetweenLabelAndText = 20;
	private int yIncrementBetweenParms = 30;
	
	/**
	 * Set only when OK passes every check; open returns it.
	 */
	protected boolean okay = false;
	protected Button btnFileDlg = null;
	/**
	 * Stays null unless the action requires input, which is how the OK handler knows whether to
	 * check a file path.
	 */
	protected Text inputSourceText = null;
	private Shell parent = null;
	
	protected ActionMetaData meta = null;
	/**
	 * One Text per command parameter, in parameter order, so index i matches meta's parameter i
	 * when OK is checked.
	 */
	protected Vector textFields = null;
	public String arguments = null;
	public InputSource src = null;
	
	public ActionInputDialog(Shell parent, ActionMetaData meta) {
		super(parent);
		this.parent = parent;
		this.meta = meta;
	}
	
	public boolean open() {
		// Modal dialog
		final Shell dialog = new Shell(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		dialog.setText(Messages.getString("ActionInputDialog.title", new Object[] {meta.getLabelName()}));
		// y is the running top edge for the next widget. Each block adds to it, and the final
		// value sizes the shell.
		int y = 15;
		
		// Parameters
		int size = meta.getCommandParameterCount();
		textFields = new Vector(size);
		String parmName = null;
		Text text = null;
		Label label = null;
		for (int i = 0; i < size; i++) {
			label = new Label(dialog, SWT.NONE);
			label.setBounds(new Rectangle(10,y,500,17));
			parmName = meta.getCommandParameter(i);
			// Required parameters show their name with a colon; optional ones use the localized
			// optional form.
			if (meta.isCommandParameterRequired(i)) {
				parmName = parmName + ":";
			} else {
				parmName = Messages.getString("ActionInputDialog.optional", new Object[] {parmName});
			}
			label.setText(parmName);
			y += yIncrementBetweenLabelAndText;
			text = new Text(dialog, SWT.BORDER);
			text.setBounds(new Rectangle(10,y,500,24));
			textFields.add(text);
			
			y += yIncrementBetweenParms;
		}
		
		// Input source
		if (meta.isInputRequired()) {
			label = new Label(dialog, SWT.NONE);
			label.setBounds(new Rectangle(10,y,500,17));
			label.setText(Messages.getString("ActionInputDialog.inputSource"));
			y += yIncrementBetweenLabelAndText;
			inputSourceText = new Text(dialog, SWT.BORDER);
			inputSourceText.setBounds(new Rectangle(10,y,400,24));
			btnFileDlg = new Button(dialog, SWT.NONE);
			btnFileDlg.setBounds(new Rectangle(425, y -1, 75, 27));
			btnFileDlg.setText(Messages.getString("BROWSE"));
			y += yIncrementBetweenParms;
		}
		
		y += 10;
		final Button btnOK = new Button(dialog, SWT.NONE);
		btnOK.setBounds(new Rectangle(175, y, 75, 27));
		btnOK.setText(Messages.getString("OK"));
		Button btnCancel = new Button(dialog, SWT.NONE);
		btnCancel.setBounds(new Rectangle(270, y, 75, 27));
		btnCancel.setText(Messages.getString("CANCEL"));
		// With two parameters and no input, y goes 15, 65, 115, then 125 for the buttons and 195
		// here, so the shell is 530 by 195.
		y += yIncrementBetweenParms + 40;
		dialog.setSize(new Point(530, y));
		Rectangle rect = parent.getBounds();
		// Places the dialog 20 pixels right of and below the parent's top-left corner.
		dialog.setLocation(rect.x + 20, rect.y + 20);

		Listener btnListener = new Listener() {
			public void handleEvent(Event event) {
				// Make sure we got what we needed
				if (event.widget == btnOK) {
					String inputSrcTxt = null;
					
					// If the input source is required, make sure it's there and that you can
					// get to it.
					if (inputSourceText != null) {
						inputSrcTxt = inputSourceText.getText();
						// An empty path keeps the dialog open, because returning here skips the
						// close at the end.
						if (inputSrcTxt.length() == 0) {
							MessageDialog.openError(dialog.getShell(), Messages.getString("ActionInputDialog.inputSourceRequired"), Messages.getString("ActionInputDialog.inputSourceBlank"));
							return;
						} else {
							try {
								// The opened stream is handed out through src. This dialog closes it
								// only when a blank required entry keeps the dialog open.
								src = new InputSource(new FileInputStream(inputSrcTxt));
							} catch (FileNotFoundException fnfe) {
								MessageDialog.openError(dialog.getShell(), Messages.getString("ActionInputDialog.inputSourceRequired"), fnfe.getLocalizedMessage());
								return;
							}
						}
					}
					
					// Put the arguments together
					StringBuffer sb = new StringBuffer();
					String txt = null;
					boolean needSpace = false;
					int size = textFields.size();
					for (int i = 0; i < size; i++) {
						txt = ((Text) textFields.get(i)).getText();
						// Blank optional parameters are left out of arguments rather than joined
						// as empty strings.
						if (txt.length() == 0) {
							if (meta.isCommandParameterRequired(i)) {
								if (src != null) {
									try { src.getByteStream().close(); } catch (java.io.IOException ioe) { }
									src = null;
								}
								MessageDialog.openError(dialog.getShell(), Messages.getString("ActionInputDialog.requiredEntry"), Messages.getString("ActionInputDialog.entryBlank"));
								return;
							}
						} else {
							// A space goes only between kept entries, so "a", a blank optional
							// entry, then "b" give "a b".
							if (needSpace) {
								sb.append(" ");
							}
							sb.append(txt);
							needSpace = true;
						}
					}
					arguments = sb.toString();
					
					okay = true;
					
				} else {
					if (btnFileDlg != null) {
						if (event.widget == btnFileDlg) {
							FileDialog fd = new FileDialog(dialog, SWT.NONE);
							String val = fd.open();
							if (val != null) {
								inputSourceText.setText(val);
							}
							// Returning keeps the dialog open after browsing, so the user can
							// still press OK or Cancel.
							return;
						}
					}
				}
				// Reached after a successful OK or Cancel. Closing disposes the shell, which ends
				// the loop in open.
				dialog.close();
			}
		};
		btnOK.addListener(SWT.Selection, btnListener);
		btnCancel.addListener(SWT.Selection, btnListener);
		if (btnFileDlg != null) {
			btnFileDlg.addListener(SWT.Selection, btnListener);
		}

		dialog.open();
		Display display = parent.getDisplay();
		// Dispatching events here makes open block until the dialog is gone, and only then report
		// okay.
		while (!dialog.isDisposed()) 
			if (!display.readAndDispatch()) display.sleep();
		return okay;
	}
}
