/*
 * Singleton that logs informational messages to the plugin log as INFO statuses and, in the form
 * taking a shell, also shows them in an information dialog. Both forms need the plugin to be
 * active, since they log through CSSEditorPlugin.getDefault() with no null check.
 */
package com.obbenor.mesa.tools.css.utils;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MessageManager 
{
	private static MessageManager instance = null;
	
	public static synchronized MessageManager getInstance()
	{
		if(instance == null)
		{
			instance = new MessageManager();
		}
		
		return instance;
	}
	
	public void notify(Shell parent, String title, String message, Class clazz)
	{
		// Off the user interface thread Display.getCurrent() is null, so parent stays null and the
		// message is only logged.
		if(parent == null && Display.getCurrent() != null)
		{
			parent = Display.getCurrent().getActiveShell();
		}
		
		CSSEditorPlugin.getDefault().getLog().log(
				new Status(
						IStatus.INFO, 
						"com.obbenor.mesa.skineditor", 
						IStatus.OK, 
						message, 
						null));
		
		if(parent != null)
		{
		
			MessageDialog.openInformation(
				parent,
				title,
				message);
		}
	}
	
	/**
	 * Logs only; no dialog is opened, so this form needs no shell or thread.
	 */
	public void notify(String message, Class clazz)
	{
		CSSEditorPlugin.getDefault().getLog().log(
				new Status(
					IStatus.INFO, 
					"com.obbenor.mesa.skineditor", 
					IStatus.OK, 
					message, 
					null));
	}
}
