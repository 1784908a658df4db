/*
 * Each path becomes a file store of the local EFS file system and is opened with
 * IDE.openEditorOnFileStore on the window's active page. A PartInitException for one path is
 * reported with that path, and the loop goes on with the next. init must be called before run,
 * since run uses the window for both the page and the error dialog's shell.
 */
package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Opens local files, given by absolute path, in editors of the window's active page.
 */
public class OpenExternalFileAction extends Action {

	/**
	 * Kept as given; an empty array makes run open nothing.
	 */
	private String[] absolutePaths;

	private IWorkbenchWindow window;

	public OpenExternalFileAction(String[] absolutePaths) {
		this.absolutePaths = absolutePaths;
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run() {
		for (int i = 0; i < absolutePaths.length; i++) {
			try {
				// A fresh Path per entry; no check is made that the file exists before the editor
				// is opened.
				IDE.openEditorOnFileStore(window.getActivePage(), EFS.getLocalFileSystem().getStore(new Path(absolutePaths[i])));
			} catch (PartInitException e) {
				ErrorManager.getInstance().notify(window.getShell(), Messages.getString("OpenExternalFileAction.0"), //$NON-NLS-1$
						Messages.getString("OpenExternalFileAction.1", new Object[] { absolutePaths[i] }), //$NON-NLS-1$
						OpenExternalFileAction.class, e);
			}
		}
	}
}
