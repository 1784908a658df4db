package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Action to refresh a GIS instance 
 */
public class ActionRefreshGisNode extends TreeAction {

    RefreshLocksAction refreshLocksAction = new RefreshLocksAction();
    GisInstanceNode gisnode = null;
    
    /**
     * Constructs an action to refresh a GIS instance.
     * Refreshing will reconnect to the GIS instance,
     * update the node's containers and resolve locks.
     * 
     */
    public ActionRefreshGisNode ( ) {
        super();
        setText(Messages.getString("GisInstance_Refresh_Action"));//$NON-NLS-1$
    }

    @Override
    /**
	 * Refreshes the selected GIS instances
	 */
    public void run() {
		ISelection selection =  getTreeViewer().getSelection();
		// A null selection skips both the viewer refresh and the lock refresh. An empty selection
		// still performs both.
		if(selection==null){
			return;
		}	
		
		if(selection instanceof StructuredSelection){
			StructuredSelection structuredSelection = (StructuredSelection)selection;
			Object[] selectedNodes = structuredSelection.toArray();

			for(int i=0;i<selectedNodes.length;i++){
				Object singleSelectedNode = selectedNodes[i];
				// Selected nodes other than GIS instances are ignored.
				if(singleSelectedNode instanceof GisInstanceNode) {
					gisnode = (GisInstanceNode)(selectedNodes[i]);
					// Each Runnable needs its own final copy, because gisnode is overwritten on
					// every pass.
					final GisInstanceNode nodeToRefresh = gisnode;
					Display d = GisStudio.getStudio().getTree().getDisplay();
					// asyncExec runs node refreshes later on the UI thread. The viewer and lock
					// refreshes below therefore run before any node refresh completes.
					d.asyncExec(new Runnable() {
						public void run() {
							TreeNodeManager.getManager().refreshNode(nodeToRefresh);
						}
					});
				}
			}
		}
		getTreeViewer().refresh();
		this.refreshLocksAction.run();	
	}
}
