// Stand-in for the GIS server's platform library (platform_library.jar): only what generated service code needs.
package com.obbenor.gis.platform;

import com.obbenor.gis.api.Service;
import com.obbenor.gis.api.ServiceContext;
import com.obbenor.gis.api.ServiceException;

/**
 * Base of a service: it keeps the context the server gives it.
 */
public abstract class AbstractService implements Service {

	private ServiceContext context;

	public void init(ServiceContext context) throws ServiceException {
		this.context = context;
	}

	public void destroy() {
		context = null;
	}

	/**
	 * @return the context of init, or null before init and after destroy
	 */
	protected ServiceContext getContext() {
		return context;
	}
}
