/*
 * Property panel for an element node, with a bold centred header and two labelled text fields for
 * the node's value and display name. The constructor builds the widgets and then attaches modify
 * listeners that copy each field's text into the current node. The base class clears
 * updatesEnabled while it loads a node's values through fillFields, so filling the fields does not
 * write them back.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.model.EleNode;
import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;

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

public class ElePanel extends SDPanel {

	private Label headerLabel = null;
	private Label valueLabel = null;
	protected Text valueText = null;
	private Label displayNameLabel = null;
	protected Text displayNameText = null;

	public ElePanel(Composite parent, int style) {
		super(parent, style);
		// initialize must run before the listeners are added, because it creates valueText and
		// displayNameText; reversing the order would call addModifyListener on null.
		initialize();

		valueText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// updatesEnabled is false while setNode fills the fields, so only user edits reach
				// the node; node is cast to EleNode, so this panel must only be given element
				// nodes.
				if (updatesEnabled) {
					((EleNode) node).setValue(valueText.getText());
				}
			}
		});

		displayNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (updatesEnabled) {
					((EleNode) node).setDisplayName(displayNameText.getText());
				}
			}
		});
	}

	private void initialize() {
		GridData displayNameData = new GridData();
		GridData valueData = new GridData();
		GridData headerData = new GridData();
		GridLayout layout = new GridLayout();
		// Widgets are created in the order the two-column grid places them: the header, then each
		// label followed by its text field as one row.
		headerLabel = new Label(this, SWT.NONE);
		valueLabel = new Label(this, SWT.NONE);
		valueText = new Text(this, SWT.BORDER);
		displayNameLabel = new Label(this, SWT.NONE);
		displayNameText = new Text(this, SWT.BORDER);
		this.setLayout(layout);
		layout.numColumns = 2;
		headerLabel.setText(Messages.getString("ElePanel.ChoiceProps")); //$NON-NLS-1$
		headerLabel.setLayoutData(headerData);
		// The font is disposed together with the header label, because an SWT font holds a system
		// resource that garbage collection does not release.
		Font headerFont = new Font(Display.getDefault(), "Tahoma", 8, SWT.BOLD); //$NON-NLS-1$
		headerLabel.setFont(headerFont);
		headerLabel.addDisposeListener(e -> headerFont.dispose());
		headerData.grabExcessHorizontalSpace = true;
		headerData.horizontalAlignment = GridData.CENTER;
		headerData.horizontalSpan = 2;
		valueLabel.setText(Messages.getString("ElePanel.Value")); //$NON-NLS-1$
		displayNameLabel.setText(Messages.getString("ElePanel.DispName")); //$NON-NLS-1$
		valueData.grabExcessHorizontalSpace = true;
		valueData.horizontalAlignment = GridData.FILL;
		valueText.setLayoutData(valueData);
		displayNameData.grabExcessHorizontalSpace = true;
		displayNameData.horizontalAlignment = GridData.FILL;
		displayNameText.setLayoutData(displayNameData);
		// Initial size of 300 by 200 pixels; a parent layout can still resize the panel.
		this.setSize(new Point(300, 200));
	}

	@Override
	public void fillFields(SDNode node) {
		// A non-EleNode argument throws ClassCastException, and SWT's Text.setText rejects null,
		// so both getters must return non-null strings.
		EleNode n = (EleNode) node;
		valueText.setText(n.getValue());
		displayNameText.setText(n.getDisplayName());
	}

}
