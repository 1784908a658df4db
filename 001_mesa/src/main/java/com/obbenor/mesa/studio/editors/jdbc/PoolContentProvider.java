/*
 * Supplies a list viewer with the pool names of its input, which must be a PoolModel; the names
 * come out in sorted order.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PoolContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((PoolModel)inputElement).getPools();
	}

	public void dispose() {
		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}
