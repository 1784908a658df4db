/*
 * Builds an SWT panel of caption labels and bordered lists on a white five-column grid, and offers
 * a main method that shows the panel alone in a shell. The constructor calls initialize, which
 * creates every widget with this composite as its parent. The grid places children in the order
 * they are created, so that order decides where each widget lands. The style model is created
 * lazily and then kept in a field.
 */
package com.obbenor.mesa.tools.css.forms;

import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.model.GISStyleModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class GISStylePropertiesForm extends Composite {

	private List cssList = null;

	private List selectorList = null;

	private Label cssLabel = null;

	private Label nameLabel = null;

	private List testList = null;

	private Label titleLabel = null;

	private Label placeholderLabel = null;

	private Label spacerLabel = null;

	private Label valueLabel = null;

	private List styleList = null;

	private GISStyleModel styleModel = null;

	/**
	 * Creates the model on the first call and returns that same instance on every later call.
	 */
	private GISStyleModel getStyleModel() {
		if (styleModel == null)
			styleModel = new GISStyleModel();
		return styleModel;
	}

	public static void main(String[] args) {
		Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(new Point(300, 200));
		new GISStylePropertiesForm(shell, SWT.NONE);
		shell.open();
		// Dispatches pending events and sleeps while none are queued, until the shell is closed;
		// the display is disposed only after this loop ends.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	public GISStylePropertiesForm(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	private void initialize() {
		titleLabel = new Label(this, SWT.NONE);
		titleLabel.setText(Messages.getString("GISStylePropertiesForm.0")); //$NON-NLS-1$
		titleLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cssLabel = new Label(this, SWT.NONE);
		cssLabel.setText(Messages.getString("GISStylePropertiesForm.1")); //$NON-NLS-1$
		cssLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		nameLabel = new Label(this, SWT.NONE);
		nameLabel.setText(Messages.getString("GISStylePropertiesForm.2")); //$NON-NLS-1$
		nameLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		valueLabel = new Label(this, SWT.NONE);
		// The placeholder still takes the fifth cell of the first row, even though the value
		// label's text is set after it. Title, css, name, value and placeholder fill row one; the
		// four lists and the spacer fill row two.
		placeholderLabel = new Label(this, SWT.NONE);
		valueLabel.setText(Messages.getString("GISStylePropertiesForm.5")); //$NON-NLS-1$
		valueLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		styleList = new List(this, SWT.BORDER);
		testList = new List(this, SWT.BORDER);
		testList.add("test"); //$NON-NLS-1$
		cssList = new List(this, SWT.BORDER);
		selectorList = new List(this, SWT.BORDER);
		spacerLabel = new Label(this, SWT.NONE);
		spacerLabel.setText(""); //$NON-NLS-1$
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		this.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.setLayout(gridLayout);
		// In main, the shell's FillLayout resizes the composite to fill the shell when it lays
		// out, so this size holds only where the parent leaves the size alone.
		this.setSize(new Point(324, 110));
	}
	
}
