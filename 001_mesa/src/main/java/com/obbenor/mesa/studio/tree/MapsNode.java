/*
 * Represents the maps root of the resource tree and adapts the parent's upload and listing to map
 * files. Check-in takes a map file and a compiled map, derives a numeric map type from their
 * extensions, stores it as a "type" property and then uploads both files through the parent.
 * Listing merges four server caches into one sorted list.
 */
package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.actions.CheckinAction;
import com.obbenor.mesa.studio.actions.CheckoutAction;
import com.obbenor.mesa.studio.wizards.CheckinFileEntry;
import com.obbenor.mesa.studio.wizards.ResourceInfo;
import com.obbenor.mesa.studio.wizards.WizardUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.webdav.lib.PropertyName;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IMemento;

public class MapsNode extends ResourceRootNode {
	/**
	 * Shared by every maps node and built once when the class loads.
	 */
	public static MenuManager contextMenu = new MenuManager();
	static {
		contextMenu.add(new CheckoutAction());
		contextMenu.add(new CheckinAction());
	}

	public static final int HEAVYWEIGHT_MAP = 1;
	public static final int LIGHTWEIGHT_MAP = 2;
	/**
	 * DRAFT_MAP is also the fallback when no extension matches.
	 */
	public static final int DRAFT_MAP       = -1;
	public static final int DRAFT_MAP_XML   = 5;
	
	public MapsNode() {
		super(Messages.getString("MapsNode_Maps"), "maps"); //$NON-NLS-1$
	}

	/**
	 * @param mapsMemento the memento to load
	 */
	public MapsNode(IMemento mapsMemento) {
		// this() runs first so the label and store name exist before loadState rebuilds the saved
		// children.
		this();
		loadState(mapsMemento);
	}

	public void createPropertyPages(ArrayList pages) {
		
	}

	public ArrayList getCheckinFiles() {
		// Entry order fixes each path's index in doCheckin: map file 0, compiled map 1.
		ArrayList files = new ArrayList();
		files.add(new CheckinFileEntry(Messages.getString("MapsNode.MapFile"), true));
		files.add(new CheckinFileEntry(Messages.getString("MapsNode.CompiledMapFile"), false));
		return files;
	}
	
	public MenuManager getContextMenu() {
		return contextMenu;
	}

	public void doCheckin(IMesaInterface mi, String uri, ArrayList filenames) throws IOException {
		int type = DRAFT_MAP;
		
		// A compiled path longer than three characters decides the type; an empty one, which the
		// parent upload treats as omitted, falls back to the map file. E.g. "roads.TXO" lowercases
		// to "txo", giving HEAVYWEIGHT_MAP and the property value "1".
		String compiledFile = (String) filenames.get(1);
		if (compiledFile != null && compiledFile.length() > 3) {
			int len = compiledFile.length();
			String extension = compiledFile.substring(len - 3).toLowerCase();
			if (extension.equals("txo")) {
				type = HEAVYWEIGHT_MAP;
			} else if (extension.equals("ltx")) {
				type = LIGHTWEIGHT_MAP;
			}		
		} else {
			String mapFile = (String) filenames.get(0);
			int len = mapFile.length();
			String extension = mapFile.substring(len - 3).toLowerCase();
			if (extension.equals("map")) {
				type = DRAFT_MAP;
			} else if (extension.equals("mxl")) {
				type = DRAFT_MAP_XML;
			}
		}
		
		Hashtable props = new Hashtable();
		// Sent before super.doCheckin uploads the file contents.
		props.put(new PropertyName(getNamespace(), "type"), String.valueOf(type));
		mi.setResourceProperties(uri, props);

		super.doCheckin(mi, uri, filenames);
	}
	
	public String getNamespace() {
		return "map";
	}

	public ArrayList listResources(IMesaInterface mi) {
		ArrayList resources = new ArrayList();
		ArrayList names;
		Iterator iter;
		
		names = WizardUtil.listResourcesWithProgress(mi, "listcache=MAPLISTER:HWmaplist");
		// A null from any listing ends the call with null, as the listResources contract allows.
		if (names == null) return null;
		// Names are not deduplicated across the four caches.
		for (iter = names.iterator(); iter.hasNext(); ) {
			String name = (String) iter.next();
			resources.add(new ResourceInfo(name, name + ".map"));
		}
		
		names = WizardUtil.listResourcesWithProgress(mi, "listcache=MAPLISTER:LWmaplist");
		if (names == null) return null;
		for (iter = names.iterator(); iter.hasNext(); ) {
			String name = (String) iter.next();
			resources.add(new ResourceInfo(name, name + ".map"));
		}
		
		names = WizardUtil.listResourcesWithProgress(mi, "listcache=MAPLISTER:DRAFTmaplist");
		if (names == null) return null;
		for (iter = names.iterator(); iter.hasNext(); ) {
			String name = (String) iter.next();
			resources.add(new ResourceInfo(name, name + ".map"));
		}
		
		// Only draft XML maps use ".mxl"; the other three caches use ".map".
		names = WizardUtil.listResourcesWithProgress(mi, "listcache=MAPLISTER:DRAFTXMLmaplist");
		if (names == null) return null;
		for (iter = names.iterator(); iter.hasNext(); ) {
			String name = (String) iter.next();
			resources.add(new ResourceInfo(name, name + ".mxl"));
		}
		
		// Sorts by ResourceInfo's natural ordering, so the caches' entries are merged rather than
		// kept in groups.
		Collections.sort(resources);
		
		return resources;
	}
	
	public String getVersionProperty() {
		return "defaultVersion";
	}
}
