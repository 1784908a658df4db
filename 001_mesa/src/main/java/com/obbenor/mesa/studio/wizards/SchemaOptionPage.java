/*
 * Builds a wizard page where the user names a schema and picks its type from seven radio buttons,
 * with a target namespace field that is editable only while XSD is selected. Values come in
 * through populateControls from a map keyed "name", "type" and "targetNS", and go back out through
 * getPropertiesFromControls into the same keys. Inside a CheckinWizard, showing the page, or
 * finishing with an empty name, takes the name and type from the first checked-in file's name and
 * extension. Any method that touches the widgets needs createControl to have run first.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SchemaOptionPage extends PropertyPageBase {
	/**
	 * These values are written as "type" and matched case-insensitively against an incoming type,
	 * so a file extension "xsd" or "XSD" selects the XSD button.
	 */
	public static final String SCHEMATYPE_XSD = "XSD";
	public static final String SCHEMATYPE_DTD = "DTD";
	public static final String SCHEMATYPE_MONDRIAN = "MONDRIAN";
	public static final String SCHEMATYPE_VS = "BIFACTMODEL";
        public static final String SCHEMATYPE_RDEF = "RDEF";
        public static final String SCHEMATYPE_RFORMAT = "RFMT";
	public static final String SCHEMATYPE_OTHER = "OTHER";
	private Button	xsdButton;
	private Button	dtdButton;
	private Button	mondrianButton;
	private Button	vsButton;
	private Button  rdefButton;
    private Button  rformatButton;
	private Button	otherButton;
	private Text	targetNSText;
	private Text	schemaNameText;
	/**
	 * Fallback name from setSchemaName, used by populateControls only when the map has no "name"
	 * entry.
	 */
	private String	schemaName;
	
	public SchemaOptionPage() {
		super("schemaOptionPage");

		setTitle(Messages.getString("SchemaOptionPage.SchemaSettings"));
		setDescription(Messages.getString("SchemaOptionPage.SelectSchemaSettings"));
	}
	/**
	 * Builds the widgets into a three-column grid, then fills them from props; it must precede
	 * populateControls, setReadOnly and getPropertiesFromControls, which dereference these fields.
	 */
	public void createControl(Composite parent, HashMap props)
	{		
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Setting the fields after setLayout still works because GridLayout reads them when the
		// container is laid out.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("SchemaOptionPage.SchemaName"));

		schemaNameText = new Text(container, SWT.BORDER);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		schemaNameText.setLayoutData(gd);

		// A span of 3 cannot fit in the one column left after the name field, so GridLayout wraps
		// this label onto a new row.
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("SchemaOptionPage.SchemaType"));
		gd = new GridData();
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);

		// All the radios share one parent composite, so SWT makes them mutually exclusive when the
		// user clicks one.
		xsdButton = new Button(container, SWT.RADIO);
		xsdButton.setText(Messages.getString("SchemaOptionPage.XSD"));
		gd = new GridData();
		gd.horizontalSpan = 3;
		xsdButton.setLayoutData(gd);
		xsdButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});

		// The namespace label and field follow the XSD radio directly, so they appear just below
		// it as the option belonging to XSD.
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("SchemaOptionPage.TargetNS"));

		targetNSText = new Text(container, SWT.BORDER);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		// Typing only reruns dialogChanged, which leaves the field's enabled state tied to the XSD
		// selection.
		targetNSText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		targetNSText.setLayoutData(gd);

		dtdButton = new Button(container, SWT.RADIO);
		dtdButton.setText(Messages.getString("SchemaOptionPage.DTD"));
		gd = new GridData();
		gd.horizontalSpan = 3;
		dtdButton.setLayoutData(gd);
		dtdButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});
		
		mondrianButton = new Button(container, SWT.RADIO);
		mondrianButton.setText(Messages.getString("SchemaOptionPage.MONDRIAN"));
		gd = new GridData();
		gd.horizontalSpan = 3;
		mondrianButton.setLayoutData(gd);
		mondrianButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});
			
		vsButton = new Button(container, SWT.RADIO);
		vsButton.setText(Messages.getString("SchemaOptionPage.VS"));
		gd = new GridData();
		gd.horizontalSpan = 3;
		vsButton.setLayoutData(gd);
		vsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});
		rdefButton = new Button(container, SWT.RADIO);
        rdefButton.setText(Messages.getString("SchemaOptionPage.ReportDefinition"));
        gd = new GridData();
        gd.horizontalSpan = 3;
        rdefButton.setLayoutData(gd);
        rdefButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
             dialogChanged();
         }
        });
        rformatButton = new Button(container, SWT.RADIO);
        rformatButton.setText(Messages.getString("SchemaOptionPage.ReportFormat"));
         gd = new GridData();
         gd.horizontalSpan = 3;
         rformatButton.setLayoutData(gd);
         rformatButton.addSelectionListener(new SelectionAdapter() {
             public void widgetSelected(SelectionEvent e) {
                     dialogChanged();
             }
         });

		otherButton = new Button(container, SWT.RADIO);
		otherButton.setText(Messages.getString("SchemaOptionPage.Other"));
		gd = new GridData();
		gd.horizontalSpan = 3;
		otherButton.setLayoutData(gd);
		otherButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogChanged();
			}
		});

		// setControl comes before populating so the page owns its control; the final dialogChanged
		// repeats the call that populateControls already ends with.
		setControl(container);
		populateControls(props);
		dialogChanged();
	}
	/**
	 * Takes effect only if called before the next populateControls run, because the value is read
	 * only there.
	 */
	public void setSchemaName(String sname)
	{
		schemaName = sname;
	}
	private void populateControls(HashMap props)
	{
		String sname = (String) props.get("name");
		if (sname != null) {
			schemaNameText.setText(sname);
		} else if (schemaName != null) {
			schemaNameText.setText(schemaName);
		}

		String schemaType = (String) props.get("type");

		// A reload starts from no type chosen and the other types offered, so nothing of the last
		// load stays beside it.
		Button[] types = { xsdButton, dtdButton, mondrianButton, vsButton, rdefButton, rformatButton, otherButton };
		for (int i = 0; i < types.length; i++) {
			types[i].setSelection(false);
			types[i].setEnabled(true);
		}
		
		// With no type, DTD is the default and the two report types stay offered; any type, even
		// an unknown one, disables both report buttons so an existing schema cannot be switched
		// into them.
		if (schemaType == null) {
			dtdButton.setSelection(true);
			rdefButton.setEnabled(true);
			rformatButton.setEnabled(true);
		} else {
		    rdefButton.setEnabled(false);
		    rformatButton.setEnabled(false);
            dtdButton.setSelection(false);
        }
		
		// The namespace field starts disabled and is enabled again only for XSD; e.g. type "xsd"
		// selects XSD, enables the field and disables the report buttons.
		targetNSText.setEnabled(false);
		String targetNS = (String) props.get("targetNS");
		if (schemaType != null && schemaType.equalsIgnoreCase(SCHEMATYPE_XSD))
		{
			xsdButton.setSelection(true);
			targetNSText.setEnabled(true);			
		}
		// The namespace text is filled whatever the type, so it can hold a value while the field
		// is disabled.
		if (targetNS != null) {
			targetNSText.setText(targetNS);
		}
		if (schemaType != null && schemaType.equalsIgnoreCase(SCHEMATYPE_DTD))
		{
			dtdButton.setSelection(true);
		}
		if (schemaType != null && schemaType.equalsIgnoreCase(SCHEMATYPE_MONDRIAN))
		{
			mondrianButton.setSelection(true);
		}
		if (schemaType != null && schemaType.equalsIgnoreCase(SCHEMATYPE_VS))
		{
			vsButton.setSelection(true);
		}
		// Together with the earlier disabling of both report buttons, every type radio ends up
		// disabled here, locking the selection to report definition.
		if (schemaType != null && schemaType.equalsIgnoreCase(SCHEMATYPE_RDEF))
        {
		    xsdButton.setEnabled(false);
		    dtdButton.setEnabled(false);
		    vsButton.setEnabled(false);
            mondrianButton.setEnabled(false);
            otherButton.setEnabled(false);
            rdefButton.setSelection(true); 
        }
        // Same lock as above, leaving only the report format selection, with every radio disabled.
        if (schemaType != null && schemaType.equalsIgnoreCase(SCHEMATYPE_RFORMAT))
        {
            xsdButton.setEnabled(false);
            dtdButton.setEnabled(false);
            vsButton.setEnabled(false);
            mondrianButton.setEnabled(false);
            otherButton.setEnabled(false);
            rformatButton.setSelection(true); 
        }
		// A type that matches none of these, such as "gz", leaves every radio unselected.
		if (schemaType != null && schemaType.equalsIgnoreCase(SCHEMATYPE_OTHER))
		{
			otherButton.setSelection(true);
		}
		dialogChanged();
	}
	/**
	 * Writes "type" only for the selected radio, so with none selected the map keeps any earlier
	 * "type"; "targetNS" is written only for XSD, even when empty.
	 */
	public void getPropertiesFromControls(HashMap props) {
		String schemaName = schemaNameText.getText();
		if (schemaName != null && schemaName.length() > 0) {
			props.put("name", schemaName);	
			if (xsdButton.getSelection()) {
				props.put("type", SCHEMATYPE_XSD);
				String targetNS = targetNSText.getText();
				props.put("targetNS", targetNS);
			}
			if (dtdButton.getSelection()) {
				props.put("type", SCHEMATYPE_DTD);
			}
			if (mondrianButton.getSelection()) {
				props.put("type", SCHEMATYPE_MONDRIAN);
			}
			if (vsButton.getSelection()) {
				props.put("type", SCHEMATYPE_VS);
			}
			if (rdefButton.getSelection()) {
                props.put("type", SCHEMATYPE_RDEF);
            }
			if (rformatButton.getSelection()) {
                props.put("type", SCHEMATYPE_RFORMAT);
            }
			if (otherButton.getSelection()) {
				props.put("type", SCHEMATYPE_OTHER);
			}
		} else {
			// An empty name falls back to the file name, which changes props only inside a
			// CheckinWizard.
			getPropertiesFromFilename(props);
		}
	}
	public void getDefaultPropertyValues(HashMap props) {
	}
	/**
	 * Disables every control so the page only displays values; ViewPropertiesWizard calls this
	 * after the page controls exist.
	 */
	public void setReadOnly()
	{
		xsdButton.setEnabled(false);
		dtdButton.setEnabled(false);
		vsButton.setEnabled(false);
		mondrianButton.setEnabled(false);
		otherButton.setEnabled(false);
		vsButton.setEnabled(false);
		rdefButton.setEnabled(false);
		rformatButton.setEnabled(false);
		targetNSText.setEnabled(false);
		schemaNameText.setEnabled(false);
	}
	public void setVisible(boolean visible)
	{
		// Each time the page is shown in a CheckinWizard it is rebuilt from the first file name,
		// discarding earlier edits: "orders.xsd" gives name "orders.xsd" and type "xsd", so XSD is
		// selected.
		if (visible) {
			IWizard currentWizard = getWizard();
			if (currentWizard instanceof CheckinWizard) {
				CheckinWizard wizard = (CheckinWizard)currentWizard;
				HashMap newProps = new HashMap();
				ArrayList names = wizard.getOptionPage().getFilenames();
				String fname = (String) names.get(0);
				File file = new File(fname);
				String sname = file.getName();
				newProps.put("name", sname);
				// lastIndexOf takes only the final suffix, so "data.tar.gz" yields "gz"; a name
				// without a dot passes no type, and populateControls then defaults to DTD.
				int index = sname.lastIndexOf('.');
				if (index != -1) {
					String ext = sname.substring(index+1);
					// A trailing dot, as in "report.", gives an empty extension, which is left out
					// so the name is treated as untyped.
					if (ext != null && ext.length() > 0) {
						newProps.put("type", ext);
					}
				}
				populateControls(newProps);
			}
		}
		// The controls are repopulated before the superclass makes the page visible, so it never
		// appears with stale values.
		super.setVisible(visible);
	}
	/**
	 * Enables the target namespace field only when XSD is selected.
	 */
	protected void dialogChanged() {
		boolean xsd = xsdButton.getSelection();
		targetNSText.setEnabled(xsd);
		// Completion is set unconditionally, so this page never holds back Next or Finish, even
		// with an empty name.
		setPageComplete(true);
	}
	/**
	 * Derives name and type from the first file name exactly as setVisible does, but writes into
	 * the caller's map; outside a CheckinWizard the map is left unchanged.
	 */
	private void getPropertiesFromFilename(HashMap props)
	{
		IWizard currentWizard = getWizard();
		if (currentWizard instanceof CheckinWizard) {
			CheckinWizard wizard = (CheckinWizard)currentWizard;
			ArrayList names = wizard.getOptionPage().getFilenames();
			String fname = (String) names.get(0);
			File file = new File(fname);
			String sname = file.getName();
			props.put("name", sname);
			int index = sname.lastIndexOf('.');
			if (index != -1) {
				String ext = sname.substring(index+1);
				if (ext != null && ext.length() > 0) {
					props.put("type", ext);
				}
			}
		}
	}
}
