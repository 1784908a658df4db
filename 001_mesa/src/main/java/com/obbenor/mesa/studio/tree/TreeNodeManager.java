/*
 * Keeps the set of GIS instance nodes shown in the tree. The set is loaded lazily from an XML
 * memento file in the plugin's state location on first access, and the whole set is written back
 * after each add, update or remove. The add, update and remove methods change the in-memory set
 * and notify registered listeners. Add and update also refresh each affected node's interface and
 * properties under a busy cursor before the set is saved. Listeners receive two event kinds: a
 * change event carrying selected, added or removed nodes, and a refresh event for a single node.
 * One shared instance is created on the first call to getManager.
 */
package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.LoadPropertiesAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.progress.IProgressService;

/**
 * The TreeNodeManager maintains the tree nodes between sessions, manages updates to nodes and events.
 *
 */
public class TreeNodeManager {
	
	/**
	 * Shared instance, created lazily by getManager; nothing else here assigns it.
	 */
	private static TreeNodeManager manager = null;
	/**
	 * Registered listeners in registration order; the add and delete methods keep at most one
	 * entry per listener, compared by equals.
	 */
	private List listeners = new ArrayList();
	/**
	 * Null means not yet loaded, and every public method that reads or changes the set loads it
	 * first. Once loaded it is a HashSet, so membership and duplicates follow GisInstanceNode's
	 * equals and hashCode.
	 */
	private Collection gisSystemNodes = null;
	
	public static TreeNodeManager getManager() {
		if (manager == null)
			manager = new TreeNodeManager();
		return manager;
	}
			
	public GisInstanceNode[] getGISInstanceNodes() {
		if (gisSystemNodes == null)
			loadTreeNodesFromStore();
		// Returns a fresh array snapshot whose order follows HashSet iteration and is not defined.
		return (GisInstanceNode[])gisSystemNodes.toArray(new GisInstanceNode[gisSystemNodes.size()]);
	}

	public void addGisInstanceNodes(GisInstanceNode[] nodeToAdd) {
		if (gisSystemNodes == null)
			loadTreeNodesFromStore();
		// addAll reports true only if at least one node was not already in the set, and only then
		// is a change event fired with the array as added nodes. Nodes already present are still
		// refreshed, and the store is still saved.
		if (gisSystemNodes.addAll(Arrays.asList(nodeToAdd)))
			fireTreeNodeChanged(null, nodeToAdd, null);
		for (int i=0; i < nodeToAdd.length; i++) {
			GisInstanceNode node = nodeToAdd[i];
			refreshNode(node);
		}
		saveTreeNodesToStore();
	}

	/**
	 * Refreshes the node's interface state, then runs LoadPropertiesAction under the workbench
	 * busy cursor and copies the interface and property list it returns into the node. A refresh
	 * event is fired whatever the outcome, including an interrupted run, which is only logged.
	 */
	public void refreshNode(GisInstanceNode nodeToRefresh) {
		// Get MI and properties - Show progress
		nodeToRefresh.getMI().refreshState();
		IProgressService ps = PlatformUI.getWorkbench().getProgressService();
		LoadPropertiesAction lp = new LoadPropertiesAction(nodeToRefresh.getMI());
		try {
			ps.busyCursorWhile(lp);
			nodeToRefresh.setMI(lp.getMi());
			nodeToRefresh.resetPropertiesTo(lp.getPropertiesList());
			// State is read again because the node may now hold a different interface object,
			// returned by the action.
			nodeToRefresh.getMI().refreshState();
		} catch (InvocationTargetException e) {
			// On failure the node keeps its previous properties. Only the action's MI is marked
			// stopped.
			lp.getMi().setState(IMesaInterface.GIS_STATE_STOPPED);
		} catch (InterruptedException e) {
			GisStudioPlugin.logException(e);
		}
		fireTreeNodeRefresh(nodeToRefresh);
	}

	/**
	 * Each argument replaces the stored node with the same id, and arguments with no match are
	 * ignored. The store is saved once after the loop, even if nothing matched.
	 */
	public void updateGisInstanceNodes(GisInstanceNode[] nodeToUpdate) {
		if (gisSystemNodes == null)
			loadTreeNodesFromStore();
		for (int i=0; i < nodeToUpdate.length; i++)
			updateGisInstanceNode(nodeToUpdate[i]);
		saveTreeNodesToStore();
	}

	public void removeGisInstanceNodes(GisInstanceNode[] nodeToRemove) {
		if (gisSystemNodes == null)
			loadTreeNodesFromStore();
		for (int i=0; i < nodeToRemove.length; i++)
			removeGisInstanceNode(nodeToRemove[i]);
		saveTreeNodesToStore();
	}

	private void updateGisInstanceNode(GisInstanceNode nodeToUpdate) {
		Iterator iter = gisSystemNodes.iterator();
		while (iter.hasNext()) {
			GisInstanceNode node = (GisInstanceNode)iter.next();
			// Matching is by id, not by equals, so the replacement may be a different object.
			// Removing through the collection inside the loop is followed at once by return, so
			// the iterator is not advanced afterwards.
			if (node.getId().equals(nodeToUpdate.getId())) {
				gisSystemNodes.remove(node);
				gisSystemNodes.add(nodeToUpdate);
				// The change event passes the new node as the selected node with no added or
				// removed arrays, and the refresh runs after it.
				fireTreeNodeChanged(nodeToUpdate, null, null);
				refreshNode(nodeToUpdate);
				return;
			}
		}
	}

	private void removeGisInstanceNode(GisInstanceNode nodeToRemove) {
		Iterator iter = gisSystemNodes.iterator();
		while (iter.hasNext()) {
			GisInstanceNode node = (GisInstanceNode)iter.next();
			if (node.getId().equals(nodeToRemove.getId())) {
				gisSystemNodes.remove(node);
				// The removed-nodes array holds the stored instance that matched by id, not the
				// argument.
				fireTreeNodeChanged(null, null, new TreeNode[] { node });
				return;
			}
		}
	}

	private void loadTreeNodesFromStore() {
		loadTreeNodesFromXMLMemento();
	}

	private void loadTreeNodesFromXMLMemento() {
		// Create nodes from XMLMemento
		gisSystemNodes = new HashSet();
		FileReader reader = null;
		try {
			reader = new FileReader(getMementoFile());
			loadTreeNodesFromXMLMemento(XMLMemento.createReadRoot(reader));
		}
		catch (FileNotFoundException e) {
			// No initial persisted data - nothing to do here
		}
		catch (Exception e) {
			// Any other problem is logged
			GisStudioPlugin.logException(e);
		}
		finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException e1) {
				GisStudioPlugin.logException(e1);
			}
		}
	}

	private void loadTreeNodesFromXMLMemento(XMLMemento theMemento) {
		// Each MEMENTO_GIS_NODE child of the root becomes one node built from its memento; this
		// tag must match the one written by saveTreeNodesToXMLMemento.
		IMemento[] GisNodeMementos = theMemento.getChildren("MEMENTO_GIS_NODE");
		for (int i = 0; i < GisNodeMementos.length; i++) {
			IMemento MementoGisNode = GisNodeMementos[i];
			GisInstanceNode env = new GisInstanceNode(MementoGisNode);
			gisSystemNodes.add(env);
		}
	}

	private File getMementoFile() {
		// gisstudio_memento.xml in the plugin's state location, the one file used by both load and
		// save.
		return GisStudioPlugin.getDefault().getStateLocation().append("gisstudio_memento.xml").toFile();		
	}

	public void saveTreeNodesToStore() {
		saveTreeNodesToXMLMemento();
	}

	private void saveTreeNodesToXMLMemento() {
		// Persist nodes to memento
		if (getGISInstanceNodes() == null) return;
		// The whole set is written under a MEMENTO_GIS_ROOTNODE root, replacing the file's
		// previous contents; write errors are logged, not thrown.
		XMLMemento myMemento = XMLMemento.createWriteRoot("MEMENTO_GIS_ROOTNODE");
		saveTreeNodesToXMLMemento(myMemento);
		FileWriter writer = null;
		try {
			writer = new FileWriter(getMementoFile());
			myMemento.save(writer);
		} catch (IOException e) {
			GisStudioPlugin.logException(e);
		}
		finally {
			try {
				if (writer != null) writer.close();
			} catch (IOException e1) {
				GisStudioPlugin.logException(e1);
			}
		}
	}
	
	private void saveTreeNodesToXMLMemento(XMLMemento theMemento) {
		// getGISInstanceNodes builds a new array on each call, so the loop bound and each element
		// come from separate snapshots of the set.
		for (int i=0; i < getGISInstanceNodes().length; i++) {
			GisInstanceNode node = getGISInstanceNodes()[i];
			IMemento mementoInstance = theMemento.createChild("MEMENTO_GIS_NODE");
			node.saveState(mementoInstance);
		}
	}

	public void addTreeNodeManagerListener(ITreeNodeManagerListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void deleteTreeNodeManagerListener(ITreeNodeManagerListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	/**
	 * Listeners are called synchronously on the calling thread in registration order; any of the
	 * three node arguments may be null.
	 */
	private void fireTreeNodeChanged(TreeNode selected, TreeNode [] addedNodes, TreeNode [] removedNodes) {
		TreeNodeManagerEvent event = new TreeNodeManagerEvent(this, selected, addedNodes, removedNodes);
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((ITreeNodeManagerListener)iter.next()).listOfGisSystemChanged(event);
		}
	}

	private void fireTreeNodeRefresh(TreeNode nodeToRefresh) {
		TreeNodeManagerRefreshEvent event = new TreeNodeManagerRefreshEvent(this, nodeToRefresh);
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((ITreeNodeManagerListener)iter.next()).refreshNode(event);
		}
	}
}
