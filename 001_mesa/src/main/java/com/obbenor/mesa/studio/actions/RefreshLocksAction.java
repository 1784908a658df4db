/*
 * Resynchronizes the lock flags of the tree's resource nodes with the locks the server reports for
 * the current user. It fetches lock strings, splits each into a store and a resource name, and
 * collects every resource node under each store root of the selected node's instance. Each local
 * flag is then cleared and set again where a remote entry names the same store and resource, and
 * finally the whole viewer is refreshed.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.ResourceNode;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.studio.wizards.WizardUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class RefreshLocksAction extends TreeAction {
	/**
	 * Pairs a store name with a resource name; remote entries carry no node, while local entries
	 * wrap the tree node and its lock flag at collection time.
	 */
	private static class ResourceEntry {
		private String store;
		private String name;
		private ResourceNode res;
		private boolean isLocked;

		public ResourceEntry(String store, String name, boolean locked) {
			this.store = store;
			this.name = name;
			this.isLocked = locked;
		}
		public ResourceEntry(String store, ResourceNode res) {
			this.store = store;
			this.name = res.getName();
			this.res = res;
			this.isLocked = res.isLocked();
		}
		public String getStore() { return store; }
		public String getName() { return name; }
		public ResourceNode getResource() { return res; }
		public boolean isLocked() { return isLocked; }
		/**
		 * Entries match on store and name alone, ignoring the node and flag, so a local entry
		 * equals the remote lock for the same resource.
		 */
		public boolean equals(Object o) {
			ResourceEntry e = (ResourceEntry) o;
			if (!store.equals(e.store))
				return false;
			if (!name.equals(e.name))
				return false;
			return true;
		}
	}

	public RefreshLocksAction() {
		setText(Messages.getString("RefreshLocksAction.RefreshLocks"));				 //$NON-NLS-1$
	}

	public void run() {
		GisInstanceNode inst = getCurNode().getGisInstance();
		IMesaInterface mi = getCurNode().getMI();
		// get locks from mesa server
		ArrayList resources = WizardUtil.listResourcesWithProgress(mi, "getlocks="+mi.getUsername()+"&pattern="); //$NON-NLS-1$ //$NON-NLS-2$
		// A null list stops the action with the tree untouched.
		if (resources == null)
			return;

		// extract list of locked resources
		ArrayList remoteLocks = new ArrayList();
		ArrayList localLocks = new ArrayList();
		Iterator iter = resources.iterator();
		while (iter.hasNext()) {
			String s = (String)iter.next();
			// Each server string is read as "store:name", e.g. "roads:parcels" gives store "roads"
			// and name "parcels"; any tokens after the second are ignored.
			StringTokenizer t = new StringTokenizer(s, ":"); //$NON-NLS-1$
			String store = t.nextToken();
			String resName = t.nextToken();
			remoteLocks.add(new ResourceEntry(store, resName, true));
		}

		// get all of the store roots
		TreeNode[] resRoots = inst.getChildren();
		for (int i=0; i<resRoots.length; i++) {
			// Only store root children are scanned; other children of the instance are skipped.
			if (resRoots[i] instanceof ResourceRootNode) {
				String store = ((ResourceRootNode)resRoots[i]).getStoreName();
				// get all of the resources
				TreeNode[] locks = resRoots[i].getChildren();
				for (int j=0; j<locks.length; j++) {
					// Every child of a store root is cast to ResourceNode.
					ResourceNode node = (ResourceNode)locks[j];
					// check the resource
					localLocks.add(new ResourceEntry(store, node));
				}
			}
		}
		// update only qualified resources
		iter = localLocks.iterator();
		// Remote entries are always locked, and a node missing from the remote list is not locked.
		while (iter.hasNext()) {
			ResourceEntry local = (ResourceEntry)iter.next();
			// The flag is reset before the scan so a lock released on the server shows as unlocked
			// after this pass.
			local.getResource().setLocked(false);
			// Every remote entry is checked for each local node, so the cost grows with local
			// count times remote count.
			Iterator iter2 = remoteLocks.iterator();
			while (iter2.hasNext()) {
				ResourceEntry remote = (ResourceEntry)iter2.next();
				if (local.equals(remote)) {
					local.getResource().setLocked(remote.isLocked());
				}
			}
		}
		// The whole tree is refreshed because any node's flag may have changed.
		getTreeViewer().refresh();
	}
}
