/*
 * Opens a file in an external process-modeling program. It picks a server instance from the studio
 * tree, downloads six jars from that server into the plugin's state folder, and starts them as a
 * Java application through the Eclipse launch framework. open drives the whole path:
 * findResourceNode searches the tree using the path kept in the file field, downloadJars runs the
 * nested downloader under a busy cursor, and createClasspathEntry turns each jar into a classpath
 * entry. The jar list is written out both in the downloader and in open, so the two lists must
 * change together.
 */
package com.obbenor.mesa.studio.editors;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceNode;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorLauncher;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class GBMLauncher implements IEditorLauncher
{
  /**
   * Absolute path of the file being opened; open sets it before findResourceNode runs, because the
   * search compares tree paths against this field.
   */
  private String file;


  public void open(IPath file)
  {
    IMesaInterface mi = null;

    TreeNode[] rootGisInstances = TreeNodeManager.getManager().getGISInstanceNodes();
    // Must be assigned before the tree search below, which reads this field rather than taking the
    // path as an argument.
    this.file = file.toFile().getAbsolutePath();
    ResourceNode node = findResourceNode(rootGisInstances);
    if (node != null)
      mi = node.getMI();
    // If no instance owns the file, or its node has no interface, use the first root instance;
    // stop if there are none.
    if (mi == null)
    {
      if (rootGisInstances.length == 0)
      {
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        MessageDialog.openError(shell, Messages.getString("GBMLauncher.Error"),
            Messages.getString("GBMLauncher.FirstCreateInstance"));
        return;
      }

      // assume the first one is okay.
      mi = rootGisInstances[0].getMI();
    }

    GisStudioPlugin plugin = GisStudioPlugin.getDefault();
    File stateDir = plugin.getStateLocation().toFile();
    File instDir = null;
    // The folder joins host and port, so each server keeps its own cached jars; for example, host
    // gis1 with port 8080 gives gis1-8080. Embedded installs use the DAV port and others the admin
    // port, matching the download URL.
    if (mi.isEmbeddedEngineInstall())
    {
      instDir = new File(stateDir, mi.getHost() + "-" + mi.getDavPort());
    }
    else
    {
      instDir = new File(stateDir, mi.getHost() + "-" + mi.getAdminPort());
    }
    File gbmDir = new File(instDir, "gbm");
    // No launch happens if the download failed or was cancelled; downloadJars has already reported
    // the error.
    if (!downloadJars(mi, gbmDir))
      return;
    try
    {
      ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
      ILaunchConfigurationType type = manager.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION);
      // A null container stores the configuration in workspace metadata rather than in a project.
      ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null, "Start GBM");
      IVMInstallType[] types = JavaRuntime.getVMInstallTypes();
      IVMInstall jre = null;
      // Looks through every JRE of every install type for one named exactly "GPM JRE". The inner
      // break leaves only the inner loop, so the outer loop needs its own check.
      for (int i = 0; i < types.length; i++)
      {
        IVMInstallType vmtype = types[i];
        IVMInstall[] jres = vmtype.getVMInstalls();
        for (int j = 0; j < jres.length; j++)
        {
          if (jres[j].getName().equals("GPM JRE"))
          {
            jre = jres[j];
            break;
          }
        }
        // stop at the first matching JRE
        if (jre != null)
          break;
      }

      // Nothing is launched unless a JRE is registered under that exact name.
      if (jre == null)
      {
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        MessageDialog.openError(shell, Messages.getString("GBMLauncher.Error"),
            Messages.getString("GBMLauncher.ProcessModelerJRENotFound"));
        return;
      }

      workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_NAME, jre.getName());
      workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE, jre.getVMInstallType().getId());
      workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME,
          "com.obbenor.woodstock.gbm.editor.jgo.FlowBuilderMain");
      // The arguments are host, port, admin context and a file URL made by prefixing "file:" to
      // the absolute path, joined into the single string the attribute expects.
      if (mi.isEmbeddedEngineInstall())
      {
        workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, DebugPlugin.renderArguments(new String[] {
            mi.getHost(), String.valueOf(mi.getDavPort()), mi.getAdminContext(), "file:" + file }, null));

      }
      else
      {
        workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, DebugPlugin.renderArguments(new String[] {
            mi.getHost(), String.valueOf(mi.getAdminPort()), mi.getAdminContext(), "file:" + file }, null));
      }
      IRuntimeClasspathEntry flowEntry = createClasspathEntry(gbmDir, "FlowBuilder.jar");
      IRuntimeClasspathEntry jgoEntry = createClasspathEntry(gbmDir, "JGo.jar");
      IRuntimeClasspathEntry jgoLayoutEntry = createClasspathEntry(gbmDir, "JGoLayout.jar");
      IRuntimeClasspathEntry scmEntry = createClasspathEntry(gbmDir, "SCM.jar");
      IRuntimeClasspathEntry xercesEntry = createClasspathEntry(gbmDir, "xercesImpl.jar");
      IRuntimeClasspathEntry xmlEntry = createClasspathEntry(gbmDir, "xmlParserAPIs.jar");
      // The JRE container adds the chosen JRE's standard classes after the six jars. Because the
      // default classpath is turned off below, the system libraries come only from this entry.
      IPath systemLibsPath = new Path(JavaRuntime.JRE_CONTAINER);
      IRuntimeClasspathEntry systemLibsEntry = JavaRuntime.newRuntimeContainerClasspathEntry(systemLibsPath, IRuntimeClasspathEntry.STANDARD_CLASSES);
      List classpath = new ArrayList();
      classpath.add(flowEntry.getMemento());
      classpath.add(jgoEntry.getMemento());
      classpath.add(jgoLayoutEntry.getMemento());
      classpath.add(scmEntry.getMemento());
      classpath.add(xercesEntry.getMemento());
      classpath.add(xmlEntry.getMemento());

      classpath.add(systemLibsEntry.getMemento());

      workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH, classpath);
      // With the default off, the launch uses exactly the list above instead of deriving a
      // classpath from a project, which this configuration does not name.
      workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, false);
      ILaunchConfiguration configuration = workingCopy.doSave();
      DebugUITools.launch(configuration, ILaunchManager.RUN_MODE);

    }
    catch (CoreException e)
    {
      // Covers failures in creating, saving or launching the configuration, which are both logged
      // and shown to the user.
      GisStudioPlugin.logException(e);

      Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
      MessageDialog.openError(shell, Messages.getString("GBMLauncher.Exception"), e.getMessage());
    }
  }


  /**
   * Builds the path dir/jarName without checking that the jar exists, and marks it as user
   * classes, as opposed to the standard classes of the JRE entry.
   */
  private IRuntimeClasspathEntry createClasspathEntry(File dir, String jarName)
  {
    IPath path = new Path(dir.getAbsolutePath()).append(jarName);
    IRuntimeClasspathEntry entry = JavaRuntime.newArchiveRuntimeClasspathEntry(path);
    entry.setClasspathProperty(IRuntimeClasspathEntry.USER_CLASSES);
    return entry;
  }


  /**
   * Depth-first search for the ResourceNode whose OS path exactly equals the file field, so any
   * difference in case or separators prevents a match. Only nodes that are not ResourceNodes are
   * searched further; the first match wins, and null means none was found.
   */
  private ResourceNode findResourceNode(TreeNode[] nodes)
  {
    for (int i = 0; i < nodes.length; i++)
    {
      TreeNode n = nodes[i];
      if (n instanceof ResourceNode)
      {
        IPath iPath = ((ResourceNode) n).getPath();
        if (iPath != null)
        {
          String path = iPath.toOSString();
          if (path.equals(file))
          {
            return (ResourceNode) n;
          }
        }
      }
      else
      {
        TreeNode node = findResourceNode(n.getChildren());
        if (node != null && node instanceof ResourceNode)
        {
          return (ResourceNode) node;
        }
      }

    }

    return null;
  }


  /**
   * Runnable handed to the progress service: it builds the server's base URL and fetches the six
   * jars in order into gbmDir. The monitor is kept in a field so that downloadJar can report each
   * jar as a subtask.
   */
  private static class JarDownloaderWithProgress implements IRunnableWithProgress
  {

    private IMesaInterface mi;
    private File gbmDir;
    private boolean success;
    private IProgressMonitor monitor;


    public JarDownloaderWithProgress(IMesaInterface mi, File gbmDir)
    {
      this.mi = mi;
      this.gbmDir = gbmDir;
    }


    public void run(IProgressMonitor monitor) throws InvocationTargetException
    {
      this.monitor = monitor;
      // UNKNOWN gives an indeterminate bar, since the jar sizes are not known in advance.
      monitor.beginTask(Messages.getString("GBMLauncher.DowloadingProcessModeler"), IProgressMonitor.UNKNOWN);
      String base = null;
      if (mi.isEmbeddedEngineInstall())
      {
        base = "http://" + mi.getHost() + ":" + mi.getDavPort() + "/gbm/pmodeler";
      }
      else
      {
        base = "http://" + mi.getHost() + ":" + mi.getAdminPort() + "/gbm/pmodeler";
      }
      try
      {
        success = true;
        downloadJar(base, "FlowBuilder.jar", gbmDir);
        downloadJar(base, "JGo.jar", gbmDir);
        downloadJar(base, "JGoLayout.jar", gbmDir);
        downloadJar(base, "SCM.jar", gbmDir);
        downloadJar(base, "xercesImpl.jar", gbmDir);
        downloadJar(base, "xmlParserAPIs.jar", gbmDir);
      }
      catch (Exception e)
      {
        // The first failure skips the remaining jars and monitor.done. Wrapping the error is how
        // IRunnableWithProgress reports failures, and downloadJars unwraps it for the dialog.
        throw new InvocationTargetException(e);
      }

      monitor.done();
    }


    private void downloadJar(String codebase, String name, File localDir) throws IOException, MalformedURLException
    {
      monitor.subTask(Messages.getString("GBMLauncher.Downloading") + name + Messages.getString("GBMLauncher.dotdotdot"));
      // mkdirs creates the state, instance and gbm folders in one step. Its result is not checked,
      // so a failure only surfaces when the file is opened for writing.
      if (!localDir.exists())
      {
        localDir.mkdirs();
      }

      URL u = new URL(codebase + "/" + name);
      // The connection is opened first so that the server's Last-Modified time can be read before
      // deciding whether to download.
      URLConnection conn = u.openConnection();
      File localFile = new File(localDir, name);
      if (localFile.exists())
      {
        // A local copy at least as new as the server's is reused. When the server sends no date,
        // getLastModified returns 0, so any existing file counts as current.
        if (localFile.lastModified() >= conn.getLastModified())
        {
          success = true;
          return;
        }
      }

      // The stream is opened before the try, so if it fails there is nothing to close and no local
      // file is created.
      BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
      BufferedOutputStream out = null;
      try
      {
        out = new BufferedOutputStream(new FileOutputStream(localFile));
        byte[] buf = new byte[10 * 1024];
        int bytesRead = 0;
        // Copies in 10 KB chunks until read returns -1 at the end of the stream.
        while ((bytesRead = in.read(buf)) > 0)
        {
          out.write(buf, 0, bytesRead);
        }
        // Closing and then nulling out inside the try means out is non-null in finally only when
        // the copy failed.
        out.close();
        out = null;
      }
      finally
      {
        in.close();
        // a failed download leaves no partial jar, which would pass for up to date next time
        if (out != null)
        {
          out.close();
          localFile.delete();
        }
      }
      success = true;
    }


    public boolean getSuccess()
    {
      return success;
    }
  }


  /**
   * Runs the downloader on the progress service, which blocks the caller under a busy cursor.
   * Returns true only when the run ends normally and reports success. A cancel is just logged, and
   * a download error is shown to the user with the underlying exception's text.
   */
  private boolean downloadJars(IMesaInterface mi, File gbmDir)
  {

    try
    {
      IProgressService ps = PlatformUI.getWorkbench().getProgressService();
      JarDownloaderWithProgress downloader = new JarDownloaderWithProgress(mi, gbmDir);
      ps.busyCursorWhile(downloader);
      return downloader.getSuccess();
    }
    catch (InterruptedException e)
    {
      GisStudioPlugin.logInfo(Messages.getString("WizardUtil.OperationCancelled"));
    }
    catch (InvocationTargetException e)
    {
      Throwable realException = e.getTargetException();

      Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
      MessageDialog.openError(shell, Messages.getString("CheckoutWizard.Exception"), realException.toString());
    }
    return false;
  }

}
