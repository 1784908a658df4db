package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.tools.css.CSSEditorAppConfiguration;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.model.GISImageModel;
import com.obbenor.mesa.tools.css.model.GISStyleModel;
import com.obbenor.mesa.tools.css.utils.ErrorManager;
import com.obbenor.mesa.tools.css.utils.SkinBackupUtil;
import com.obbenor.mesa.tools.css.views.GISPagePreviewView;

import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Merges the edits into the local skin: writes the style values to skins.properties_style_ext,
 * saves the images, regenerates the style sheets from their .in templates, takes a history
 * snapshot and refreshes the preview. The action may be null.
 */
public class MergeCSSAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	public void run(IAction action) {
		CSSEditorAppConfiguration config = CSSEditorAppConfiguration.getInstance();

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

		SkinBackupUtil.getInstance().mungeStyleSheet(config.getStylesheets());
		SkinBackupUtil.getInstance().saveSkinSnapshot();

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
			loader.data = new ImageData[] { image.getImageData() };
			loader.save(image.getLocalImageDir() + image.getFileName(), image.getType());
			String[] duplicates = image.getLocalDuplicateLocations();
			if (duplicates != null) {
				for (int i = 0; i < duplicates.length; i++) {
					if (duplicates[i].trim().length() > 0)
						loader.save(image.getLocalImageDir() + duplicates[i], image.getType());
				}
			}
		} catch (RuntimeException e) {
			// logged only: a merge runs on every edit
			ErrorManager.getInstance().notify(Messages.getString("MergeCSSAction.1", new Object[] { image.getName() }), //$NON-NLS-1$
					MergeCSSAction.class, e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
