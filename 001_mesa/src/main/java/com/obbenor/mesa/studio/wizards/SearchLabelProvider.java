/*
 * Labels each element by casting it to String, so elements must be strings.
 */
package com.obbenor.mesa.studio.wizards;

import org.eclipse.jface.viewers.LabelProvider;

public class SearchLabelProvider extends LabelProvider {
	public String getText(Object element) {
		return (String) element;
	}
}
