/*
 * Removes the selected GIS instance. It first closes every open editor whose name equals the
 * instance interface's name, then asks the tree node manager to drop the node.
 */
package com.obbenor.mesa.studio.actions;

import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Action to Delete a GIS instance
 */
public class DelGisAction extends TreeAction {
    public DelGisAction() {
        super();
        setText(Messages.getString("DelGisAction.0")); //$NON-NLS-1$
        setToolTipText(Messages.getString("DelGisAction.1")); //$NON-NLS-1$
        setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                .getImageDescriptor("IMG_OBJS_INFO_TSK")); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        GisInstanceNode inst = (GisInstanceNode) getCurNode();
        
        IWorkbenchPage page = GisStudio.getStudio().getSite().getPage();
        IEditorReference[] editorReferences = page.getEditorReferences();
        if(editorReferences != null) {
            for(int i=0; i<editorReferences.length; i++) {
                IEditorReference reference = editorReferences[i];
                if(reference.getName().equals(inst.getMI().getName())) {
                    // The second argument is false, so these editors close without saving or
                    // asking the user.
                    page.closeEditor(reference.getEditor(false), false);
                }
            }
        }
        
        // The manager takes an array, so the single node is wrapped in a one-element array.
        GisInstanceNode[] nodes = new GisInstanceNode[1];
        nodes[0] = inst;
        TreeNodeManager.getManager().removeGisInstanceNodes(nodes);
    }

}
