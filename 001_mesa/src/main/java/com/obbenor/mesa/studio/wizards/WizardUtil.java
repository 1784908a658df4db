/*
 * Runs blocking requests against an IMesaInterface server from the workbench UI: listing
 * resources, reading and writing resource properties, and locking or unlocking a resource. Each
 * public static method builds a private IRunnableWithProgress that holds its arguments and hands
 * it to IProgressService.busyCursorWhile. Once that call returns, the method reads the result the
 * runnable stored in a field. Inside run, IOException and URIException are wrapped in
 * InvocationTargetException. The public method unwraps them and logs them, shows an error dialog,
 * or both, then returns null, false or nothing.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.ServiceServerClient;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.commons.httpclient.URIException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class WizardUtil {

	/**
	 * Returns one entry per line of the "resourcelister" service response, in response order. It
	 * returns null on cancellation or failure; both are only logged, with no dialog shown to the
	 * user.
	 */
	public static ArrayList listResourcesWithProgress( IMesaInterface mi,
													   String query )
	{
		try {
			IProgressService ps =
				PlatformUI.getWorkbench().getProgressService();
			ResListerWithProgress lister =
				new ResListerWithProgress( mi, query );
			// busyCursorWhile blocks until run has finished, so getResources afterwards sees the
			// complete list rather than a partly filled one.
			ps.busyCursorWhile( lister );

			return lister.getResources();

		} catch( InterruptedException e ) {
			GisStudioPlugin.logInfo(
				Messages.getString("WizardUtil.OperationCancelled") ); //$NON-NLS-1$
		} catch( InvocationTargetException e ) {
			// The target exception is the IOException raised while talking to the service in run.
			Throwable realException = e.getTargetException();
			GisStudioPlugin.logException( realException );
		}
		return null;
	}
	
	/**
	 * Holds the connection source and query for one listing and keeps the collected names in
	 * resources for the caller to read after run returns.
	 */
	private static class ResListerWithProgress implements IRunnableWithProgress {

		private String query;
		
		private IMesaInterface mi = null;
		private ArrayList resources;
		
        public ResListerWithProgress(IMesaInterface mi, String query)
        {
                this.mi = mi;
        		this.query = query;
        }
        
		public void run(IProgressMonitor monitor)    throws InvocationTargetException 
		{
			ServiceServerClient client = null;
			BufferedReader reader = null;
			monitor.beginTask( 
				Messages.getString("WizardUtil.ListingResources"),  //$NON-NLS-1$
				IProgressMonitor.UNKNOWN );

			// The list is created before the request, so if execute() returns false the caller
			// gets an empty list rather than null.
			resources = new ArrayList();

			// The DAV port is passed as a string, and the credentials come from the same
			// IMesaInterface.
			client = new ServiceServerClient( mi.getHost(), Integer.toString(mi.getDavPort()), 
											  mi.getUsername(), mi.getPassword(), "resourcelister", query ); //$NON-NLS-1$
			try {
				// The response body is only read when execute() reports success; otherwise
				// resources stays empty.
				if( client.execute() ) {
					reader = client.getResponseBufferedReader();
					String name;
					// Each line of the response becomes one name; a response with no lines yields
					// an empty list.
					while( (name = reader.readLine()) != null )
						resources.add( name );
				}
			} catch( IOException e ) {
				throw new InvocationTargetException( e );
			} finally {
				// Runs whether reading succeeded or threw. The connection is released first, then
				// the reader is closed if one was obtained, then the monitor is marked done.
				client.releaseConnection();
				if (reader != null) {
					try {
						reader.close();
					} catch( IOException e ) {
						// A failure to close is logged only, so it cannot replace an IOException
						// already being rethrown from the try block.
						GisStudioPlugin.logException( e );
					}
				}
				monitor.done();
			}
		}

		public ArrayList getResources()
		{
			return resources;
		}		
	}

  /**
   * Returns the map from getResourceProperties for resURI, or null when cancelled or when the
   * request fails. Failures are shown in an error dialog on the given shell instead of being
   * logged.
   */
  public static HashMap getPropertiesWithProgress(
   		Shell shell, IMesaInterface mi, String resURI) 
  {
		try {
			IProgressService ps =
				PlatformUI.getWorkbench().getProgressService();
			PropListerWithProgress lister = new PropListerWithProgress(mi, resURI);
			ps.busyCursorWhile( lister );

			return lister.getProperties();

		} catch( InterruptedException e ) {
			GisStudioPlugin.logInfo(
				Messages.getString("WizardUtil.OperationCancelled") ); //$NON-NLS-1$
		} catch( InvocationTargetException e ) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError( shell,
				Messages.getString("CheckoutWizard.Exception"), //$NON-NLS-1$
				realException.toString() );
		}
		return null;
  }

  private static class PropListerWithProgress implements IRunnableWithProgress {
		private String resURI;
		private IMesaInterface mi;
		private HashMap properties;
		
		/**
		 * Constructor
		 */	
		public PropListerWithProgress(IMesaInterface mi, String resURI)
		{
			this.resURI = resURI;
			this.mi = mi;
		}
		
		
		public void run(IProgressMonitor monitor)    throws InvocationTargetException 
		{
			monitor.beginTask( 
				Messages.getString("WizardUtil.GettingProperties"),  //$NON-NLS-1$
				IProgressMonitor.UNKNOWN );
				
			try {
				// The map is stored in a field because run cannot return a value; getProperties
				// stays null until this call succeeds.
				properties = mi.getResourceProperties( resURI );
			} catch( URIException e ) {
				throw new InvocationTargetException( e );
			} catch (IOException e) {
				throw new InvocationTargetException( e );
			}
			monitor.done();
		}
		public HashMap getProperties()
		{
			return properties;
		}			  
  } // inner class
  
  
  
  /**
   * Returns nothing, so callers cannot tell success from failure; a failure only appears as the
   * error dialog and a cancellation only as a log entry.
   */
  public static void setPropertiesWithProgress(Shell shell, IMesaInterface mi, String resURI, Hashtable props)
  {
		try {
			IProgressService ps =
				PlatformUI.getWorkbench().getProgressService();
			PropSetterWithProgress setter = new PropSetterWithProgress(mi, resURI, props);
			ps.busyCursorWhile( setter );

		} catch( InterruptedException e ) {
			GisStudioPlugin.logInfo(
				Messages.getString("WizardUtil.OperationCancelled") ); //$NON-NLS-1$
		} catch( InvocationTargetException e ) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError( shell,
				Messages.getString("CheckoutWizard.Exception"), //$NON-NLS-1$
				realException.toString() );
		}		  	
		
		
  } // outter method
  
  
  private static class PropSetterWithProgress implements IRunnableWithProgress {
  		private IMesaInterface mi;
  		private String resURI;
		private Hashtable props;

		public PropSetterWithProgress(IMesaInterface mi, String resURI, Hashtable props)
		{
			this.mi = mi;
			this.resURI = resURI;
			this.props = props;
		}
		
		public void run( IProgressMonitor monitor )
			throws InvocationTargetException
		{
			monitor.beginTask( Messages.getString("WizardUtil.SettingProperties"), IProgressMonitor.UNKNOWN);
			try {
				// The Hashtable is passed through as given, so the caller's props define exactly
				// what is written for resURI.
				mi.setResourceProperties(resURI, props);
			} catch( URIException e ) {
				throw new InvocationTargetException( e );
			} catch (IOException e) {
				throw new InvocationTargetException( e );
			}
			monitor.done();
		}
  		
  		
  }
  
  
   /**
    * Returns true only when run completes and unlockResource reported true. A refused unlock, a
    * cancellation or an exception all give false. Exceptions are both logged and shown in a
    * dialog.
    */
   public static boolean unlockResourceWithProgress( Shell shell,
			    IMesaInterface mi, String resURI )
   {
		try {
				IProgressService ps =
					PlatformUI.getWorkbench().getProgressService();
				UnlockWithProgress unlock = 
					new UnlockWithProgress(mi, resURI );
				ps.busyCursorWhile( unlock );
	
				return unlock.getSuccess();
	
			} catch( InterruptedException e ) {
				GisStudioPlugin.logInfo(
					Messages.getString("UnlockAction.UnlockCancelled") ); //$NON-NLS-1$
			} catch( InvocationTargetException e ) {
				Throwable realException = e.getTargetException();
				GisStudioPlugin.logException( realException );
				MessageDialog.openError( shell, 
					Messages.getString("UnlockAction.Exception"), //$NON-NLS-1$
					realException.toString()  );
			}
			return false;
   }
   
	private static class UnlockWithProgress implements IRunnableWithProgress {
		private	IMesaInterface mi;
		private String resURI;
		private boolean success;
		
		/**
		 * Constructor.
		 */
		public UnlockWithProgress(IMesaInterface mi , String resURI)
		{
			this.mi = mi;
			this.resURI = resURI;
		}
		public void run(IProgressMonitor monitor)
			throws InvocationTargetException 
		{
			try {
				monitor.beginTask( 
					Messages.getString("UnlockAction.UnlockingResource"),  //$NON-NLS-1$
					IProgressMonitor.UNKNOWN );
				// success starts false and is only set here, so a false answer from the server
				// leaves it false.
				if (mi.unlockResource( resURI) ) 
					success = true;
			} catch( URIException e ) {
				e.printStackTrace();
				throw new InvocationTargetException( e );
			} catch( IOException e ) {
				throw new InvocationTargetException( e );
			}
		}
		
		/**
		 * Only meaningful after busyCursorWhile has returned normally; before that it is still the
		 * initial false.
		 */
		public boolean getSuccess() {
				return success;
		}
		
	} // inner class
	
	
	
	/**
	 * Mirrors unlockResourceWithProgress but calls lockResource. It returns true only when the
	 * server accepted the lock, and false on refusal, cancellation or error.
	 */
	public static boolean lockResourceWithProgress( Shell shell,
						    IMesaInterface mi, String resURI )
	{
			try {
					IProgressService ps =
						PlatformUI.getWorkbench().getProgressService();
					LockWithProgress lock = 
						new LockWithProgress(mi, resURI );
					ps.busyCursorWhile( lock );
		
					return lock.getSuccess();
		
				} catch( InterruptedException e ) {
					GisStudioPlugin.logInfo(
						Messages.getString("WizardUtil.LockCancelled") ); //$NON-NLS-1$
				} catch( InvocationTargetException e ) {
					Throwable realException = e.getTargetException();
					GisStudioPlugin.logException( realException );
					MessageDialog.openError( shell, 
						Messages.getString("UnlockAction.Exception"), //$NON-NLS-1$
						realException.toString()  );
				}
				return false;
	}
    
    
    /**
     * Holds the resource to lock and records in success whether lockResource returned true.
     */
    private static class LockWithProgress implements IRunnableWithProgress {
    	private IMesaInterface mi;
		private String resURI;
		private boolean success;
		
		/**
		 * Constructor.
		 */
		public LockWithProgress(IMesaInterface mi , String resURI)
		{
			this.mi = mi;
			this.resURI = resURI;
		}
		
		
		public void run(IProgressMonitor monitor)
			throws InvocationTargetException 
		{
			try {
				monitor.beginTask( 
					Messages.getString("WizardUtil.LockingResource"),  //$NON-NLS-1$
					IProgressMonitor.UNKNOWN );
				// As with unlocking, success keeps its default false unless the server confirms
				// the lock.
				if (mi.lockResource(resURI) ) 
					success = true;
			} catch( URIException e ) {
				e.printStackTrace();
				throw new InvocationTargetException( e );
			} catch( IOException e ) {
				throw new InvocationTargetException( e );
			}
		}
		
		public boolean getSuccess() {
				return success;
		}
    	
    }   
    
}
