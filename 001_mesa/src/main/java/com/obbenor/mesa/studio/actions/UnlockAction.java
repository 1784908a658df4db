/*
 * Releases the server lock on the selected resource node; on success the node's flag is cleared
 * and only that node is refreshed, otherwise the failure is logged and shown in an error dialog.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceNode;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.wizards.WizardUtil;

import org.eclipse.jface.dialogs.MessageDialog;

public class UnlockAction extends TreeAction {
	public UnlockAction() {
		setText(Messages.getString("UnlockAction.Unlock"));				 //$NON-NLS-1$
	}

	public void run() {
		// Assumes the selection is a resource node whose parent is a store root.
		ResourceNode curNode = (ResourceNode)getCurNode();
		ResourceRootNode resRoot = (ResourceRootNode)curNode.getParent();
		IMesaInterface mi = resRoot.getMI();

		// The URI joins DAV root, store and name with slashes, e.g. root "/dav", store "maps" and
		// name "a.xml" give "/dav/maps/a.xml".
		String resURI = mi.getDavRoot()+"/"+resRoot.getStoreName()+"/"+curNode.getName(); //$NON-NLS-1$ //$NON-NLS-2$
		if (WizardUtil.unlockResourceWithProgress(getShell(), mi, resURI)) {
			// reset flag
			curNode.setLocked(false);
			getTreeViewer().refresh(curNode);
		} else {
			// On failure the node's lock flag is left as it was.
			GisStudioPlugin.logError(Messages.getString("UnlockAction.UnlockOpFailed")); //$NON-NLS-1$
			MessageDialog.openError(getShell(), 
				Messages.getString("UnlockAction.Error"), //$NON-NLS-1$
				Messages.getString("UnlockAction.UnlockFailed")); //$NON-NLS-1$
		}
	}
}
