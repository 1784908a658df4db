/*
 * Property panel for an option node, with a bold centred header above a single labelled name
 * field. Typing in the field sets the current OptionNode's name through a modify listener, which
 * the base class disables while fillFields loads the node's name.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.model.OptionNode;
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

public class OptionPanel extends SDPanel {

	private Label headerLabel = null;
	private Label nameLabel = null;
	protected Text nameText = null;

	public OptionPanel(Composite parent, int style) {
		super(parent, style);
		// initialize creates nameText, so the listener can only be attached after it returns.
		initialize();

		nameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Skipped while setNode fills the field; outside that, each keystroke sets the
				// option's name to the full field text.
				if (updatesEnabled) {
					((OptionNode) node).setName(nameText.getText());
				}
			}
		});
	}

	private void initialize() {
		GridData nameData = new GridData();
		GridData headerData = new GridData();
		GridLayout layout = new GridLayout();
		// The header is created first and spans both columns, so the name label and field form the
		// second row.
		headerLabel = new Label(this, SWT.NONE);
		nameLabel = new Label(this, SWT.NONE);
		nameText = new Text(this, SWT.BORDER);
		this.setLayout(layout);
		layout.numColumns = 2;
		headerLabel.setText(Messages.getString("OptionPanel.OptionProps")); //$NON-NLS-1$
		headerLabel.setLayoutData(headerData);
		headerLabel.setFont(new Font(Display.getDefault(), "Tahoma", 8, SWT.BOLD)); //$NON-NLS-1$
		// These settings take effect even though they come after setLayoutData, because the layout
		// reads headerData when it lays out the panel.
		headerData.horizontalSpan = 2;
		headerData.horizontalAlignment = GridData.CENTER;
		headerData.grabExcessHorizontalSpace = true;
		nameLabel.setText(Messages.getString("OptionPanel.Name")); //$NON-NLS-1$
		nameData.grabExcessHorizontalSpace = true;
		nameData.horizontalAlignment = GridData.FILL;
		nameText.setLayoutData(nameData);
		this.setSize(new Point(300, 200));
	}

	@Override
	public void fillFields(SDNode node) {
		// Casting fails for any node other than an OptionNode, and the name must be non-null for
		// SWT's Text.setText.
		OptionNode n = (OptionNode) node;
		nameText.setText(n.getName());
	}

}
