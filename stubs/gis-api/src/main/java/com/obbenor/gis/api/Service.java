// Stand-in for the GIS server's service API (Studio-API.jar): only what generated service code needs.
package com.obbenor.gis.api;

/**
 * A service the GIS server runs. The server calls init before the service is used and destroy
 * when it is taken down.
 */
public interface Service {

	void init(ServiceContext context) throws ServiceException;

	void destroy();
}
