/*
 * Property panel for a service node: ten captioned inputs, eight Text fields and two combos, laid
 * out in a two-column grid under a bold heading. Each input's modify listener writes its value to
 * the matching ServiceNode setter, but only while updatesEnabled is true; when it is false,
 * changes to the widgets leave the node unchanged. fillFields goes the other way, copying the
 * node's values into the widgets, and the ServiceDefEditor creates one such panel per editor.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;
import com.obbenor.mesa.studio.editors.servicedef.model.ServiceNode;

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
 * <p>Overview: ServicePanel class encapsulates the user entry 
 *    fields for defining a Service element in a Service Definition
 *    file.</p>
 * <p>GUI initialize() provides the layout of the fields 
 *    on the panel.  Callback methods provide event handlers
 *    for when the fields are updated by the user.</p>
 * <p>fillFields() loads the fields from the Service node
 *    being edited.</p>
 */
public class ServicePanel extends SDPanel 
{
    /**
     * label is the bold centered heading; label1 to label10 caption the inputs, and label10, which
     * captions labelText, sits in the grid right after descText.
     */
    private Label      label         = null;
    private Label      label1        = null;
    /**
     * Each protected input pairs with one ServiceNode getter in fillFields and one setter in its
     * modify listener.
     */
    protected Text     nameText      = null;
    private Label      label2        = null;
    protected Text     descText      = null;
    private Label      label3        = null;
    protected Text     implTypeText  = null;
    private Label      label4        = null;
    protected Text     jndiNameText  = null;
    private Label      label5        = null;
    protected Text     typeText      = null;
    private Label      label6        = null;
    /**
     * The combos are created without SWT.READ_ONLY, so besides the two preset items the user can
     * type any text, and that text is passed to the node as it is.
     */
    protected Combo    adapterTypeCombo = null;
    private Label      label7        = null;
    protected Text     adapterClassText = null;
    private Label      label8        = null;
    protected Text     versionText   = null;
    private Label      label9        = null;
    protected Combo    systemServiceCombo = null;
    private Label      label10       = null;
    protected Text     labelText     = null;
    
    /** Constructor */
    public ServicePanel(Composite parent, int style) 
    {
        super(parent, style);
        // The widgets must exist before items and listeners are added, so initialize runs straight
        // after the super constructor.
        initialize();
        // These are preset choices only; because the combos are editable, fillFields can still
        // show a value outside them.
        adapterTypeCombo.add("STATELESS");  //$NON-NLS-1$
        adapterTypeCombo.add("STATEFUL");   //$NON-NLS-1$
        systemServiceCombo.add("NO");  //$NON-NLS-1$
        systemServiceCombo.add("YES");   //$NON-NLS-1$
        
        // Every listener casts node to ServiceNode, so the panel must only be given service nodes
        // while updates are enabled; another node kind would make the cast fail.
        nameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setName(nameText.getText());
            }
        });
        descText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setDesc(descText.getText());
            }
        });
        // labelText maps to the node's label attribute through setLabelAttr.
        labelText.addModifyListener(new ModifyListener() {
	        public void modifyText(ModifyEvent evt) {
	            if (updatesEnabled)
	                ((ServiceNode)node).setLabelAttr(labelText.getText());
	        }
        });
        implTypeText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setImplType(implTypeText.getText());
            }
        });
        jndiNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setJNDIName(jndiNameText.getText());
            }
        });
        typeText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setType(typeText.getText());
            }
        });
        // A combo raises a modify event both when an item is picked and when text is typed, so
        // either way reaches setAdapterType.
        adapterTypeCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setAdapterType(adapterTypeCombo.getText());
            }
        });
        adapterClassText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setAdapterClass(adapterClassText.getText());
            }
        });
        versionText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setVersion(versionText.getText());
            }
        });
        systemServiceCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                if (updatesEnabled)
                    ((ServiceNode)node).setSystemService(systemServiceCombo.getText());
            }
        });
    }

    /**
     * Creates and lays out the panel's widgets.
     */
    private void initialize() {
    	// Each control gets its own GridData, because SWT does not allow one GridData object to be
    	// shared between controls.
    	GridData gridData19 = new GridData();
        GridData gridData11 = new GridData();
        GridData gridData10 = new GridData();
        GridData gridData9 = new GridData();
        GridData gridData8 = new GridData();
        GridData gridData7 = new GridData();
        GridData gridData6 = new GridData();
        GridData gridData5 = new GridData();
        GridData gridData4 = new GridData();
        GridData gridData3 = new GridData();
        GridData gridData2 = new GridData();
        GridLayout gridLayout1 = new GridLayout();
        // Creation order fixes grid order: after the heading spans both columns, each caption
        // falls in column one and its input in column two, in the order name, description, label,
        // implementation type, JNDI name, type, adapter type, adapter class, version and system
        // service.
        label = new Label(this, SWT.NONE);
        label1 = new Label(this, SWT.NONE);
        nameText = new Text(this, SWT.BORDER);
        label2 = new Label(this, SWT.NONE);
        descText = new Text(this, SWT.BORDER);
        label10 = new Label(this, SWT.NONE);
        labelText = new Text(this, SWT.BORDER);
        label3 = new Label(this, SWT.NONE);
        implTypeText = new Text(this, SWT.BORDER);
        label4 = new Label(this, SWT.NONE);
        jndiNameText = new Text(this, SWT.BORDER);
        label5 = new Label(this, SWT.NONE);
        typeText = new Text(this, SWT.BORDER);
        label6 = new Label(this, SWT.NONE);
        adapterTypeCombo = new Combo(this, SWT.NONE);
        label7 = new Label(this, SWT.NONE);
        adapterClassText = new Text(this, SWT.BORDER);
        label8 = new Label(this, SWT.NONE);
        versionText = new Text(this, SWT.BORDER);
        label9 = new Label(this, SWT.NONE);
        systemServiceCombo = new Combo(this, SWT.NONE);
		this.setLayout(gridLayout1);
        gridLayout1.numColumns = 2;
        label.setText(Messages.getString("ServicePanel.ServiceProps")); //$NON-NLS-1$
        label.setLayoutData(gridData2);
        // SWT fonts are operating system resources that must be freed by the code, so this one is
        // disposed together with the heading label.
        Font labelFont = new Font(Display.getDefault(), "Tahoma", 8, SWT.BOLD); //$NON-NLS-1$
        label.setFont(labelFont);
        label.addDisposeListener(e -> labelFont.dispose());
        // GridData fields can be set after setLayoutData because they are read only when the panel
        // is laid out; the same holds for numColumns above.
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.horizontalAlignment = GridData.CENTER;
        gridData2.horizontalSpan = 2;
        label1.setText(Messages.getString("ServicePanel.Name")); //$NON-NLS-1$
        label2.setText(Messages.getString("ServicePanel.Desc")); //$NON-NLS-1$
        label3.setText(Messages.getString("ServicePanel.ImplType")); //$NON-NLS-1$
        label4.setText(Messages.getString("ServicePanel.JNDIName")); //$NON-NLS-1$
        label5.setText(Messages.getString("ServicePanel.Type")); //$NON-NLS-1$
        label6.setText(Messages.getString("ServicePanel.AdapType")); //$NON-NLS-1$
        label7.setText(Messages.getString("ServicePanel.AdapClass")); //$NON-NLS-1$
        label8.setText(Messages.getString("ServicePanel.Version")); //$NON-NLS-1$
        label9.setText(Messages.getString("ServicePanel.SysService")); //$NON-NLS-1$
        // The inputs from nameText through systemServiceCombo fill and grab horizontal space, so
        // the second column takes the panel's extra width.
        gridData3.grabExcessHorizontalSpace = true;
        gridData3.horizontalAlignment = GridData.FILL;
        nameText.setLayoutData(gridData3);
        gridData4.grabExcessHorizontalSpace = true;
        gridData4.horizontalAlignment = GridData.FILL;
        descText.setLayoutData(gridData4);
        gridData5.grabExcessHorizontalSpace = true;
        gridData5.horizontalAlignment = GridData.FILL;
        implTypeText.setLayoutData(gridData5);
        gridData6.grabExcessHorizontalSpace = true;
        gridData6.horizontalAlignment = GridData.FILL;
        jndiNameText.setLayoutData(gridData6);
        gridData7.grabExcessHorizontalSpace = true;
        gridData7.horizontalAlignment = GridData.FILL;
        typeText.setLayoutData(gridData7);
        gridData8.grabExcessHorizontalSpace = true;
        gridData8.horizontalAlignment = GridData.FILL;
        adapterTypeCombo.setLayoutData(gridData8);
        gridData9.grabExcessHorizontalSpace = true;
        gridData9.horizontalAlignment = GridData.FILL;
        adapterClassText.setLayoutData(gridData9);
        gridData10.grabExcessHorizontalSpace = true;
        gridData10.horizontalAlignment = GridData.FILL;
        versionText.setLayoutData(gridData10);
        gridData11.grabExcessHorizontalSpace = true;
        gridData11.horizontalAlignment = GridData.FILL;
        systemServiceCombo.setLayoutData(gridData11);
        label10.setText(Messages.getString("ServicePanel.Label")); //$NON-NLS-1$
        // gridData19 fills but does not grab; labelText still stretches because other controls in
        // its column grab the extra width.
        gridData19.horizontalAlignment = GridData.FILL;
        labelText.setLayoutData(gridData19);
        // The editor's StackLayout sets the bounds of its top control when it lays out, so this
        // size holds only until then.
        this.setSize(new Point(300, 200));
    }
    
    /**
     * Copies each ServiceNode getter into its widget. Each setText can raise a modify event, so
     * the listeners above run and write back only if updatesEnabled is true. SWT's Text.setText
     * and Combo.setText reject null, so every getter here must return a non-null string.
     */
    public void fillFields(SDNode node) 
    {
        ServiceNode s = (ServiceNode)node;
        nameText.setText(s.getName());
        descText.setText(s.getDesc());
        labelText.setText(s.getLabelAttr());
        implTypeText.setText(s.getImplType());
        jndiNameText.setText(s.getJNDIName());
        typeText.setText(s.getType());
        adapterTypeCombo.setText(s.getAdapterType());
        adapterClassText.setText(s.getAdapterClass());
        versionText.setText(s.getVersion());
        systemServiceCombo.setText(s.getSystemService());
    }
    
}
