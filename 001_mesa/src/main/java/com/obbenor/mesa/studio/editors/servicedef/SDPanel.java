package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;

import org.eclipse.swt.widgets.Composite;

/**
 * The SDPanel is a base class for the node property panels. Subclasses should extend from SDPanel and
 * not Composite so that it will handle node updates in a consistent manner. All subclasses must implement the
 * fillFields method.
 * 
 */
public abstract class SDPanel extends Composite {
	protected SDNode node;
	/**
	 * Read by each subclass's modify listeners. It is false only while setNode fills the fields.
	 */
	protected boolean updatesEnabled = true;

	public SDPanel(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * When a new SDNode is selected tell each panel to update themselves using the node. Disable the updating of the
	 * node while the fields are being filled, otherwise the text changes would be written back to the node.
	 */
	public void setNode(SDNode node) {
		updatesEnabled = false;
		this.node = node;
		fillFields(node);
		updatesEnabled = true;
	}

	/**
	 * Should only copy node values into widgets. It runs with updates off and receives the same
	 * node that was just stored.
	 */
	protected abstract void fillFields(SDNode node);
}
