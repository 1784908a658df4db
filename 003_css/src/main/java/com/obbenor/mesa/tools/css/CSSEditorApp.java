/*
 * Runs the application by creating the SWT display, running the workbench on it with
 * CSSWorkBenchAdvisor, and turning the workbench return code into an exit code. The display is
 * disposed in every case, including when the workbench throws.
 */
package com.obbenor.mesa.tools.css;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */

public class CSSEditorApp implements IApplication {
	
	public static final String PLUGIN_ID = "com.obbenor.gis.tools.css.editors.CSSEditorPlugin"; //$NON-NLS-1$
	public static final String CSS_PERSPECTIVE_ID = "com.obbenor.gis.tools.css.editors.CSSEditorPlugin.cssPerspective"; //$NON-NLS-1$
	
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {

			int returnCode = PlatformUI.createAndRunWorkbench(display, new CSSWorkBenchAdvisor());

			// Only RETURN_RESTART becomes EXIT_RESTART; any other code ends with EXIT_OK.
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		}
		finally {
			if (display != null)
				display.dispose();

		}

	}

	public void stop() {
		// the workbench closes with its last window
	}

}
