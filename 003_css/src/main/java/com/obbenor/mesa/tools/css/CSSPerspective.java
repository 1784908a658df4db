/*
 * Lays out the skin editor perspective: the editor area starts hidden, with the page list to its
 * left, page properties and an outline placeholder below the list, and a preview above the editor
 * area.
 */
package com.obbenor.mesa.tools.css;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class CSSPerspective implements IPerspectiveFactory {

	public static final String id = "com.obbenor.mesa.tools.css.CSSPerspective"; //$NON-NLS-1$

	public CSSPerspective() {
		super();
	}

	public void createInitialLayout(IPageLayout layout) {

		String editorArea = layout.getEditorArea();

		layout.setEditorAreaVisible(false);

		// Each ratio is the share given to the left or top side of the split: pages take 0.35 of
		// the width beside the editor area, and the list keeps 0.65 of the height above
		// properties.
		IFolderLayout pageFolder = layout.createFolder("pages", //$NON-NLS-1$
				IPageLayout.LEFT, (float) 0.35, editorArea);
		pageFolder.addView("com.obbenor.mesa.tools.css.views.GISPageView"); //$NON-NLS-1$

		IFolderLayout properties = layout.createFolder("properties", //$NON-NLS-1$
				IPageLayout.BOTTOM, (float) 0.65, "pages"); //$NON-NLS-1$
		properties.addView("com.obbenor.mesa.tools.css.views.GISPagePropertiesView"); //$NON-NLS-1$
		properties.addPlaceholder (IPageLayout.ID_OUTLINE);
		IFolderLayout preview = layout.createFolder("views", //$NON-NLS-1$
				IPageLayout.TOP, (float) 0.65, editorArea);
		preview.addView("com.obbenor.mesa.tools.css.views.GISPagePreviewView"); //$NON-NLS-1$
	}
}
