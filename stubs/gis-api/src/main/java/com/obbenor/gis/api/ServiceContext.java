// Stand-in for the GIS server's service API (Studio-API.jar): only what generated service code needs.
package com.obbenor.gis.api;

/**
 * What the GIS server gives a service it runs.
 */
public interface ServiceContext {

	/**
	 * @param storageType one of DocumentStore.SYSTEM_DEFAULT, DATABASE, FILE_SYSTEM
	 * @return the store that keeps the service's documents there
	 */
	DocumentStore getDocumentStore(String storageType) throws ServiceException;
}
