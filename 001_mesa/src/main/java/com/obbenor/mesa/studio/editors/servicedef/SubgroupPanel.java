/*
 * Builds a two-column SWT form for editing a subgroup node's six text properties: title,
 * instructions, DepVar, DepVal, handler and wizard. The constructor lays out the widgets through
 * initialize. It then attaches one modify listener per field, which copies the field's text into
 * the matching SubgroupNode setter whenever the inherited updatesEnabled flag is true. fillFields
 * works the other way, copying a node's values into the fields. The inherited node field must hold
 * a SubgroupNode, or the listeners' casts fail.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;
import com.obbenor.mesa.studio.editors.servicedef.model.SubgroupNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SubgroupPanel extends SDPanel
{
	private Label     propsLabel     = null;
	private Label     titleLabel     = null;
	protected Text          titleText      = null;
	private Label     instrLabel     = null;
	protected Text          instrText      = null;
	private Label     depVarLabel    = null;
	protected Text          depVarText     = null;
	private Label     depValLabel    = null;
	protected Text          depValText     = null;
	private Label     handlerLabel   = null;
	protected Text          handlerText    = null;
	private Label     wizardLabel    = null;
	protected Text          wizardText     = null;

	public SubgroupPanel(Composite parent, int style)
	{
		super(parent, style);
		// initialize must run first because it creates the Text widgets, which are null until
		// then; adding listeners before it would throw a NullPointerException.
		initialize();
		titleText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					// The updatesEnabled check means text can change without being written to the
					// node: when the flag is false, an edit stays only in the widget. Every
					// listener below uses the same guard.
					if (updatesEnabled)
						((SubgroupNode) node).setTitle (titleText.getText()); 
				}
			}
		);
		instrText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((SubgroupNode) node).setInstructions (instrText.getText ()); 
				}
			}
		);
		depVarText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
					((SubgroupNode) node).setDepVar (depVarText.getText ()); 
				}
			}
		);
		depValText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((SubgroupNode) node).setDepVal (depValText.getText ()); 
				}
			}
		);
		handlerText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((SubgroupNode) node).setHandler (handlerText.getText ()); 
				}
			}
		);
		wizardText.addModifyListener (            
			new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					if (updatesEnabled)
						((SubgroupNode) node).setWizard (wizardText.getText ()); 
				}
			}
		);
	}

	/**
	 * Creates the widgets in row order for a two-column GridLayout. The bold heading spans both
	 * columns, and each label/text pair after it fills one row, with the label on the left.
	 * Reordering these constructor calls would shift labels and fields into the wrong cells.
	 */
	private void initialize()
	{
		GridData wizardData = new GridData ();
		GridData handlerData = new GridData ();
		GridData depValData = new GridData ();
		GridData depVarData = new GridData ();
		GridData instrData = new GridData ();
		GridData titleData = new GridData ();
		GridData propsData = new GridData ();
		GridLayout layout = new GridLayout ();
		
		propsLabel = new Label(this, SWT.NONE);
		titleLabel = new Label(this, SWT.NONE);
		titleText = new Text(this, SWT.BORDER);
		instrLabel = new Label(this, SWT.NONE);
		instrText = new Text(this, SWT.BORDER);
		depVarLabel = new Label(this, SWT.NONE);
		depVarText = new Text(this, SWT.BORDER);
		depValLabel = new Label(this, SWT.NONE);
		depValText = new Text(this, SWT.BORDER);
		handlerLabel = new Label(this, SWT.NONE);
		handlerText = new Text(this, SWT.BORDER);
		wizardLabel = new Label(this, SWT.NONE);
		wizardText = new Text(this, SWT.BORDER);
		// Setting numColumns after setLayout still takes effect, because GridLayout reads its
		// fields when the composite is laid out, not when the layout is attached.
		this.setLayout(layout);
		layout.numColumns = 2;
		propsLabel.setText(Messages.getString("SubgroupPanel.SubgroupProps")); //$NON-NLS-1$
		propsLabel.setLayoutData(propsData);
		// SWT fonts hold native resources that the garbage collector does not free, so this font
		// is disposed together with the label that uses it.
		Font propsFont = new Font(Display.getDefault(),"Tahoma", 8, SWT.BOLD);
		propsLabel.setFont(propsFont);
		propsLabel.addDisposeListener(e -> propsFont.dispose());
		propsData.horizontalSpan = 2;
		propsData.grabExcessHorizontalSpace = true;
		propsData.horizontalAlignment = GridData.CENTER;
		titleLabel.setText(Messages.getString("SubgroupPanel.Title")); //$NON-NLS-1$
		instrLabel.setText(Messages.getString("SubgroupPanel.Instr")); //$NON-NLS-1$
		depVarLabel.setText(Messages.getString("SubgroupPanel.DepVar")); //$NON-NLS-1$
		depValLabel.setText(Messages.getString("SubgroupPanel.DepVal")); //$NON-NLS-1$
		handlerLabel.setText(Messages.getString("SubgroupPanel.Handler")); //$NON-NLS-1$
		wizardLabel.setText(Messages.getString("SubgroupPanel.Wizard")); //$NON-NLS-1$
		// Each text field fills and grabs spare width, so the field column widens with the panel
		// while the labels keep their natural width.
		titleData.grabExcessHorizontalSpace = true;
		titleData.horizontalAlignment = GridData.FILL;
		titleText.setLayoutData (titleData);
		instrData.grabExcessHorizontalSpace = true;
		instrData.horizontalAlignment = GridData.FILL;
		instrText.setLayoutData (instrData);
		depVarData.grabExcessHorizontalSpace = true;
		depVarData.horizontalAlignment = GridData.FILL;
		depVarText.setLayoutData (depVarData);
		depValData.grabExcessHorizontalSpace = true;
		depValData.horizontalAlignment = GridData.FILL;
		depValText.setLayoutData (depValData);
		handlerData.grabExcessHorizontalSpace = true;
		handlerData.horizontalAlignment = GridData.FILL;
		handlerText.setLayoutData (handlerData);
		wizardData.grabExcessHorizontalSpace = true;
		wizardData.horizontalAlignment = GridData.FILL;
		wizardText.setLayoutData (wizardData);
		this.setSize(new Point(300, 200));
	}

	/**
	 * SWT Text.setText rejects null, so each getter must return a non-null string. Each call also
	 * fires that field's modify listener, which writes the same value back to the node when
	 * updatesEnabled is true.
	 */
	@Override
	public void fillFields(SDNode node)
	{
		SubgroupNode s = (SubgroupNode) node;
        titleText.setText (s.getTitle());
        instrText.setText (s.getInstructions());
        depVarText.setText (s.getDepVar());
        depValText.setText (s.getDepVal());
        handlerText.setText (s.getHandler());
        wizardText.setText (s.getWizard());
	}

}
