/*
 * Reloads the property files listed under the selected tree node from the GisInstanceNode that is
 * its parent. The work is queued on the tree's display thread: connect, drop the node's children,
 * add one PropertyFileNode per name returned, refresh the viewer. super.run() follows immediately,
 * whatever the parent is.
 */
package com.obbenor.mesa.studio.editors.servicedef.actions;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.actions.TreeAction;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.PropertyFileNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.io.IOException;

import org.eclipse.swt.widgets.Display;

public class PropertiesRefreshAction extends TreeAction {

	public PropertiesRefreshAction() {
		setText(Messages.getString("PropertiesNode_Refresh"));
		setToolTipText(Messages.getString("PropertiesNode_RefreshTooltip"));
	}	
	
	public void run() {
		TreeNode n = getCurNode().getParent();
		if (n instanceof GisInstanceNode) {			
			final GisInstanceNode gisNode = (GisInstanceNode)n;

			Display d = GisStudio.getStudio().getTree().getDisplay();
			d.asyncExec(
					new Runnable() {
						public void run() {
							// getCurNode() is read when this runnable executes, not when it was
							// queued.
							IMesaInterface mi = gisNode.getMI();
							try {
								mi.connect();
								// replace the current children with the server's property files
								TreeNode oldChilds[] = getCurNode().getChildren();
								for (int i = 0; i < oldChilds.length; i++) {
									TreeNode node = oldChilds[i];
									getCurNode().removeChild(node);
								}
								String propList[] = mi.getPropertiesList();
								// A null list leaves the node with no children.
								if (propList != null) {
									for (int i = 0; i < propList.length; i++) {
										getCurNode().addChild(new PropertyFileNode(propList[i]));
									}
								}
							} catch (IOException e) {
								// Only logged: a connect failure keeps the old children, a list
								// failure leaves them removed; the viewer refreshes either way.
								GisStudioPlugin.logException(e);
							}
							TreeAction.getTreeViewer().refresh();
						}
					});
		}
		super.run();
	}
}
