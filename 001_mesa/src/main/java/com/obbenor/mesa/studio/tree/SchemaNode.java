/*
 * Represents the schema root of the resource tree, reusing the parent's upload and memento
 * handling unchanged. It adds a schema option page to check-in, lists schemas from one server
 * cache, and names its namespace and version property for schemas.
 */
package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.actions.CheckinAction;
import com.obbenor.mesa.studio.actions.CheckoutAction;
import com.obbenor.mesa.studio.wizards.ResourceInfo;
import com.obbenor.mesa.studio.wizards.SchemaOptionPage;
import com.obbenor.mesa.studio.wizards.WizardUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IMemento;

/**
 * This node manages the schemas
 */
public class SchemaNode extends ResourceRootNode {
	/**
	 * Shared by every schema node; built once when the class loads.
	 */
	public static MenuManager contextMenu = new MenuManager();
	
	static {
		contextMenu.add(new CheckoutAction());
		contextMenu.add(new CheckinAction());
	}
	
	/**
	 * Constructor.
	 */
	public SchemaNode() {
		super(Messages.getString("SchemaNode.schema"), "schema"); //$NON-NLS-1$
	}

	/**
	 * Constructor
	 * @param psMemento - the memento to load 
	 */
	public SchemaNode(IMemento psMemento) {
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
		// The only page added; callers show pages in list order.
		pages.add(new SchemaOptionPage());
	}

	public void doCheckin(IMesaInterface mi, String uri, ArrayList filenames) throws IOException {
		super.doCheckin(mi, uri, filenames);
	}
	
	public String getNamespace() {
		return "schema";
	}

	/**
	 * @see com.obbenor.mesa.studio.tree.ResourceRootNode#listResources(com.obbenor.mesa.IMesaInterface)
	 */
	public ArrayList listResources(IMesaInterface mi) {
		ArrayList names = WizardUtil.listResourcesWithProgress(mi, "listcache=SCHEMALISTER"); //$NON-NLS-1$
		ArrayList resources = new ArrayList();
		// A null listing yields an empty list here instead of null, so callers see it the same as
		// no schemas.
		if (names != null) {
			for (Iterator iter = names.iterator(); iter.hasNext(); ) {
				String name = (String) iter.next();
				// Names are used unchanged as file names and left unsorted.
				resources.add(new ResourceInfo(name, name));
			}
		}
		return resources;
	}
	
	public String getVersionProperty() {
		return "defaultVersion";
	}	
}
