package com.obbenor.mesa.studio;

import com.obbenor.mesa.IMesaInterface;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * <p>
 * LoadPropertiesAction retrieves the properties list.
 * The method getPropertiesList returns the properties
 * retrieved from getMi().getPropertiesList()
 * </p>
 * <p>
 * The access method getMi can be invoked to get the MesaInterface 
 * object related to the operation
 * </p>
 * 
 *
 */
public class LoadPropertiesAction implements IRunnableWithProgress {
	
	private IMesaInterface mi = null;
	/**
	 * Stays null until run succeeds. It is also null after a logged IOException or when the server
	 * returns no list.
	 */
	private String[] propertiesList = null;
	
	public LoadPropertiesAction (IMesaInterface mi) {
		this.mi = mi;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	 public void run(IProgressMonitor monitor)
     throws InvocationTargetException, InterruptedException {
		try {
			monitor.beginTask(Messages.getString("LoadProperties.1"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			mi.connect();
			// Cancellation is checked only between connecting and fetching the list.
			if (monitor.isCanceled()) {
				throw new InterruptedException(Messages.getString("LoadProperties.0")); //$NON-NLS-1$
			}
			propertiesList = mi.getPropertiesList();
		} catch (ConnectException e) {
			throw (new InvocationTargetException(e,Messages.getString("LoadPropertiesAction.ConnectionFailed")));  //$NON-NLS-1$
		} catch (IOException ioe) {
			GisStudioPlugin.logException(ioe, Messages.getString("LoadProperties.3"));//$NON-NLS-1$;
		} finally {
			monitor.done();
		}
	}

	/**
	 * @return the propertiesList
	 */
	public String[] getPropertiesList() {
		return propertiesList;
	}

	/**
	 * @return the mi
	 */
	public IMesaInterface getMi() {
		return mi;
	}

}
