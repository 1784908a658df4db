/*
 * Applies a saved .sty style archive. The user picks a file and confirms, then a background job
 * unpacks it into a folder under the user's home directory and reads style.properties to get the
 * style name. The job then unpacks css-<name>.zip into installDir and image-<name>.zip into its
 * images folder, checking each archive with checkEntries before extracting it. Finally it rewrites
 * the stylesheets, saves a snapshot and reloads the configuration. init must run before run,
 * because the file dialog and the completion action both use the window.
 */
package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.tools.css.CSSEditorAppConfiguration;
import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.resources.SkinEditHistory;
import com.obbenor.mesa.tools.css.utils.ErrorManager;
import com.obbenor.mesa.tools.css.utils.SkinBackupUtil;
import com.obbenor.mesa.tools.css.utils.ZipResource;
import com.obbenor.mesa.tools.css.views.GISPagePreviewView;
import com.obbenor.mesa.tools.css.views.GISPagePropertiesView;
import com.obbenor.mesa.tools.css.views.GISPageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.IProgressConstants;

/**
 * Action class for applying a saved style file (*.sty)
 */
public class LoadSavedStyleAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Refreshes whichever of the three views are open, notifies the edit history, and shows a
	 * confirmation dialog. It must run on the UI thread, either through showResults or from the
	 * progress view.
	 */
	protected Action getCompletedAction()
	{
		return new Action(Messages.getString("LoadSavedStyleAction.22")) //$NON-NLS-1$
		{
			public void run()
			{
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
				
				//Refresh the undo and redo stack
				SkinEditHistory.getInstance().fireUndo();
				SkinEditHistory.getInstance().fireRedo();

				MessageDialog.openInformation(window.getShell(),
					Messages.getString("LoadSavedStyleAction.23"), Messages.getString("LoadSavedStyleAction.24")); //$NON-NLS-1$
			}
		};
	}
	
	public void run(IAction action) {
		FileDialog dialog = new FileDialog(this.window.getShell(), SWT.OPEN);
		
		dialog.setFilterNames(new String[] { Messages.getString("LoadSavedStyleAction.0") });
		dialog.setFilterExtensions(new String[] {"*.sty"});
		
		// open returns null when the user cancels the dialog, and in that case nothing happens.
		String file = dialog.open();
		if (file == null)
			return;
		
		boolean go = MessageDialog.openQuestion( Display.getCurrent().getActiveShell(), Messages.getString("LoadSavedStyleAction.2"),  //$NON-NLS-1$
				Messages.getString("LoadSavedStyleAction.3") ); //$NON-NLS-1$ //$NON-NLS-2$
		if (!go)
			return;

        // Get the deployment location
        final String baseDir = CSSEditorPlugin.getDefault().getPreferenceStore().getString("installDir");
        
		// action must be non-null here, because its description becomes the job name.
		Job job = new Job(action.getDescription()) {
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask ("Applying style...", 4); //$NON-NLS-1$				
                FileInputStream fis = null;
                try {
                    // Example: choosing /tmp/blue.sty unpacks into
                    // ~/.gisstyle/appliedstyles/blue.sty/, so the same file name always maps to
                    // the same folder.
                    File dir = new File(System.getProperty("user.home") + "/.gisstyle/appliedstyles/" + new File(file).getName() + File.separator );
                    dir.mkdirs();
                    // Every archive is checked before it is decompressed, so no file is written if
                    // any entry would land outside the target.
                    checkEntries(file, dir.getPath());
                    ZipResource resource = new ZipResource(file);
                    resource.decompress(dir.getPath());
                    
                    Properties props = new Properties();
                    fis = new FileInputStream(dir + "/style.properties");
                    props.load(fis);
                    
                    String styleName = props.getProperty("style.name");
                    // The name is inserted into the inner archive paths below, so a slash or
                    // backslash in it would point outside dir.
                    if (styleName != null && (styleName.indexOf('/') >= 0 || styleName.indexOf('\\') >= 0)) {
                        throw new IOException("Invalid style name: " + styleName);
                    }
					
					monitor.setTaskName (Messages.getString("LoadSavedStyleAction.11")); //$NON-NLS-1$
                	checkEntries(dir + "/css-" + styleName + ".zip", baseDir);
                	ZipResource style = new ZipResource(dir + "/css-" + styleName + ".zip");
                	style.decompress(baseDir);
                	monitor.worked (1);
                	
                	// Cancellation is checked only at this point. A job cancelled here leaves the
                	// stylesheets applied but not the images.
                	if (monitor.isCanceled()) {
    					return Status.CANCEL_STATUS;
    				}

					monitor.setTaskName (Messages.getString("LoadSavedStyleAction.15")); //$NON-NLS-1$ 
                	// baseDir is joined directly with "images", so it must end with a separator
                	// for this to be a subfolder of the install directory.
                	checkEntries(dir + "/image-" + styleName + ".zip", baseDir + "images");
                	ZipResource images = new ZipResource(dir + "/image-" + styleName + ".zip");
                	images.decompress(baseDir + "images");
                	monitor.worked (1);

                	// Munging and the snapshot come after both archives are unpacked, so they see
                	// the new stylesheets.
                	Collection stylessheets = CSSEditorAppConfiguration.getInstance().getStylesheets();
                    SkinBackupUtil.getInstance().mungeStyleSheet(stylessheets);
                    SkinBackupUtil.getInstance().saveSkinSnapshot();
                } catch (IOException e) {
					return ErrorManager.getInstance().notify
						(null,
						Messages.getString("LoadSavedStyleAction.19"), //$NON-NLS-1$
					Messages.getString("LoadSavedStyleAction.20"), LoadSavedStyleAction.this.getClass(), e); //$NON-NLS-1$
                } finally {
                	// The properties stream is closed on both success and failure. A failed close
                	// is printed and otherwise ignored.
                	if (fis != null) {
                		try {
							fis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}
                }

                monitor.setTaskName(Messages.getString("LoadSavedStyleAction.21")); //$NON-NLS-1$
				// Reloaded after unpacking so the configuration reflects the applied style, and
				// before the views are refreshed.
				CSSEditorAppConfiguration.getInstance().loadConfiguration();

				if (this.isModal(this))
				{
					this.showResults();
				}
				else
				{
					// Show the job in the progress view.
					this.setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
					this.setProperty(IProgressConstants.ACTION_PROPERTY,
						LoadSavedStyleAction.this.getCompletedAction());
				}
				
				return Status.OK_STATUS;
			}
				
			// A missing PROPERTY_IN_DIALOG value counts as not modal.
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
				// The job runs off the UI thread, so the completion dialog and view refreshes are
				// posted to the display thread.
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

	private IWorkbenchWindow window;

	/**
	 * Canonicalizes the target directory and each entry path. Example: with base /opt/app, the
	 * entry ../etc/x resolves to /opt/etc/x, which fails the prefix test and throws. The trailing
	 * separator in the prefix stops /opt/app2/x from passing. An entry that resolves to base
	 * itself is allowed.
	 */
	private static void checkEntries(String archive, String targetDir) throws IOException {
		File base = new File(targetDir).getCanonicalFile();
		String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		ZipFile zip = new ZipFile(archive);
		try {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				File target = new File(base, e.nextElement().getName()).getCanonicalFile();
				if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
					throw new IOException("Archive entry outside of " + base.getPath());
				}
			}
		} finally {
			// The zip is closed even when an entry is rejected.
			zip.close();
		}
	}

	/**
	 * Setter for the workbench window
	 * @param window window to be associated with this action
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
