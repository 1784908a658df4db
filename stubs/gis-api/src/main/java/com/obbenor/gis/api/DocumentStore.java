// Stand-in for the GIS server's service API (Studio-API.jar): only what generated service code needs.
package com.obbenor.gis.api;

/**
 * Where a service that uses documents keeps them. The storage types are the names a service
 * profile gives them.
 */
public interface DocumentStore {

	String SYSTEM_DEFAULT = "System Default";

	String DATABASE = "Database";

	String FILE_SYSTEM = "File System";
}
