/*
 * Opens a file in an external mapping program whose path comes from the plugin preference
 * PREF_MAPPER, starting it as a separate process with the file's OS path as its only argument. If
 * that preference does not name a file, a configuration error is shown instead; if the process
 * fails to start, the error is shown and logged.
 */
package com.obbenor.mesa.studio.editors;

import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorLauncher;
import org.eclipse.ui.PlatformUI;

public class MapEditorLauncher implements IEditorLauncher
{

  public void open(IPath file)
  {
    Preferences prefs = GisStudioPlugin.getDefault().getPluginPreferences();
    String mapper = prefs.getString("PREF_MAPPER");
    File f = new File(mapper);
    // An unset location is "", which JDK 24 and later take for the current folder: it exists, but it
    // is no program.
    if (!f.isFile())
    {
      Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
      MessageDialog.openError(shell, Messages.getString("MapEditorLauncher.Error"),
          Messages.getString("MapEditorLauncher.ConfigureMapperLocation")); //$NON-NLS-1$
      return;
    }
    try
    {
      // Passing an array keeps a path with spaces as one argument. The process is started and not
      // waited on.
      Runtime.getRuntime().exec(new String[] { mapper, file.toOSString() });
    }
    catch (IOException e)
    {
      Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
      MessageDialog.openError(shell, Messages.getString("MapEditorLauncher.Error"), e.getMessage());
      GisStudioPlugin.logException(e, Messages.getString("MapEditorLauncher.ErrorLaunchingMapper"));
    }

  }

}
