/*
 * Represents the service-instance root of the resource tree, stored under "serviceInstances" and
 * using "sii" as its property namespace. Check-in is the parent's plain upload; listing reads one
 * server cache and maps each instance to an XML file, while listResourceTypes separately lists
 * service definitions.
 */
package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.actions.ActionNewSI;
import com.obbenor.mesa.studio.actions.CheckinAction;
import com.obbenor.mesa.studio.actions.CheckoutAction;
import com.obbenor.mesa.studio.actions.InstallServiceDefAction;
import com.obbenor.mesa.studio.wizards.ResourceInfo;
import com.obbenor.mesa.studio.wizards.WizardUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IMemento;

public class ServiceInstanceNode extends ResourceRootNode {
	/**
	 * Shared by every service-instance node; actions appear in the order added.
	 */
	public static MenuManager contextMenu = new MenuManager();
	
	static {
		contextMenu.add(new ActionNewSI());
		contextMenu.add(new CheckoutAction());
		contextMenu.add(new CheckinAction());
		contextMenu.add(new InstallServiceDefAction());
	}
	
	/**
	 * Constructor.
	 */
	public ServiceInstanceNode() {
		super(Messages.getString("ServiceInstanceNode.ServiceInstance"), "serviceInstances"); //$NON-NLS-1$
	}

	/**
	 * Constructor
	 * @param psMemento - the memento to load 
	 */
	public ServiceInstanceNode(IMemento psMemento) {
		this();
		loadState(psMemento);
	}

	public MenuManager getContextMenu() {
		return contextMenu;
	}

	/**
	 * @see com.obbenor.mesa.studio.tree.ResourceRootNode#createPropertyPages(java.util.ArrayList)
	 */
	public void createPropertyPages(ArrayList pages) {
	}

	public void doCheckin(IMesaInterface mi, String uri, ArrayList filenames) throws IOException {
		// Delegates unchanged; unlike MapsNode it sets no type property before uploading.
		super.doCheckin(mi, uri, filenames);
	}
	
	public String getNamespace() {
		return "sii";
	}

	/**
	 * @see com.obbenor.mesa.studio.tree.ResourceRootNode#listResources(com.obbenor.mesa.IMesaInterface)
	 */
	public ArrayList listResources(IMesaInterface mi) {
		ArrayList names = WizardUtil.listResourcesWithProgress(mi, "listcache=SERVICELISTER"); //$NON-NLS-1$
		// A null listing returns null rather than an empty list, matching the parent's contract
		// for errors.
		if (names == null) return null;
		ArrayList resources = new ArrayList();
		for (Iterator iter = names.iterator(); iter.hasNext(); ) {
			String name = (String) iter.next();
			// Each instance name maps to a file name with ".xml" appended, e.g. "billing" becomes
			// "billing.xml"; the list stays in listing order.
			resources.add(new ResourceInfo(name, name + ".xml"));
		}
		return resources;
	}
	
	/**
	 * Lists the available service definitions. Each name is used as both label and file name, with
	 * no extension, and the result is left unsorted. Null when the listing fails or is cancelled.
	 */
	public ArrayList listResourceTypes(IMesaInterface mi) {
		ArrayList names = WizardUtil.listResourcesWithProgress(mi, "listcache=SERVICEDEFLISTER"); //$NON-NLS-1$
		if (names == null) return null;
		ArrayList typeOptions = new ArrayList();
		for (Iterator iter = names.iterator(); iter.hasNext(); ) {
			String name = (String) iter.next();
			typeOptions.add(new ResourceInfo(name, name));
		}
		return typeOptions;
	}
	
	public String getVersionProperty() {
		// Naming this property, instead of the parent's null, marks service instances as
		// version-tracked.
		return "defaultVersion";
	}	
}
