/*
 * Moves skin files (stylesheets, images and the skin style properties) between a local install
 * folder and a server reached over WebDAV through Apache Commons VFS, and can ask the server to
 * deploy them. Every remote URL is built from getWebdavVFSPrefix, which turns the chosen
 * interface's user name, password, host and port into a webdav4 address, followed by one of the
 * static folder paths under the server install directory. getMesaInterface picks that interface:
 * the editor's active one while the studio runs, otherwise the one given to
 * setDefaultMesaInterface, so that setter must be called first when there is no studio. Download
 * methods copy server files into local folders, while deploySkin pushes the style properties and
 * each editable image back to the server and can then run the deploy action. The local install
 * location is static, so setting it through any instance changes it for all of them.
 */
package com.obbenor.mesa.tools.css.adapter.webdav;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.editors.control.RunServlet;
import com.obbenor.mesa.tools.css.CSSEditorAppConfiguration;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.action.OpenSkinEditorAction;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapter;
import com.obbenor.mesa.tools.css.model.CSSModel;
import com.obbenor.mesa.tools.css.model.GISImageModel;
import com.obbenor.mesa.tools.css.model.GISPageModel;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.FileUtil;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.provider.UriParser;

public class WebDavSkinServiceAdapter implements SkinServiceAdapter
{
  /**
   * Root folder on the server. The four remote locations below are concatenated from it once, when
   * the class is initialised.
   */
  private static String gisDir = "/gisdav/installDir/";
  private static String remoteWarLocation = gisDir + "container/Applications/";

  private static String remotePropertiesLocation = gisDir + "properties/";
  
  private static String remoteSkinPreviewLocation = gisDir + "mesa/data/skin/preview/";
  
  private static String remoteBackupLocation = gisDir + "mesa/data/skin/backup/";
  
  /**
   * Local folder that holds the cached skins.properties and style properties file. It is static,
   * so setLocalInstallLocation replaces it for every instance. Paths are appended to it directly,
   * so it must end with a slash.
   */
  private static String localInstallLocation = "C:/development/gis/studio/com.obbenor.mesa.skineditor/";

  /**
   * Names of the server actions that runAction sends through RunServlet. The package-visible
   * fields below start from these values.
   */
  private static final String BACKUP = "backupWar";
  private static final String UNZIP = "unpackWar";
  private static final String DEPLOY = "deployWars";

  /**
   * List of skinnable applications, read from the war folder. This is not the same file as
   * SKIN_CONFIG, which is looked up in the properties folder.
   */
  private static final String SKIN_LIST = remoteWarLocation + "skins.properties";
  private static final String SKIN_CONFIG = "skins.properties";
  /**
   * Prefix and suffix that getSkinConfig uses to build locale-named variants such as
   * skins_fr_CA.properties.
   */
  private static final String SKIN_CONFIG_PREFIX = "skins";
  private static final String SKIN_CONFIG_SUFFIX = "properties";
  private static final String SKIN_STYLE_PROPERTIES = "skins.properties_style_ext";
  /**
   * Suffix of the companion file kept next to a stylesheet, for example main.css.in beside
   * main.css.
   */
  private static final String INFILE = ".in";

  String backupAction = BACKUP;
  String unzipAction = UNZIP;
  String deployAction = DEPLOY;
  
  /**
   * Fallback connection used when there is no studio or no active interface. It stays null until
   * setDefaultMesaInterface is called.
   */
  private IMesaInterface defaultMesaInterface;

  @Override
  public void downloadFile( String fileName, String destinationFile ) throws Exception
  {
    // fileName is relative to the remote war folder, and destinationFile is a local path.
    String remoteFile = remoteWarLocation + fileName;
    IMesaInterface mesaInterface = getMesaInterface();
    File file = new File( destinationFile );
    // try-with-resources closes both streams even if the copy throws. The loop copies 1 KB chunks
    // until read returns -1 at end of stream.
    try ( InputStream in = mesaInterface.getInputStream( remoteFile );
          FileOutputStream out = new FileOutputStream( file ) )
    {
      byte[] buf = new byte[1024];
      int len;
      while ( ( len = in.read( buf ) ) > 0 )
      {
        out.write( buf, 0, len );
      }
      out.flush();
    }
  }

  @Override
  public void uploadFile( String fileName, String destinationFile ) throws Exception
  {
    // The roles are reversed compared with downloadFile: fileName is the source passed to
    // putResource, and destinationFile is the target path under the war folder.
    String remoteFile = remoteWarLocation + destinationFile;
    IMesaInterface mesaInterface = getMesaInterface();
    mesaInterface.putResource( remoteFile, fileName);
  }
  
  /**
   * Returns the active editor interface when the studio exists and has one, otherwise the default
   * interface. The result is null if neither is available.
   */
  private IMesaInterface getMesaInterface()
  {
    IMesaInterface mi = null;
    if (GisStudio.getStudio() == null)
    {
       outputLine("getMesaInterface: GisStudio.getStudio() == null");
    }
    else
    {  
      // The active interface may be null, which is why the log line guards the getHost call.
      mi = OpenSkinEditorAction.getInstance().getActiveInterface();
      outputLine("getMesaInterface: GisStudio.getStudio() != null mi.getHost() = " + (mi != null ? mi.getHost() : null)); 
    }
    
    if (mi == null)
    {
      mi = defaultMesaInterface;
    }
    return mi;
  }

  private void runAction( String action, String args ) throws IOException, InvocationTargetException, InterruptedException
  {
    // Runs the named action on the server over whichever interface getMesaInterface picks. args
    // may be null, as applyAllSkins passes.
    RunServlet.run( getMesaInterface(), action, args );
  }

  @Override
  public void applyAllSkins() throws Exception
  {
    runAction( this.deployAction, null );
  }

  @Override
  public void deploySkin( boolean immediateDeploy ) throws Exception
  {
    // Order matters here: the style properties and every editable image are uploaded first, and
    // only then is the deploy action run, so the deploy works on the new files. I/O failures in
    // the two update steps are reported through ErrorManager instead of being thrown, so the
    // deploy still runs after a failed upload.
    CSSEditorAppConfiguration config = CSSEditorAppConfiguration.getInstance();

    updateSkinStyleProperties();

    Collection images = config.getEditableImages();
    Iterator iter = images.iterator();
    while ( iter.hasNext() )
    {
      // The collection is raw, so each element is cast to the image model.
      GISImageModel image = (GISImageModel)iter.next();
      updateWebappImages( image );
    }

    if ( immediateDeploy )
    {
      applyAllSkins();
    }

  }

  @Override
  public String[] getSkinnableApps() throws Exception
  {
    Properties skinProps = new Properties();
    skinProps.load( getMesaInterface().getInputStream( SKIN_LIST ) );
    // apps holds a comma-separated list that is split without trimming, so "a,b" gives {"a","b"}
    // and "a, b" gives {"a"," b"}.
    return ((String)skinProps.get("apps")).split(",");  
  }
  
  @Override
  public InputStream getSkinConfiguration() throws Exception
  {
    // Without a reload, the locally cached copy is used whenever it exists.
    return getSkinConfiguration(false);
  }

  @Override
  public InputStream getSkinConfiguration(boolean reload) throws Exception
  {
    // A reload reads straight from the server's properties folder. It bypasses the local cache and
    // does not refresh the style properties.
    if (reload )
    {
      return getMesaInterface().getInputStream( remotePropertiesLocation + SKIN_CONFIG );
    }
    outputLine("localInstallLocation = " + localInstallLocation);   
 
    // The local copy acts as a cache. If it exists it is returned unchanged; otherwise it is first
    // filled from the server below.
    FileObject localConfig = VFS.getManager().resolveFile(localInstallLocation + SKIN_CONFIG);
    if (!localConfig.exists())
    {
      FileObject remoteConfig = null;
      // The plain skins.properties is resolved up front as the last fallback.
      FileObject defaultRemoteConfig = resolveFile(getWebdavVFSPrefix() + remotePropertiesLocation + SKIN_CONFIG); 
      Locale locale = Locale.getDefault();
      // Lookup order for language "fr" and country "CA": skins_fr_CA.properties,
      // skins_fr.properties, fr/CA/skins.properties, fr/skins.properties, then the default.
      // resolveFile returns null when VFS cannot resolve a URL, so each candidate is checked for
      // null before exists.
      remoteConfig = resolveFile(getWebdavVFSPrefix() + remotePropertiesLocation + getSkinConfig(locale.getLanguage(),locale.getCountry(), false)); //find locale and country in filename
      if ((remoteConfig != null ) && (remoteConfig.exists()))
      {
        outputLine("Found using lc and cc and files");
      }
      else
      {
        remoteConfig = resolveFile(getWebdavVFSPrefix() + remotePropertiesLocation + getSkinConfig(locale.getLanguage(),null, false)); //find just locale in filename
        if ((remoteConfig != null ) && (remoteConfig.exists()))
        {
          outputLine("Found using lc and files");
        }
        else 
        {
          remoteConfig = resolveFile(getWebdavVFSPrefix() + remotePropertiesLocation + getSkinConfig(locale.getLanguage(),locale.getCountry(), true)); //find locale and country in folder
          if ((remoteConfig != null ) && (remoteConfig.exists()))
          {
            outputLine("Found using lc and cc and directory");
          }
          else
          {
            remoteConfig = resolveFile(getWebdavVFSPrefix() + remotePropertiesLocation + getSkinConfig(locale.getLanguage(),null, true)); //find just locale in foldered
            if ((remoteConfig != null ) && (remoteConfig.exists()))
            {
              outputLine("NOT Using default");
            }
            else
            {
              outputLine("Using default");
              remoteConfig = defaultRemoteConfig;
            }
          }
        }
      }
      // Copies whichever candidate matched into the local cache path. Later calls then take the
      // "Found Locally" branch until that file is removed.
      FileUtil.copyContent(remoteConfig, localConfig);
      // The style values that are read with the configuration come with it.
      getSkinStyleProperties(true);
    }
    else
    {
      outputLine("Found Locally"); 
    }
    // Opens a new stream on the local copy; closing it is the caller's job.
    return new FileInputStream(localInstallLocation + SKIN_CONFIG);
  }
  
  /**
   * Returns null instead of throwing when VFS raises FileSystemException, so every caller must
   * check for null.
   */
  private FileObject resolveFile(String url)
  {
    FileObject fileObject = null;
    try
    {
      outputLine("resolveFile " + url);
      fileObject = VFS.getManager().resolveFile(url);
    } 
    catch (FileSystemException e)
    {
      // okay if file can't be resolved;
      outputLine("FileSystemException " + e.getMessage());
    }  
    return fileObject;
    
  }
  
  /**
   * Builds a config name in one of two forms, skipping null or empty parts. For "de" with an empty
   * country it gives skins_de.properties without paths and de/skins.properties with paths. When
   * both parts are empty, both forms reduce to skins.properties.
   */
  private String getSkinConfig(String language, String country, boolean usePaths)
  {
    String returnString = ""; 

    outputLine("getSkinConfig: [" + language + "] [" +country + "] [" + usePaths + "]");
    if (usePaths)
    {
      if ((language != null) && (!"".equals(language)))
      {
        returnString = returnString + language + "/";
      }
      if ((country != null) && (!"".equals(country)))
      {
        returnString = returnString + country + "/";
      }
      returnString = returnString + SKIN_CONFIG;
    }
    else
    {
      returnString = SKIN_CONFIG_PREFIX;
      if ((language != null) && (!"".equals(language)))
      {
        returnString = returnString + "_" + language;
      }
      if ((country != null) && (!"".equals(country)))
      {
        returnString = returnString + "_" + country;
      }
      returnString = returnString + "." + SKIN_CONFIG_SUFFIX;
    }
        
    outputLine("getSkinConfig return: [" + returnString + "]");
    return returnString;
  }
    
  /**
   * Discards its text, so every trace call in this class has no visible effect.
   */
  private void outputLine(String text)
  {
  }
  
  public void setDefaultMesaInterface(IMesaInterface mesaInterface)
  {
    outputLine("setDefaultMesaInterface called");   
    this.defaultMesaInterface = mesaInterface;
  }
  
  @Override
  public void backupSkin(boolean overwrite) throws Exception
  {  
    // The backup folder is created on the server if it is absent.
    String backupDir = getWebdavVFSPrefix() + remoteBackupLocation;
   
    FileObject backup = VFS.getManager().resolveFile(backupDir);
    if (!backup.exists())
       backup.createFolder();
    
    Object[] children = backup.getChildren();
    // The copy runs when overwrite is set, or when the backup folder does not hold exactly two
    // children. Each download call below creates its own target subfolder, so after one backup the
    // folder normally has images and css, and later calls skip the copy unless overwrite is set.
    if (((children == null) || (children.length != 2)) || (overwrite))
    {
      // installDir is a WebDAV URL here, so files are copied from the war folder into the server's
      // backup folder.
      downloadImages("", backupDir + "images/");
      downloadStyleSheets("", backupDir + "/css/");
    }
  }

  @Override
  public void downloadSkinPreview(String appName, String installDir) throws Exception
  {
    // Each application has its own preview folder on the server.
    String path=remoteSkinPreviewLocation + appName + "/";
    FileObject fileObj = VFS.getManager().resolveFile(getWebdavVFSPrefix()+path);
    // Clears the VFS files cache for this WebDAV file system, so the copy sees the server's
    // current files instead of FileObjects cached earlier.
    VFS.getManager().getFilesCache().clear(fileObj.getFileSystem());
    copyFile(fileObj, installDir);
  }
  
  @Override
  public void downloadImages( String appName, String installDir ) throws Exception
  {
    CSSEditorAppConfiguration config = CSSEditorAppConfiguration.getInstance();
    // For every page, every available image and every image location of that page, the server copy
    // war/location/imageName is fetched. For example, location "app1/images" and image
    // "c:/x/logo.gif" read .../container/Applications/app1/images/logo.gif into installDir +
    // "logo.gif". installDir must end with a separator. Because every location writes to the same
    // local name, the last location that exists wins.
    Collection pages = config.getGISPages();

    // installDir is a local folder, or a server folder when backupSkin passes a WebDAV URL.
    FileObject installFile = VFS.getManager().resolveFile( installDir );
    if ( !installFile.exists() )
    {
      installFile.createFolder();
    }

    Iterator iter = pages.iterator();
    while ( iter.hasNext() )
    {
      GISPageModel page = (GISPageModel)iter.next();
      Iterator imageIter = page.getAvailableImages().iterator();
      while( imageIter.hasNext() )
      {
        GISImageModel image = (GISImageModel)imageIter.next();
        File imageFile = new File( image.getLocation() );
        Collection locations = page.getImageLocations();
        Iterator iterator = locations.iterator();
        while(iterator.hasNext())
        {
          String location = (String) iterator.next();
          location = getWebdavVFSPrefix() + remoteWarLocation + location + "/" + imageFile.getName() ;
          try
          {  
            FileObject remoteImageFile = VFS.getManager().resolveFile(location); 
            FileObject localImageFile = VFS.getManager().resolveFile(installDir + imageFile.getName());
            
            if (remoteImageFile.exists())
            {
              if (!localImageFile.exists())
              {  
                localImageFile.createFile();
              }  
              FileUtil.copyContent(remoteImageFile, localImageFile);  
        
              // Duplicate names are relative to installDir and are filled from the copy just
              // written, not from the server again.
              String[] otherLocations = image.getLocalDuplicateLocations();
           
              if ( otherLocations != null )
              {
                for ( int i = 0; i < otherLocations.length; i++ )
                {  
                  FileUtil.copyContent(localImageFile, VFS.getManager().resolveFile(installDir + otherLocations[i]));  
                }
              }
            }  
          } catch (FileNotFoundException fnf)
          {
            // The first file-not-found error for a page that is still available uses the fuller
            // notify form with a title. After that the page is marked unavailable, so later
            // failures for it use the shorter form.
            if (page.isAvailable())
            {
              ErrorManager.getInstance().notify(
              null,
              Messages.getString( "MergeCSSAction.7" ),
              Messages.getString( "MergeCSSAction.8", new Object[]{page.getDescription()} ), getClass(), fnf  );

            }
            else
            {
              ErrorManager.getInstance().notify(
              Messages.getString( "MergeCSSAction.11", new Object[]{page.getDescription()} ), getClass(), fnf  );
            }
            page.setAvailable(false);
          } catch(IOException e)
          {
            // Other I/O errors are reported, but the page stays available and the loop moves on to
            // the next location.
            ErrorManager.getInstance().notify(
            null,
              Messages.getString( "MergeCSSAction.12" ),
              Messages.getString( "MergeCSSAction.13", new Object[]{page.getDescription()} ), getClass(), e);
          }
        }
      }
    }
  }

  /**
   * Replaces the local style properties with the server's copy: the local file is deleted first,
   * then copied from the properties folder. Failures are reported rather than thrown, so if the
   * server copy fails, the local file may be left missing.
   */
  public void getSkinStyleProperties(boolean reload)
  {
    try
    {  
      FileObject localSkinStyles = VFS.getManager().resolveFile(localInstallLocation +SKIN_STYLE_PROPERTIES);
      
      
      if (localSkinStyles.exists())
      {  
        localSkinStyles.delete();
      }
      
      FileObject remoteSkinStyles = VFS.getManager().resolveFile(getWebdavVFSPrefix() + remotePropertiesLocation +SKIN_STYLE_PROPERTIES);
      FileUtil.copyContent(remoteSkinStyles, localSkinStyles);    
    } catch(Exception ex)
    {
      ErrorManager.getInstance().notify(
      null,
        Messages.getString( "MergeCSSAction.36" ),
          Messages.getString("MergeCSSAction.37") ,
          getClass(), ex ); 
    }

  }
  
  @Override
  public void downloadStyleSheets( String appName, String installDir ) throws Exception
  {
    CSSEditorAppConfiguration config = CSSEditorAppConfiguration.getInstance();
    Collection pages = config.getGISPages();

    // installDir is a local folder, or a server folder when backupSkin passes a WebDAV URL.
    FileObject installFile = VFS.getManager().resolveFile( installDir );
    if ( !installFile.exists() )
    {
      installFile.createFolder();
    }

    // Refreshes the style properties before any stylesheet is fetched.
    getSkinStyleProperties(true);

    
    Iterator iter = pages.iterator();
    while ( iter.hasNext() )
    {
      GISPageModel page = (GISPageModel)iter.next();
      Iterator cssIter = page.getAvailableStyleSheets().iterator();
      while( cssIter.hasNext() )
      {
        CSSModel stylesheet = (CSSModel)cssIter.next();
        File cssFile = new File(stylesheet.getLocation() );
        String cssFileName = cssFile.getName();
        // The test matches anywhere in the name, so "myadmin.css" is skipped too.
        if (cssFileName.indexOf("admin.css")<0)  //skip admin.css
        {
          Collection locations = page.getCssLocations();
          Iterator iterator = locations.iterator();
          while(iterator.hasNext())
          {
            String location = (String) iterator.next();

            // The .in URL is built before location is overwritten with the stylesheet URL, because
            // both reuse the same location segment.
            String inLocation = getWebdavVFSPrefix() + remoteWarLocation + location + "/" + cssFile.getName() + INFILE;
            location = getWebdavVFSPrefix() + remoteWarLocation + location + "/" + cssFile.getName() ;
            
            try
            {  
              FileObject remoteCssFile = VFS.getManager().resolveFile(location);
              // The local name comes from the model's file name, not from the remote file name.
              FileObject localCssFile = VFS.getManager().resolveFile(installDir + stylesheet.getFileName());

              if (remoteCssFile.exists())
              {
                if (!localCssFile.exists())
                {  
                  localCssFile.createFile();
                }  
                FileUtil.copyContent(remoteCssFile, localCssFile);
  
                String[] otherLocations = stylesheet.getLocalDuplicateLocations();
  
                if ( otherLocations != null )
                {
                  for ( int i = 0; i < otherLocations.length; i++ )
                  {
                    // Null or blank duplicate entries are skipped, so no copy targets installDir
                    // itself.
                    if ((otherLocations[i]!=null) && (otherLocations[i].trim().length()>=1))
                    {  
                      FileUtil.copyContent(localCssFile, VFS.getManager().resolveFile(installDir + otherLocations[i]));
                    }  
                  }
                }
              }  
              //can't be null.  does not have to exist

              FileObject remoteCssInFile = VFS.getManager().resolveFile(inLocation);
              FileObject localCssInFile = VFS.getManager().resolveFile(installDir + stylesheet.getFileName() + INFILE);

              //can't be null.  does not have to exist
              if (remoteCssInFile.exists())
              {  
                if (!localCssInFile.exists())
                {  
                  localCssInFile.createFile();
                }  
                FileUtil.copyContent(remoteCssInFile, localCssInFile);
  
                String[] otherLocations = stylesheet.getLocalDuplicateLocations();
  
                if ( otherLocations != null )
                {
                  for ( int i = 0; i < otherLocations.length; i++ )
                  {
                    if ((otherLocations[i]!=null) && (otherLocations[i].trim().length()>=1))
                    {  
                      // Each duplicate gets its own .in companion next to it, named after the
                      // duplicate location.
                      FileUtil.copyContent(localCssInFile, VFS.getManager().resolveFile(installDir + otherLocations[i] + INFILE));
                    }  
                  }
                }
              }
            } catch (FileNotFoundException fnf)
            {
              // Same reporting pattern as downloadImages: the fuller notice appears once per
              // available page, and then the page is marked unavailable.
              if (page.isAvailable())
              {
                ErrorManager.getInstance().notify(
                null,
                Messages.getString( "MergeCSSAction.7" ) ,
                Messages.getString( "MergeCSSAction.8", new Object[]{page.getDescription()} ), getClass(), fnf) ;

                } else
                {
                  ErrorManager.getInstance().notify(
                  Messages.getString( "MergeCSSAction.11", new Object[]{page.getDescription()} ),
                  getClass(),fnf);
                }
                page.setAvailable( false );
            } catch(IOException e)
            {
              // Other I/O errors are reported, and the remaining locations and stylesheets are
              // still processed.
              ErrorManager.getInstance().notify(
              null,
                Messages.getString( "MergeCSSAction.12" ),
                Messages.getString( "MergeCSSAction.13", new Object[]{page.getDescription()} ), getClass(), e ); 
            }
          }
        }
      }
    }
  }

  private String getWebdavVFSPrefix()
  {
     IMesaInterface mi = getMesaInterface();
     if (mi == null)
     {
       return null;
     }
     // the characters that would end or split the user info are escaped; VFS decodes them
     char[] reserved = { ':', '@', '/', '?' };
     return "webdav4://" + UriParser.encode(mi.getUsername(), reserved)
                          + ":" + UriParser.encode(mi.getPassword(), reserved)
                          + "@" + mi.getHost() 
                          + ":" + mi.getDavPort(); 
  }

  /**
   * Recursively copies a server file or folder to a local path. A file is created and filled; a
   * folder is created, and each child is copied to installDir/childName. Any other file type is
   * ignored.
   */
  private void copyFile(FileObject source, String installDir) throws Exception {

    FileObject localFile = VFS.getManager().resolveFile("file://"+installDir);
     if (source.getType() == FileType.FILE) {
         localFile.createFile();
         FileUtil.copyContent(source, localFile);
    } else if (source.getType() == FileType.FOLDER) {
        localFile.createFolder();
        FileObject[] files = source.getChildren();
        for (int i=0; i<files.length; i++) {
          copyFile(files[i],installDir+"/"+files[i].getName().getBaseName());
        }
    }
  }
  
  /**
   * The reverse of getSkinStyleProperties: the local file is written over the server copy. The
   * cache is cleared first so the write targets the server's current state, and failures are
   * reported, not thrown.
   */
  private void updateSkinStyleProperties()
  {
    try
    {  
      FileObject localSkinStyles = VFS.getManager().resolveFile(localInstallLocation + SKIN_STYLE_PROPERTIES);
      FileObject remoteSkinStyles = VFS.getManager().resolveFile(getWebdavVFSPrefix() + remotePropertiesLocation +SKIN_STYLE_PROPERTIES);
      VFS.getManager().getFilesCache().clear(remoteSkinStyles.getFileSystem());
      FileUtil.copyContent(localSkinStyles, remoteSkinStyles);
    } catch(Exception ex)
    {
      ErrorManager.getInstance().notify(
      null,
        Messages.getString( "MergeCSSAction.36" ),
          Messages.getString("MergeCSSAction.37") ,
          getClass(), ex  ); 

    }
  }
  
  private void updateWebappImages(GISImageModel image)
  {
    // Uploads the image file found at baseDir + fileName. It goes to every image location of every
    // page, keeping the file's base name.
    String baseDir = image.getLocalImageDir();
    FileObject targetFile = null;
    FileObject targetDir = null;

    Collection pages = CSSEditorAppConfiguration.getInstance().getGISPages();

    Iterator iter = pages.iterator();
    while ( iter.hasNext() ) {
      GISPageModel page = (GISPageModel) iter.next();
      
      Collection locations = page.getImageLocations();
      Iterator iterator = locations.iterator();
      while (iterator.hasNext()) {
        try {
          
            targetFile = VFS.getManager().resolveFile(baseDir + image.getFileName());
            targetDir  = VFS.getManager().resolveFile(getWebdavVFSPrefix()+remoteWarLocation+(String)iterator.next()+"/"+targetFile.getName().getBaseName());
            FileUtil.copyContent(targetFile,targetDir);
        } 
        catch (FileNotFoundException fnf) {
          
            // Whichever notice is shown, the page ends up marked unavailable, so later failures
            // for it take the shorter path.
            if (page.isAvailable())
            {
            ErrorManager
            .getInstance()
            .notify(
                null,
                Messages.getString( "MergeCSSAction.15" ),
                Messages.getString( "MergeCSSAction.16",new Object[]{page.getDescription()} ),
                getClass(),fnf);
            } 
            else {
            page.setAvailable(false);
            ErrorManager.getInstance().notify(
            Messages.getString( "MergeCSSAction.18",new Object[]{page.getDescription()} ),
            getClass(),fnf); 
          }
          page.setAvailable(false);
        } 
        catch (IOException e) 
        {
          // Other I/O errors are reported, and the remaining locations are still tried.
          ErrorManager
              .getInstance()
              .notify(
                  null,
                  Messages.getString( "MergeCSSAction.19" ),
                  Messages.getString( "MergeCSSAction.20",new Object[]{page.getDescription()} ),
                  getClass(),e);
        }
      }
    } 

    try {
      // These duplicate locations are server paths relative to the war folder. For
      // "app2/img/banner.gif", the source is baseDir + "banner.gif" and the target is
      // .../container/Applications/app2/img/banner.gif. Names equal to the last uploaded file name
      // are skipped.
      String[] otherLocations = image.getDuplicateLocations();  
      if ( otherLocations != null )
      {
        File duplicateFile = null;
        for ( int i = 0; i < otherLocations.length; i++ )
        {
          duplicateFile = new File(otherLocations[i]);
          if ( !duplicateFile.getName().equals( targetFile.getName().getBaseName()) )
          {
            targetFile = VFS.getManager().resolveFile(baseDir + duplicateFile.getName());
            targetDir  = VFS.getManager().resolveFile(getWebdavVFSPrefix()+remoteWarLocation+otherLocations[i]);
            FileUtil.copyContent(targetFile,targetDir);
          }
        }
      }
    } catch(Exception e) {
      ErrorManager.getInstance().notify(
      null,
        Messages.getString( "MergeCSSAction.19" ),
          Messages.getString("MergeCSSAction.35"),
        getClass(),e); 
    }

  }
  
  public String getLocalInstallLocation()
  {
    return localInstallLocation;
  }

  public void setLocalInstallLocation(String localInstallLocation)
  {
    // Writes the static field, so every instance sees the new location.
    WebDavSkinServiceAdapter.localInstallLocation = localInstallLocation;
  }

	@Override
	public void downloadSkinBackup(String installDir) throws Exception { 
		// Copies the whole server backup folder into installDir. The cache is cleared first so
		// that files written by an earlier backupSkin call are listed.
		FileObject targetFile = VFS.getManager().resolveFile(getWebdavVFSPrefix()+remoteBackupLocation);
		VFS.getManager().getFilesCache().clear(targetFile.getFileSystem());
	    copyFile(targetFile,installDir);
	}

}
