/*
 * Lays out a view of one style on a four-column grid: its description, its declaration, and two
 * lists holding its style sheets and its rules. The constructor builds the empty widgets,
 * setGISStyle fills them, and main opens the form alone in a 300 by 200 shell for preview.
 */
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

public class GISStyleDefinitionForm extends Composite {

	private CLabel styleSheetsCaption = null;

	private List cssList = null;

	private CLabel rulesCaption = null;

	private CLabel propertyLabel = null;

	private GISStyleModel style;

	private CLabel titleLabel = null;

	private CLabel styleCaption = null;

	private CLabel propertyCaption = null;

	private List ruleList = null;

	private Label label2 = null;

	private Label label4 = null;

	/**
	 * Standalone preview: it runs the SWT event loop until the shell is closed, then disposes the
	 * display.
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
		// Grid cells fill in creation order across four columns. Row one is the caption and title
		// (span 3), row two the property caption and declaration (span 3), and row three the two
		// list captions. Row four holds the style sheet list, the rule list (span 2) and label4,
		// and label2 starts a fifth row.
		GridData ruleListData = new GridData();
		ruleListData.grabExcessHorizontalSpace = true;
		ruleListData.horizontalAlignment = GridData.FILL;
		ruleListData.verticalAlignment = GridData.FILL;
		ruleListData.horizontalSpan = 2;
		ruleListData.grabExcessVerticalSpace = true;
		GridData styleSheetsCaptionData = new GridData();
		styleSheetsCaptionData.horizontalSpan = 1;
		GridData rulesCaptionData = new GridData();
		rulesCaptionData.horizontalSpan = 3;
		GridData propertyData = new GridData();
		propertyData.horizontalSpan = 3;
		propertyData.verticalAlignment = GridData.CENTER;
		propertyData.horizontalAlignment = GridData.FILL;
		GridData titleData = new GridData();
		titleData.horizontalSpan = 3;
		titleData.verticalAlignment = GridData.CENTER;
		titleData.horizontalAlignment = GridData.FILL;
		styleCaption = new CLabel(this, SWT.NONE);
		styleCaption.setText(Messages.getString("GISStyleDefinitionForm.0")); //$NON-NLS-1$
		titleLabel = new CLabel(this, SWT.NONE);
		titleLabel.setText(" "); //$NON-NLS-1$
		titleLabel.setLayoutData(titleData);
		propertyCaption = new CLabel(this, SWT.NONE);
		propertyCaption.setText(Messages.getString("GISStyleDefinitionForm.2")); //$NON-NLS-1$
		propertyLabel = new CLabel(this, SWT.NONE);
		propertyLabel.setText(""); //$NON-NLS-1$
		propertyLabel.setLayoutData(propertyData);
		styleSheetsCaption = new CLabel(this, SWT.NONE);
		rulesCaption = new CLabel(this, SWT.NONE);
		rulesCaption.setText(Messages.getString("GISStyleDefinitionForm.4")); //$NON-NLS-1$
		// Once the grid layout runs it sets every child's bounds, so fixed bounds like these only
		// hold until the first layout.
		rulesCaption.setBounds(new Rectangle(170, 26, 38, 19));
		rulesCaption.setLayoutData(rulesCaptionData);
		GridData cssListData = new GridData();
		cssListData.verticalSpan = 1;
		cssListData.verticalAlignment = GridData.FILL;
		cssListData.grabExcessHorizontalSpace = true;
		cssListData.grabExcessVerticalSpace = true;
		cssListData.horizontalSpan = 1;
		cssListData.horizontalAlignment = GridData.FILL;
		GridLayout gl = new GridLayout();
		gl.numColumns = 4;
		this.setLayout(gl);
		styleSheetsCaption.setText(Messages.getString("GISStyleDefinitionForm.5")); //$NON-NLS-1$
		styleSheetsCaption.setLayoutData(styleSheetsCaptionData);
		styleSheetsCaption.setBounds(new Rectangle(21, 25, 38, 19));
		cssList = new List(this, SWT.NONE);
		cssList.setBounds(new Rectangle(19, 56, 101, 130));
		cssList.setLayoutData(cssListData);
		ruleList = new List(this, SWT.NONE);
		ruleList.setLayoutData(ruleListData);
		label4 = new Label(this, SWT.NONE);
		label2 = new Label(this, SWT.NONE);
		this.setSize(new Point(347, 241));
	}

	/**
	 * Replaces every shown value with those of the given style, which must be non-null. The style
	 * sheet and rule collections must hold only non-null strings: toArray into a String array
	 * throws ArrayStoreException for other types, and List.setItems rejects null entries.
	 */
	public void setGISStyle(GISStyleModel style) {
		this.style = style;
		titleLabel.setText(style.getDescription());
		
		propertyLabel.setText(style.getDeclaration());
		cssList.setItems((String[]) style.getStyleSheets().toArray(new String[0]));
		ruleList.setItems((String[]) style.getRules().toArray(new String[0]));
	}

}
