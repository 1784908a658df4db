/*
 * Builds a two-column SWT form for editing a variable definition node: name, type, HTML type,
 * label, validator, size, max size and options. The constructor builds the widgets through
 * initialize, fills the HTML type and validator combos with fixed choices, and attaches a modify
 * listener to each widget. When the inherited updatesEnabled flag is true, each listener copies
 * the widget's text to the matching VardefNode setter. The label is the exception: its listener
 * appends a dot and the service SDK GUID, obtained from ServiceDefinitionEditorGUIDManager for
 * parentEditor. fillFields strips that suffix when copying the node back into the widgets, so the
 * field shows only the bare label.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;
import com.obbenor.mesa.studio.editors.servicedef.model.VardefNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Panel for Vardef properties.
 */
public class VardefPanel extends SDPanel
{
	private Label nameLabel = null;
	protected Text nameText = null;
	private Label htmlTypeLabel = null;
	protected Combo htmlTypeCombo = null;
	private Label labelLabel = null;
	protected Text labelText = null;
	private Label validatorLabel = null;
	protected Combo validatorCombo = null;
	private Label sizeLabel = null;
	protected Text sizeText = null;
	private Label maxSizeLabel = null;
	protected Text maxSizeText = null;
	private Label optionsLabel = null;
	protected Text optionsText = null;
	private Label propsLabel = null;
	private Label typeLabel = null;
	protected Text typeText = null;
	protected boolean runsInServiceSDKNature = false;
	protected String ServiceSDKGUID = null;
	/**
	 * Passed to ServiceDefinitionEditorGUIDManager.getManager, both by the label listener and by
	 * fillFields, to look up the GUID. It stays null when only the two-argument constructor is
	 * used.
	 */
	protected ServiceDefEditor parentEditor = null;
	
	/**
	 * Delegates first, so all widgets and listeners exist before the editor is recorded. The
	 * listeners read parentEditor only when they fire, so they pick up the value set here.
	 */
	public VardefPanel(Composite parent, int style, ServiceDefEditor editor) {
		this(parent, style);
		this.parentEditor = editor;
	}
	
	public VardefPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		
		// Both combos are created with SWT.NONE and are therefore editable. The entries added here
		// are choices, not limits: typed values outside the list are stored as they are.
		htmlTypeCombo.add ("radio");
		htmlTypeCombo.add ("select");
		htmlTypeCombo.add ("text");
		// Twenty visible items exceed the twelve validator entries, so the drop-down shows the
		// whole list without scrolling.
		validatorCombo.setVisibleItemCount(20);
		validatorCombo.add ("ALPHANUMERIC");
		validatorCombo.add ("DATE_YYYYMMDD");
		validatorCombo.add ("FRACTIONALNUM");
		validatorCombo.add ("LENGTH");
		validatorCombo.add ("NONE");
		validatorCombo.add ("NUMBER");
		validatorCombo.add ("NUMBERNOZERO");
		validatorCombo.add ("NUMBERPORT");
		validatorCombo.add ("PASSWORD");
		validatorCombo.add ("SAPHOSTCHARS");
		validatorCombo.add ("SAPPATHCHARS");
		validatorCombo.add ("TRADACOMCHARS");

		nameText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((VardefNode) node).setName (nameText.getText ()); 
				}
			}
		);
		typeText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((VardefNode) node).setType (typeText.getText ()); 
				}
			}
		);
		htmlTypeCombo.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((VardefNode) node).setHTMLType (htmlTypeCombo.getText ()); 
				}
			}
		);
		labelText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					// Typing Host with GUID G1 stores Host.G1, and with a null GUID it stores
					// Host. An empty field is stored as an empty string with no suffix.
					if (updatesEnabled) {
						VardefNode n = (VardefNode) node;
						if (!"".equals(labelText.getText())) { //$NON-NLS-1$
							if (ServiceDefinitionEditorGUIDManager.getManager(parentEditor).getServiceSDKGUID()==null) {
								n.setLabelAttr (labelText.getText ());
							} else {
								n.setLabelAttr (labelText.getText ()+"."+ServiceDefinitionEditorGUIDManager.getManager(parentEditor).getServiceSDKGUID());
							}
						} else {
							n.setLabelAttr("");
						}
					} 
				}
			}
		);
		validatorCombo.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((VardefNode) node).setValidator (validatorCombo.getText ()); 
				}
			}
		);
		sizeText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((VardefNode) node).setSize (sizeText.getText ()); 
				}
			}
		);
		maxSizeText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((VardefNode) node).setMaxSize (maxSizeText.getText ()); 
				}
			}
		);
		optionsText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((VardefNode) node).setOptions (optionsText.getText ()); 
				}
			}
		);
	}


	/**
	 * Two-column grid: widgets take cells in creation order, so createHtmlTypeCombo and
	 * createValidatorCombo must be called right after their labels.
	 */
	private void initialize() {
		GridData typeData = new GridData ();
		GridData propsData = new GridData ();
		GridData optionsData = new GridData ();
		GridData maxSizeData = new GridData ();
		GridData sizeData = new GridData ();
		GridData labelData = new GridData ();
		GridData nameData = new GridData ();
		GridLayout layout = new GridLayout ();
		
		// The heading comes first and spans both columns, so each label/field pair after it
		// occupies one row.
		propsLabel = new Label(this, SWT.NONE);
		nameLabel = new Label(this, SWT.NONE);
		nameText = new Text(this, SWT.BORDER);
		typeLabel = new Label(this, SWT.NONE);
		typeText = new Text(this, SWT.BORDER);
		htmlTypeLabel = new Label(this, SWT.NONE);
		createHtmlTypeCombo();
		labelLabel = new Label(this, SWT.NONE);
		labelText = new Text(this, SWT.BORDER);
		validatorLabel = new Label(this, SWT.NONE);
		createValidatorCombo();
		sizeLabel = new Label(this, SWT.NONE);
		sizeText = new Text(this, SWT.BORDER);
		maxSizeLabel = new Label(this, SWT.NONE);
		maxSizeText = new Text(this, SWT.BORDER);
		optionsLabel = new Label(this, SWT.NONE);
		optionsText = new Text(this, SWT.BORDER);
		this.nameLabel.setText(Messages.getString("VardefPanel.Name")); //$NON-NLS-1$
		this.setLayout (layout);
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		this.htmlTypeLabel.setText(Messages.getString("VardefPanel.HTMLType")); //$NON-NLS-1$
		this.labelLabel.setText(Messages.getString("VardefPanel.Label")); //$NON-NLS-1$
		this.validatorLabel.setText(Messages.getString("VardefPanel.Validator")); //$NON-NLS-1$
		this.sizeLabel.setText(Messages.getString("VardefPanel.Size")); //$NON-NLS-1$
		this.maxSizeLabel.setText(Messages.getString("VardefPanel.MaxSize")); //$NON-NLS-1$
		this.optionsLabel.setText(Messages.getString("VardefPanel.Options")); //$NON-NLS-1$
		nameData.grabExcessHorizontalSpace = true;
		nameData.horizontalAlignment = GridData.FILL;
		nameText.setLayoutData(nameData);
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = GridData.FILL;
		labelText.setLayoutData (labelData);
		sizeData.grabExcessHorizontalSpace = true;
		sizeData.horizontalAlignment = GridData.FILL;
		sizeText.setLayoutData (sizeData);
		maxSizeData.grabExcessHorizontalSpace = true;
		maxSizeData.horizontalAlignment = GridData.FILL;
		maxSizeText.setLayoutData (maxSizeData);
		optionsData.grabExcessHorizontalSpace = true;
		optionsData.horizontalAlignment = GridData.FILL;
		optionsText.setLayoutData (optionsData);
		propsLabel.setText(Messages.getString("VardefPanel.VardefProps")); //$NON-NLS-1$
		propsLabel.setLayoutData (propsData);
		propsLabel.setFont(new Font(Display.getDefault(),"Tahoma", 8, SWT.BOLD));
		propsData.grabExcessHorizontalSpace = true;
		propsData.horizontalAlignment = GridData.CENTER;
		propsData.horizontalSpan = 2;
		typeLabel.setText(Messages.getString("VardefPanel.Type")); //$NON-NLS-1$
		// Unlike the other fields, typeData does not grab excess space. The type field fills its
		// column but does not claim extra width when the panel grows.
		typeData.horizontalAlignment = GridData.FILL;
		typeText.setLayoutData(typeData);
		
		this.setSize(new Point(300, 200));
	}

	/**
	 * This method initializes htmlTypeCombo	
	 *
	 */    
	private void createHtmlTypeCombo() {
		// The combo is created as a child of this panel, so it takes the next free grid cell,
		// right after the HTML type label.
		GridData htmlTypeData = new GridData ();
		htmlTypeCombo = new Combo (this, SWT.NONE);
		htmlTypeData.grabExcessHorizontalSpace = true;
		htmlTypeData.horizontalAlignment = GridData.FILL;
		htmlTypeCombo.setLayoutData (htmlTypeData);
	}

	/**
	 * This method initializes validatorCombo	
	 *
	 */    
	private void createValidatorCombo() {
		GridData validatorData = new GridData ();
		validatorCombo = new Combo (this, SWT.NONE);
		validatorData.grabExcessHorizontalSpace = true;
		validatorData.horizontalAlignment = GridData.FILL;
		validatorCombo.setLayoutData(validatorData);
	}

	/**
	 * SWT setText on Text and Combo rejects null, so each getter must return non-null. Each call
	 * fires the widget's modify listener, which writes the value back when updatesEnabled is true.
	 */
	@Override
	public void fillFields(SDNode node)
	{
		VardefNode v = (VardefNode) node;
		nameText.setText (v.getName());
		typeText.setText (v.getType());
		htmlTypeCombo.setText (v.getHTMLType());
		ServiceDefinitionEditorGUIDManager manager = ServiceDefinitionEditorGUIDManager.getManager(parentEditor);
		String guid = manager.getServiceSDKGUID();
		// The suffix is removed only when the GUID is non-null and non-empty; otherwise the stored
		// label is shown unchanged.
		if(guid!=null && !guid.equals("")){ //$NON-NLS-1$
			// strip the "." + GUID suffix that the label listener appends
			String originalLabelText = v.getLabelAttr();
			// indexOf finds the first occurrence of the GUID. The character before it is the dot
			// the listener added, so substring(0, index-1) drops both. For example, Host.G1 with
			// GUID G1 gives index 5 and shows Host. An index of 0 or -1 (the label starts with the
			// GUID or lacks it) leaves the text unchanged.
			int indexOfGUID = originalLabelText.indexOf(manager.getServiceSDKGUID());
			if(indexOfGUID>0){
				labelText.setText(originalLabelText.substring(0,indexOfGUID-1));
			} else {
				labelText.setText (originalLabelText);
			}
			
		}
		else {
			labelText.setText (v.getLabelAttr());
		}
		// Because the combo is editable, setText shows any stored validator, including one that is
		// not among the listed entries.
		validatorCombo.setText (v.getValidator());
		sizeText.setText (v.getSize());
		maxSizeText.setText (v.getMaxSize());
		optionsText.setText (v.getOptions());
	}

}
