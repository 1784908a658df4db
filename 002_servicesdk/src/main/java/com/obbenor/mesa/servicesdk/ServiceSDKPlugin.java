package com.obbenor.mesa.servicesdk;

import com.obbenor.mesa.servicesdk.ui.actions.InstallPackageAction;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.security.AbstractMESALicensedUIPlugin;
import com.obbenor.mesa.studio.tree.GisInstanceNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * <h3>About this class:</h3>
 * <p>
 * MESA Developer Studio SDK plugin main class.
 * </p>
 */

public class ServiceSDKPlugin extends AbstractMESALicensedUIPlugin {

	/**
	 * MESA Developer Studio SDK plugin main class object reference.
	 */
	private static ServiceSDKPlugin plugin;

	private static final String PLUGIN_VERSION = "1.0.2"; //$NON-NLS-1$

	private static final String PLUGIN_ID = "com.obbenor.mesa.servicesdk"; //$NON-NLS-1$

	public static final String PERSPECTIVE_ID = "com.obbenor.mesa.servicesdk.ServiceSDKPerspective"; //$NON-NLS-1$

	public static final String MANIFEST_BUILDER_ID = "com.obbenor.mesa.servicesdk.ManifestBuilder"; //$NON-NLS-1$

	public static final String SCHEMA_BUILDER_ID = "com.obbenor.mesa.servicesdk.SchemaBuilder"; //$NON-NLS-1$

	public static final String SERVICESDKIMAGE_NATURE = "com.obbenor.mesa.servicesdk.ServiceSDKImage"; //$NON-NLS-1$

	public static final String SERVICEDEFINITION_BUILDER = "com.obbenor.mesa.servicesdk.ServiceDefinitionBuilder"; //$NON-NLS-1$

	public static final String CLASSPATH_CONTAINER_ID = "com.obbenor.mesa.servicesdk.SDKClasspathContainer";

	public static final String FEATURE_BUILDER_ID = "com.obbenor.mesa.servicesdk.FeatureBuilder";

	public static final String SITE_BUILDER_ID = "com.obbenor.mesa.servicesdk.UpdateSiteBuilder";

	public static final String ANTEXPORT_BUILDFILENAME = "AntExport.xml";

	public static final String ANTEXPORT_HIDDEN_BUILDFILENAME = ".AntExport.xml";

	public static final String ANTEXPORT_LOGFILENAME = "AntExport.log";

	public static final String SERVICE_SDK_NATURE_ID = "com.obbenor.mesa.servicesdk.ServiceSDKNatureImage"; // $NON-NLS-1$

	/**
	 * Status code attached to every status this class logs.
	 */
	public static final int INTERNAL_ERROR = 10001;

	/**
	 * Plugin constructor.
	 */
	public ServiceSDKPlugin(){

		// Publishes this instance through the static field so getDefault can return it. stop
		// clears it again.
		this.plugin = this;
	}

	/**
	 * JavaDoc For Method: This method <code>start</code> is to start the plugin
	 * and add context menu action later
	 *
	 * @param context
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		try {
			// Only set it when GIS Studio Plugin exists
			getClass().getClassLoader().loadClass(
					"com.obbenor.mesa.studio.GisStudio");
			GisStudioPlugin.getDefault();
			GisInstanceNode.addContextAction("SDK_GROUP",
					new InstallPackageAction());
		} catch (ClassNotFoundException e) {
			logException(e);
		}
	}

	/**
	 * This method is called upon plug-in shutdown and stops the plug-in activity.
	 *
	 * @param context
	 * @throws Exception
	 */
	public void stop(BundleContext context) throws Exception {

		super.stop(context);
		// From here on getDefault returns null. getPluginVersion falls back to PLUGIN_VERSION, but
		// log and getActiveWorkbenchWindow dereference getDefault.
		plugin = null;
	}

	/**
	 * Returns this ServiceSDK Plugin identifier associated with this plugin.
	 *
	 * @return the plugin identifier.
	 */
	public static String getPluginId() {

		return PLUGIN_ID;
	}

	/**
	 * Returns this MESA Developer Studio SDK Plugin version.
	 *
	 * @return the plugin version.
	 */
	public static String getPluginVersion() {
		// The constant is used only when no plugin instance is running. Otherwise the bundle
		// manifest's Bundle-Version header wins.
		String version = PLUGIN_VERSION;
		if ( getDefault() != null ) {
			version = (String)getDefault().getBundle().getHeaders().get("Bundle-Version");
		}
		return version;
	}

	/**
	 * Returns this MESA Developer Studio SDK Plugin Name.
	 *
	 * @return the Plugin Name.
	 */
	public static String getPlugInName() {
		return "MESA Developer Studio SDK";//$NON-NLS-1$
	}

	/**
	 * Find the current active workbench window object reference.
	 *
	 * @return active workbench window
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {

		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * Find the current active workbench shell object reference.
	 *
	 * @return active workbench shell
	 */
	public static Shell getActiveWorkbenchShell() {

		IWorkbenchWindow workbenchWindow = getActiveWorkbenchWindow();

		// The workbench reports no active window, for example when called off the UI thread.
		// Callers then get a null shell.
		if (workbenchWindow != null) {

			return workbenchWindow.getShell();
		}

		return null;
	}

	/**
	 * Return a boolean indicating whether the given resource has a certain project nature.
	 *
	 * @param theResource
	 * @param natureId
	 * @return a boolean
	 */
	public static boolean hasNature(final IResource theResource, final String natureId) {

		List natures = new ArrayList();
		IProjectDescription theDescription = null;

		try {
			// Throws when the project does not exist or is closed. That case is logged and
			// reported as not having the nature.
			theDescription = theResource.getProject().getDescription();
		}
		catch (CoreException theException) {
			logException(theException);
			return false;
		}

		natures.addAll(Arrays.asList(theDescription.getNatureIds()));

		// Exact, case-sensitive match against the project's nature ids.
		int index = natures.indexOf(natureId);
		if (index == -1) {

			return false;
		}

		return true;
	}

	/**
	 * Get the MESA Developer Studio SDK plugin main class object reference.
	 *
	 * @return the platform plugin object reference
	 */
	public static ServiceSDKPlugin getDefault() {

		return plugin;
	}

	/**
	 * Get the image descriptor request by a known image file path.
	 *
	 * @param path
	 * @return the requested image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(final String path) {

		return AbstractUIPlugin.imageDescriptorFromPlugin(getPluginId(), path);
	}

	/**
	 * Log details about a raised exception to the Eclipse logging mechanism.
	 *
	 * @param exception
	 */
	public static void logException(final Exception exception) {

		// Every exception is logged under the same generic message; the specifics travel only in
		// the attached throwable.
		log(exception);
	}

	/**
	 * Log the given status to the Eclipse logging mechanism.
	 *
	 * @param status
	 */
	public static void log(final IStatus status) {

		getDefault().getLog().log(status);
	}

	public static void logErrorMessage(final String message) {
		log(new Status(IStatus.ERROR, getPluginId(), INTERNAL_ERROR, message,
				null));
	}

	/**
	 * A null status logs just the message. Otherwise the message becomes the parent status and the
	 * given status its only child.
	 */
	public static void logErrorStatus(final String message, final IStatus status) {
		if (status == null) {
			logErrorMessage(message);
			return;
		}
		MultiStatus multi = new MultiStatus(getPluginId(), INTERNAL_ERROR,
				message, null);
		multi.add(status);
		log(multi);
	}

	/**
	 * Log details about a raised throwable to the Eclipse logging mechanism.
	 *
	 * @param e
	 */
	public static void log(final Throwable e) {

		log(new Status(IStatus.ERROR, getPluginId(), INTERNAL_ERROR, Messages
				.getString("ServiceSDK_internal_error"), e));
	}

	protected String _getPlugInId() {
		return getPluginId();
	}

	protected String _getPlugInVersion() {
		return getPluginVersion();
	}

	/**
	 * Fixed license module name, independent of the plugin id.
	 */
	protected String _getLicenseModulId() {
		return "MesaStudioSDK";
	}

	protected String _getPlugInName() {
		return getPlugInName();
	}

	protected String _getLicenseModulDisplayName() {
		return getPlugInName();
	}

}
