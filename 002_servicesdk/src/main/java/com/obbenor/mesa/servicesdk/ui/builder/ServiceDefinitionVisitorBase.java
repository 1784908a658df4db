package com.obbenor.mesa.servicesdk.ui.builder;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.core.MessageFormaterTool;
import com.obbenor.mesa.servicesdk.core.builder.ServiceDefinitionFileLabelInfo;
import com.obbenor.mesa.servicesdk.core.builder.ServiceDefinitionFileLabelParser;
import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.xml.sax.SAXException;

/**
 *  Base class for all Service Definition XML delta resource visitors.
 *  This class handles project progress monitoring and generation of
 *  warnings and errors found in the Service Definition file.
 *
 * @see org.eclipse.core.resources.IResourceDelta
 * @see org.eclipse.core.resources.IResourceDeltaVisitor
 */
public class ServiceDefinitionVisitorBase
{
  private IProgressMonitor mMonitor = null;
  private IProject mProject = null;
  /**
   * Created only when the monitor is null and stays null otherwise. It holds the label infos that
   * addMarker records when there is no project.
   */
  private Vector junit_markers = null;
  /**
   * Creates a ServiceDefinitionVisitorBase.
   * Without a monitor, markers are collected in a list instead of being attached to resources.
   *
   * @param monitor progress monitor used to track progress of resource visit
   * @param project the project whose resources are checked
   */
  public ServiceDefinitionVisitorBase(IProgressMonitor monitor, IProject project)
  {
    mMonitor = monitor;
    mProject = project;

    if (monitor == null)
    {
      junit_markers = new Vector();
    }
  }

  /**
   * determines if the path is the Service Definition XML file
   * as detected by name only
   * @param path
   * @return true if the path ends with the Service Definition file name
   */
  protected boolean isServiceDefinitonFile(IPath path)
  {
    // The service definition file sits one folder deep (servicedefs/<name>.xml), so a path with
    // fewer than two segments cannot match.
    if (path == null || path.segments() == null || path.segmentCount() < 2)
    {
      return false;
    }
    StringBuffer sb = new StringBuffer();
    // Rejoins the segments with '/' so the endsWith test matches the '/'-built name. For example,
    // [proj, servicedefs, Foo.xml] gives "proj/servicedefs/Foo.xml", which ends with
    // "servicedefs/Foo.xml".
    for (int i = 0; i < path.segments().length-1; i++)
    {
      String array_element = path.segments()[i];
      sb.append(array_element+"/");
    }
    String fileName	= sb.toString()+path.lastSegment();
    // Without a loadable service.properties there is no service definition file name.
    String serviceDefinitionFile = this.getServiceDefinitionFile();
    if (serviceDefinitionFile != null && fileName.endsWith(serviceDefinitionFile))
    {
      return true;
    }
    return false;
  } 

  /**
   * determines if the path is the language properties file
   * as detected by name only
   * @param path
   * @return true if the path ends with the language properties file name
   */
  protected boolean isLanguagePropertiesFile(IPath path)
  {
    // The language file sits four folders deep (ui/properties/lang/en/<name>_en.properties), so a
    // path with fewer than four segments cannot match.
    if (path == null || path.segments() == null || path.segmentCount() < 4)
    {
      return false;
    }
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < path.segments().length-1; i++)
    {
      String array_element = path.segments()[i];
      sb.append(array_element+"/");
    }
    String fileName	= sb.toString()+path.lastSegment();

    String languagefilename = this.getLanguagePropertiesFile();

    if (languagefilename != null && fileName.endsWith(languagefilename))
    {
      return true;
    }
    return false;
  } 

  /**
   * delete eventually existing SDK Markers
   * @return true if ok or false if something went wrong
   */
  private boolean deleteMarkers()
  {
    if (mProject != null)
    {
      try
      {
        // Removes this marker type from the whole project tree (DEPTH_INFINITE), but not its
        // subtypes (false), so each check starts from no markers.
        mProject.deleteMarkers("com.obbenor.mesa.servicesdk.servicedefinitionmarker", false, IResource.DEPTH_INFINITE);
      }
      catch (CoreException e)
      {
        e.printStackTrace();
        // A failed delete makes the caller stop the check, so old and new markers are never mixed.
        return false;
      }
    }

    return true;
  }

  /**
   * add a marker to the service definition resource
   * @param labelInfo
   * @param Violation 1 = missing label, 2 = duplicate label, 3 = XML problem
   * @throws CoreException
   */
  private void addMarker(ServiceDefinitionFileLabelInfo labelInfo, int Violation) throws CoreException
  {
    // Without a project only the label info is recorded; the violation code is not kept.
    if (mProject != null)
    {
      IFile fileToCheck = mProject.getFile(getServiceDefinitionFile());
      IMarker marker = fileToCheck.createMarker("com.obbenor.mesa.servicesdk.servicedefinitionmarker");
      String message = null;
      // Label violations name the label in the message. XML problems and unknown codes name the
      // file instead.
      switch (Violation)
      {
      case ServiceDefinitionConstants.SERVICE_DEFINITION_LABEL_VIOLATION:
        message =
          MessageFormaterTool.createMessage(Messages
            .getString("ServiceDefinitionBuilder_LABEL_VIOLATION"), labelInfo.getName());
        break;
      case ServiceDefinitionConstants.SERVICE_DEFINITION_DUPLICATE_VIOLATION:
        message =
          MessageFormaterTool.createMessage(Messages.getString("ServiceDefinitionBuilder_DUPLICATE_VIOLATION"),
            labelInfo.getName());
        break;
      case ServiceDefinitionConstants.SERVICE_DEFINITION_XML_VIOLATION:

        message =
          MessageFormaterTool.createMessage(Messages.getString("ServiceDefinitionBuilder_XML_VIOLATION"),
            fileToCheck.getName());
        break;
      default:
        message =
          MessageFormaterTool.createMessage(Messages.getString("ServiceDefinitionBuilder_DEFAULT_VIOLATION"),
            fileToCheck.getName());
        break;
      }
      marker.setAttribute(IMarker.MESSAGE, message);
      marker.setAttribute(IMarker.LOCATION, message);
      // Position and line come from the label info. The XML problem marker uses a fixed info built
      // from 1s.
      marker.setAttribute(IMarker.CHAR_START, labelInfo.getCharStart());
      marker.setAttribute(IMarker.CHAR_END, labelInfo.getCharEnd());
      marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
      marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
      marker.setAttribute(IMarker.LINE_NUMBER, labelInfo.getLineNumber());
      // Custom attributes that let marker handlers read the label key and the violation code.
      marker.setAttribute("key", labelInfo.getKEYNAME());
      marker.setAttribute(ServiceDefinitionConstants.VIOLATION, Violation);

    }
    else
    {
      junit_markers.add(labelInfo);
    }

  }

  /**
   * checks the service definition file fro labels which do not exist as labels in the languagefile or
   * multiple times used (-> missing/duplicate label violation)
   * 
   * catches XML parsing errors and signals them as marker to resource (-> xml violation)
   * 
   * @param ServiceDefinitionFile name of the ServiceDefinitionFile Resource (project relative)
   * @param LangProps name of the corresponding language properties file resource (project realtive)
   */
  protected void checkServiceDefinitonFile(String ServiceDefinitionFile, String LangProps)
  {
    IFile languageFile = mProject.getFile(LangProps);
    // Both names are project-relative. The definition file is opened twice below because the
    // parser takes two streams.
    IFile fileToCheck = mProject.getFile(ServiceDefinitionFile);
    InputStream languageFileStream = null;
    InputStream SDFStream1 = null;
    InputStream SDFStream2 = null;

    try
    {
      languageFileStream = languageFile.getContents();
      SDFStream1 = fileToCheck.getContents();
      SDFStream2 = fileToCheck.getContents();
      internal_checkServiceDefinitonFile(SDFStream1, SDFStream2, languageFileStream);
    }
    catch (CoreException e)
    {
      // A file that cannot be read, such as one just deleted, is not checked.
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (languageFileStream != null)
          languageFileStream.close();
        if (SDFStream1 != null)
          SDFStream1.close();
        if (SDFStream2 != null)
          SDFStream2.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public void internal_checkServiceDefinitonFile(InputStream SDFStream1, InputStream SDFStream2, InputStream languageFileStream)
  {

    if (mMonitor != null)
    {
      mMonitor.beginTask("checkServiceDefinitonFile", 3);
      // checkCancel throws OperationCanceledException instead of returning true, so cancellation
      // leaves this method by exception.
      if (checkCancel())
      {
        return;
      }
    }
    if (!deleteMarkers())
      return;

    if (mMonitor != null)
    {
      mMonitor.worked(1);
    }

    Properties langproperties = new Properties();
    Set duplicateSet = new HashSet();
    Vector duplicateLabel = new Vector();
    Vector freshParsedServiceDefinitonFileLabels = null;
    ServiceDefinitionFileLabelParser parser = null;
    Enumeration labels = null;
    Enumeration duplicateLabels = null;

    try
    {
      // The keys must be loaded before the loop, because every label is looked up in them.
      langproperties.load(languageFileStream);

      // create the parser first
      parser = new ServiceDefinitionFileLabelParser();

      // and then we use it for parsing the Service Definition File
      freshParsedServiceDefinitonFileLabels = parser.parse(SDFStream1, SDFStream2);

      // for the loop
      labels = freshParsedServiceDefinitonFileLabels.elements();

      while (labels.hasMoreElements())
      {
        ServiceDefinitionFileLabelInfo label = (ServiceDefinitionFileLabelInfo) labels.nextElement();

        // check each label against the language properties file
        if (!checkLabel(label.getName(), langproperties))
        {
          addMarker(label, ServiceDefinitionConstants.SERVICE_DEFINITION_LABEL_VIOLATION);
        }

        // put the label name in the duplicate check set
        if (!duplicateSet.add(label.getName()))
        {
          duplicateLabel.add(label.getName());
        }
      }

      duplicateLabels = duplicateLabel.elements();

      // loop over the potential duplicate labels (!!! result is names!!!)
      while (duplicateLabels.hasMoreElements())
      {
        String aSingleDuplicateLabel = (String) duplicateLabels.nextElement();
        // Enumerates all labels again for each duplicate name, so every occurrence, including the
        // first, gets a marker.
        labels = freshParsedServiceDefinitonFileLabels.elements();

        // now the interesting part - we get all labels with a certain name
        while (labels.hasMoreElements())
        {
          ServiceDefinitionFileLabelInfo info = (ServiceDefinitionFileLabelInfo) labels.nextElement();

          // and attach a marker if really the names match
          if (info.getName().equals(aSingleDuplicateLabel))
            addMarker(info, ServiceDefinitionConstants.SERVICE_DEFINITION_DUPLICATE_VIOLATION);
        }
      }
    }
    catch (CoreException e1)
    {
      e1.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    catch (SAXException e)
    {
      // Any parse error becomes one file-level marker with code 3. Markers already added for
      // earlier labels stay.
      try
      {
        addMarker(
          new ServiceDefinitionFileLabelInfo(1, 1, 1, "XML-Problem", "XML-PROBLEM"),
          ServiceDefinitionConstants.SERVICE_DEFINITION_XML_VIOLATION);
      }
      catch (CoreException e1)
      {
        e1.printStackTrace();
      }
    }
    // Also reached after a caught exception, but not after the early returns above.
    if (mMonitor != null)
    {
      mMonitor.worked(1);
      mMonitor.done();
    }

  }

  /**
   * checks is a certain label does exist in the language properties file
   * @param label
   * @param langproperties
   * @return  true if found, false otherwise
   */
  private boolean checkLabel(String label, Properties langproperties)
  {
    boolean rc = false;
    String labelValue = null;

    if (langproperties != null)
    {
      // Only presence counts; a key with an empty value is still found.
      labelValue = langproperties.getProperty(label);
      if (labelValue != null)
      {
        rc = true;
      }
    }
    return rc;
  }

  private boolean checkCancel()
  {
    if (mMonitor != null && mMonitor.isCanceled())
    {
      throw new OperationCanceledException("ServiceDefinitionDeltaVisitor was canceled");
    }

    // Never returns true; cancellation is signalled only by the exception.
    return false;
  }

  /**
   * reads the projcet name from the ServiceProfile and build a default service defintionfilename from it
   *   
   * @return the Service Definition Filename at the time the method is called
   */
  protected String getServiceDefinitionFile()
  {
    String fn = null;
    // Reloads service.properties on every call, so the name follows the profile as it is now.
    // Returns null when the profile cannot be loaded.
    IFile theFile = mProject.getFile("service.properties");
    ServiceProfile myServiceprofile = new ServiceProfile(theFile);

    if (myServiceprofile.loadServiceProfile())
    {
      // For a service named Foo this gives "servicedefs/Foo.xml".
      fn = "servicedefs/" + myServiceprofile.getServiceName() + ".xml";
    }

    return fn;
  }

  /**
   * reads the projcet name from the ServiceProfile and build a default language properties file name from it.
   * The English language file is always used.
   *  
   * @return the language properties filename at the time the method is called
   */
  protected String getLanguagePropertiesFile()
  {
    String fn = null;
    IFile theFile = mProject.getFile("service.properties");
    ServiceProfile myServiceprofile = new ServiceProfile(theFile);

    if (myServiceprofile.loadServiceProfile())
    {
      // For a service named Foo this gives "ui/properties/lang/en/Foo_en.properties".
      fn = "ui/properties/lang/en/" + myServiceprofile.getServiceName() + "_en.properties";
    }
    return fn;
  }

  public Vector getJunit_markers()
  {
    return junit_markers;
  }

}
