package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.tools.css.CSSEditorAppConfiguration;
import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapter;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapterFactory;
import com.obbenor.mesa.tools.css.model.GISPageModel;
import com.obbenor.mesa.tools.css.utils.ErrorManager;
import com.obbenor.mesa.tools.css.utils.SkinBackupUtil;
import com.obbenor.mesa.tools.css.views.GISPagePreviewView;
import com.obbenor.mesa.tools.css.views.GISPagePropertiesView;
import com.obbenor.mesa.tools.css.views.GISPageView;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.IProgressConstants;

/**
 * Action class for downloading the skin resources from the server
 */
public class DownloadCSSAction implements IWorkbenchWindowActionDelegate {

	private String DOWNLOAD_MESSAGE = Messages.getString("DownloadCSSAction.0"); //$NON-NLS-1$
		private String COMPLETE = Messages.getString("DownloadCSSAction.2");	 //$NON-NLS-1$
	/**
	 * Read once when the class loads, so later changes to "installDir" are not seen here. The
	 * value must end with a separator for "html/", "images/" and "css/" to land inside it.
	 */
	private static final String LOCAL_INSTALL_DIR = CSSEditorPlugin.getDefault().getPluginPreferences().getString("installDir");	 //$NON-NLS-1$
	
	/**
	 * Asks for confirmation and runs the download as a job.
	 * @param action the action that triggered the download, may be null
	 */
	public void run(IAction action) {

		// Define the descriptive message.
		String description = Messages.getString("DownloadCSSAction.3"); //$NON-NLS-1$
		// Without a triggering action, the default message names the job.
		if (action != null)
		{
			description = action.getDescription();
		}
		
		// Must run on the UI thread, since Display.getCurrent() returns null on other threads.
		boolean go = MessageDialog.openQuestion( Display.getCurrent().getActiveShell(),
				Messages.getString("DownloadCSSAction.4"), //$NON-NLS-1$
				Messages.getString("DownloadCSSAction.5") ); //$NON-NLS-1$ //$NON-NLS-2$
		if (!go) {
			return;
		}
		

		// Define the job object.
		Job job = new Job(description)
		{
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					// define the progress monitor
					monitor.beginTask (DOWNLOAD_MESSAGE, 5);	
										
					CSSEditorAppConfiguration config = CSSEditorAppConfiguration.getInstance();
					// Loaded first so the page list read below is current.
					config.loadConfiguration();
					monitor.worked( 1 );
												
					SkinServiceAdapterFactory factory = SkinServiceAdapterFactory.getInstance();
					SkinServiceAdapter skinService = factory.getSkinServiceAdapter();
										
					//download the skin preview pages
					Collection skinnablePages = config.getGISPages();
					String installDir = LOCAL_INSTALL_DIR;
					
					// The current skin is backed up before any download overwrites local files.
					skinService.backupSkin(false);

					// This just downloads the preview files from the container.		
					for (Iterator iter = skinnablePages.iterator(); iter.hasNext();) {

					  GISPageModel page = (GISPageModel) iter.next();
					  // Every page writes into the same "html/" folder under the install
					  // directory.
					  skinService.downloadSkinPreview(page.getWarName(), installDir + "html/");
					}
					monitor.worked (1);
									
					//download the skin images								
					skinService.downloadImages("", installDir + "images/");
					monitor.worked (1);
					
					//download the remote skin stylesheets					
					skinService.downloadStyleSheets("", installDir + "css/");
					monitor.worked (1);
					
                	//munge all style sheets; style sheets that were already
                	//downloaded are rewritten after munging them.
                	Collection stylessheets = CSSEditorAppConfiguration.getInstance().getStylesheets();
                	// Munging must follow the style-sheet download. The snapshot follows the munge
                	// so that it records the rewritten files.
                	SkinBackupUtil.getInstance().mungeStyleSheet(stylessheets);
                    //save the current snap shot as well.
                    SkinBackupUtil.getInstance().saveSkinSnapshot();
                    
					monitor.worked (1);
					//Refresh with the downloaded contents...
					config.loadConfiguration();
					monitor.setTaskName (COMPLETE);
				}
				catch (Exception e)
				{
					// Any failure skips the remaining steps and ends the job with the status from
					// ErrorManager.
					return ErrorManager.getInstance().notify( null,
							Messages.getString("DownloadCSSAction.26"), //$NON-NLS-1$
							Messages.getString("DownloadCSSAction.27"), DownloadCSSAction.class, e); //$NON-NLS-1$
				}

				if (this.isModal(this))
				{
					this.showResults();
				}
				else
				{
					// Show the job in the progress view.
					this.setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
					this.setProperty(IProgressConstants.ACTION_PROPERTY, DownloadCSSAction.this.getCompletedAction());
				}

				return Status.OK_STATUS;
			}

			public boolean isModal(Job job)
			{
				Boolean isModal = (Boolean) job.getProperty(IProgressConstants.PROPERTY_IN_DIALOG);

				if (isModal == null)
				{
					return false;
				}

				return isModal.booleanValue();
			}

			protected void showResults()
			{
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						getCompletedAction().run();
					}
				});
			}
		};

		// Show the progress of this job in the Progress view.
		job.setUser(true);
		job.schedule();
	}

	/**
	 * Nothing in selection changes for this action class
	 * 
	 * @param ISelection the selection
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Called when the action is disposed
	 */
	public void dispose() {
	}

	/**
	 * Setter for the workbench window
	 * @param window window to be associated with this action
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
	
	private IWorkbenchWindow window;	
	private SkinServiceAdapter skinService;	
	
	/**
	 * Created on the first call and cached for later calls.
	 */
	private SkinServiceAdapter getSkinService(){
		if(skinService == null){
			SkinServiceAdapterFactory factory = SkinServiceAdapterFactory.getInstance();
			skinService = factory.getSkinServiceAdapter();
		}
		return skinService;
	}
	
	
	protected Action getCompletedAction()
	{
		return new Action(Messages.getString("DownloadCSSAction.28")) //$NON-NLS-1$
		{
			// Report that the download has completed.
			public void run()
			{
				// get the active perspective.
				boolean isCSSEditorMode = "com.obbenor.mesa.tools.css.CSSPerspective"
						.equals(window.getActivePage().getPerspective().getId());

				// Another perspective is active, so the editor perspective is opened first and the
				// view lookups below target its page.
				if (!isCSSEditorMode) {
					//If the CSSEditor perspective is not active, launch it
					OpenSkinEditorAction.getInstance().run();
				}

				//Refresh the views
				GISPageView view = (GISPageView) window.getActivePage()
						.findView("com.obbenor.mesa.tools.css.views.GISPageView");
				if (view != null)
					view.refresh();
				
				GISPagePropertiesView props = (GISPagePropertiesView) window.getActivePage()
						.findView("com.obbenor.mesa.tools.css.views.GISPagePropertiesView");
				if (props != null)
					props.refresh();
				
				GISPagePreviewView preview = (GISPagePreviewView) window.getActivePage()
						.findView("com.obbenor.mesa.tools.css.views.GISPagePreviewView");
				if (preview != null)
					preview.refresh();

				// Runs from the completion action, so window must have been set by init.
				MessageDialog.openInformation(window.getShell(),
					Messages.getString("DownloadCSSAction.29"), Messages.getString("DownloadCSSAction.30")); //$NON-NLS-1$	
			}
		};
	}
 
}
