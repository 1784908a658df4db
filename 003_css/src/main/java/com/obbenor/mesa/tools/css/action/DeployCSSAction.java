package com.obbenor.mesa.tools.css.action;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapter;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapterFactory;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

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
 * Action class for performing skin redeploy command.
 * Merges the style sheets first, then deploys the skin
 * and applies all skins.
 * 
 */
public class DeployCSSAction implements IWorkbenchWindowActionDelegate {

	protected static final String ZIP_MESSAGE = Messages.getString("DeployCSSAction.0"); //$NON-NLS-1$
	protected static final String DEPLOY_MESSAGE = Messages.getString("DeployCSSAction.1"); //$NON-NLS-1$
	private IWorkbenchWindow window;

	/**
	 * Asks for confirmation, merges the style sheets and runs the deployment as a job.
	 * @param action the action that triggered the deployment
	 */
	public void run(IAction action) {
		// Nothing is merged or deployed unless the user confirms.
		boolean go = MessageDialog.openQuestion(window.getShell(), Messages.getString("DeployCSSAction.2"), //$NON-NLS-1$
			Messages.getString("DeployCSSAction.3")); //$NON-NLS-1$
		if (!go) {
			return;
		}
		
		// The merge runs synchronously on the calling thread before the job is scheduled, so the
		// deploy sees the merged style sheets.
		MergeCSSAction mergeAction = new MergeCSSAction();
		mergeAction.init(window);
		mergeAction.run(action);

		final String gisDir = CSSEditorPlugin.getDefault().getPreferenceStore().getString("sshDeploy");
		// The preference must end with a separator: "/opt/gis/" gives
		// "/opt/gis/container/Applications/".
		final String deployDir = gisDir + "container/Applications/";
		
		Job job = new Job(action.getDescription()) {
			// "installDir" must also end with a separator for "webapps/" to land inside it.
			final String installDir = CSSEditorPlugin.getDefault().getPreferenceStore().getString("installDir") + "webapps/";			
			@Override
			protected IStatus run(IProgressMonitor monitor)
			{
				SkinServiceAdapter skinServiceAdapter = SkinServiceAdapterFactory.getInstance().getSkinServiceAdapter();
				String appName = "";
				try
				{
					// Two units of work: deploy the skin, then apply all skins.
					monitor.beginTask(Messages.getString("DeployCSSAction.6"), 2); //$NON-NLS-1$

					skinServiceAdapter.deploySkin(false);
					// Cancellation is checked only between the two steps. deploySkin itself runs
					// to completion.
					if (monitor.isCanceled())
					{
						return Status.CANCEL_STATUS;
					}
					monitor.worked(1);
					monitor.setTaskName(Messages.getString("DeployCSSAction.12")); //$NON-NLS-1$
					skinServiceAdapter.applyAllSkins();
					monitor.worked(1);

				}
				catch (Exception e)
				{
					// Any exception ends the job with the status from ErrorManager. If deploySkin
					// fails, applyAllSkins is skipped.
					return ErrorManager.getInstance().notify(
						null, Messages.getString("DeployCSSAction.13"), //$NON-NLS-1$
						Messages.getString("DeployCSSAction.14") + appName, DeployCSSAction.class, e); //$NON-NLS-1$
				}

				// In a modal progress dialog the result is shown at once. Otherwise the job stays
				// in the Progress view with the completion action attached.
				if (this.isModal(this))
				{
					this.showResults();
				}
				else
				{
					// Show the job in the progress view.
					this.setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
					this.setProperty(IProgressConstants.ACTION_PROPERTY, DeployCSSAction.this.getCompletedAction());
				}

				return Status.OK_STATUS;
			}

			public boolean isModal(Job job)
			{
				// The property is absent unless the job runs in a progress dialog, and absent
				// counts as not modal.
				Boolean isModal = (Boolean) job.getProperty(IProgressConstants.PROPERTY_IN_DIALOG);

				if (isModal == null)
				{
					return false;
				}

				return isModal.booleanValue();
			}

			protected void showResults()
			{
				// The dialog must open on the UI thread, not on the job thread.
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
	
	/**
	 * A new action is built on each call. It uses the shell of the window set in init, so init
	 * must run first.
	 */
	protected Action getCompletedAction()
	{
		return new Action(Messages.getString("DeployCSSAction.15")) //$NON-NLS-1$
		{
			// Report that the deployment has completed.
			public void run()
			{
				MessageDialog.openInformation(window.getShell(),
					Messages.getString("DeployCSSAction.16"), Messages.getString("DeployCSSAction.17")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
	}
}
