/*
 * Runs one action through IMesaInterface inside a progress-monitored operation and echoes the
 * feedback it receives into the studio console. The constructor finds the console, opens a green
 * output stream and brings the console view to the front. run stores the monitor, calls
 * mi.runCommand with this object as the feedback sink, and sends IOException into onException. The
 * onEvent callbacks print output and return the monitor's cancel flag. They read the monitor set
 * in run, so they are expected only while run is active.
 */
package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.ICmdFeedback;
import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.woodstock.services.webdav.client.ActionMetaData;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.xml.sax.InputSource;

public class RunCommand implements IRunnableWithProgress, ICmdFeedback
{
    private String          args    = null;
    private InputSource     src     = null;
    private IMesaInterface  mi      = null;
    private MessageConsoleStream
                            out     = null;
    private IProgressMonitor
                            monitor = null;
    private ActionMetaData  meta    = null;
    private MessageConsole  console = null;

    public RunCommand(IMesaInterface mi, ActionMetaData meta, InputSource src, String args)
    {
    	this.mi = mi;
    	this.meta = meta;
    	this.src = src;
        this.args = args;
        
        try
        {
            console = GisStudioPlugin.findConsole(Messages.getString("GisStudio.title")); //$NON-NLS-1$
            out = console.newMessageStream();
            // Normal command output is drawn in dark green; onException later swaps this stream
            // for a red one.
            out.setColor(new Color(Display.getCurrent(), 0, 128, 0));
            
            IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (win != null)
            {
                IWorkbenchPage page = win.getActivePage();
                if (page != null)
                {
                    IConsoleView view = (IConsoleView)page.showView
                    ("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$
                    if (view != null)
                        view.display(console);
                }
            }
        }
        catch (Throwable e)
        {
            GisStudioPlugin.logException(e);
        }
    }

	public void run(IProgressMonitor monitor) 
        throws InvocationTargetException, InterruptedException
    {
        this.monitor = monitor;
        try
        {
            // The amount of work is unknown, so the monitor shows an indeterminate task named by
            // the action's label.
            monitor.beginTask(meta.getLabelName(), IProgressMonitor.UNKNOWN);
            try
            {
            	mi.runCommand(meta.getUri(), this, src, args);
            }
            catch (IOException ioe)
            {
                // An IOException from the command is printed to the console instead of being
                // rethrown, so run still goes on to the cancel check.
                onException(ioe);
            }
            
            // Cancellation is checked only after runCommand returns; throwing InterruptedException
            // reports the cancel to the caller, and the finally block still calls done.
            if (monitor.isCanceled())
                throw new InterruptedException(Messages.getString("RunCommand.cancelled")); //$NON-NLS-1$
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * This method is invoked if a particular exception occurs during the progress.
     * 
     * @param ex The exception to show
     */
    public void onException(Throwable ex)
    {
        Throwable e = ex;
        if (out != null)
        {
            // The blank line ends any partial line left by the character-by-character onEvent(int)
            // before the error text starts.
            out.println();
            // Print the error through a new, red stream.
            out = console.newMessageStream();
            out.setColor(new Color(Display.getCurrent(), 255, 0, 0));
            // Only one level is unwrapped: an exception wrapping an IOException prints the
            // IOException's toString; an exception with no cause prints itself.
            Throwable t = e.getCause();
            if (t != null)
                e = t;
            out.println(e.toString());
        }
    }

    public boolean onEvent(int data)
    {
        if (out != null)
        {
            // Each int is cast to a single char and printed without a newline, so a stream of
            // these calls rebuilds the command's text.
            out.print(Character.toString((char)data));
        }

        if (out != null && monitor.isCanceled())
        {
            out.println();
            out.println(Messages.getString("RunCommand.cancelling")); //$NON-NLS-1$
        }
        
        return monitor.isCanceled();
    }
    
    public boolean onEvent(String msg)
    {
        if (out != null)
        {
            out.println(msg);
        }
        
        if (out != null && monitor.isCanceled())
        {
            out.println();
            out.println(Messages.getString("RunCommand.cancelling")); //$NON-NLS-1$
        }

        return monitor.isCanceled();
    }
}
