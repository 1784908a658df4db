/*
 * Displays a resource's property pages without allowing edits: the pages passed in are added in
 * list order, and once their controls exist each one is made read-only. getProperties fetches the
 * resource's properties over the store path once and caches them, and finishing only closes the
 * wizard.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;

public class ViewPropertiesWizard extends Wizard implements IPropertyWizard {
	protected IMesaInterface	mi;
	protected ResourceRootNode	resRootNode;
	protected TreeNode			resNode;
	protected ArrayList			resources;
	protected ArrayList			propPages;
	protected HashMap			properties;
	
	public ViewPropertiesWizard(IMesaInterface mi, ResourceRootNode resRootNode, TreeNode resNode, ArrayList propPages) {
		super();
		this.mi = mi;
		this.resRootNode = resRootNode;
		this.resNode = resNode;
		this.propPages = propPages;
		setWindowTitle(Messages.getString("ViewPropertiesWizard.ResourceProperties"));
		setNeedsProgressMonitor(false);
	}
	public void addPages() {
		Iterator iter = propPages.iterator();
		while (iter.hasNext()) {
			PropertyPageBase page = (PropertyPageBase)iter.next();
			addPage(page);
		}
	}
	public void createPageControls(Composite pageContainer)
	{
		// The superclass must create the page controls first, since setReadOnly disables widgets
		// that exist only after each page's createControl.
		super.createPageControls(pageContainer);
		Iterator iter = propPages.iterator();
		while (iter.hasNext()) {
			PropertyPageBase page = (PropertyPageBase)iter.next();
			page.setReadOnly();
		}
	}
	public HashMap getProperties() {
		if (properties == null) {
			// The path joins dav root, store name and node name with slashes, e.g.
			// "root/store/file.xsd"; a non-null result is cached and reused, while a null result
			// is fetched again on the next call.
			properties = WizardUtil.getPropertiesWithProgress(getShell(), mi, mi.getDavRoot() + "/" + resRootNode.getStoreName() + "/" + resNode.getName());
		}
		return properties;
	}
	public boolean performFinish() {
		// Nothing is saved on finish, matching the read-only pages.
		return true;
	}
}
