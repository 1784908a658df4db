/*
 * Mutable value holder that the wizard pages fill through setters and later readers query through
 * getters. Most members just store or return one field. The few with logic are these: the
 * constructor assigns a GUID built from the local host name and a new UID, addTemplate skips
 * duplicates, isAdapter and getAdapterState derive their results from the service type and the
 * stateful flag, and setCurrentGisVersion replaces null or empty input with "default". Defaults
 * used before any setter runs include service version "1.0", type "Service", stateful true and UI
 * plugin true.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.util.ArrayList;

import org.eclipse.pde.ui.templates.ITemplateSection;

public class ServiceSDKFieldData implements IServiceSDKFieldData {

	/**
	 * ServiceSDKContentPage.updateData overwrites this with the stateful checkbox's selection.
	 */
	private boolean fIsUIPlugin = true;
	/**
	 * Raw list of ITemplateSection in the order they were added. addTemplate keeps it free of
	 * duplicates.
	 */
	private ArrayList templates = new ArrayList();
	private String fId;
	private String fVersion;
	private String fName;
	private String fProvider;
	private String fLibraryName;
	private String fSourceFolderName;
	private String fOutputFolderName;
	private boolean fHasBundleStructure;
	private boolean fSimple;
	private String fTargetVersion = "3.1";
	private boolean fLegacy;
	private boolean fRCPApplicationPlugin;
	private String fServiceName;
	private String fServicePackage;
	private String fServiceLabel;
	private String fServiceDescription;
	private String fServiceVersion = "1.0";
	/**
	 * isAdapter tests this value, so the default counts as not an adapter.
	 */
	private String fServiceType = "Service";
	private boolean fStateful = true;
	private boolean fOptionUseDocuments = false;
	private boolean fOptionFolderDb = false;
	private boolean fOptionFolderMaps = false;
	private boolean fOptionFolderBpml = false;
	private boolean fOptionFolderImport = false;
	private boolean fOptionFolderFiles = false;
	private boolean fOptionFolderScripts = false;
	private boolean fOptionFolderSchema = false;
	/**
	 * Resolved from the message bundle when the object is constructed.
	 */
	private String fStorageType = Messages.getString("ContentPage_ServiceOption_StorageTypeSystemDefault");
	/**
	 * The constructor replaces this with the result of createGUID.
	 */
	private String fGUID = "";
	/**
	 * The same fallback that setCurrentGisVersion uses for null or empty input.
	 */
	private String fCurrentGisVersion = "default";


	/**
	 * Builds an id from the short local host name and a fresh UID.
	 */
	private String createGUID() {
		String hostName = "";
		String guid = "";
		try {
			// Only the part before the first dot is kept, so "alpha.beta.gamma" becomes "alpha"
			// and a name without dots is used whole.
			String fullHostName = InetAddress.getLocalHost().getHostName();
			int index = fullHostName.indexOf('.');
			if (index != -1) {
				hostName = fullHostName.substring(0, index);
			} else {
				hostName = fullHostName;
			}
		} catch (UnknownHostException uhe) {
			// A failed lookup still yields an id, with this literal in place of the host name.
			hostName = "UnknownHost";
		}
		String uid = new UID().toString();
		guid = hostName + "." + uid;
		// These replacements run on the joined string, so the host part changes too. For example,
		// a host named "my-box" ends up as "myFbox", and the result contains no ':' or '-'.
		guid = guid.replace(':', '.');
		guid = guid.replace('-', 'F');
		return guid;
	}


	/**
	 * Every instance gets its own GUID, and constructing one performs a local host lookup.
	 */
	public ServiceSDKFieldData() {
		setGUID(createGUID());
	}


	@Override
	public boolean isUIPlugin() {
		return fIsUIPlugin;
	}


	@Override
	public void setUIPlugin(boolean isUIPlugin) {
		fIsUIPlugin = isUIPlugin;
	}


	/**
	 * Add a template to use in project creation
	 */
	public void addTemplate(ITemplateSection section) {
		// Duplicates are detected with equals, and adding an existing section again leaves the
		// order unchanged.
		if (!templates.contains(section))
			templates.add(section);
	}


	/**
	 * Returns all the template sections selected to be included in project creation
	 */
	public ITemplateSection[] getTemplateSections() {
		// With no templates the result is an empty array, not null.
		return (ITemplateSection[]) templates.toArray(new ITemplateSection[templates.size()]);
	}


	@Override
	public String getId() {
		return fId;
	}


	@Override
	public String getVersion() {
		return fVersion;
	}


	@Override
	public String getName() {
		return fName;
	}


	@Override
	public String getProvider() {
		return fProvider;
	}

	@Override
	public String getLibraryName() {
		return fLibraryName;
	}

	@Override
	public void setId(String ID) {
		fId = ID;
	}


	@Override
	public void setVersion(String version) {
		fVersion = version;
	}


	@Override
	public void setName(String Name) {
		fName = Name;
	}


	@Override
	public void setProvider(String Provider) {
		fProvider = Provider;
	}


	@Override
	public String getSourceFolderName() {
		return fSourceFolderName;
	}


	@Override
	public void setSourceFolderName(String SourceFolderName) {
		fSourceFolderName = SourceFolderName;
	}


	@Override
	public String getOutputFolderName() {
		return fOutputFolderName;
	}


	@Override
	public void setOutputFolderName(String OutputFolderName) {
		fOutputFolderName = OutputFolderName;
	}


	public boolean isLegacy() {
		return fLegacy;
	}

	public String getTargetVersion() {
		return fTargetVersion;
	}


	public boolean hasBundleStructure() {
		return fHasBundleStructure;
	}


	public boolean isSimple() {
		return fSimple;
	}


	@Override
	public void setSimple(boolean simple) {
		fSimple = simple;
	}


	@Override
	public void setHasBundleStructure(boolean hasBundleStructure) {
		fHasBundleStructure = hasBundleStructure;
	}


	@Override
	public void setLegacy(boolean legacy) {
		fLegacy = legacy;
	}


	@Override
	public void setTargetVersion(String text) {
		fTargetVersion = text;
	}


	@Override
	public void setRCPApplicationPlugin(boolean rcpApplicationPlugin) {
		fRCPApplicationPlugin = rcpApplicationPlugin;
	}


	@Override
	public boolean doRCPApplicationPlugin() {
		return fRCPApplicationPlugin;
	}


	@Override
	public boolean doGenerateClass() {
		// Returns false no matter what has been set.
		return false;
	}


	@Override
	public boolean isRCPApplicationPlugin() {
		// Returns false whatever setRCPApplicationPlugin stored. That stored flag is read back
		// through doRCPApplicationPlugin.
		return false;
	}


	@Override
	public void setServiceName(String serviceName) {
		fServiceName = serviceName;
	}


	@Override
	public String getServiceName() {
		return fServiceName;
	}


	@Override
	public void setServicePackage(String servicePackage) {
		fServicePackage = servicePackage;
	}


	@Override
	public String getServicePackage() {
		return fServicePackage;
	}


	@Override
	public void setServiceLabel(String serviceLabel) {
		fServiceLabel = serviceLabel;
	}


	@Override
	public String getServiceLabel() {
		return fServiceLabel;
	}


	@Override
	public void setServiceDescription(String serviceDescription) {
		fServiceDescription = serviceDescription;
	}


	@Override
	public String getServiceDescription() {
		return fServiceDescription;
	}


	@Override
	public void setServiceVersion(String serviceVersion) {
		fServiceVersion = serviceVersion;
	}


	@Override
	public String getServiceVersion() {
		return fServiceVersion;
	}


	@Override
	public void setServiceType(String serviceType) {
		fServiceType = serviceType;
	}


	@Override
	public String getServiceType() {
		return fServiceType;
	}


	@Override
	public boolean isAdapter() {
		// The comparison ignores case, so "adapter" and "ADAPTER" also count. fServiceType must be
		// non-null here, and setServiceType accepts any value.
		return fServiceType.equalsIgnoreCase("Adapter");
	}


	@Override
	public void setStateful(boolean selection) {
		fStateful = selection;
	}


	@Override
	public boolean isStateful() {
		return fStateful;
	}


	@Override
	public String getAdapterState() {
		// true maps to "STATEFUL" and false to "STATELESS".
		return isStateful() ? "STATEFUL" : "STATELESS";
	}


	@Override
	public void setOptionUseDocuments(boolean selection) {
		fOptionUseDocuments = selection;
	}


	@Override
	public boolean getOptionUseDocuments() {
		return fOptionUseDocuments;
	}


	@Override
	public void setStorageType(String storageType) {
		fStorageType = storageType;
	}


	@Override
	public String getStorageType() {
		return fStorageType;
	}


	@Override
	public void setOptionFolderDb(boolean selection) {
		fOptionFolderDb = selection;
	}


	@Override
	public boolean getOptionFolderDb() {
		return fOptionFolderDb;
	}


	@Override
	public void setOptionFolderMaps(boolean selection) {
		fOptionFolderMaps = selection;
	}


	@Override
	public boolean getOptionFolderMaps() {
		return fOptionFolderMaps;
	}


	@Override
	public void setOptionFolderBpml(boolean selection) {
		fOptionFolderBpml = selection;
	}


	@Override
	public boolean getOptionFolderBpml() {
		return fOptionFolderBpml;
	}


	@Override
	public void setOptionFolderImport(boolean selection) {
		fOptionFolderImport = selection;
	}


	@Override
	public boolean getOptionFolderImport() {
		return fOptionFolderImport;
	}


	@Override
	public void setOptionFolderFiles(boolean selection) {
		fOptionFolderFiles = selection;
	}


	@Override
	public boolean getOptionFolderFiles() {
		return fOptionFolderFiles;
	}


	@Override
	public void setOptionFolderScripts(boolean selection) {
		fOptionFolderScripts = selection;
	}


	@Override
	public boolean getOptionFolderScripts() {
		return fOptionFolderScripts;
	}


	@Override
	public void setOptionFolderSchema(boolean selection) {
		fOptionFolderSchema = selection;
	}


	@Override
	public boolean getOptionFolderSchema() {
		return fOptionFolderSchema;
	}


	@Override
	public void setGUID(String guid) {
		// Overwrites the constructor's GUID without checking the new value.
		fGUID = guid;
	}


	@Override
	public String getGUID() {
		return fGUID;
	}


	@Override
	public void setCurrentGisVersion(String version) {
		// Only null and "" fall back to "default". A blank string such as " " is stored as given.
		fCurrentGisVersion = ((version == null) || (version.length() == 0)) ? "default" : version;
	}


	@Override
	public String getCurrentGisVersion() {
		return fCurrentGisVersion;
	}
}
