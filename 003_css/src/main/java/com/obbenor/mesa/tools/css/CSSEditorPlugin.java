/*
 * Plug-in activator for the skin editor. It registers itself as the shared default instance,
 * resets the backup folder at start, keeps the outline view in step with the allowSourceEdit
 * preference, and loads the skin configuration when skin files are already present locally. It
 * also supplies image registry entries from the bundle's icons folder, a shared FormColors object,
 * licensing identifiers and a check of whether the server connection is configured. stop removes
 * the preference listener and disposes the form colours that start and later use created.
 */
package com.obbenor.mesa.tools.css;

import com.obbenor.mesa.studio.security.AbstractMESALicensedUIPlugin;
import com.obbenor.mesa.tools.css.action.OpenSkinEditorAction;
import com.obbenor.mesa.tools.css.utils.FileUtil;
import com.obbenor.mesa.tools.css.utils.SkinBackupUtil;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.osgi.framework.BundleContext;

public class CSSEditorPlugin extends AbstractMESALicensedUIPlugin {
	
	public static final String id = "com.obbenor.mesa.skineditor";
	public static final String version = "1.0.2";
	
	private static final String PLUGIN_ID = "com.obbenor.mesa.skineditor"; //$NON-NLS-1$

	private static CSSEditorPlugin plugin;
	
	/**
	 * Set from outside; decides which check isConfigured applies.
	 */
	private boolean standalone;
		
	// Set once the early startup has run, so start() does not run it again
	private boolean didEarlyStartup = false;

	private FormColors formColors;

	private IPropertyChangeListener layoutListener;

	public static final String IMG_FORM_BG = "formBg"; //$NON-NLS-1$

	public static final String IMG_LARGE = "large"; //$NON-NLS-1$

	public static final String IMG_HORIZONTAL = "horizontal"; //$NON-NLS-1$

	public static final String IMG_VERTICAL = "vertical"; //$NON-NLS-1$

	public static final String IMG_SAMPLE = "sample"; //$NON-NLS-1$

	public static final String IMG_WIZBAN = "wizban"; //$NON-NLS-1$

	public static final String IMG_LINKTO_HELP = "linkto_help"; //$NON-NLS-1$

	public static final String IMG_HELP_TOPIC = "help_topic"; //$NON-NLS-1$

	public static final String IMG_CLOSE = "close"; //$NON-NLS-1$

	public static final String IMG_HELP_CONTAINER = "container_obj"; //$NON-NLS-1$

	public static final String IMG_HELP_TOC_OPEN = "toc_open"; //$NON-NLS-1$

	public static final String IMG_HELP_TOC_CLOSED = "toc_closed"; //$NON-NLS-1$

	public static final String IMG_HELP_SEARCH = "e_search_menu"; //$NON-NLS-1$

	public static final String IMG_CLEAR = "clear"; //$NON-NLS-1$
	
	public static final String IMG_NW = "nw"; //$NON-NLS-1$

	public static final String IMG_CLR = "pickColor"; //$NON-NLS-1$
	public static final String IMG_IMAGE = "pickImage"; //$NON-NLS-1$

	
	/**
	 * Only the first instance becomes the default returned by getDefault; later instances leave it
	 * unchanged.
	 */
	public CSSEditorPlugin() {
		super();
		if (plugin == null) {
			plugin = this;
		}
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// The licence check in super.start may already need the messages.
		Messages.configureDefault();
		super.start(context);
		// getStateLocation creates the plug-in state area if it does not yet exist; its return
		// value is not needed here.
		getStateLocation();
		clearHistory();
		// The startup code sets didEarlyStartup once it has run, so start does not run it a second
		// time. The application starts this plug-in before its workbench exists; its workbench
		// advisor runs this part in postStartup.
		if (PlatformUI.isWorkbenchRunning()) {
			if (!didEarlyStartup)
				new SkinEditorStartup().doStartup();
			
			updateLayout();
		}
		
		// The listener is kept in a field so stop can remove it. Only changes to allowSourceEdit
		// trigger a layout update.
		getDefault().getPreferenceStore().addPropertyChangeListener(layoutListener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (!event.getProperty().equals("allowSourceEdit")) {
					return;
				}
				updateLayout();
			}
		});
		// Only when both the CSS and image folders hold files is the configuration loaded and then
		// a snapshot of the skin saved.
		if (hasDownloadedSkin()) {
			CSSEditorAppConfiguration config = CSSEditorAppConfiguration.getInstance();
			config.loadConfiguration();
			SkinBackupUtil.getInstance().saveSkinSnapshot();
		}
	}
	
	/**
	 * Hides the outline view when allowSourceEdit is false; otherwise makes the editor area
	 * visible and opens the outline. Without an active window or page nothing happens, as during
	 * start before the workbench has a window. A failure to open the outline is printed and
	 * otherwise ignored.
	 */
	public void updateLayout() {
		boolean show = getDefault().getPluginPreferences().getBoolean("allowSourceEdit");
		IWorkbenchWindow window =  getWorkbench().getActiveWorkbenchWindow();
		
		if (window == null)
			return;
		
		IWorkbenchPage page =  getWorkbench().getActiveWorkbenchWindow().getActivePage();
		
		if (page == null) 
			return;
		
		IViewPart outline = page.findView("org.eclipse.ui.views.ContentOutline");
		
		if (!show) {
			page.hideView(outline);					
		}
		else {
			try {
				page.setEditorAreaVisible(show);
				page.showView("org.eclipse.ui.views.ContentOutline");
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each key maps to a file under icons in the bundle. A file that is not found leaves its key
	 * unregistered, so getImage for that key returns null.
	 */
	protected void initializeImageRegistry(ImageRegistry registry) {

		registerImage(registry, IMG_LINKTO_HELP, "linkto_help.gif"); //$NON-NLS-1$
		registerImage(registry, IMG_HELP_TOPIC, "topic.gif"); //$NON-NLS-1$
		registerImage(registry, IMG_HELP_CONTAINER, "container_obj.gif"); //$NON-NLS-1$
		registerImage(registry, IMG_HELP_TOC_CLOSED, "toc_closed.gif"); //$NON-NLS-1$
		registerImage(registry, IMG_HELP_TOC_OPEN, "toc_open.gif"); //$NON-NLS-1$
		registerImage(registry, IMG_CLOSE, "close_view.gif"); //$NON-NLS-1$
		registerImage(registry, IMG_HELP_SEARCH, "e_search_menu.gif"); //$NON-NLS-1$
		registerImage(registry, IMG_CLEAR, "clear.gif"); //$NON-NLS-1$
		registerImage(registry, IMG_NW, "nw.gif");
		
		registerImage(registry, IMG_CLR, "color.png"); //$NON-NLS-1$
		registerImage(registry, IMG_IMAGE, "thumbnail.png"); //$NON-NLS-1$
		
	}
	
	/**
	 * Empties the folder named by the backupDir preference and recreates its images and css
	 * subfolders. The names are appended with no separator, so the preference must end with one:
	 * "backup/" gives "backup/images" and "backup/css".
	 */
	private void clearHistory() {
		String backup = getPluginPreferences().getString("backupDir");
		FileUtil.deleteContents(new File(backup));
		new File(backup+ "images").mkdirs();
		new File(backup+ "css").mkdirs();
		
	}
	
	
	/**
	 * Only the descriptor is registered; the registry creates the image itself on the first get.
	 */
	private void registerImage(ImageRegistry registry, String key,
			String fileName) {
		try {
			IPath path = new Path("icons/" + fileName); //$NON-NLS-1$
			URL url = FileLocator.find(getBundle(), path, null);
			if (url != null) {
				ImageDescriptor desc = ImageDescriptor.createFromURL(url);
				registry.put(key, desc);
			}
		} catch (Exception e) {
			// also catch runtime exceptions as a plug-in which fails to load
			// should not prevent the workbench from working
		}
	}

	/**
	 * Created on the first call with the display passed then; later calls return the same instance
	 * whatever display they pass. markShared keeps the toolkits that share it from disposing it,
	 * and stop disposes it instead.
	 */
	public FormColors getFormColors(Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}

	public static CSSEditorPlugin getDefault() {
		return plugin;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The finally makes super.stop run even if removing the listener or disposing the colours
		// throws.
		try {
			getDefault().getPreferenceStore().removePropertyChangeListener(layoutListener);
			if (formColors != null) {
				formColors.dispose();
				formColors = null;
			}
		} finally {
			super.stop(context);
		}
	}

	public Image getImage(String key) {
		return getImageRegistry().get(key);
	}

	public ImageDescriptor getImageDescriptor(String key) {
		return getImageRegistry().getDescriptor(key);
	}

	/*
	 * Convenience method to test if this is configured to connect to a GIS server. 
	 */
	public boolean isConfigured () {
		// In standalone mode the connection counts as configured only when the sshDeploy, sshUser
		// and sshHost preferences are all non-empty, so an empty sshUser gives false. Otherwise
		// the answer comes from OpenSkinEditorAction.
		boolean configured = true;
		if (isStandalone()) {
			String gisServer = getPluginPreferences().getString("sshDeploy");
			String gisUser = getPluginPreferences().getString("sshUser");
			String gisHost = getPluginPreferences().getString("sshHost");
			if (gisServer==null || gisServer.length()<1 ||
					gisUser==null || gisUser.length()<1 ||
					gisHost==null || gisHost.length()<1) {
				configured = false;
			}
		} else {
			if (!isStandalone())
				configured = OpenSkinEditorAction.isConfigured();
		}
		return configured;		
	}
	
	public boolean isStandalone() {
		return standalone;
	}
	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	public void setCompletedEarlyStartup(boolean completed) {
		didEarlyStartup = completed;
	}
	
	public boolean completedEarlyStartup() {
		return didEarlyStartup;
	}

	@Override
	protected String _getPlugInId() {
		return PLUGIN_ID;
	}

	@Override
	protected String _getPlugInVersion() {
		return version;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.mesa.studio.security.AbstractMESALicensedUIPlugin#_getLicenseModulId()
	 */
	@Override
	protected String _getLicenseModulId() {
		return "MesaStudioSkinEditor";
	}

	/* (non-Javadoc)
	 * @see com.obbenor.mesa.studio.security.AbstractMESALicensedUIPlugin#_getLicenseModulDisplayName()
	 */
	@Override
	protected String _getLicenseModulDisplayName() {
		return "MESA Developer Studio Skin Editor";
	}

	@Override
	protected String _getPlugInName() {
		return Messages.getString("CSSEditorPlugin.36");
	}
	
	/**
	 * True only when both cssDir and imageDir can be listed and each holds at least one entry.
	 * list returns null for a folder that does not exist, which gives false.
	 */
	public boolean hasDownloadedSkin() {
		File imageDir = new File(getPluginPreferences().getString("imageDir"));
		File cssDir = new File(getPluginPreferences().getString("cssDir"));
		String[] cssFiles = cssDir.list();
		String[] imageFiles = imageDir.list();
		
		if (cssFiles != null && imageFiles != null && cssFiles.length > 0 && imageFiles.length > 0 ) {
			return true;
		}
		
		return false;
		
	}

}
