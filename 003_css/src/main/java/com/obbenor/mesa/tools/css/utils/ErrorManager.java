package com.obbenor.mesa.tools.css.utils;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Lazily created singleton that logs an error status and, when a shell is available, shows it in a
 * dialog.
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
		// UI thread Display.getCurrent() is null and no dialog opens.
		if(parent == null && Display.getCurrent() != null)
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
