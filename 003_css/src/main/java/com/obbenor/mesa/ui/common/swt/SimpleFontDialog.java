/*
 * Builds its shell anew on every call to open and runs a modal event loop until the shell closes.
 * The family list is filled from the display's scalable fonts, and selecting a row replaces the
 * preview label's font. OK stores the selected family as the result before closing; Cancel, or
 * closing the window, leaves it null. The dialog owns the preview font and disposes it when it is
 * replaced and after the loop.
 */
package com.obbenor.mesa.ui.common.swt;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Picks a font family: a list of the families installed, a preview, and Reset (back to the system
 * font), OK and Cancel buttons whose texts can be set.
 */
public class SimpleFontDialog extends Dialog {

	/**
	 * The button and preview texts are read only inside open, so the setters must be called before
	 * it.
	 */
	private String resetText = "Reset"; //$NON-NLS-1$
	private String previewText = "Preview"; //$NON-NLS-1$
	private String okText = "OK"; //$NON-NLS-1$
	private String cancelText = "Cancel"; //$NON-NLS-1$

	private FontData result;
	private Font previewFont;

	public SimpleFontDialog(Shell parent) {
		super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
	}

	public void setResetText(String resetText) {
		this.resetText = resetText;
	}

	public void setPreviewText(String previewText) {
		this.previewText = previewText;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	/**
	 * Blocks until the dialog closes.
	 * 
	 * @return the chosen family at size 12, or null when cancelled
	 */
	public FontData open() {
		final Shell shell = new Shell(getParent(), getStyle());
		final Display display = shell.getDisplay();
		shell.setText(getText() == null ? "" : getText()); //$NON-NLS-1$
		// Three equal columns: the list and the preview span all three, and each button takes one.
		shell.setLayout(new GridLayout(3, true));

		final List families = new List(shell, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		// The case-insensitive set drops the repeats one family has across its faces and sorts the
		// names for the list.
		Set names = new TreeSet(String.CASE_INSENSITIVE_ORDER);
		// A null face name asks for every font; true keeps only scalable ones.
		FontData[] fonts = display.getFontList(null, true);
		for (int i = 0; i < fonts.length; i++)
			names.add(fonts[i].getName());
		families.setItems((String[]) names.toArray(new String[names.size()]));
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		listData.heightHint = 200;
		listData.widthHint = 300;
		families.setLayoutData(listData);

		final Label preview = new Label(shell, SWT.BORDER | SWT.CENTER);
		preview.setText(previewText);
		GridData previewData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		previewData.heightHint = 40;
		preview.setLayoutData(previewData);

		final String systemFamily = display.getSystemFont().getFontData()[0].getName();
		final Runnable showSelected = new Runnable() {
			public void run() {
				// The old font is disposed first, so only one preview font is alive at a time.
				if (previewFont != null)
					previewFont.dispose();
				previewFont = new Font(display, families.getSelection()[0], 12, SWT.NORMAL);
				preview.setFont(previewFont);
			}
		};
		final Runnable reset = new Runnable() {
			public void run() {
				int index = families.indexOf(systemFamily);
				// When the system family is not among the scalable fonts, the first family is
				// chosen instead.
				families.select(index < 0 ? 0 : index);
				families.showSelection();
				showSelected.run();
			}
		};
		families.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showSelected.run();
			}
		});

		button(shell, resetText).addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				reset.run();
			}
		});
		Button ok = button(shell, okText);
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Size 12 and normal style, the same as the preview.
				result = new FontData(families.getSelection()[0], 12, SWT.NORMAL);
				shell.close();
			}
		});
		button(shell, cancelText).addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		// Pressing Enter in the dialog presses OK.
		shell.setDefaultButton(ok);

		// Cleared on every open, so a reused dialog that is cancelled does not return an earlier
		// choice.
		result = null;
		// Selecting before pack means the preview label is sized with the system family's font.
		reset.run();
		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		if (previewFont != null) {
			previewFont.dispose();
			previewFont = null;
		}
		return result;
	}

	private static Button button(Shell shell, String text) {
		Button button = new Button(shell, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}
}
