/*
 * Shows the service profile of the owning SDKControlEditor as a titled section of read-only
 * caption and value rows on the overview page. The constructor fetches the profile before building
 * the client area, so each row holds the profile's values at construction time. Nothing here
 * refreshes them later. FormEntry objects are not kept, because their widgets live on in the
 * client composite.
 */
package com.obbenor.mesa.servicesdk.ui.editors;

import com.obbenor.mesa.servicesdk.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ServiceInfoSection extends SectionPart 
{
	private SDKOverviewPage page = null;
	private ServiceProfile mServiceProfile = null;
	
	public ServiceInfoSection(SDKOverviewPage thePage, Composite parent) 
	{
		super(parent, thePage.getManagedForm().getToolkit(), Section.TITLE_BAR | Section.DESCRIPTION);
		this.page = thePage;
		// Must run before createClient, which reads every field from this profile.
		mServiceProfile = page.getSDKControlEditor().getServiceProfile();
		createClient(getSection(), page.getEditor().getToolkit());
	}
	
	private void createClient(Section section, FormToolkit toolkit) 
	{
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		section.setText(Messages.getString("ServiceInfoSection_title")); //$NON-NLS-1$
		section.setDescription(Messages.getString("ServiceInfoSection_desc")); //$NON-NLS-1$
		
		Composite client = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		// Margin is 2 pixels when the toolkit's border style is SWT.NULL, otherwise 0.
		layout.marginWidth = toolkit.getBorderStyle() == SWT.NULL ? 2 : 0;
		// Two columns make each FormEntry's caption and value widget share one grid row.
		layout.numColumns = 2;
		client.setLayout(layout);
		section.setClient(client);

		String serviceType = mServiceProfile.getServiceType();
		
		new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_ServiceName"       ), mServiceProfile.getServiceName       (), false); //$NON-NLS-1$
		new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_ServiceDescription"), mServiceProfile.getServiceDescription(), false); //$NON-NLS-1$
		new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_ServiceLabel"      ), mServiceProfile.getServiceLabel      (), false); //$NON-NLS-1$
		new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_ServicePackage"    ), mServiceProfile.getServicePackage    (), false); //$NON-NLS-1$
		new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_ServiceType"       ), serviceType                                   , false); //$NON-NLS-1$
		// The adapter row appears only for adapter profiles, so the section has 8 rows for other
		// services and 9 for adapters.
		if (mServiceProfile.isAdapter())
		  new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_AdapterType"       ), mServiceProfile.getAdapterType   (), false); //$NON-NLS-1$
		new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_ServiceVersion"    ), mServiceProfile.getServiceVersion    (), false); //$NON-NLS-1$
		new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_StorageType"    ),   mServiceProfile.getStorageType      (), false); //$NON-NLS-1$
		new FormEntry(client, toolkit, Messages.getString("ServiceInfoSection_UseDocuments"    ),   mServiceProfile.getUseDocuments      (), false); //$NON-NLS-1$
		
		// Must follow creation of all entries so the toolkit paints borders for the child widgets
		// now in client.
		toolkit.paintBordersFor(client);
	}
}
