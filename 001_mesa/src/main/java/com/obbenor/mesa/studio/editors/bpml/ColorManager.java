/*
 * Caches SWT Colors by RGB so each colour is allocated once, and releases them all in dispose; any
 * colour handed out is unusable after that.
 */
package com.obbenor.mesa.studio.editors.bpml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out one Color per RGB and disposes them all at the end.
 */
public class ColorManager {

	/**
	 * Keyed by RGB, whose equals compares the three components, so equal values share one Color.
	 */
	private Map colors = new HashMap();

	public Color getColor(RGB rgb) {
		Color color = (Color) colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		for (Iterator i = colors.values().iterator(); i.hasNext();) {
			((Color) i.next()).dispose();
		}
		colors.clear();
	}
}
