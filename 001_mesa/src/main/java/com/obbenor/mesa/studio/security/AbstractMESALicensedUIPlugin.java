/*
 * Base for UI plugins whose start fails unless a license check passes, plus static helpers that
 * read the bundle's plugin.properties. On start, a LicenseManager built from this plugin's
 * abstract module id and display name makes the decision. A failure shows an error box on the
 * active workbench shell and throws a CoreException that carries the plugin id.
 */
package com.obbenor.mesa.studio.security;

import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;

import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public abstract class AbstractMESALicensedUIPlugin extends AbstractUIPlugin
{
   protected static ILog fLogger;

   public AbstractMESALicensedUIPlugin()
   {
      // setup the fLogger
      fLogger        = super.getLog();
   }
   
   public void start(BundleContext context) throws Exception
   {
       // The framework start runs before the license check, so the plugin is started by the time
       // LicenseManager asks it for its state location.
       super.start(context);
       LicenseManager lm = new LicenseManager(this);
       boolean isLicensed = lm.checkLicense();
       if (!isLicensed){
           int severity = IStatus.ERROR;
           int code = 10002;
           String message = Messages.getString("StudioLicenseCheck_Error_MissingLicense", new Object[]{_getPlugInName()});
           Exception e = null;
           IStatus istatus = new Status(severity, _getPlugInId(), code,
                    message, e);
           // also show a message box
           MessageBox messageBox = new MessageBox(GisStudioPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK | SWT.CANCEL);
           messageBox.setMessage(message);
           messageBox.open();
           throw new CoreException(istatus);
       }      
   }
   
   
   public static String getVersion(Class pluginClass) {
		return getProperty(pluginClass, "version");
	}

	private static Properties props = null;
	
	/**
	 * On every call this loads /plugin.properties from the given class's resources into the one
	 * shared Properties object and returns the value for key. It returns null for a null class,
	 * for an IOException during the load, or for a missing key; for example, getVersion(X.class)
	 * yields the version entry.
	 */
	public static String getProperty(Class pluginClass, String key) {

		if (pluginClass == null)
			return null;

		if (props == null)
			props = new Properties();

		try {
			props.load(pluginClass.getResourceAsStream("/plugin.properties"));
		} catch (IOException e) {
			return null;
		}

		return (String) props.getProperty(key);
	}
   
   protected abstract String _getPlugInId();

   protected abstract String _getPlugInVersion();

   protected abstract String _getLicenseModulId();

   protected abstract String _getLicenseModulDisplayName();

   protected abstract String _getPlugInName();
}
