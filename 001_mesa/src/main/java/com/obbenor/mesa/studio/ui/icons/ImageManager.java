/*
 * Builds one shared JFace ImageRegistry of the plugin's icons on first use and hands out images
 * and descriptors by key. Keys that look like paths are loaded as class-relative resources. The
 * other keys name composite images made by drawing an 8x8 overlay onto a 16x16 base through
 * OverlayIcon. Lookups fall back to the default icon only when the registry throws.
 */
package com.obbenor.mesa.studio.ui.icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.PlatformUI;

/**
 * Registry of the plugin's icons and overlay images.
 *
 */
public class ImageManager {
	
	/**
	 * Constants holding a path serve both as registry keys and as resource paths loaded relative
	 * to this class's package. Plain-text constants are keys for the composite images built in
	 * initImages.
	 */
	public static final String ICON_GIS_NODE = "16x16/server.gif"; //$NON-NLS-1$
	public static final String ICON_GIS_NODE_NEW = "New Node";
	public static final String ICON_GIS_NODE_OK = "Node OK";
	public static final String ICON_GIS_NODE_ERROR = "Node ERROR";
	public static final String ICON_GIS_NODE_WARN = "Node WARN";
	public static final String ICON_PROP_FILE = "16x16/file_obj.gif"; //$NON-NLS-1$
	public static final String ICON_MAP_FILE = "16x16/map.gif";
	public static final String ICON_BP_FILE = "16x16/bp.gif"; //$NON-NLS-1$
	public static final String ICON_LOCK_NODE = "16x16/lockedstate.gif"; //$NON-NLS-1$
	public static final String ICON_SDK_SERVICES = "16x16/services.gif";
	public static final String ICON_SDK_SERVICE_NODE = "16x16/servicedef.gif"; //$NON-NLS-1$
	public static final String ICON_SDK_SERVICE_NODE_ERROR = "SDK Service Error"; //$NON-NLS-1$
	public static final String ICON_SDK_GROUP_NODE = "16x16/group.gif";
	public static final String ICON_VARIABLE = "16x16/variable.gif";
	public static final String ICON_VARIABLE_INVALID = "Invalid SDK variable"; //$NON-NLS-1$
	public static final String ICON_SDK_GLBL_VARIABLE = "16x16/global_var.gif";
	public static final String ICON_SDK_INST_VARIABLE = "Instance SDK variable"; //$NON-NLS-1$
	public static final String ICON_OPTIONS = "16x16/options.gif"; //$NON-NLS-1$
	
	public static final String ICON_ERROR_OVERLAY = "8x8/error_overlay.gif"; //$NON-NLS-1$
	public static final String ICON_WARN_OVERLAY = "8x8/warn_overlay.gif"; //$NON-NLS-1$
	public static final String ICON_OK_OVERLAY = "8x8/ok_overlay.gif"; //$NON-NLS-1$
	public static final String ICON_LOCKED_OVERLAY = "8x8/lock_overlay.gif"; //$NON-NLS-1$
	public static final String ICON_NEW_OVERLAY = "8x8/add_overlay.gif"; //$NON-NLS-1$
	public static final String ICON_VARIABLE_OVERLAY = "8x8/var_overlay.gif"; //$NON-NLS-1$
	
	public static final String ICON_DEFAULT = "16x16/default.gif"; //$NON-NLS-1$

	/**
	 * Canvas size passed to OverlayIcon for every composite built by createImage.
	 */
	private static final Point DEFAULT_SIZE = new Point(16, 16);

	private static ImageManager instance;
	private ImageRegistry registry;
	/**
	 * Display of the running workbench, used as the device for every image loaded from a resource;
	 * set once in the constructor.
	 */
	Device device = null;

	/**
	 * Constructor is private.
	 */
	private ImageManager() {
		registry = new ImageRegistry();
		// Needs the workbench to exist already, so getInstance must not be called before the
		// workbench is running.
		device = PlatformUI.getWorkbench().getDisplay();
		initImages();
	}

	/**
	 * Set up the initial set of images.
	 */
	private void initImages() {
		//These are images - no overlays
		addImage(ICON_DEFAULT, ICON_DEFAULT);
		addImage(ICON_GIS_NODE, ICON_GIS_NODE);
		addImage(ICON_PROP_FILE, ICON_PROP_FILE);
		addImage(ICON_MAP_FILE, ICON_MAP_FILE);
		addImage(ICON_BP_FILE, ICON_BP_FILE);
		addImage(ICON_LOCK_NODE, ICON_LOCK_NODE);
		addImage(ICON_VARIABLE, ICON_VARIABLE);
		addImage(ICON_SDK_GROUP_NODE, ICON_SDK_GROUP_NODE);
		addImage(ICON_SDK_SERVICE_NODE, ICON_SDK_SERVICE_NODE);
		addImage(ICON_SDK_SERVICES, ICON_SDK_SERVICES);
		addImage(ICON_SDK_GLBL_VARIABLE, ICON_SDK_GLBL_VARIABLE);
		addImage(ICON_OPTIONS, ICON_OPTIONS);
		
		//These are overlays
		addImage(ICON_VARIABLE_OVERLAY, ICON_VARIABLE_OVERLAY);
		addImage(ICON_ERROR_OVERLAY, ICON_ERROR_OVERLAY);
		addImage(ICON_WARN_OVERLAY, ICON_WARN_OVERLAY);
		addImage(ICON_OK_OVERLAY, ICON_OK_OVERLAY);
		addImage(ICON_LOCKED_OVERLAY, ICON_LOCKED_OVERLAY);
		addImage(ICON_NEW_OVERLAY, ICON_NEW_OVERLAY);

		//Overlay images for nodes in a specific state
		addImage(ICON_GIS_NODE_NEW, createImage(ICON_GIS_NODE, ICON_NEW_OVERLAY, 1));		
		// This and the other composites depend on createImage finding both the base and the
		// overlay in the registry, so both must be registered above before these lines run.
		addImage(ICON_GIS_NODE_OK, createImage(ICON_GIS_NODE, ICON_OK_OVERLAY, 2));		
		addImage(ICON_GIS_NODE_WARN, createImage(ICON_GIS_NODE, ICON_WARN_OVERLAY, 2));		
		addImage(ICON_GIS_NODE_ERROR, createImage(ICON_GIS_NODE, ICON_ERROR_OVERLAY, 2));
		addImage(ICON_VARIABLE_INVALID, createImage(ICON_VARIABLE, ICON_ERROR_OVERLAY, 2));
		addImage(ICON_SDK_SERVICE_NODE_ERROR, createImage(ICON_SDK_SERVICE_NODE, ICON_ERROR_OVERLAY, 2));
		addImage(ICON_SDK_INST_VARIABLE, createImage(ICON_GIS_NODE, ICON_VARIABLE_OVERLAY, 3));		
	}

	/**
	 * The first call loads and composes every image; later calls return the same instance.
	 */
	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}
	
	public Image getImage(String imageName) {
		Image image = null;
		try {
			// The default is used only if get throws. If get returns null, that null is passed on
			// to the caller.
			image = registry.get(imageName);
		} catch (Exception ex) {
			image = registry.get(ICON_DEFAULT);
		}
		return image;
	}

	public ImageDescriptor getImageDescriptor(String imageName) {
		ImageDescriptor imageDesc = null;
		try {
			// Same fallback rule as getImage, applied to the descriptor.
			imageDesc = registry.getDescriptor(imageName);
		} catch (Exception ex) {
			imageDesc = registry.getDescriptor(ICON_DEFAULT);
		}
		return imageDesc;
	}

	/**
	 * Takes the base and the overlay by registry key. The overlay image is wrapped as a
	 * descriptor, and OverlayIcon draws it over the base at the given position on a 16x16 canvas.
	 * The result is a new Image, which initImages then registers under its own key.
	 */
	public Image createImage(String baseImage, String overlay, int overlayPosition) {
		OverlayIcon overlayIcon = new OverlayIcon(getImage(baseImage), 
				new ImageDescriptor[] {ImageDescriptor.createFromImage(getImage(overlay))}, 
				new int[] {overlayPosition}, 
				DEFAULT_SIZE);
		return overlayIcon.createImage();
	}

	/**
	 * Registers an already built image, such as a composite from createImage, under the given key.
	 */
	public void addImage(String name, Image image) {
		registry.put(name, image);
	}
	
	public void addImage(String name, String path) {
		// The path is resolved relative to this class's package, so the icon files must sit in
		// 16x16 and 8x8 folders beside it on the classpath.
		registry.put(name, new Image(device, this.getClass().getResourceAsStream(path)));
	}


}
