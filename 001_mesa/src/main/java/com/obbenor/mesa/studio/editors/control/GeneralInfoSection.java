/*
 * Builds a two-column form section that shows one Mesa interface's host, version, admin link, an
 * optional dashboard link, the install directory and the node name, and keeps the version and
 * links up to date. The constructor takes the interface object from the editor, builds the
 * widgets, and then registers this section with the shared tree node manager. When that manager
 * sends a refresh event for the same interface object, refresh runs again, and dispose removes the
 * registration. The host, install directory and node rows are written once at creation; the
 * version and the link states are written only by refresh.
 */
package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ITreeNodeManagerListener;
import com.obbenor.mesa.studio.tree.TreeNodeManager;
import com.obbenor.mesa.studio.tree.TreeNodeManagerEvent;
import com.obbenor.mesa.studio.tree.TreeNodeManagerRefreshEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class is used to create the General Info section
 *
 *
 */
public class GeneralInfoSection extends SectionPart implements ITreeNodeManagerListener{
	
	private IMesaInterface mi = null;
	private FormEntry fVersion = null;
	private FormEntry fAdminUI = null;
	/**
	 * Stays null unless the install is a customer install. Refresh checks isCustomerInstall again
	 * before each use, so that flag must give the same answer at creation and at refresh, or
	 * refresh throws a NullPointerException.
	 */
	private FormEntry fDashboard = null;

	
	public GeneralInfoSection(OverviewPage page, Composite parent) {
		super(parent, page.getManagedForm().getToolkit(),
				  Section.DESCRIPTION | Section.TITLE_BAR  );
		// The cast assumes the page's editor is a ControlEditor, and throws ClassCastException
		// otherwise. The section shares the editor's interface object and does not keep its own
		// copy.
		this.mi = ((ControlEditor) page.getEditor()).mi;
		createClient(getSection(), page.getEditor().getToolkit());
		
		// Registration comes after createClient, so a refresh event can only reach refresh once
		// fVersion and fAdminUI exist.
		TreeNodeManager.getManager().addTreeNodeManagerListener(this);
	}

	/**
	 * This method is used to create a client
	 */
	private void createClient(Section section, FormToolkit toolkit) {
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		section.setText(Messages.getString("GeneralInfoSection.title")); //$NON-NLS-1$
		section.setDescription(Messages.getString("GeneralInfoSection.desc")); //$NON-NLS-1$
		
		Composite client = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		// The margin is 0 when the toolkit draws SWT borders itself, and 2 otherwise.
		layout.marginWidth = toolkit.getBorderStyle() == SWT.BORDER ? 0 : 2;
		layout.numColumns = 2;
		client.setLayout(layout);
		section.setClient(client);
		
		String tmp = null;

		// The host entry is not kept in a field because nothing ever updates it.
		new FormEntry(client, toolkit, Messages.getString("GeneralInfoSection.host"), mi.getHost(), false); //$NON-NLS-1$
		
		fVersion = new FormEntry(client, toolkit, Messages.getString("GeneralInfoSection.version"), false); //$NON-NLS-1$
		
		// The admin entry and the dashboard entry are the two entries built with true as the last
		// argument, and they are the ones refresh later changes through setLink.
		fAdminUI = new FormEntry(client, toolkit, Messages.getString("GeneralInfoSection.admin"), true); //$NON-NLS-1$
		
		if (mi.isCustomerInstall()) {
			fDashboard = new FormEntry(client, toolkit, Messages.getString("GeneralInfoSection.dashboard"), true); //$NON-NLS-1$		
		}
		
		// Both sandbox properties are optional; a row is added only when the property is non-null,
		// so the two-column grid gets no blank rows.
		tmp = mi.getSandboxProperty("INSTALL_DIR"); //$NON-NLS-1$		
		if (tmp != null) {
			new FormEntry(client, toolkit, Messages.getString("GeneralInfoSection.installDir"), tmp, false); //$NON-NLS-1$		
		}
		
		tmp = mi.getSandboxProperty("NODE_NAME"); //$NON-NLS-1$		
		if (tmp != null) {
			new FormEntry(client, toolkit, Messages.getString("GeneralInfoSection.node"), tmp, false); //$NON-NLS-1$			
		}				
		// This must run after every child entry exists, so that all of them get borders.
		toolkit.paintBordersFor(client);

	}
	
	public void refresh() {
		// The state is read once, so the running check and the stopped check test the same value.
		int state = mi.getState();
		
		fVersion.setValue(mi.getVersionInfo());
		
		// Running sets the links enabled and stopped sets them disabled; any other state leaves
		// the links as the last refresh set them.
		if (state == IMesaInterface.GIS_STATE_RUNNING) {
			fAdminUI.setLink(mi.getAdminURL(), true);
			
			if (mi.isCustomerInstall()) {
				fDashboard.setLink(mi.getDashboardURL(), true);
			}			
		} else if (state == IMesaInterface.GIS_STATE_STOPPED) {
			fAdminUI.setLink(mi.getAdminURL(), false);
			
			if (mi.isCustomerInstall()) {
				fDashboard.setLink(mi.getDashboardURL(), false);
			}			
		}
		
		super.refresh();
	}

	public void dispose() {
		// The listener is removed before the widgets are disposed, so the manager cannot call
		// refresh on a section that has been torn down.
		TreeNodeManager.getManager().deleteTreeNodeManagerListener(this);
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see com.obbenor.mesa.studio.tree.ITreeNodeManagerListener#listOfGisSystemChanged(com.obbenor.mesa.studio.tree.TreeNodeManagerEvent)
	 */
	public void listOfGisSystemChanged(TreeNodeManagerEvent event) {
		// Not used here
	}

	/* (non-Javadoc)
	 * @see com.obbenor.mesa.studio.tree.ITreeNodeManagerListener#refreshNode(com.obbenor.mesa.studio.tree.TreeNodeManagerRefreshEvent)
	 */
	public void refreshNode(TreeNodeManagerRefreshEvent event) {
		// This is an identity check: only an event carrying this exact interface object triggers a
		// refresh, even if another object is equal to it.
		if (event.getNodeToRefresh().getMI() == mi) {
			refresh();
		}		
	}	

}
