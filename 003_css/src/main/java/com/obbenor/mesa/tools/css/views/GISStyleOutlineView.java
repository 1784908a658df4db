/*
 * A content outline view that also shows the editor area whenever it takes focus, so the outlined
 * editor stays visible.
 */
package com.obbenor.mesa.tools.css.views;

import org.eclipse.ui.views.contentoutline.ContentOutline;

public class GISStyleOutlineView extends ContentOutline {

	public static final String id = "com.obbenor.mesa.tools.css.views.GISStyleOutlineView";
	
	@Override
	public void setFocus() {
		super.setFocus();
		getSite().getPage().setEditorAreaVisible(true);
	}
}
