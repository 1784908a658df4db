/*
 * Form editor tied to the mi object and tree viewer taken from its ControlEditorInput. init stores
 * both, names the part from mi's getName and registers with the shared TreeNodeManager; dispose
 * unregisters. When the manager reports deleted nodes, the editor closes itself if one of them is
 * a GisInstanceNode whose mi equals its own. Nothing is ever saved: both save methods do nothing
 * and Save As is refused.
 */
package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.storage.ControlEditorInput;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.ITreeNodeManagerListener;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.studio.tree.TreeNodeManager;
import com.obbenor.mesa.studio.tree.TreeNodeManagerEvent;
import com.obbenor.mesa.studio.tree.TreeNodeManagerRefreshEvent;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 *  Form editor for controlling a system.
 */

public class ControlEditor extends FormEditor implements ITreeNodeManagerListener {
	// Constants
	public static final String id = "com.obbenor.mesa.studio.editors.control.ControlEditor";

	//Variables
    public IMesaInterface mi = null;
    /**
     * Public so that pages such as ActionSection can read mi and viewer from the editor.
     */
    public TreeViewer viewer = null;
    private OverviewPage myOverviewPage = null;
    
    //Methods

    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // The input must be a ControlEditorInput, or this cast throws ClassCastException.
        mi = ((ControlEditorInput) input).getMI();
        viewer = ((ControlEditorInput) input).getViewer();
        setPartName(mi.getName());
        // Paired with the removal in dispose.
        TreeNodeManager.getManager().addTreeNodeManagerListener(this);
        super.init(site, input);
    }

	protected void addPages() {
	    myOverviewPage = new OverviewPage(this);
		
		try {
			addPage(myOverviewPage);
			
			// Always last on the list of pages...
			addPage(new SettingsPage(this));
			
		} catch (PartInitException pie) {
			GisStudioPlugin.logException(pie, Messages.getString("ControlEditor.2"));
		}	 
	}
    
	public void doSave(IProgressMonitor monitor) {}

	public void doSaveAs() {}

	public boolean isSaveAsAllowed() {
		return false;
	}
	
	public void listOfGisSystemChanged(TreeNodeManagerEvent event)  {
		TreeNode[] listOfDeletedNodes = event.getDeletedNodes();
		// An event with no deleted nodes leaves the editor open.
		if(listOfDeletedNodes == null)
			return;
		
		for(int i = 0; i < listOfDeletedNodes.length; i++) {
			TreeNode node = listOfDeletedNodes[i];
			if(node instanceof GisInstanceNode) {
				GisInstanceNode gisnode = (GisInstanceNode)node;
				// Matching uses equals on mi, and close(false) closes the editor without saving.
				if(gisnode.getMI().equals(mi)){
				    close(false);
					return;
				}
			}
		}
	}
	public void refreshNode(TreeNodeManagerRefreshEvent event)  {
		
	}
	public void dispose() {
	    super.dispose();
	    TreeNodeManager.getManager().deleteTreeNodeManagerListener(this);
	}
}
