package com.obbenor.mesa.tools.css.utils;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Lazily created singleton that logs an error status and shows it in a dialog: over the given shell,
 * or else over the active shell of the user interface thread.
 */
public class ErrorManager 
{
	private static ErrorManager instance = null;
	
	public static synchronized ErrorManager getInstance()
	{
		if(instance == null)
		{
			instance = new ErrorManager();
		}
		
		return instance;
	}
	
	public IStatus notify(
		Shell parent, 
		String title, 
		String error, 
		Class clazz, 
		Throwable throwable)
	{
		// Built before the shell lookup so the same status is logged, shown and returned.
		IStatus status = new Status(IStatus.ERROR, "com.obbenor.mesa.skineditor", IStatus.OK, error, throwable);
		
		// With no parent, fall back to the active shell of the calling thread's display. Off the
		// UI thread (the background jobs) Display.getCurrent() is null: the dialog opens later on the
		// workbench's user interface thread, over its active shell.
		if(parent == null && Display.getCurrent() == null && PlatformUI.isWorkbenchRunning())
		{
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
			{
				public void run()
				{
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if(window != null)
					{
						ErrorDialog.openError(window.getShell(), title, null, status);
					}
				}
			});
		}
		else if(parent == null && Display.getCurrent() != null)
		{
			parent = Display.getCurrent().getActiveShell();
		}
				
		// When the plugin is not running, nothing is logged and only the throwable's trace is
		// printed.
		if(CSSEditorPlugin.getDefault() != null)
		{
			CSSEditorPlugin.getDefault().getLog().log(status);
		}
		else
		{
			throwable.printStackTrace();
		}
		if(parent != null)
		{
			ErrorDialog.openError(parent, title, null, status);
		}
		return status;
	}
	
	/**
	 * Log-only form that never opens a dialog. It requires CSSEditorPlugin.getDefault() to be
	 * non-null.
	 */
	public IStatus notify(String error, Class clazz, Throwable throwable)
	{
		IStatus status = new Status(IStatus.ERROR, "com.obbenor.mesa.skineditor", IStatus.OK, error, throwable);
		CSSEditorPlugin.getDefault().getLog().log(status);
		return status;
	}
}
