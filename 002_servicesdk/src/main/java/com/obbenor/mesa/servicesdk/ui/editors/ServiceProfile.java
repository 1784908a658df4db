/*
 * Keeps a service profile in memory and moves it to and from a Java properties file held as an
 * Eclipse workspace file. loadServiceProfile reads the file into a Properties object and passes
 * each value through its validating setter, and any rejected value clears the flag that
 * isInitialized reports. saveServiceProfile does the reverse: it prints each getter's value as a
 * key=value line and writes the encoded text back into the file. Every string field starts at the
 * N/A sentinel and changes only when a setter accepts a value. The remaining getters derive class,
 * file, package and JNDI names by joining fixed suffixes to the service name and package.
 */
package com.obbenor.mesa.servicesdk.ui.editors;

import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.pde.internal.core.build.WorkspaceBuildModel;

/**
 * 
 * Class is used to maintain the Service Profile,
 * which is kept in the project's service.properties file.
 * 
 */
public class ServiceProfile {
	
	/**
	 * Sentinel held by every string field until a setter accepts a value. Save writes it out
	 * literally, so an unset field appears as key=N/A. On reload the plain text setters accept it
	 * as non-empty text, but the setters that check a fixed list reject it; for example, an unset
	 * storage type saved as N/A makes the next load return false.
	 */
	public static final String PreferenceNotSet = "N/A";

	/**
	 * Allowed service type, compared ignoring case by setServiceType; this value also makes
	 * isAdapter true, which decides whether the adapter type is read and written.
	 */
	public static final String SERVICEPROFILE_SERVICE_TYPE_ADAPTER = "Adapter";
	/**
	 * Allowed adapter types; only STATEFUL makes isStateful true, and an unset N/A adapter type
	 * counts as not stateful.
	 */
	public static final String SERVICEPROFILE_ADAPTER_TYPE_STATEFUL = "STATEFUL";
	public static final String SERVICEPROFILE_ADAPTER_TYPE_STATELESS = "STATELESS";

	public static final String SERVICEPROFILE_SERVICE_TYPE_SERVICE = "Service";
	
	/**
	 * Allowed storage types for setStorageType, compared ignoring case; the accepted text is
	 * stored unchanged, not replaced by these constants.
	 */
	public static final String SERVICEPROFILE_OPTION_STORAGETYPE_SYSTEMDEFAULT = "System Default";
	public static final String SERVICEPROFILE_OPTION_STORAGETYPE_DATABASE = "Database";
	public static final String SERVICEPROFILE_OPTION_STORAGETYPE_FILESYSTEM = "File System";
	
	/**
	 * Values for the on/off options. The Bool setters store exactly these constants, while the
	 * String setters accept any case and keep the caller's spelling, which the isOption...Enabled
	 * checks still match because they also ignore case.
	 */
	public static final String SERVICEPROFILE_OPTION_ENABLED = "Enabled";
	public static final String SERVICEPROFILE_OPTION_DISABLED = "Disabled";

	/**
	 * Property keys used both when loading and when saving, so renaming one changes the file
	 * format and makes existing files fail to load that field. The GUID key is not among them; it
	 * is written as a literal in both load and save and must stay spelled the same in both.
	 */
	public static final String SERVICEPROFILE_SERVICE_NAME_KEY = "ServiceDef.ServiceName";
	public static final String SERVICEPROFILE_SERVICE_DESCRIPTION_KEY = "ServiceDef.ServiceDescription";
	public static final String SERVICEPROFILE_SERVICE_PACKAGE_KEY = "ServiceDef.ServicePackage";
	public static final String SERVICEPROFILE_SERVICE_LABEL_KEY = "ServiceDef.ServiceLabel";
	public static final String SERVICEPROFILE_SERVICE_VERSION_KEY = "ServiceDef.ServiceVersion";
	public static final String SERVICEPROFILE_SERVICE_TYPE_KEY = "ServiceDef.ServiceType";
    public static final String SERVICEPROFILE_SERVICE_ADAPTER_TYPE_KEY = "ServiceDef.AdapterType";
    public static final String SERVICEPROFILE_OPTION_STORAGETYPE_KEY = "ServiceDef.OptionStorageType";
    public static final String SERVICEPROFILE_OPTION_USEDOCUMENTS_KEY = "ServiceDef.OptionUseDocuments";
    public static final String SERVICEPROFILE_OPTION_FOLDER_DB_KEY = "ServiceDef.OptionFolderDb";
    public static final String SERVICEPROFILE_OPTION_FOLDER_MAPS_KEY = "ServiceDef.OptionFolderMaps";
    public static final String SERVICEPROFILE_OPTION_FOLDER_BPML_KEY = "ServiceDef.OptionFolderBpml";
    public static final String SERVICEPROFILE_OPTION_FOLDER_IMPORT_KEY = "ServiceDef.OptionFolderImport";
    public static final String SERVICEPROFILE_OPTION_FOLDER_FILES_KEY = "ServiceDef.OptionFolderFiles";
    public static final String SERVICEPROFILE_OPTION_FOLDER_SCRIPTS_KEY = "ServiceDef.OptionFolderScripts";
    public static final String SERVICEPROFILE_OPTION_FOLDER_SCHEMA_KEY = "ServiceDef.OptionFolderSchema";
    public static final String SERVICEPROFILE_CURRENT_GIS_VERSION_KEY = "ServiceDef.CurrentGISVersion";
    
    /**
     * Handle to the properties file; it may point to a file that does not exist yet, which save
     * handles. Load fails at once when it is null.
     */
    IFile mIFile = null;
    /**
     * Result of the last load; it is true until a load runs, so isInitialized reports true on a
     * fresh object that has never read its file.
     */
    boolean mInitializeOK = true;
    
    
	private String mServiceName = PreferenceNotSet;
	private String mServicePackage = PreferenceNotSet;
	private String mServiceLabel = PreferenceNotSet;
	private String mServiceDescription = PreferenceNotSet;
	private String mServiceVersion = PreferenceNotSet;
	private String mServiceType = PreferenceNotSet;	
	private String mAdapterType = PreferenceNotSet;
    private String mGUID = PreferenceNotSet;
		
    // service configuration options
    private String mOptionStorageType = PreferenceNotSet;   // store in the db or store on the file system
    private String mOptionUseDocuments = PreferenceNotSet;   // whether the service uses documents
    
    private String mOptionFolderDb = PreferenceNotSet;			// include ./db folder in the generated project
    private String mOptionFolderMaps = PreferenceNotSet;		// include ./maps folder in the generated project
    private String mOptionFolderBpml = PreferenceNotSet;		// include ./bpml folder in the generated project
    private String mOptionFolderImport = PreferenceNotSet;		// include ./import folder in the generated project
    private String mOptionFolderFiles = PreferenceNotSet;		// include ./files folder in the generated project
    private String mOptionFolderScripts = PreferenceNotSet;		// include ./scripts folder in the generated project
    private String mOptionFolderSchema = PreferenceNotSet;		// include ./schema folder in the generated project
    
    // GIS version recorded in the profile
    private String mCurrentGisVersion = PreferenceNotSet;
    
    /**
     * Keeps the given file handle as is; nothing is read until loadServiceProfile is called.
     */
    public ServiceProfile(IFile ifile) {
    	mIFile = ifile;
    }

    /**
     * Targets service.properties at the top of the project; the returned handle may point to a
     * file that does not exist yet.
     */
    public ServiceProfile(IProject iproject) {
    	mIFile = iproject.getFile("service.properties");
    }
    
    /**
     * Reports the outcome of the most recent loadServiceProfile; saving does not change it.
     */
    public boolean isInitialized() {
    	return mInitializeOK;
    }
    
    public IFile getFile() {
    	return mIFile;
    }
    
	// Loads the profile from the properties file.
	// Returns false if the file cannot be read or a required value is missing or invalid.
	public boolean loadServiceProfile() {
		// Reset at the start so an earlier failed load does not stick; each later check can only
		// clear it.
		this.mInitializeOK = true;

		InputStream is = null;
		Properties  prop = new Properties();
		
		// Without a file handle nothing can be read, so the load fails with all fields unchanged.
		if (mIFile == null) {
			mInitializeOK = false;
			return mInitializeOK;
		}
		
		// Properties.load parses the key=value lines; a missing key later comes back as null,
		// which every setter rejects.
		try {
			is = mIFile.getContents();
			prop.load(is);
		} catch (IOException e) {
			// Either read failure logs the exception, marks the profile uninitialized and returns
			// before any field is touched.
			ServiceSDKPlugin.logException(e);
			mInitializeOK = false;
			return mInitializeOK;
		} catch (CoreException e) {
			ServiceSDKPlugin.logException(e);
			mInitializeOK = false;
			return mInitializeOK;
		}
		
		// Each setter below is called even after an earlier one fails, so one bad value does not
		// stop the rest from loading. A rejected value leaves that field at its previous content,
		// not reset to N/A.
		boolean res = true;
		
		res = setServiceName(prop.getProperty(SERVICEPROFILE_SERVICE_NAME_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setServiceDescription(prop.getProperty(SERVICEPROFILE_SERVICE_DESCRIPTION_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setServiceLabel(prop.getProperty(SERVICEPROFILE_SERVICE_LABEL_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setServicePackage(prop.getProperty(SERVICEPROFILE_SERVICE_PACKAGE_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		// The service type must be set before the adapter check below, because isAdapter reads the
		// stored field. If this setter rejects the value, the check uses whatever type was stored
		// before, which is N/A on a fresh object.
		res = setServiceType(prop.getProperty(SERVICEPROFILE_SERVICE_TYPE_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		// The adapter type is read only for adapters, so a Service profile without that key still
		// loads; for an adapter the key is required.
		if (isAdapter()) {
		   res = setAdapterType(prop.getProperty(SERVICEPROFILE_SERVICE_ADAPTER_TYPE_KEY));
		   if (res == false) {
			  this.mInitializeOK = false;
		   }
		}
		
		res = setServiceVersion(prop.getProperty(SERVICEPROFILE_SERVICE_VERSION_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		// Reads the GUID under a literal key that save writes with the same spelling.
		res = setGUID(prop.getProperty("ServiceDef.ServiceGUID"));
		if (res == false) {
			this.mInitializeOK = false;
		}
		
		res = setStorageType(prop.getProperty(SERVICEPROFILE_OPTION_STORAGETYPE_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setUseDocuments(prop.getProperty(SERVICEPROFILE_OPTION_USEDOCUMENTS_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}
		
		// From here each folder option must be Enabled or Disabled; for example OptionFolderDb=yes
		// is rejected and makes the load return false while the other options still load.
		res = setOptionFolderDb(prop.getProperty(SERVICEPROFILE_OPTION_FOLDER_DB_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}
		
		res = setOptionFolderMaps(prop.getProperty(SERVICEPROFILE_OPTION_FOLDER_MAPS_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setOptionFolderBpml(prop.getProperty(SERVICEPROFILE_OPTION_FOLDER_BPML_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setOptionFolderImport(prop.getProperty(SERVICEPROFILE_OPTION_FOLDER_IMPORT_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setOptionFolderFiles(prop.getProperty(SERVICEPROFILE_OPTION_FOLDER_FILES_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setOptionFolderScripts(prop.getProperty(SERVICEPROFILE_OPTION_FOLDER_SCRIPTS_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setOptionFolderSchema(prop.getProperty(SERVICEPROFILE_OPTION_FOLDER_SCHEMA_KEY));
		if (res == false) {
			this.mInitializeOK = false;
		}

		res = setCurrentGISVersion(prop.getProperty(SERVICEPROFILE_CURRENT_GIS_VERSION_KEY));
		// result ignored; a missing GIS version does not fail the load.

		return this.mInitializeOK;
	}
	
	/**
	 * Writes every field to the file, replacing any earlier content. It returns false only when
	 * encoding or the workspace write fails, and the exception is logged. charSet names the byte
	 * encoding, and monitor is passed to the workspace call for progress.
	 */
	public boolean saveServiceProfile(String charSet, IProgressMonitor monitor) {
		boolean saveOK = true;

		// the file may not exist yet for a new profile
		if (!mIFile.exists()) {
			// A build model over the same file handle is saved first. Afterwards the file is
			// checked again, so either branch below may run depending on what this step left.
			WorkspaceBuildModel model = new WorkspaceBuildModel(mIFile);
			model.save();
		}		
		
		// The text is built in memory first so the file is written in a single workspace call.
		StringWriter swriter = new StringWriter();
		PrintWriter writer = new PrintWriter(swriter);
		
		// Lines starting with # are comments to Properties.load and are skipped on reload.
		writer.println("#");
		writer.println("# Service Profile File");
		writer.println("#");
		// Values are printed as they stand, under the same keys that load reads; an unset field is
		// written as N/A.
		writer.println(SERVICEPROFILE_SERVICE_NAME_KEY + "=" + getServiceName());
		writer.println(SERVICEPROFILE_SERVICE_LABEL_KEY + "=" + getServiceLabel());
		writer.println(SERVICEPROFILE_SERVICE_DESCRIPTION_KEY + "=" + getServiceDescription());
		writer.println(SERVICEPROFILE_SERVICE_PACKAGE_KEY + "=" + getServicePackage());
		writer.println(SERVICEPROFILE_SERVICE_VERSION_KEY + "=" + getServiceVersion());
		writer.println(SERVICEPROFILE_SERVICE_TYPE_KEY + "=" + getServiceType());
		writer.println("ServiceDef.ServiceGUID" + "=" + getGUID());
		// Matches load: the adapter type line exists only for adapter profiles.
		if (isAdapter()) {
			writer.println(SERVICEPROFILE_SERVICE_ADAPTER_TYPE_KEY + "=" + getAdapterType());
		}
		writer.println(SERVICEPROFILE_OPTION_STORAGETYPE_KEY + "=" + getStorageType());
		writer.println(SERVICEPROFILE_OPTION_USEDOCUMENTS_KEY + "=" + getUseDocuments());
		
		writer.println(SERVICEPROFILE_OPTION_FOLDER_DB_KEY + "=" + getOptionFolderDb());
		writer.println(SERVICEPROFILE_OPTION_FOLDER_MAPS_KEY + "=" + getOptionFolderMaps());
		writer.println(SERVICEPROFILE_OPTION_FOLDER_BPML_KEY + "=" + getOptionFolderBpml());
		writer.println(SERVICEPROFILE_OPTION_FOLDER_IMPORT_KEY + "=" + getOptionFolderImport());
		writer.println(SERVICEPROFILE_OPTION_FOLDER_FILES_KEY + "=" + getOptionFolderFiles());
		writer.println(SERVICEPROFILE_OPTION_FOLDER_SCRIPTS_KEY + "=" + getOptionFolderScripts());
		writer.println(SERVICEPROFILE_OPTION_FOLDER_SCHEMA_KEY + "=" + getOptionFolderSchema());
		writer.println(SERVICEPROFILE_CURRENT_GIS_VERSION_KEY + "=" + getCurrentGISVersion());

		// Flushing makes the StringWriter hold all printed text before toString reads it.
		writer.flush();
		try {
			swriter.close();
			
			// An unknown charSet name makes getBytes throw UnsupportedEncodingException, which is
			// an IOException, so the save returns false without touching the file.
			ByteArrayInputStream stream = new ByteArrayInputStream(swriter.toString().getBytes(charSet));
			
			if (mIFile.exists()) {
				// force is false, so the write fails with CoreException if the file is out of sync
				// with the file system; true keeps the previous content in local history.
				mIFile.setContents(stream, false, true, monitor);
			} else {
				// Creates the file with the encoded text; force is false here too, so the call
				// fails if something already occupies that location on disk without being known to
				// the workspace.
				mIFile.create(stream, false, monitor);
			}

			stream.close();
		} catch (IOException e) {
			ServiceSDKPlugin.logException(e);
			saveOK = false;
		} catch (CoreException e) {
			ServiceSDKPlugin.logException(e);
			saveOK = false;
		}
		
		return saveOK;
	}
	

	
	// getters and setters
	
	public boolean setServiceName(String serviceName) {
		// Shared rule of the plain text setters: null (a missing key) or an empty string is
		// rejected and the field keeps its value. Any other text, including N/A, is accepted.
		if (serviceName == null || serviceName.equals("")) {
			// reject a missing or empty value
			return false;
		}
		mServiceName = serviceName;
		return true;
	}
	
	public String getServiceName() {
		return mServiceName;
	}

	
	public boolean setServicePackage(String servicePackage) {
		if (servicePackage == null || servicePackage.equals("")) {
			// reject a missing or empty value
			return false;
		}

		mServicePackage = servicePackage;
		return true;
	}

	public String getServicePackage() {
		return mServicePackage;
	}

	
	public boolean setServiceLabel(String serviceLabel) {
		if (serviceLabel == null || serviceLabel.equals("")) {
			// reject a missing or empty value
			return false;
		}

		mServiceLabel = serviceLabel;
		return true;
	}

	public String getServiceLabel() {
		return mServiceLabel;
	}

	
	public boolean setServiceDescription(String serviceDescription) {
		if (serviceDescription == null || serviceDescription.equals("")) {
			// reject a missing or empty value
			return false;
		}

		mServiceDescription = serviceDescription;
		return true;
	}
	
	public String getServiceDescription() {
		return mServiceDescription;
	}
	
	
	public boolean setServiceVersion(String serviceVersion) {
		if (serviceVersion == null || serviceVersion.equals("")) {
			// reject a missing or empty value
			return false;
		}

		mServiceVersion = serviceVersion;
		return true;
	}	
	
	public String getServiceVersion() {
		return mServiceVersion;
	}
	
	
	public boolean setServiceType(String serviceType) {
		if (serviceType == null || serviceType.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		// Accepted in any case and stored as given; for example, SERVICE stays SERVICE, and save
		// writes it back unchanged.
		if (serviceType.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_SERVICE_TYPE_ADAPTER) 
		    || serviceType.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_SERVICE_TYPE_SERVICE)) {
			mServiceType = serviceType;
			return true;
		}

		return false;
	}
	
	public String getServiceType() {
		return mServiceType;
	}
	
	public boolean isAdapter() {
		// mServiceType cannot be null here, since it starts at N/A and setServiceType refuses
		// null, so this comparison does not throw.
		String serviceType = mServiceType;
		
		if (serviceType.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_SERVICE_TYPE_ADAPTER)) {
			return true;
		} 
		return false;
		
	}
	
	public boolean setAdapterType(String adapterType) {
		if (adapterType == null || adapterType.equals("")) {
			// reject a missing or empty value
			return false;			
		}

		// Same pattern as the service type: STATEFUL or STATELESS in any case, stored as given;
		// anything else is refused.
		if (adapterType.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_ADAPTER_TYPE_STATEFUL) 
		    || adapterType.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_ADAPTER_TYPE_STATELESS)) {
			mAdapterType = adapterType;
			return true;
		}

		return false;
	}
	
	public String getAdapterType() {
		return mAdapterType;
	}
	
	public boolean isStateful() {
		// Reads the stored adapter type even for a Service profile, where it stays N/A unless
		// setAdapterType was called, which gives false.
		String adapterType = mAdapterType;
		
		if (adapterType.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_ADAPTER_TYPE_STATEFUL)) {
			return true;
		} 
		return false;
		
	}

	/**
	 * Any non-empty text is taken; no format is checked.
	 */
	public boolean setGUID(String guid) {
		if (guid == null || guid.equals("")) {
			// reject a missing or empty value
			return false;
		}

		mGUID = guid;
		return true;
	}
	
	
	public String getStorageType() {
		return mOptionStorageType;
	}

	public boolean setStorageType(String storageType) {
		if (storageType == null || storageType.equals("")) {
			// reject a missing or empty value
			return false;			
		}

		// Three values are allowed; for example, database passes and is stored in lower case.
		if (storageType.equalsIgnoreCase(SERVICEPROFILE_OPTION_STORAGETYPE_SYSTEMDEFAULT) 
		    || storageType.equalsIgnoreCase(SERVICEPROFILE_OPTION_STORAGETYPE_DATABASE) 
		    || storageType.equalsIgnoreCase(SERVICEPROFILE_OPTION_STORAGETYPE_FILESYSTEM)) {
			mOptionStorageType = storageType;
			return true;
		} else {
			return false;
		}
	}

	
	public String getUseDocuments() {
		return mOptionUseDocuments;
	}

	public boolean setUseDocuments(String useDocuments) {
		if (useDocuments == null || useDocuments.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		// Accepts Enabled or Disabled in any case and stores the caller's spelling.
		if (useDocuments.equalsIgnoreCase(SERVICEPROFILE_OPTION_DISABLED) || useDocuments.equalsIgnoreCase(SERVICEPROFILE_OPTION_ENABLED)) {
			mOptionUseDocuments = useDocuments;
			return true;
		} else {
			return false;
		}		
	}
	
	// boolean version of the setter.
	public boolean setUseDocumentsBool(boolean useDocumentsEnabled) {
		// Always stores the exact constant and always returns true, unlike the String setter.
		if (useDocumentsEnabled) {
			mOptionUseDocuments = SERVICEPROFILE_OPTION_ENABLED;
		} else {
			mOptionUseDocuments = SERVICEPROFILE_OPTION_DISABLED;
		}
		
		return true;
	}

	public String getOptionFolderDb() {
		return mOptionFolderDb;
	}

	public boolean isOptionFolderDbEnabled() {
		// Any stored value other than Enabled (ignoring case), including N/A, counts as off; the
		// same rule holds for every isOption...Enabled method below.
		if (mOptionFolderDb.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			return true;
		} 
		
		// default is disabled.
		return false;
	}

	public boolean setOptionFolderDb(String folderDb) {
		if (folderDb == null || folderDb.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		// Only Enabled or Disabled, in any case, are kept; the same check is repeated in every
		// folder option setter below.
		if (folderDb.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_DISABLED) 
		    || folderDb.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			mOptionFolderDb = folderDb;
			return true;
		}

		return false;		
	}
	
	// boolean version of the setter.
	public boolean setOptionFolderDbBool(boolean folderDbEnabled) {
		if (folderDbEnabled) {
			mOptionFolderDb = SERVICEPROFILE_OPTION_ENABLED;
		} else {
			mOptionFolderDb = SERVICEPROFILE_OPTION_DISABLED;
		}
		
		return true;
	}

	public String getOptionFolderMaps() {
		return mOptionFolderMaps;
	}

	public boolean isOptionFolderMapsEnabled() {
		if (mOptionFolderMaps.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			return true;
		} 
		
		// default is disabled.
		return false;
	}

	public boolean setOptionFolderMaps(String folderMaps) {
		if (folderMaps == null || folderMaps.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		if (folderMaps.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_DISABLED) 
		    || folderMaps.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			mOptionFolderMaps = folderMaps;
			return true;
		}

		return false;		
	}
	
	// boolean version of the setter.
	public boolean setOptionFolderMapsBool(boolean folderMapsEnabled) {
		if (folderMapsEnabled) {
			mOptionFolderMaps = SERVICEPROFILE_OPTION_ENABLED;
		} else {
			mOptionFolderMaps = SERVICEPROFILE_OPTION_DISABLED;
		}
		
		return true;
	}

	public String getOptionFolderBpml() {
		return mOptionFolderBpml;
	}

	public boolean isOptionFolderBpmlEnabled() {
		if (mOptionFolderBpml.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			return true;
		} 
		
		// default is disabled.
		return false;
	}

	public boolean setOptionFolderBpml(String folderBpml) {
		if (folderBpml == null || folderBpml.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		if (folderBpml.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_DISABLED) 
		    || folderBpml.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			mOptionFolderBpml = folderBpml;
			return true;
		}

		return false;		
	}
	
	// boolean version of the setter.
	public boolean setOptionFolderBpmlBool(boolean folderBpmlEnabled) {
		if (folderBpmlEnabled) {
			mOptionFolderBpml = SERVICEPROFILE_OPTION_ENABLED;
		} else {
			mOptionFolderBpml = SERVICEPROFILE_OPTION_DISABLED;
		}
		
		return true;
	}

	public String getOptionFolderImport() {
		return mOptionFolderImport;
	}

	public boolean isOptionFolderImportEnabled() {
		if (mOptionFolderImport.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			return true;
		} 
		
		// default is disabled.
		return false;
	}

	public boolean setOptionFolderImport(String folderImport) {
		if (folderImport == null || folderImport.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		if (folderImport.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_DISABLED) 
		    || folderImport.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			mOptionFolderImport = folderImport;
			return true;
		}

		return false;		
	}
	
	// boolean version of the setter.
	public boolean setOptionFolderImportBool(boolean folderImportEnabled) {
		if (folderImportEnabled) {
			mOptionFolderImport = SERVICEPROFILE_OPTION_ENABLED;
		} else {
			mOptionFolderImport = SERVICEPROFILE_OPTION_DISABLED;
		}
		
		return true;
	}

	public String getOptionFolderFiles() {
		return mOptionFolderFiles;
	}

	public boolean isOptionFolderFilesEnabled() {
		if (mOptionFolderFiles.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			return true;
		} 
		
		// default is disabled.
		return false;
	}

	public boolean setOptionFolderFiles(String folderFiles) {
		if (folderFiles == null || folderFiles.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		if (folderFiles.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_DISABLED) 
		    || folderFiles.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			mOptionFolderFiles = folderFiles;
			return true;
		}

		return false;		
	}
	
	// boolean version of the setter.
	public boolean setOptionFolderFilesBool(boolean folderFilesEnabled) {
		if (folderFilesEnabled) {
			mOptionFolderFiles = SERVICEPROFILE_OPTION_ENABLED;
		} else {
			mOptionFolderFiles = SERVICEPROFILE_OPTION_DISABLED;
		}
		
		return true;
	}
	
	
	public String getOptionFolderScripts() {
		return mOptionFolderScripts;
	}

	public boolean isOptionFolderScriptsEnabled() {
		if (mOptionFolderScripts.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			return true;
		} 
		
		// default is disabled.
		return false;
	}

	public boolean setOptionFolderScripts(String folderScripts) {
		if (folderScripts == null || folderScripts.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		if (folderScripts.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_DISABLED) 
		    || folderScripts.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			mOptionFolderScripts = folderScripts;
			return true;
		}

		return false;		
	}
	
	// boolean version of the setter.
	public boolean setOptionFolderScriptsBool(boolean folderScriptsEnabled) {
		if (folderScriptsEnabled) {
			mOptionFolderScripts = SERVICEPROFILE_OPTION_ENABLED;
		} else {
			mOptionFolderScripts = SERVICEPROFILE_OPTION_DISABLED;
		}
		
		return true;
	}
	

	public String getOptionFolderSchema() {
		return mOptionFolderSchema;
	}

	public boolean isOptionFolderSchemaEnabled() {
		if (mOptionFolderSchema.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			return true;
		} 
		
		// default is disabled.
		return false;
	}

	public boolean setOptionFolderSchema(String folderSchema) {
		if (folderSchema == null || folderSchema.equals("")) {
			// reject a missing or empty value
			return false;			
		}
		
		if (folderSchema.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_DISABLED) 
		    || folderSchema.equalsIgnoreCase(ServiceProfile.SERVICEPROFILE_OPTION_ENABLED)) {
			mOptionFolderSchema = folderSchema;
			return true;
		}

		return false;		
	}
	
	// boolean version of the setter.
	public boolean setOptionFolderSchemaBool(boolean folderSchemaEnabled) {
		if (folderSchemaEnabled) {
			mOptionFolderSchema = SERVICEPROFILE_OPTION_ENABLED;
		} else {
			mOptionFolderSchema = SERVICEPROFILE_OPTION_DISABLED;
		}
		
		return true;
	}	
	
	public String getGUID() {
		return mGUID;
	}

	public String getCurrentGISVersion() {
		return mCurrentGisVersion;
	}

	public boolean setCurrentGISVersion(String newGISVersion) {
		// Same null-or-empty rule as the other text setters; load ignores its result.
		if (newGISVersion == null || newGISVersion.length() == 0) {
			return false;
		}
		
		mCurrentGisVersion = newGISVersion;
		return true;
	}
	
	/**
	 * Joins package and name with a dot: package a.b and name Order give a.b.Order, and with both
	 * unset it gives N/A.N/A.
	 */
	public String getFullPackageName() {
		String fullPackageName = "";
		
        fullPackageName = this.getServicePackage() + "." + this.getServiceName();
		
		return fullPackageName;
	}


	/**
	 * Service name plus Impl: Order gives OrderImpl, and getBigAFilename adds .java to this.
	 */
	public String getBigAClassname() {
		String bigAFilename = "";
		
		bigAFilename = this.getServiceName() + "Impl";
		
		return bigAFilename;
	}
	
	public String getMessageClassname() {
		String className = this.getServiceName() + "Messages";
		
		return className;
	}
	
	/**
	 * Package, a dot, then the Messages class name: a.b and Order give a.b.OrderMessages.
	 */
	public String getFullMessageClassname() {
		String className = this.getServicePackage() + "." + getMessageClassname();
		
		return className;
	}

	public String getMessageClassnameFileName() {
		// Order gives OrderMessages.java.
		String className = this.getMessageClassname()+".java";
		
		return className;
	}
	
	/**
	 * getResourceFileName appends .properties to the same text, giving OrderResources.properties
	 * for Order.
	 */
	public String getResource() {
		String resourceName = this.getServiceName() + "Resources";
		
		return resourceName;
	}
	
	public String getResourceFileName() {
		String resourceName = this.getServiceName() + "Resources" + ".properties";
		
		return resourceName;
	}

	/**
	 * Order gives OrderServerImpl, which getFullLittleaClassname qualifies with the package as
	 * a.b.OrderServerImpl.
	 */
	public String getLittleaClassname() {
		String littleaFilename = "";
		
		littleaFilename = this.getServiceName() + "ServerImpl";
		
		return littleaFilename;
	}
	
	public String getFullLittleaClassname() {
		String littleaFilename = "";
		
		littleaFilename = this.getServicePackage() + "." + this.getLittleaClassname();
		
		return littleaFilename;
	}
	
	
	/**
	 * Order gives OrderServer, and getServiceInterfaceFilename adds .java to it.
	 */
	public String getServiceInterfaceClassname() {
		String serviceInterfaceFilename = "";
		
		serviceInterfaceFilename = this.getServiceName() + "Server";
		
		return serviceInterfaceFilename;
	}

	
	public String getBigAFilename() {
		return getBigAClassname() + ".java";
	}
	
	public String getLittleaFilename() {
		return getLittleaClassname() + ".java";
	}
	
	public String getServiceInterfaceFilename() {
		return getServiceInterfaceClassname() + ".java";
	}
	
	
	/**
	 * Builds the same text as the package plus getBigAClassname, for example a.b.OrderImpl, but
	 * spells out the Impl suffix itself, so both must change together to stay equal.
	 */
	public String getJNDIName() {
		return this.getServicePackage() + "." + this.getServiceName() + "Impl";
	}  
}
