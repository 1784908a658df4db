package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceNode;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.wizards.WizardUtil;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Lock a resource so that it cannot be modified by anyone else who also has it
 * in their cache. It is locked on the gis, not locally.
 */
public class LockAction extends TreeAction {
	public LockAction() {
		setText(Messages.getString("LockAction.Lock")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		ResourceNode curNode = (ResourceNode)getCurNode();
		// Assumes the selected resource's parent is a ResourceRootNode, or the cast throws.
		ResourceRootNode resRoot = (ResourceRootNode)curNode.getParent();
		IMesaInterface mi = resRoot.getMI();

		// The resource URI is the DAV root, the store name and the resource name, e.g.
		// "/gisdav/x/file".
		String resURI = mi.getDavRoot() + "/" + resRoot.getStoreName() + "/" + curNode.getName(); //$NON-NLS-1$ //$NON-NLS-2$ 
		if (WizardUtil.lockResourceWithProgress(getShell(), mi, resURI)) {
			// The local lock flag is set only after the server reports success, so the tree never
			// shows a lock the server refused.
			curNode.setLocked(true);
			getTreeViewer().refresh(curNode);
		} else {
			GisStudioPlugin.logError(Messages.getString("LockAction.LockFailed")); //$NON-NLS-1$
			// The error title uses the UnlockAction message key.
			MessageDialog.openError(getShell(),
									Messages.getString("UnlockAction.Error"), //$NON-NLS-1$
									Messages.getString("LockAction.LockFailed")); //$NON-NLS-1$
		}
			
	}
}
