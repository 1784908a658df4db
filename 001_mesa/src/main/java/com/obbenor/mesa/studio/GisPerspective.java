/*
 * Lays out the GIS perspective: a left folder holding the explorer view, found by its class name,
 * plus shortcuts to this perspective and that view.
 */
package com.obbenor.mesa.studio;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The GIS perspective: the GIS explorer view beside the editor area.
 */
public class GisPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		// 0.25f gives the folder a quarter of the space, taken from the editor area.
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.25f, layout.getEditorArea()); //$NON-NLS-1$
		left.addView(GisStudio.class.getName());
		layout.addPerspectiveShortcut("com.obbenor.mesa.studio.GisPerspective"); //$NON-NLS-1$
		layout.addShowViewShortcut(GisStudio.class.getName());
	}
}
