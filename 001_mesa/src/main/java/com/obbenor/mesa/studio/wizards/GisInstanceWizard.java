/*
 * Wizard with one page that either creates a GIS instance node or applies edited parameters to an
 * existing one. performFinish reads the page's parameters and runs performOperation through the
 * container on a forked thread. performOperation changes or creates the node, then queues the tree
 * update and a perspective switch on the UI thread.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.WorkbenchException;

/**
 * Wizard that adds a new GIS instance or edits an existing one.
 */
public class GisInstanceWizard extends Wizard implements INewWizard
{
	private GisInstanceWizardPage wizardPage = null;
	
	public static final int	EDIT	= 0;
	public static final int	ADD   = 1;
	/**
	 * EDIT takes effect only when envNode is also set; otherwise finishing adds a new node.
	 */
	public int mode = ADD;
	protected GisInstanceNode	envNode		    = null;
	/**
	 * Creates the wizard in ADD mode.
	 */
	public GisInstanceWizard()
	{
		super();
	}
	
	/**
	 * Creates the wizard with the given mode, ADD or EDIT.
	 */
	public GisInstanceWizard(int mode)
	{
		this.mode = mode;
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish()
	{
		// The parameters are read before the run starts, on the thread that called performFinish.
		final GisInstanceWizardParameter p = wizardPage.getGisInstanceWizardParameter();
		
		try
		{
				// fork=true and cancelable=true; performOperation ignores the monitor, and its UI
				// work is only queued, so it runs after this call returns.
				getContainer().run(true, true, new IRunnableWithProgress()
				{
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						performOperation(p);
					}
				});

				return true;
			}
		catch (InvocationTargetException e)
		{
				e.printStackTrace();
				return false;
		}
		catch (InterruptedException e)
		{
				return false;
		}
	}

	/**
	 * Call this before addPages, since the page receives envNode when it is created.
	 */
	public void setGisInstance(GisInstanceNode node)
	{
		this.envNode = node;
	}
		
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
	}

	public void addPages()
	{
		setWindowTitle(Messages.getString("GisInstanceWizard_WindowTitle")); //$NON-NLS-1$
		// The page gets envNode, which is null unless setGisInstance was called first.
		wizardPage = new GisInstanceWizardPage(Messages.getString("GisInstanceWizardPage_PageName"), Messages.getString("GisInstanceWizardPage_Title"), null, envNode); //$NON-NLS-1$ //$NON-NLS-2$
		this.addPage(wizardPage);
		super.addPages();
	}

	protected void performOperation(final GisInstanceWizardParameter p)
	{
		final Display d = Display.getDefault();

		//call when wiz launched for EDIT.
		if ((envNode != null ) && (mode == EDIT)) 
		{
			// The parameters are applied at once on the worker thread; only the viewer update and
			// the perspective change are queued.
			envNode.setParameters(p);
			
			// the tree viewer must be updated on the UI thread
			d.asyncExec(new Runnable() {
				public void run() {
					TreeNodeManager.getManager().updateGisInstanceNodes(new GisInstanceNode[] { envNode });
					IWorkbench wb = GisStudioPlugin.getDefault().getWorkbench();
					try {
						// A WorkbenchException from the perspective switch is ignored, and the
						// node change stays in place.
						wb.showPerspective("com.obbenor.mesa.studio.GisPerspective",wb.getActiveWorkbenchWindow());
					} catch (WorkbenchException e) {
					}
				}
			});

		}
		else
		{
			// add a new instance
			this.envNode = new GisInstanceNode(p);
			// The runnable reads the envNode field when it runs, and by then the field holds the
			// node just created.
			d.asyncExec(new Runnable() {
				public void run() {
					TreeNodeManager.getManager().addGisInstanceNodes(new GisInstanceNode[] { envNode });
					IWorkbench wb = GisStudioPlugin.getDefault().getWorkbench();
					try {
						wb.showPerspective("com.obbenor.mesa.studio.GisPerspective",wb.getActiveWorkbenchWindow());
					} catch (WorkbenchException e) {
					}
				}
			});

		}
	}
}
