/*
 * Connects through an IMesaInterface and rebuilds a PropertiesNode's children from the server's
 * properties list, checking for cancellation between steps. A connection failure reaches the
 * caller as an InvocationTargetException that names the host, DAV port and DAV root. An
 * IOException from fetching the list is only logged, and the monitor is always closed.
 */
package com.obbenor.mesa.studio;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.tree.PropertiesNode;
import com.obbenor.mesa.studio.tree.PropertyFileNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class LoadProperties implements IRunnableWithProgress {
	
	private IMesaInterface mi = null;
	private PropertiesNode propsNode = null;
	
	public LoadProperties ( IMesaInterface mi, PropertiesNode propsNode ) {
		this.mi = mi;
		this.propsNode = propsNode;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	 public void run(IProgressMonitor monitor)
     throws InvocationTargetException, InterruptedException {
		try {
			monitor.beginTask(Messages.getString("LoadProperties.1"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			try {
				mi.connect();
			} catch (IOException ioe) {
				// The three values fill placeholders {0}, {1} and {2} of the localized message.
				Object parms[] = new Object[3];
				parms[0] = mi.getHost();
				parms[1] = Integer.toString(mi.getDavPort());
				parms[2] = mi.getDavRoot();
				throw (new InvocationTargetException(ioe,Messages.getString("LoadProperties.2",parms)));  //$NON-NLS-1$
			}
			// Cancelling before the children are removed leaves the node's old file list
			// untouched.
			if (monitor.isCanceled()) {
				throw new InterruptedException(Messages.getString("LoadProperties.0")); //$NON-NLS-1$
			}
			String[] propList = mi.getPropertiesList();
			if (monitor.isCanceled()) {
				throw new InterruptedException(Messages.getString("LoadProperties.0")); //$NON-NLS-1$
			}
			// The server's list replaces the files listed before. A null list leaves propsNode
			// without children.
			TreeNode[] oldFiles = propsNode.getChildren();
			for (int i = 0; i < oldFiles.length; i++) {
				propsNode.removeChild(oldFiles[i]);
			}
			if (propList != null) {
				for (int i = 0; i < propList.length; i++) {
					propsNode.addChild(new PropertyFileNode(propList[i]));
					// Cancelling here leaves the node with only the files added so far.
					if (monitor.isCanceled()) {
						throw new InterruptedException(Messages.getString("LoadProperties.0")); //$NON-NLS-1$
					}
				}
			}
		} catch (IOException ioe) {
			// Only getPropertiesList can reach this handler, since connect failures are converted
			// above; the run then returns normally with the node unchanged.
			GisStudioPlugin.logException(ioe, Messages.getString("LoadProperties.3"));//$NON-NLS-1$;
		} finally {
			monitor.done();
		}
	}

}
