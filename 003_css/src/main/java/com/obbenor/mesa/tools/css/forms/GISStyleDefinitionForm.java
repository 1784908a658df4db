package com.obbenor.mesa.tools.css.forms;

import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.model.GISStyleModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Read-only view of one style: its description, its declaration, and the style sheets and rules it
 * appears in.
 */
public class GISStyleDefinitionForm extends Composite {

	private CLabel cLabel = null;

	private List cssList = null;

	private CLabel cLabel1 = null;

	private CLabel propertyLabel = null;

	private GISStyleModel style;

	private CLabel titleLabel = null;

	private CLabel cLabel2 = null;

	private CLabel cLabel3 = null;

	private List ruleList = null;

	private Label label2 = null;

	private Label label4 = null;

	/**
	 * Opens the form alone in a shell for previewing.
	 */
	public static void main(String[] args) {

		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(new Point(300, 200));
		new GISStyleDefinitionForm(shell, SWT.NONE);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();

	}

	public GISStyleDefinitionForm(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.verticalAlignment = GridData.FILL;
		gridData5.horizontalSpan = 2;
		gridData5.grabExcessVerticalSpace = true;
		GridData gridData4 = new GridData();
		gridData4.horizontalSpan = 1;
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 3;
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 3;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.FILL;
		GridData gridData11 = new GridData();
		gridData11.horizontalSpan = 3;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData11.horizontalAlignment = GridData.FILL;
		cLabel2 = new CLabel(this, SWT.NONE);
		cLabel2.setText(Messages.getString("GISStyleDefinitionForm.0")); //$NON-NLS-1$
		titleLabel = new CLabel(this, SWT.NONE);
		titleLabel.setText(" "); //$NON-NLS-1$
		titleLabel.setLayoutData(gridData11);
		cLabel3 = new CLabel(this, SWT.NONE);
		cLabel3.setText(Messages.getString("GISStyleDefinitionForm.2")); //$NON-NLS-1$
		propertyLabel = new CLabel(this, SWT.NONE);
		propertyLabel.setText(""); //$NON-NLS-1$
		propertyLabel.setLayoutData(gridData2);
		cLabel = new CLabel(this, SWT.NONE);
		cLabel1 = new CLabel(this, SWT.NONE);
		cLabel1.setText(Messages.getString("GISStyleDefinitionForm.4")); //$NON-NLS-1$
		// Bounds set here are replaced once the GridLayout lays out the composite.
		cLabel1.setBounds(new Rectangle(170, 26, 38, 19));
		cLabel1.setLayoutData(gridData3);
		GridData gridData = new GridData();
		gridData.verticalSpan = 1;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 1;
		gridData.horizontalAlignment = GridData.FILL;
		// Four columns. Each label row pairs a caption with a field spanning three columns, and
		// the bottom row holds the sheet list plus the rule list spanning two.
		GridLayout gl = new GridLayout();
		gl.numColumns = 4;
		this.setLayout(gl);
		cLabel.setText(Messages.getString("GISStyleDefinitionForm.5")); //$NON-NLS-1$
		cLabel.setLayoutData(gridData4);
		cLabel.setBounds(new Rectangle(21, 25, 38, 19));
		cssList = new List(this, SWT.NONE);
		cssList.setBounds(new Rectangle(19, 56, 101, 130));
		cssList.setLayoutData(gridData);
		ruleList = new List(this, SWT.NONE);
		ruleList.setLayoutData(gridData5);
		label4 = new Label(this, SWT.NONE);
		label2 = new Label(this, SWT.NONE);
		this.setSize(new Point(347, 241));
	}

	/**
	 * The style must not be null.
	 */
	public void setGISStyle(GISStyleModel style) {
		this.style = style;
		titleLabel.setText(style.getDescription());
		
		propertyLabel.setText(style.getDeclaration());
		// Every element must be a String, or toArray throws ArrayStoreException. Each call
		// replaces the list's contents.
		cssList.setItems((String[]) style.getStyleSheets().toArray(new String[0]));
		ruleList.setItems((String[]) style.getRules().toArray(new String[0]));
	}

}
