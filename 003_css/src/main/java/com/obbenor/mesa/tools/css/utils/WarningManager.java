/*
 * Singleton that logs warnings as WARNING statuses and, in the form taking a shell, also shows the
 * warning text in an error-style dialog; the other form only logs.
 */
package com.obbenor.mesa.tools.css.utils;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class WarningManager 
{
	private static WarningManager instance = null;
	
	public static synchronized WarningManager getInstance()
	{
		if(instance == null)
		{
			instance = new WarningManager();
		}
		
		return instance;
	}
	
	public void notify(
		Shell parent, 
		String title, 
		String warning, 
		Class clazz, 
		Throwable throwable)
	{
		
		// Falls back to the active shell only on the user interface thread; anywhere else the
		// warning is just logged.
		if(parent == null && Display.getCurrent() != null)
		{
			parent = Display.getCurrent().getActiveShell();
		}	
		
		CSSEditorPlugin.getDefault().getLog().log(new Status(
				IStatus.WARNING, 
				"com.obbenor.mesa.skineditor", 
				IStatus.OK, 
				warning, 
				throwable));
		
		if(parent != null)
		{
			// The dialog shows only the warning text; the throwable appears only in the log.
			MessageDialog.openError(
					parent,
					title,
					warning);
		}
	}
	
	public void notify(String warning, Class clazz, Throwable throwable)
	{
		// When the plugin is not active the throwable is printed instead, so it must not be null
		// here.
		if(CSSEditorPlugin.getDefault() == null)
		{
			throwable.printStackTrace();
		}
		else
		{		
			CSSEditorPlugin.getDefault().getLog().log(new Status(
					IStatus.WARNING, 
					"com.obbenor.mesa.skineditor", 
					IStatus.OK, 
					warning, 
					throwable));
		}
	}
}
