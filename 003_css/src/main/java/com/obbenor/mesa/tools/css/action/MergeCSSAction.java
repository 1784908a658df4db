/*
 * Everything comes from the CSSEditorAppConfiguration singleton. Its editable styles and images
 * are written first; SkinBackupUtil then regenerates the style sheets and takes a snapshot, so
 * both run after those files are written. The preview is refreshed last, and only when init gave a
 * window that has an active page. For GIF images, indexed converts direct-colour data into an
 * 8-bit palette before the image is saved.
 */
package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.tools.css.CSSEditorAppConfiguration;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.model.GISImageModel;
import com.obbenor.mesa.tools.css.model.GISStyleModel;
import com.obbenor.mesa.tools.css.utils.ErrorManager;
import com.obbenor.mesa.tools.css.utils.SkinBackupUtil;
import com.obbenor.mesa.tools.css.views.GISPagePreviewView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Merges the edits into the local skin: writes the style values to skins.properties_style_ext,
 * saves the images, regenerates the style sheets from their .in templates, takes a history
 * snapshot and refreshes the preview. The action may be null.
 */
public class MergeCSSAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Set by init; run checks it for null before looking up the preview.
	 */
	private IWorkbenchWindow window;

	public void run(IAction action) {
		CSSEditorAppConfiguration config = CSSEditorAppConfiguration.getInstance();

		// The configuration returns raw collections, so each element is cast.
		Iterator iter = config.getEditableStyles().iterator();
		while (iter.hasNext()) {
			GISStyleModel style = (GISStyleModel) iter.next();
			// a style without a value has nothing to write
			if (style.getValue() != null)
				style.refreshStyleValue();
		}

		iter = config.getEditableImages().iterator();
		while (iter.hasNext()) {
			saveImage((GISImageModel) iter.next());
		}

		// The sheets are regenerated only after every style value and image is written.
		SkinBackupUtil.getInstance().mungeStyleSheet(config.getStylesheets());
		SkinBackupUtil.getInstance().saveSkinSnapshot();

		// Without a window or an active page there is no preview to refresh; the merge itself is
		// already done.
		if (window != null && window.getActivePage() != null) {
			GISPagePreviewView preview = (GISPagePreviewView) window.getActivePage().findView(GISPagePreviewView.id);
			if (preview != null)
				preview.refresh();
		}
	}

	/**
	 * Writes the image's data (the one chosen in the style editor, or else the one read from its
	 * file) to its local file and its local duplicates.
	 */
	private void saveImage(GISImageModel image) {
		try {
			ImageLoader loader = new ImageLoader();
			// GIF images go through indexed first; other types are saved with their data
			// unchanged.
			loader.data = new ImageData[] { image.getType() == SWT.IMAGE_GIF ? indexed(image.getImageData()) : image.getImageData() };
			// The folder and the file name are joined without a separator, so getLocalImageDir has
			// to end with one.
			loader.save(image.getLocalImageDir() + image.getFileName(), image.getType());
			String[] duplicates = image.getLocalDuplicateLocations();
			if (duplicates != null) {
				for (int i = 0; i < duplicates.length; i++) {
					// Blank duplicate entries are skipped instead of writing to the folder path
					// itself.
					if (duplicates[i].trim().length() > 0)
						loader.save(image.getLocalImageDir() + duplicates[i], image.getType());
				}
			}
			// the file holds it now: a later download or applied style replaces the file, not this copy
			image.setImageData(null);
		} catch (RuntimeException e) {
			// logged only: a merge runs on every edit
			ErrorManager.getInstance().notify(Messages.getString("MergeCSSAction.1", new Object[] { image.getName() }), //$NON-NLS-1$
					MergeCSSAction.class, e);
		}
	}

	/**
	 * SWT on GTK reads every image with direct colour, which the GIF writer refuses; a GIF has at
	 * most 256 colours, so its pixels map back to a palette (a fully transparent pixel to the
	 * transparent one). Data with more colours is returned as it is.
	 */
	private static ImageData indexed(ImageData data) {
		// Palette data already suits the GIF writer.
		if (!data.palette.isDirect)
			return data;
		Map<Integer, Integer> indices = new HashMap<Integer, Integer>();
		List<RGB> rgbs = new ArrayList<RGB>();
		// The one-entry palette only makes the 8-bit ImageData valid to construct; it is replaced
		// once the colours are known.
		ImageData result = new ImageData(data.width, data.height, 8, new PaletteData(new RGB[] { new RGB(0, 0, 0) }));
		for (int y = 0; y < data.height; y++) {
			for (int x = 0; x < data.width; x++) {
				boolean clear = data.getAlpha(x, y) == 0;
				// Every fully transparent pixel is keyed as -1 whatever its colour, so all of them
				// share one palette index.
				Integer pixel = Integer.valueOf(clear ? -1 : data.getPixel(x, y));
				Integer index = indices.get(pixel);
				if (index == null) {
					// A 257th distinct colour cannot fit in 8 bits; for example, data with 300
					// colours is returned unconverted at that point.
					if (rgbs.size() == 256)
						return data;
					index = Integer.valueOf(rgbs.size());
					indices.put(pixel, index);
					// The transparent entry is given white; other colours are read through the
					// direct palette's masks with getRGB.
					rgbs.add(clear ? new RGB(255, 255, 255) : data.palette.getRGB(pixel.intValue()));
					if (clear)
						result.transparentPixel = index.intValue();
				}
				result.setPixel(x, y, index.intValue());
			}
		}
		// The final palette has exactly as many entries as distinct colours met, at most 256.
		result.palette = new PaletteData(rgbs.toArray(new RGB[0]));
		return result;
	}

	/**
	 * The action does not depend on the selection.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
