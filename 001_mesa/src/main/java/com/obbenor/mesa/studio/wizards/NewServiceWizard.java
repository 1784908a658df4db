/*
 * Drives a one-page wizard. addPages fills the page from a server listing, and performFinish turns
 * the page's fields into WebDAV properties on a new URI. mi supplies both the listing and the
 * property call; resRootNode gives the namespace and store under which the instance is created.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.webdav.lib.PropertyName;
import org.eclipse.jface.wizard.Wizard;

/**
 * Creates a service instance on the server. The service definitions are listed before the page
 * is created; Finish sets the new instance's name, description and type (the 1-based position in
 * that list) as properties of davRoot/store/name, in the root node's namespace.
 */
public class NewServiceWizard extends Wizard {
	protected IMesaInterface mi;
	protected ResourceRootNode resRootNode;
	protected TreeNode resNode;
	private NewServiceWizardPage page;

	public NewServiceWizard(IMesaInterface mi, ResourceRootNode resRootNode, TreeNode resNode) {
		this.mi = mi;
		this.resRootNode = resRootNode;
		this.resNode = resNode;
		setWindowTitle(Messages.getString("ActionNewSI.NewSI")); //$NON-NLS-1$
	}

	public void addPages() {
		page = new NewServiceWizardPage();
		// A failed listing is null, which leaves the type list empty.
		page.setServiceDefinitions(WizardUtil.listResourcesWithProgress(mi, "listcache=SERVICEDEFLISTER")); //$NON-NLS-1$
		addPage(page);
	}

	public boolean performFinish() {
		String name = page.getServiceName();
		Hashtable props = new Hashtable();
		props.put(new PropertyName(resRootNode.getNamespace(), "name"), name); //$NON-NLS-1$
		props.put(new PropertyName(resRootNode.getNamespace(), "description"), page.getServiceDescription()); //$NON-NLS-1$
		props.put(new PropertyName(resRootNode.getNamespace(), "type"), page.getServiceType()); //$NON-NLS-1$

		// Example: davRoot /gisdav, store services and name Orders give /gisdav/services/Orders,
		// with the name used as typed.
		String uri = mi.getDavRoot() + "/" + resRootNode.getStoreName() + "/" + name; //$NON-NLS-1$ //$NON-NLS-2$
		// A failure is shown in an error dialog by WizardUtil.
		WizardUtil.setPropertiesWithProgress(getShell(), mi, uri, props);
		// True whatever the outcome, so the wizard closes even after the error dialog.
		return true;
	}
}
