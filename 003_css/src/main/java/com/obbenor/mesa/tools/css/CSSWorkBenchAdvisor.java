/*
 * Drives the standalone editor's startup. It turns on workbench save and restore, opens the CSS
 * perspective first, and hands each new window to CSSWindowAdvisor. After startup it runs the
 * editor's own startup steps, refreshes the layout, and then may ask the user for settings and for
 * a first skin download.
 */
package com.obbenor.mesa.tools.css;

import com.obbenor.mesa.tools.css.action.DownloadCSSAction;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class CSSWorkBenchAdvisor extends WorkbenchAdvisor {

	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// Window layout is saved on exit and restored at the next start.
		configurer.setSaveAndRestore(true);
	}

	public String getInitialWindowPerspectiveId() {
		return "com.obbenor.mesa.tools.css.CSSPerspective";
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new CSSWindowAdvisor(configurer);
	}

	
	/**
	 * Settings come first so the server is configured before the download is offered.
	 */
	public void postStartup () {
		new SkinEditorStartup().doStartup();
		CSSEditorPlugin.getDefault().updateLayout();
		promptForSettings();
		promptForInitialDownload();
	}
	
	private void promptForInitialDownload(){
		// The download fills the local css and images folders.
		if(!CSSEditorPlugin.getDefault().hasDownloadedSkin()) {
			// Display.getCurrent returns a display only on the UI thread, which is where the
			// workbench calls postStartup.
			Shell shell = Display.getCurrent().getActiveShell();
			boolean go = MessageDialog.openQuestion(shell,
					Messages.getString("CSSWorkBenchAdvisor.1"),
					Messages.getString("CSSWorkBenchAdvisor.2"));
			// Declining skips the download only for this start; the question returns at each start
			// while hasDownloadedSkin stays false.
			if(!go) {
				return;
			}
			DownloadCSSAction download = new DownloadCSSAction();
			download.init(getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow());
			// The action is run directly, with no triggering event, after init has given it the
			// active window.
			download.run(null);
		}
	}
			
	private void promptForSettings()  {
	
		// Nothing is shown once the plugin reports that it is configured.
		if(CSSEditorPlugin.getDefault().isConfigured()) {
			return;
		}
		
		Shell shell = Display.getCurrent().getActiveShell();	
		MessageDialog.openInformation(shell, Messages.getString("CSSWorkBenchAdvisor.4"), Messages.getString("CSSWorkBenchAdvisor.5"));
		
		PreferenceManager pm = 
			getWorkbenchConfigurer().getWorkbench().getPreferenceManager();
		
		// Without a preference manager, the user sees only the information message.
		if(pm != null) {
			PreferenceDialog d = new PreferenceDialog(shell, pm);
			// Opens the dialog on the page with this id, which must match the id the CSS
			// preference page is registered under.
			d.setSelectedNode("com.obbenor.mesa.tools.css.preferences.CSSPreferencePage");
			d.create();
			d.open();
		} 
		
	}	

}
