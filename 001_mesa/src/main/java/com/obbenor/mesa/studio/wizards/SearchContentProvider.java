/*
 * Supplies a list viewer with the ResourceInfo entries of an ArrayList input whose toString text
 * contains the search string, ignoring case; setSearchString followed by a viewer refresh
 * reapplies the filter.
 */
package com.obbenor.mesa.studio.wizards;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SearchContentProvider implements IStructuredContentProvider {
	/**
	 * The empty default matches every entry, because indexOf("") returns 0.
	 */
	private String	searchString = "";

	public Object[] getElements(Object inputElement) {
		ArrayList list = new ArrayList();
		ArrayList results = (ArrayList) inputElement;
		Iterator iter = results.iterator();
		while(iter.hasNext()) {
			ResourceInfo info = (ResourceInfo) iter.next();
			String text = info.toString();
			if (text.toLowerCase().indexOf(searchString) != -1) {
				list.add(info);
			}
		}
		return list.toArray();
	}
	public void setSearchString(String text)
	{
		// Lowercasing here and on each entry's text makes the match case-insensitive.
		searchString = text.toLowerCase();
	}
	public void dispose() {
	}
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {		
	}
}
