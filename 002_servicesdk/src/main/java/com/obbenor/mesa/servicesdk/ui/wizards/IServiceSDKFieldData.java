/*
 * Shared model of every value the service SDK project wizards collect. It holds the project
 * identity, the service description, the folder and storage options, and the creation settings.
 * Pages write into it and later steps read from it. NewServiceSDKProjectCreationPage.updateData
 * fills the creation settings with fixed values. The page constructors receive one instance, which
 * lets all pages share the same state.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

public interface IServiceSDKFieldData {

	// Project Fields
	public String getId();
	public String getVersion();
	public String getName();
	public String getProvider();
	
	// Type page fields
	public String getLibraryName() ;
	
	/**
	 * These service fields each have a matching setter further down.
	 */
	public String getServiceName() ;
	public String getServicePackage() ;
	public String getServiceLabel() ;
	public String getServiceDescription() ;
	public String getServiceVersion() ;
	public String getServiceType() ;
	
	/**
	 * isAdapter, getAdapterState and getLibraryName are read-only here; only the stateful flag has
	 * a setter.
	 */
	public boolean isAdapter() ;
	public boolean isStateful() ;
	public String getAdapterState();

	// OptionPage Fields
	public boolean getOptionUseDocuments() ;
	/**
	 * These option flags choose which project folders to create and whether documents are used;
	 * the setters are listed under the option page setters.
	 */
	public String getStorageType() ;
	public boolean getOptionFolderDb() ;
	public boolean getOptionFolderMaps() ;
	public boolean getOptionFolderBpml() ;
	public boolean getOptionFolderImport() ;
	public boolean getOptionFolderFiles() ;
	public boolean getOptionFolderScripts() ;
	public boolean getOptionFolderSchema() ;
	
	// Creation Fields
	public String getGUID() ;
	/**
	 * Project identity setters that pair with the getters at the top of the interface.
	 */
	public void setId(String id);
	public void setVersion(String version);
	public void setName(String name);
	public void setProvider(String provider);
	public String getSourceFolderName() ;
	public String getOutputFolderName() ;
	public void setSourceFolderName( String name ) ;
	public void setOutputFolderName( String name ) ;
	
	/**
	 * The creation page always sets simple and bundle structure to true, legacy to false and the
	 * target version to "3.1".
	 */
	public void setSimple( boolean simple ) ;
	public void setHasBundleStructure( boolean hasBundle ) ;
	public void setLegacy(boolean legacy);
	public void setTargetVersion(String targetVersion);
	public void setUIPlugin( boolean uiPlugin ) ;
	public boolean isUIPlugin() ;
	public void setRCPApplicationPlugin( boolean rcpPlugin ) ;
	public boolean doRCPApplicationPlugin() ;
	public boolean doGenerateClass() ;
	public boolean isRCPApplicationPlugin() ;
	
	public void setServiceName( String name ) ;
	public void setServicePackage( String pkg ) ;

	public void setServiceLabel( String label ) ;
	public void setServiceDescription( String desc ) ;
	public void setServiceVersion( String version ) ;
	public void setServiceType( String type ) ;
	public void setStateful( boolean stateful ) ;
	public void setGUID( String sguid ) ;
	
	/**
	 * Option page setters that mirror the getters above.
	 */
	public void setOptionUseDocuments( boolean option ) ;
	public void setStorageType( String type ) ;
	public void setOptionFolderDb( boolean option ) ;
	public void setOptionFolderMaps( boolean option ) ;
	public void setOptionFolderBpml( boolean option ) ;
	public void setOptionFolderImport( boolean option ) ;
	public void setOptionFolderFiles( boolean option ) ;
	public void setOptionFolderScripts( boolean option ) ;
	public void setOptionFolderSchema( boolean option ) ;
	
	/**
	 * Holds the GIS library version chosen for the project.
	 */
	void setCurrentGisVersion(String version);
	String getCurrentGisVersion();

}
