package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;

/**
 * Interface that allows the SDViewer to update its nodes and refresh when the SDModel is changed.
 * 
 */
public interface ISDViewer {
	/**
	 * The model calls these methods on each registered listener when a node is added, changed or
	 * deleted.
	 */
	void add(SDNode parent, SDNode child);

	void nodeChanged(SDNode node);

	void delete(SDNode node);
}
