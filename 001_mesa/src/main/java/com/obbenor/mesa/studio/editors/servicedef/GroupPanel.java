/*
 * Property panel for a group node, with a bold centred header and labelled text fields for the
 * group's title and instructions. Edits in either field are written straight to the current
 * GroupNode through modify listeners. These listeners are gated by the base class flag, so values
 * loaded by fillFields are not echoed back into the node.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.model.GroupNode;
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

public class GroupPanel extends SDPanel {

	private Label headerLabel = null;
	private Label titleLabel = null;
	protected Text titleText = null;
	private Label instrLabel = null;
	protected Text instrText = null;

	public GroupPanel(Composite parent, int style) {
		super(parent, style);
		// The text fields exist only after initialize, so it must precede the listener
		// registration below.
		initialize();

		titleText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// The flag is cleared while setNode loads values; node must be a GroupNode, or
				// this cast throws on the first user edit.
				if (updatesEnabled) {
					((GroupNode) node).setTitle(titleText.getText());
				}
			}
		});

		instrText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (updatesEnabled) {
					((GroupNode) node).setInstructions(instrText.getText());
				}
			}
		});

	}

	private void initialize() {
		GridData instrData = new GridData();
		GridData titleData = new GridData();
		GridLayout layout = new GridLayout();
		GridData headerData = new GridData();
		// Children are added in grid order: the header, then title label and field, then
		// instructions label and field.
		headerLabel = new Label(this, SWT.NONE);
		titleLabel = new Label(this, SWT.NONE);
		titleText = new Text(this, SWT.BORDER);
		instrLabel = new Label(this, SWT.NONE);
		instrText = new Text(this, SWT.BORDER);
		headerLabel.setText(Messages.getString("GroupPanel.GroupProps")); //$NON-NLS-1$
		headerLabel.setLayoutData(headerData);
		// The bold header font is freed by the dispose listener when the label goes away, not by
		// garbage collection.
		Font headerFont = new Font(Display.getDefault(), "Tahoma", 8, SWT.BOLD); //$NON-NLS-1$
		headerLabel.setFont(headerFont);
		headerLabel.addDisposeListener(e -> headerFont.dispose());
		// headerData is changed after setLayoutData, which still takes effect because the grid
		// layout reads this same object when it lays out the panel; a span of 2 gives the header
		// its own row.
		headerData.grabExcessHorizontalSpace = true;
		headerData.horizontalSpan = 2;
		headerData.horizontalAlignment = GridData.CENTER;
		// The grid layout is set after the children are created; numColumns is changed afterwards
		// on the same object and is used when layout runs.
		this.setLayout(layout);
		layout.numColumns = 2;
		titleLabel.setText(Messages.getString("GroupPanel.Title")); //$NON-NLS-1$
		instrLabel.setText(Messages.getString("GroupPanel.Instr")); //$NON-NLS-1$
		titleData.grabExcessHorizontalSpace = true;
		titleData.horizontalAlignment = GridData.FILL;
		titleText.setLayoutData(titleData);
		instrData.grabExcessHorizontalSpace = true;
		instrData.horizontalAlignment = GridData.FILL;
		instrText.setLayoutData(instrData);
		this.setSize(new Point(300, 200));
	}

	@Override
	public void fillFields(SDNode node) {
		// Both getters must return non-null strings, since SWT's Text.setText rejects null.
		GroupNode g = (GroupNode) node;
		titleText.setText(g.getTitle());
		instrText.setText(g.getInstructions());
	}

}
