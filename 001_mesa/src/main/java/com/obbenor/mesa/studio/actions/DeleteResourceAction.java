/*
 * Deletes the selected resource after the user confirms. The node is removed from its parent and
 * the parent is refreshed in the tree viewer, and after that the workspace files mapped to the
 * node's path are deleted.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.PlatformUI;

/**
 * Allows a Delete of a resource file from the tree.
 */
public class DeleteResourceAction extends TreeAction {
	public DeleteResourceAction() {
		setText(Messages.getString("DeleteResourceAction.Delete")); //$NON-NLS-1$
		setToolTipText(Messages.getString("DeleteResourceAction.DeleteResource")); //$NON-NLS-1$
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
							getImageDescriptor("IMG_TOOL_DELETE"));
	}

	@Override
	public void run() {
		ResourceNode curNode = (ResourceNode)getCurNode();
		TreeNode parent = curNode.getParent();

		boolean delete = MessageDialog.openQuestion(getShell(), Messages.getString("DeleteResourceAction.Confirm"), //$NON-NLS-1$
				Messages.getString("DeleteResourceAction.AreYouSureDeleteFile")); //$NON-NLS-1$
		// Answering no leaves the tree and the files unchanged.
		if (!delete) {
			return;
		}

		// The tree is updated before any file is touched, so the node is gone from the view even
		// if a file delete fails below.
		parent.removeChild(curNode);
		TreeViewer tv = GisStudio.getStudio().getTreeViewer();
		tv.refresh(parent);

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// One file-system location can map to several workspace files, and each existing one is
		// deleted.
		IFile[] files = root.findFilesForLocation(curNode.getPath());
		IFile sourceFile;

		for (int i = 0; i < files.length; ++i) {
			sourceFile = files[i];
			try {
				if (sourceFile.exists()) {
					// Passing true forces the delete even when the workspace is out of sync with
					// the file system. The null argument means no progress monitor is used.
					sourceFile.delete(true, null);
				}
			} catch (CoreException ce) {
				// A failure is logged and the loop moves on to the remaining files.
				GisStudioPlugin.logException(ce);
			}
		}
	}
}
