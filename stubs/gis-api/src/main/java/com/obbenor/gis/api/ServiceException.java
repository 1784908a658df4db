// Stand-in for the GIS server's service API (Studio-API.jar): only what generated service code needs.
package com.obbenor.gis.api;

/**
 * A service could not do what it was asked.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
