/*
 * Resolves an installed bundle's root entry to a local file-system directory, returned either as a
 * string or as an IPath.
 */
package com.obbenor.mesa.studio.tools;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class Kit {

  public static String getPlugInBaseDir(String pluginID, String pluginVersion) {
    String baseDir = null;
    try {
      URL url = FileLocator.toFileURL(Platform.getBundle(pluginID).getEntry("/"));
      baseDir = url.getFile();      
    } catch (Exception e) {
    }
    return baseDir;
  }

  public static IPath getPlugInBasePath(String pluginID, String pluginVersion) {
    return new Path (getPlugInBaseDir(pluginID, pluginVersion));
  }
  
}
