package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.ServiceServerClient;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.woodstock.services.webdav.client.ActionMetaData;
import com.obbenor.woodstock.services.webdav.client.CommandInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Runs a servlet command through CommandRunner and streams its response to the console. Lines
 * matching the action's progress events become monitor work.
 */
public class RunServlet implements IRunnableWithProgress
{
	/**
	 * Walks the progress events in order; fCurrCheckLine is the index of the next event expected.
	 */
	private class ProgressChecker
	{
		/**
		 * The ProgressChecker is used to estimate the total progress of this servlet execution.
		 * The ProgressEvents in fProgressEvents are fetched from the meta data for this command.
		 */
		private ActionMetaData.ProgressEvent [] fProgressEvents;
        private int              fCurrCheckLine;
	
		/**
		 * Creates the ProgressChecker
		 * @param progressEvents Progress events
		 */
		public ProgressChecker(ActionMetaData.ProgressEvent [] progressEvents)
		{
			fProgressEvents = progressEvents;
		}
	
		/**
		 * The checkProgressEvent method is used to look for progress events in the servlet output.
		 * @param line   The next line of output from the servlet
		 * @return       The number of work steps the line represents or 0 if the input wasn't a progress event.
		 */
		public int checkProgressEvent(String line)
        {
			// Once all events are consumed, further lines add no work.
			if (fCurrCheckLine >= fProgressEvents.length)
				return 0;
			
			// When the line lacks the expected event, later events are searched. The strengths
			// from the expected event up to and including the matched one are summed. For example,
			// with strengths 2, 3 and 5 and the first expected, a line holding only the third's
			// string returns 10. No match anywhere returns 0.
			if (line.indexOf(fProgressEvents[fCurrCheckLine].getEventString()) < 0)
			{
			    // Perhaps we can find a more current PE within the remaining list.
			    int i;
	            int tmpResult = 0;
	            for (i=fCurrCheckLine; i<fProgressEvents.length; ++i)
	            {
	                tmpResult += fProgressEvents[i].getEventStrength();
	                if (line.indexOf(fProgressEvents[i].getEventString()) >= 0)
	                {
                        break;
	                }
	            }
	            // If we found a more current PE, return the total of all steps taken in between.
	            return (i<fProgressEvents.length) ? tmpResult : 0;
			}
			// The expected event matched, so its strength counts and the cursor advances.
			return fProgressEvents[fCurrCheckLine++].getEventStrength();
		}
		
		/**
		 * Sum of all strengths, or 0 when the action defines no events.
		 */
		public int getTotalWork()
		{
			int totalWork = 0;
            
            for (int i=0; i<fProgressEvents.length; ++i)
				totalWork += fProgressEvents[i].getEventStrength();
	
			return totalWork;
		}
	}

    private String          args        = null;
    private String          host        = null;
    private String          port        = null;
    private String          user        = null;
    private String          password    = null;
    private MessageConsoleStream
                            out         = null;
    private MessageConsoleStream
                            err         = null;
    private IProgressMonitor
                            monitor     = null;
    private ActionMetaData  meta        = null;
    private MessageConsole  console     = null;
    private ProgressChecker progressChecker = null;
    private String			processID   = null; // ID reported by the last run command

    public RunServlet(IMesaInterface mi, ActionMetaData meta, String args)
    {
	   host = mi.getHost();
	   port = Integer.toString(mi.getDavPort());
	   user = mi.getUsername();
	   password = mi.getPassword();
	    
	   this.meta = meta;
       this.args = args;
       bringConsoleToFront();
    }
	
    /**
     * Create the servlet callout.
     */
    public RunServlet(String host, int port, String user, String password, ActionMetaData meta, String args)
    {
        this.host = host;
        this.port = Integer.toString(port);
        this.user = user;
        this.password = password;
        this.meta = meta;
        this.args = args;
        bringConsoleToFront();
    }
    
    /**
     * Uses the first action whose servlet command name equals commandName. If none matches, meta
     * stays null.
     */
    public RunServlet(IMesaInterface mi, String commandName, String args)
        throws IOException
    {
        ActionMetaData [] actions = mi.getControlActions();
        ActionMetaData meta = null;
        for (int i=0; i<actions.length; ++i)
        {
            if (commandName.equals(actions[i].getServletCommandName()))
            {
                meta = actions[i];
                break;
            }
        }

        host = mi.getHost();
        port = Integer.toString(mi.getDavPort());
        user = mi.getUsername();
        password = mi.getPassword();

        this.meta = meta;
        this.args = args;
        
        bringConsoleToFront();
    }

    /**
     * Creates a plain out stream and a dark red err stream (128, 0, 0), then shows the console
     * view if a window and page are active. Only PartInitException is caught; other failures leave
     * the constructor.
     */
    private void bringConsoleToFront()
    {
        try
        {
            console = GisStudioPlugin.findConsole(Messages.getString("GisStudio.title")); //$NON-NLS-1$
            out = console.newMessageStream();
            
            err = console.newMessageStream();
            err.setColor(new Color(Display.getCurrent(), 128, 0, 0));
            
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
        catch (PartInitException e)
        {
            GisStudioPlugin.logException(e);
        }
    }
    
    /**
     * This method will cancel the command started recently.
     */
	private void cancelCommand() 
	{
		ServiceServerClient client = null;
		// Sends "cancel" to CommandRunner with the processID taken from the first response line,
		// e.g. "name=cancel&arguments=" followed by that ID.
		StringBuffer query = new StringBuffer(3);
		query.append("name=cancel");
		query.append("&arguments=").append(processID);

		client = new ServiceServerClient(
					host, 
					port,
					user,
					password,
					"CommandRunner",
					query.toString());

		try
		{
			// A false result is only logged; nothing is thrown back to run.
			if (!client.execute()) 
				GisStudioPlugin.logError(Messages.getString("StudioLauncher_Error_ProcessCancel"));
		}
		catch (IOException e)
		{
			GisStudioPlugin.logError("No Data ", e); //$NON-NLS-1$
		}
		finally
		{
			// The connection is released on every path.
			client.releaseConnection();
		}
		
	}

	public void run(IProgressMonitor monitor) 
        throws InvocationTargetException, InterruptedException
    {
		ServiceServerClient client = null;
		BufferedReader reader = null;
        this.monitor = monitor;
        
        // Requires meta, because the progress events come from the action's metadata.
        progressChecker = new ProgressChecker(meta.getProgressEvents());
        int totalWork = progressChecker.getTotalWork();
        
        try
        {
            // With no events the task is indeterminate. Otherwise the task is one unit more than
            // the sum, e.g. strengths 2, 3 and 5 give 11 units.
            monitor.beginTask(meta.getLabelName(), (totalWork == 0) ? IProgressMonitor.UNKNOWN : totalWork+1);
			
			StringBuffer query = new StringBuffer(4);
			query.append("name=").append(meta.getServletCommandName());
			// A null or empty args sends only the name part of the query.
			if (args != null && !"".equals(args)) {
				query.append("&arguments=").append(args);
			}

			client = new ServiceServerClient(
						host, 
						port,
						user,
						password,
						"CommandRunner",
						query.toString());
			client.setTimeout(2*60*1000); // 2 minutes timeout

			try
			{
				// A false execute skips reading, and nothing is printed or logged for it.
				if (client.execute())
				{
					reader = client.getResponseBufferedReader();
					String line = reader.readLine();
					if (line != null)
					{
					    // The first line should carry the process ID, starting with the command name.
					    if (!line.startsWith(meta.getServletCommandName()))
					    {
							// A first line without the command name prefix is logged and then
							// handled as ordinary output. processID is left unchanged.
							String message = Messages.getString("StudioLauncher_Error_NoProcessIdResponded", 
									new Object[] {meta.getServletCommandName()});
							GisStudioPlugin.logError(message);
							
							checkProgressAndPrintLine(line);
					    }
						else
						{
							// Kept for cancelCommand, which sends it back as the arguments.
							processID = line.trim();
						}

			            // Append data to output console
	                    while ((line = reader.readLine()) != null)
	                    {
	                        // Cancellation is checked before each following line. On cancel the
	                        // server is told to stop and the rest of the response is not read.
	                        if (monitor.isCanceled()) {
	                            cancelCommand();
	                            break;
	                        }
	                        
	                        checkProgressAndPrintLine(line);
	                    }
					}
				    // No response at all from the server.
				    else
					{
						String message = Messages.getString("StudioLauncher_Error_NotResponse", 
								new Object[] {meta.getServletCommandName()});
						throw new IOException(message);
					}
				}
			}
			catch (Throwable e)
			{
				// Every failure is only logged, including the IOException for an empty response.
				// run then ends normally unless the monitor was canceled.
				GisStudioPlugin.logError("No Data ", e); //$NON-NLS-1$
			}
			finally
			{
				// The reader is closed before the connection is released.
				if (reader != null)
				{
                    try
                        {
                        reader.close();
                        }
                    catch (IOException e)
                        {
                        GisStudioPlugin.logException(e);
                        }
				}
				client.releaseConnection();
			}
            
            // Cancellation surfaces as InterruptedException, as IRunnableWithProgress expects.
            // monitor.done() still runs in the outer finally.
            if (monitor.isCanceled())
                throw new InterruptedException(Messages.getString("RunCommand.cancelled")); //$NON-NLS-1$
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * This method prints the line to the console, updates the progress and
     * checks if the progress has been canceled or not.
     * If canceled, print out a warning in the console and return true.
     * Otherwise, return false.
     * 
     * @param line the output line to print
     * @return true if canceled otherwise false
     */
    private boolean checkProgressAndPrintLine(String line) 
    {
        boolean isCanceled = false;
        if (line != null)
        {
            // CommandInfo.cLife lines print only a dot with no newline and add no work.
            if (line.equals(CommandInfo.cLife))
            {
                out.print("."); //$NON-NLS-1$
            }
            else 
        	{
        		// Print line on the console and update the progress
        		int steps = progressChecker.checkProgressEvent(line);
        		
                // The progress match above sees the raw line, prefix included. Lines starting with
                // "-e@" go to the err stream without the prefix, e.g. "-e@failed" prints "failed".
                if (line.startsWith("-e@")) //$NON-NLS-1$
                {
                    err.println(line.substring(3));
                }
                else
                {
                    out.println(line);
                }

                monitor.worked(steps);
            }
        }
        
		// Checked even for a null line, so the cancel notice can print on any call.
		isCanceled = monitor.isCanceled();
        
        if (isCanceled)
        {
            out.println();
            out.println(Messages.getString("RunCommand.cancelling")); //$NON-NLS-1$
        }
		
        return isCanceled;
	}

    /**
     * The response is never read here. Errors are printed and logged, not thrown.
     */
    public static void run(IMesaInterface mi, String command, String args) 
    {
        ServiceServerClient client = null;
        StringBuffer query = new StringBuffer(4);
        query.append("name=").append(command);
		if (args != null && !"".equals(args)) {
			query.append("&arguments=").append(args);
		}

        // The port is passed as its decimal string, as in the constructors.
        client = new ServiceServerClient(
                    mi.getHost(), 
                    ""+mi.getDavPort(),
                    mi.getUsername(),
                    mi.getPassword(),
                    "CommandRunner",
                    query.toString());
        client.setTimeout(2*60*1000); // 2 minutes timeout

        try
        {
            client.execute();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            GisStudioPlugin.logError("No Data ", e); //$NON-NLS-1$
        }
        finally
        {
            client.releaseConnection();
        }
    }
}
