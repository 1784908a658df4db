/*
 * Eclipse plug-in activator for the GIS studio that keeps a static handle to the running instance
 * and a shared tree-node list. It also routes log messages through the workbench log as Status
 * objects and supplies module identifiers to the licensing superclass. start registers a
 * perspective listener that refreshes GIS connections whenever the GIS perspective is activated,
 * and stop saves the tree nodes before the plug-in shuts down.
 */
package com.obbenor.mesa.studio;

import com.obbenor.mesa.studio.jobs.RefreshAllGisConnectionsJob;
import com.obbenor.mesa.studio.security.AbstractMESALicensedUIPlugin;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class GisStudioPlugin extends AbstractMESALicensedUIPlugin {

	// Common Fields for the Bundle
	private static GisStudioPlugin plugin = null;
	/**
	 * One static Vector shared by every caller; getTreeNodes hands out this same instance, so
	 * changes made through it are seen everywhere.
	 */
	private static Vector treeNodes = new Vector();
	
	private static final String PLUGIN_VERSION = "1.0.2"; //$NON-NLS-1$
	/**
	 * Used both to look up this bundle in initializeImageRegistry and as the plug-in id on every
	 * Status that log creates.
	 */
	private static final String PLUGIN_ID = "com.obbenor.mesa.studio"; //$NON-NLS-1$

	public static final String ICON_RED = "GIS_STATE_STOPPED";
	public static final String ICON_YELLOW = "GIS_STATE_TRANSITION";
	public static final String ICON_GREEN = "GIS_STATE_RUNNING";
	public static final String ICON_LOCKED = "ICON_LOCKED";
	public static final String ICON_PLACEHOLDER = "ICON_PLACEHOLDER";
	public static final String saveStateName = "GisStudio.state";
	public static final String treeNodeKey = "treenode";
	
	public static final String instanceFilenameExtension = ".gisnode";
	public static final String GIS_STUDIO_PLUGIN_MEMENTO_FILENAME = "gisstudio_memento.xml";

	public static final String FOO_BAR_STRING = "foobar";
	
	/** Error codes */
	public static final int INTERNAL_ERROR = 10001;
	public static final int LICENSE_ERROR = 10002;

	/**
	 * This is the default constructor. 
	 */
	public GisStudioPlugin() {
		super();
		// getDefault returns null until this constructor has run, and if several instances are
		// constructed the last one wins.
		plugin = this;
	}
	
	/**
	 * Registers no images; it only checks that this plug-in's own bundle can be looked up, logging
	 * an error if it cannot and an info message when reg is null.
	 */
	protected void initializeImageRegistry (ImageRegistry reg)
	{
		if (reg != null) {
			try {
				Bundle bundle = Platform.getBundle(PLUGIN_ID);
				if (bundle == null) {
					GisStudioPlugin.logError(Messages.getString("GisStudioPlugin.1")); //$NON-NLS-1$
				}
			} catch (Throwable t) {
				// Any Throwable from the lookup is logged here, so image registry setup never
				// fails the caller.
				GisStudioPlugin.logError(Messages.getString("GisStudioPlugin.2"), t); //$NON-NLS-1$
			}
		} else {
			GisStudioPlugin.logInfo(Messages.getString("GisStudioPlugin.3")); //$NON-NLS-1$
		}	    
	}
	

	/**
	 * We initialise any preferences here.
	 */
	protected void initializeDefaultPluginPreferences() {
		// Initialize the BPML Editor preferences 
		BPMLEditorPreferencePage.initializeDefaultPreferences(getPreferenceStore());
	}

	public void start(BundleContext context) throws Exception {
		// The superclass is started first, so preferences and the listener below are set up on a
		// started plug-in.
		super.start(context);
		// The legacy preference hook is no longer called by the platform.
		initializeDefaultPluginPreferences();
		
		// With no running workbench or no active window, no listener is added, and perspective
		// activation then never schedules the refresh job.
		IWorkbenchWindow window = PlatformUI.isWorkbenchRunning() ? getWorkbench().getActiveWorkbenchWindow() : null;
		if(window!=null){
		    window.addPerspectiveListener(new IPerspectiveListener(){
		        public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
		        {
		            // Each activation of the GIS perspective shows the editor area and schedules a
		            // new RefreshAllGisConnectionsJob at SHORT priority; other perspectives are
		            // ignored.
		            if(perspective.getId().equals("com.obbenor.mesa.studio.GisPerspective")){ //$NON-NLS-1$
		                page.setEditorAreaVisible(true);
		                Job job = new RefreshAllGisConnectionsJob();
		    			// Refresh 
		    			job.setPriority(Job.SHORT);
		    			job.schedule();
		            }
		        }	
		        public void perspectiveChanged(IWorkbenchPage page,IPerspectiveDescriptor perspective,String changeId){}
		    });
		 }
	}


	public void stop(BundleContext context) throws Exception {
		// Tree nodes are saved before super.stop, while the plug-in is still active.
		TreeNodeManager.getManager().saveTreeNodesToStore();
		super.stop(context);
	}

	public static GisStudioPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the plug-in Id.
	 */
	public static String getPlugInId() {
		return PLUGIN_ID;
	}

	/**
	 * Returns the plug-in version.
	 */
	public static String getPlugInVersion() {
		return PLUGIN_VERSION;
	}

	/**
	 * Returns the plug-in name.
	 */
	public static String getPlugInName() {
		return Messages.getString("GisStudio.title"); //$NON-NLS-1$
	}
	public static Vector getTreeNodes() {
		return treeNodes;
	}

	public static void logInfo(String msg) {
		logInfo(msg, null);
	}
	public static void logInfo(Throwable exception) {
		logInfo(null, exception);
	}
	public static void logInfo(String msg, Throwable exception) {
		log(IStatus.INFO, 0, msg, exception);
	}
	public static void logError(String msg) {
		log(IStatus.ERROR, 0, msg, null);
	}
	public static void logError(String msg, Throwable exception) {
		log(IStatus.ERROR, 0, msg, exception);
	}
	
	public static void logException (Throwable exception) {
		logException(exception, null);
	}
	
	/**
	 * An InvocationTargetException is unwrapped one level, and the message falls back to the
	 * exception's getMessage, then its toString. Example: a wrapped IOException("timeout") with a
	 * null message logs "timeout" with the IOException attached. exception must be non-null when
	 * message is null, or ex.getMessage throws.
	 */
	public static void logException (Throwable exception, String message) {
		Throwable ex = exception;
		String msg = message;
		if (ex instanceof InvocationTargetException) {
			ex = ((InvocationTargetException)ex).getTargetException();
		}
		if (msg == null) {
			msg = ex.getMessage();
			if (msg == null) {
				msg = ex.toString();
			}
		}
		log(IStatus.ERROR, 0, msg, ex);
	}
	
	/**
	 * Every logging helper ends here, building one Status with PLUGIN_ID and the given severity
	 * and code.
	 */
	public static void log(int severity, int code, String msg, Throwable exception) {
		fLogger.log(new Status(severity, PLUGIN_ID, code, msg, exception));
	}
	
	public static MessageConsole findConsole(String name)
	{
		MessageConsole console = null;
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] cons = conMan.getConsoles();
		for (int i = 0; i < cons.length; i++) {
			// The first console with an equal name is reused; it must be a MessageConsole or the
			// cast fails.
			if ( cons[i].getName().equals(name))
			{
	         console = (MessageConsole)cons[i];
	         break;
			}
		}
		
		//no console found, so create a new one
		
		if (console == null) {
	      // The new console is registered with the manager, so the next call with this name finds
	      // it.
	      console= new MessageConsole(name, null);
	      conMan.addConsoles(new IConsole[]{console});
		}
		return console; 
	  }

	/**
	 * The underscore methods feed the licensing superclass the plug-in id, version, name and the
	 * module id and display name.
	 */
	protected String _getPlugInId() {
		return getPlugInId();
	}

	protected String _getPlugInVersion() {
		return getPlugInVersion();
	}

	protected String _getLicenseModulId() {
		return("MesaStudio");
	}

	protected String _getPlugInName() {
		return getPlugInName();
	}

	protected String _getLicenseModulDisplayName() {
		return("MESA Developer Studio");
	}
	

}
