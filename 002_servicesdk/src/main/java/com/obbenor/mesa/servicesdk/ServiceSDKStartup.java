package com.obbenor.mesa.servicesdk;

import org.eclipse.ui.IStartup;

/**
 * Startup the MESA Developer Studio SDK Plugin
 *
 *
 */

public class ServiceSDKStartup implements IStartup {

  public ServiceSDKStartup() {}

  /**
   * Does nothing itself; loading this class activates the plugin, which runs start.
   */
  public void earlyStartup() {}
}
