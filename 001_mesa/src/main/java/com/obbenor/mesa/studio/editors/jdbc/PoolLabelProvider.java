/*
 * Shows each list element, a pool name string, as its label.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import org.eclipse.jface.viewers.LabelProvider;

public class PoolLabelProvider extends LabelProvider {
	public String getText(Object element) {
		return (String)element;
	}
}
