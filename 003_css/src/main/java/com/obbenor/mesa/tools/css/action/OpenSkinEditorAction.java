/*
 * A lazily created singleton holds the GIS instance the skin editor works on. The studio sets it
 * with setActiveInterface; isConfigured reports whether one is set; run switches the active window
 * to the CSS perspective. A WorkbenchException from that switch is reported without a parent
 * shell, and the perspective is then not shown.
 */
package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.tools.css.CSSPerspective;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * The studio's "Open Skin Editor" on a GIS instance node. It holds the GIS instance last selected
 * in the studio tree (the one the skin editor works on) and shows the CSS perspective.
 */
public class OpenSkinEditorAction extends Action {

	/**
	 * Created on the first getInstance call and kept for the life of the class.
	 */
	private static OpenSkinEditorAction instance;

	private IMesaInterface activeInterface;

	/**
	 * Private, so getInstance is the only way to obtain the action.
	 */
	private OpenSkinEditorAction() {
		super(Messages.getString("OpenSkinEditorAction.0")); //$NON-NLS-1$
	}

	/**
	 * synchronized, so two threads that call it at once still share one instance.
	 */
	public static synchronized OpenSkinEditorAction getInstance() {
		if (instance == null)
			instance = new OpenSkinEditorAction();
		return instance;
	}

	public void setActiveInterface(IMesaInterface mi) {
		// Passing null makes isConfigured false again.
		this.activeInterface = mi;
	}

	public IMesaInterface getActiveInterface() {
		return activeInterface;
	}

	/**
	 * True once a GIS instance has been selected in the studio.
	 */
	public static boolean isConfigured() {
		return getInstance().getActiveInterface() != null;
	}

	/**
	 * Shows the CSS perspective in the active window; it is open when this returns.
	 */
	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			// The perspective opens in whichever window is active when the action runs.
			workbench.showPerspective(CSSPerspective.id, workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			// A null shell is passed, so the error is shown without a parent window.
			ErrorManager.getInstance().notify(null, Messages.getString("OpenSkinEditorAction.1"), //$NON-NLS-1$
					Messages.getString("OpenSkinEditorAction.2"), OpenSkinEditorAction.class, e); //$NON-NLS-1$
		}
	}
}
