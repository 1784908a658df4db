/*
 * Builds a decorated icon from a base image and overlays placed by quadrant index.
 */
package com.obbenor.mesa.studio.ui.icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A base image with overlays drawn at the given positions (the IDecoration quadrants:
 * 0 top left, 1 top right, 2 bottom left, 3 bottom right).
 */
public class OverlayIcon extends DecorationOverlayIcon {

	public OverlayIcon(Image base, ImageDescriptor[] overlays, int[] positions, Point size) {
		super(base, byPosition(overlays, positions), size);
	}

	private static ImageDescriptor[] byPosition(ImageDescriptor[] overlays, int[] positions) {
		// DecorationOverlayIcon takes an array indexed by position, with six slots; unused slots
		// stay null and draw nothing. Example: overlays {a, b} with positions {3, 0} put b top
		// left and a bottom right. positions must be at least as long as overlays.
		ImageDescriptor[] quadrants = new ImageDescriptor[6];
		for (int i = 0; i < overlays.length; i++) {
			quadrants[positions[i]] = overlays[i];
		}
		return quadrants;
	}
}
