/*
 * Installs a service definition into a resource store through the mi interface, using the option
 * page plus the property pages created by the resource root node. performFinish gathers file
 * names, the unlock flag and properties, then runs InstallServiceDefWithProgress in the wizard
 * container. The runnable sets the properties, checks in the files and optionally unlocks the
 * resource, recording each step in a flag that performFinish turns into error dialogs. For an
 * existing resource, getProperties serves the option page's version list by fetching the
 * properties once from the server; for a new one it returns the page defaults.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceNode;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.webdav.lib.PropertyName;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;

public class InstallServiceDefWizard extends Wizard implements
		IPropertyWizard {
	protected IMesaInterface mi;
	protected ResourceRootNode resRootNode;
	protected TreeNode resNode;
	protected ArrayList resources;
	private boolean newResource;
	protected ArrayList propPages;
	/**
	 * Stays null until addPages fills defaults or getProperties fetches and caches the server
	 * values.
	 */
	protected HashMap properties;
	private InstallServiceDefOptionPage optionPage;

	public InstallServiceDefWizard(IMesaInterface mi,
			ResourceRootNode resRootNode, TreeNode resNode, boolean newResource) {
		this.mi = mi;
		this.resRootNode = resRootNode;
		this.resNode = resNode;
		this.newResource = newResource;

		setWindowTitle(Messages
				.getString("InstallServiceDefWizard.InstallServiceDef")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		optionPage = new InstallServiceDefOptionPage(resRootNode
				.getCheckinFiles(), resRootNode.getVersionProperty(),
				newResource);

		// Only an existing resource node with a path prefills the first file name.
		if (resNode instanceof ResourceNode) {
			IPath p = ((ResourceNode) resNode).getPath();
			if (p != null) {
				optionPage.setFilename(p.toOSString());
			}
		}

		addPage(optionPage);

		propPages = new ArrayList();
		resRootNode.createPropertyPages(propPages);
		Iterator iter = propPages.iterator();
		while (iter.hasNext()) {
			PropertyPageBase page = (PropertyPageBase) iter.next();
			addPage(page);
		}

		// fill properties with default values
		if (resNode instanceof ResourceRootNode) {
			properties = new HashMap();
			Iterator iter1 = propPages.iterator();

			while (iter1.hasNext()) {
				PropertyPageBase page = (PropertyPageBase) iter1.next();
				page.getDefaultPropertyValues(properties);
            }
		}
	}

	public HashMap getProperties() {
		if (properties == null) {
			// The fetch URI is the DAV root, store name and node name joined by "/".
			properties = WizardUtil.getPropertiesWithProgress(getShell(), mi,
					mi.getDavRoot() + "/" + resRootNode.getStoreName() + "/" //$NON-NLS-1$
							+ resNode.getName());
		}

		return properties;
	}

	/**
	 * Property page values come first; comment, version and the version property then overwrite
	 * any equal keys. Every value must be a String, and each key is wrapped in a PropertyName with
	 * the root's namespace.
	 */
	protected Hashtable fillHashtable() {
		// after filling out the property pages, add a comment
		// and version property
		HashMap newProps = new HashMap();
		Iterator iter = propPages.iterator();
		while (iter.hasNext()) {
			PropertyPageBase page = (PropertyPageBase) iter.next();
			page.getPropertiesFromControls(newProps);
		}

		newProps.put("comment", optionPage.getComment()); //$NON-NLS-1$

		newProps.put("version", String.valueOf(optionPage.getVersion())); //$NON-NLS-1$

		String versionProperty = resRootNode.getVersionProperty();
		if (versionProperty != null) {
			newProps.put(versionProperty, String
					.valueOf(optionPage.getDefaultVersion()));
		}

		Hashtable htable = new Hashtable();
		Iterator iter1 = newProps.keySet().iterator();
		while (iter1.hasNext()) {
			String key = (String) iter1.next();
			String newVal = (String) newProps.get(key);
			htable.put(new PropertyName(resRootNode.getNamespace(), key), newVal);
		}

		return htable;
	}

	public boolean performFinish() {
		ArrayList filenames = optionPage.getFilenames();
		boolean unlock = optionPage.getUnlockResource();
		Hashtable props = fillHashtable();
		// This key is a plain String, unlike the PropertyName keys built by fillHashtable.
		props.put("SERVICEDEFINSTALL", "true");

		InstallServiceDefWithProgress checkin = new InstallServiceDefWithProgress(
				filenames, unlock, props);

		try {
			// Runs in a forked thread without a cancel button. Returning false on failure keeps
			// the wizard open.
			getContainer().run(true, false, checkin);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), Messages
					.getString("CheckinWizard.Exception"), realException //$NON-NLS-1$
					.toString());
			return false;
		}

		// Even when a flag shows failure, the method still returns true after the error dialog, so
		// the wizard closes.
		if (!checkin.getCheckInSuccess()) {
			GisStudioPlugin.logError(Messages
					.getString("CheckinWizard.CheckInOpFailed"));
			MessageDialog.openError(getShell(), Messages
					.getString("CheckinWizard.Error"), Messages //$NON-NLS-1$
					.getString("CheckinWizard.CheckInFailed")); //$NON-NLS-1$
		} else if (!checkin.getSetPropSuccess()) {
			GisStudioPlugin.logError(Messages
					.getString("CheckinWizard.SetPropertyOpFailed"));
			MessageDialog.openError(getShell(), Messages
					.getString("CheckinWizard.Error"), Messages //$NON-NLS-1$
					.getString("CheckinWizard.SettingPropsFailed")); //$NON-NLS-1$
		} else if (unlock) {
			if (checkin.getUnlockSuccess()) {
				if (resNode != null) {
					TreeViewer tv = GisStudio.getStudio().getTreeViewer();

					((ResourceNode) resNode).setLocked(false);
					tv.refresh(resRootNode);
				}
			} else {
				GisStudioPlugin.logError(Messages
						.getString("UnlockAction.UnlockOpFailed"));
				MessageDialog
						.openError(
								getShell(),
								Messages.getString("UnlockAction.Error"), Messages //$NON-NLS-1$
										.getString("UnlockAction.UnlockFailed")); //$NON-NLS-1$
			}
		}

		return true;
	}

	class InstallServiceDefWithProgress implements IRunnableWithProgress {
		private ArrayList filenames;
		private boolean unlock;
		private Hashtable changedProps;
		private boolean checkInSuccess;
		private boolean setPropSuccess;
		private boolean unlockSuccess;

		public InstallServiceDefWithProgress(ArrayList filenames,
				boolean unlock, Hashtable changedProps) {
			this.filenames = filenames;
			this.unlock = unlock;
			this.changedProps = changedProps;

			checkInSuccess = false;
			setPropSuccess = false;
			unlockSuccess = false;
		}

		/**
		 * The steps run in a fixed order: set properties, check in, then unlock if requested. Any
		 * exception is wrapped in InvocationTargetException, which performFinish shows as an
		 * error.
		 */
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException {
			try {
				monitor.beginTask(Messages
						.getString("CheckinWizard.CheckingInResource"), 1); //$NON-NLS-1$

				// the resource name is the file name of the first file
				File f = new File((String) filenames.get(0));
				String name = f.getName();
				
        		String storeName = resRootNode.getStoreName();
				// only schema resources keep their file extension
				if (!storeName.equals("schema")) { //$NON-NLS-1$
					// For example, "order.xml" becomes "order" in any store except "schema".
					int index = name.lastIndexOf('.');
					if (index != -1) {
						name = name.substring(0, index);
					}
				}

				// For example, DAV root "/dav", store "services" and name "order" give
				// "/dav/services/order".
				String uri = mi.getDavRoot() + "/" + resRootNode.getStoreName() + "/" + name; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				mi.setResourceProperties(uri, changedProps);
				setPropSuccess = true;

				resRootNode.doCheckin(mi, uri, filenames);
				checkInSuccess = true;

				// Unlock is attempted only when requested. A false result leaves unlockSuccess
				// false, which performFinish reports as an unlock error.
				if (unlock && mi.unlockResource(uri)) {
					unlockSuccess = true;
				}

				monitor.worked(1);
			} catch (Exception e) {
				throw new InvocationTargetException(e);
			}
		}

		public boolean getCheckInSuccess() {
			return checkInSuccess;
		}

		public boolean getSetPropSuccess() {
			return setPropSuccess;
		}

		public boolean getUnlockSuccess() {
			return unlockSuccess;
		}
	}
}
