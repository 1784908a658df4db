/*
 * Chooses tree icons and labels for service definition nodes. Variable and service nodes get an
 * error icon when a workspace marker of the service definition marker type has a "key" attribute
 * equal to the node's label attribute, or, for a service, its description. This marker search runs
 * only when the editor has no unsaved changes. Group, services, options and recognised
 * variable-type nodes map to fixed icons, and anything else falls back to the variable icon. Text
 * always comes from the node's own label.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.editors.servicedef.model.GroupNode;
import com.obbenor.mesa.studio.editors.servicedef.model.OptionsNode;
import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;
import com.obbenor.mesa.studio.editors.servicedef.model.ServiceNode;
import com.obbenor.mesa.studio.editors.servicedef.model.ServicesNode;
import com.obbenor.mesa.studio.editors.servicedef.model.VarTypeNode;
import com.obbenor.mesa.studio.editors.servicedef.model.VardefNode;
import com.obbenor.mesa.studio.ui.icons.ImageManager;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SDLabelProvider extends LabelProvider {
	/** Service definition editor, checked for unsaved changes before markers are looked up. */
	private ServiceDefEditor editor = null;

	public SDLabelProvider(ServiceDefEditor e) {
		editor = e;
	}

	public Image getImage(Object element) {
		if (element instanceof VardefNode) {
			VardefNode node = (VardefNode) element;
			Image im = ImageManager.getInstance().getImage("16x16/variable.gif"); //$NON-NLS-1$

			// With unsaved changes the plain icon is returned at once, skipping both the marker
			// search and the empty-label check below.
			if (editor.isDirty()) {
				return im;
			} else {
				IMarker[] markers = null;
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				// Retrieve the workspace root
				IWorkspaceRoot wsroot = workspace.getRoot();

				try {
					// Includes marker subtypes and every depth under the workspace root, so each
					// call scans every project. On CoreException markers stays null and no error
					// icon is chosen.
					markers = wsroot.findMarkers(
							"com.obbenor.mesa.servicesdk.servicedefinitionmarker", true, IResource.DEPTH_INFINITE); //$NON-NLS-1$
				} catch (CoreException e) {
					e.printStackTrace();
				}

				if (markers != null) {
					for (int i = 0; i < markers.length; i++) {
						IMarker marker = markers[i];
						String markerLaber = null;
						try {
							// A marker without a key yields null and is skipped by the check
							// below.
							markerLaber = (String) marker.getAttribute("key"); //$NON-NLS-1$
						} catch (CoreException e) {
							e.printStackTrace();
						}
						if (markerLaber != null && markerLaber.equals(node.getLabelAttr())) {
							return ImageManager.getInstance().getImage("Invalid SDK variable"); //$NON-NLS-1$
						}
					}
				}
			}
			// Reached only when the editor is saved and no marker matched: a variable whose label
			// attribute is the empty string still gets the invalid icon.
			if ("".equals(node.getLabelAttr())) { //$NON-NLS-1$
				return ImageManager.getInstance().getImage("Invalid SDK variable"); //$NON-NLS-1$
			}
			return im;
		} else if (element instanceof ServiceNode) {
			ServiceNode node = (ServiceNode) element;
			Image im = ImageManager.getInstance().getImage("16x16/servicedef.gif"); //$NON-NLS-1$
			if (editor.isDirty()) {
				return im;
			} else {
				IMarker[] markers = null;
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				// Retrieve the workspace root
				IWorkspaceRoot wsroot = workspace.getRoot();

				try {
					markers = wsroot.findMarkers(
							"com.obbenor.mesa.servicesdk.servicedefinitionmarker", true, IResource.DEPTH_INFINITE); //$NON-NLS-1$
				} catch (CoreException e) {
					e.printStackTrace();
				}

				if (markers != null) {
					for (int i = 0; i < markers.length; i++) {
						IMarker marker = markers[i];
						String markerLaber = null;
						try {
							markerLaber = (String) marker.getAttribute("key"); //$NON-NLS-1$
						} catch (CoreException e) {
							e.printStackTrace();
						}
						// A service is flagged if the marker key equals either its label attribute
						// or its description.
						if (markerLaber != null
								&& (markerLaber.equals(node.getLabelAttr()) || markerLaber.equals(node.getDesc()))) {
							return ImageManager.getInstance().getImage("SDK Service Error"); //$NON-NLS-1$
						}
					}
				}
			}
			return im;
		} else if (element instanceof GroupNode) {
			return ImageManager.getInstance().getImage("16x16/group.gif"); //$NON-NLS-1$
		} else if (element instanceof ServicesNode) {
			return ImageManager.getInstance().getImage("16x16/services.gif"); //$NON-NLS-1$
		} else if (element instanceof OptionsNode) {
			return ImageManager.getInstance().getImage("16x16/options.gif"); //$NON-NLS-1$
		} else if (element instanceof VarTypeNode) {
			// Only "global" and "instance" have their own icons; any other type, such as "local",
			// falls through to the default variable icon.
			String type = ((VarTypeNode) element).getVarType();
			if (type.equals("global")) { //$NON-NLS-1$
				return ImageManager.getInstance().getImage("16x16/global_var.gif"); //$NON-NLS-1$
			} else if (type.equals("instance")) { //$NON-NLS-1$
				return ImageManager.getInstance().getImage("Instance SDK variable"); //$NON-NLS-1$
			}
		}
		// Fallback for VarTypeNodes with other types and for any node kind not handled above.
		return ImageManager.getInstance().getImage("16x16/variable.gif"); //$NON-NLS-1$
	}

	@Override
	public String getText(Object element) {
		// Every element must be an SDNode; the cast throws otherwise.
		return ((SDNode) element).getLabel();
	}


}
