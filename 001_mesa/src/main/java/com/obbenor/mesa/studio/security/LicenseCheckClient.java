/*
 * Asks a license server over HTTP whether one named module is licensed and maps the outcome to one
 * of three int codes. A client is built for one module with its name and display name.
 * downloadLicense takes host, port, user and password from a LicenseCheckRecord, calls the
 * LicenseCheckTool service with a moduleName parameter, and reads only the first response line.
 * The constants at the top pair component names with display names for callers.
 */
package com.obbenor.mesa.studio.security;

import com.obbenor.mesa.ServiceServerClient;
import com.obbenor.mesa.studio.GisStudioPlugin;

import java.io.BufferedReader;
import java.io.IOException;

import org.apache.commons.httpclient.HttpException;

/**
 * The client for check an option for licensebility. <br>
 * Usage: Instantiate with the module for whose license you want to call the
 * server with the instanceo of the client. Then call the downloadLicense method
 * with a <code>LicenseCheckRecord</code> object containing a host, port,
 * username and password. <br>
 * After calling downloadLicense you have to check the return code for the
 * license check result.
 */
public class LicenseCheckClient
{
   //set of component definitions
   public static final String cComponentName_MesaStudio       = "MesaStudio"; //$NON-NLS-1$
   public static final String cComponentName_MesaStudioSDK       = "MesaStudioSDK"; //$NON-NLS-1$
   public static final String cComponentName_MesaStudioSkinEditor             = "MesaStudioSkinEditor"; //$NON-NLS-1$
   public static final String cComponentDisplayName_MesaStudio                = "MESA Developer Studio"; //$NON-NLS-1$
   public static final String cComponentDiplayName_MesaStudioSDK                = "MESA Developer Studio SDK"; //$NON-NLS-1$
   public static final String cComponentDisplayName_MesaStudioSkinEditor      = "MESA Developer Studio Skin Editor"; //$NON-NLS-1$
   public static final String cComponentName_FactModelEditor                  = "FactModelEditor"; //$NON-NLS-1$
   public static final String cComponentName_ReportDefinitionEditor           = "ReportDefinitionEditor"; //$NON-NLS-1$
   public static final String cComponentName_ReportFormatEditor               = "ReportFormatEditor"; //$NON-NLS-1$
   public static final String cComponentDisplayName_FactModelEditor           = "Visibility Services"; //$NON-NLS-1$
   public static final String cComponentDisplayName_ReportDefinitionEditor    = "Visibility Services"; //$NON-NLS-1$
   public static final String cComponentDisplayName_ReportFormatEditor        = "Visibility Services"; //$NON-NLS-1$
	
	
	/**
	 * Holds name of the module we want to check.
	 */
	private String module = null;

	/**
	 * Only stored and handed back by getDispalyName; the request sends module alone.
	 */
	private String displayName = null;
	
	/**
	 * Client was not able to connect to the server.
	 */
	public final static int NO_CONNECTION = 3;

	/**
	 * Client was able to connect but not able to download a license.
	 */
	public final static int CONNECTION_BUT_NOT_LICENSED = 2;

	/**
	 * Client was able to connect and download a license.
	 */
	public final static int CONNECTION_AND_LICENSED = 4;

	/**
	 * Create an instance of the client for the given module.<br>
	 * The module parameter is the module whos license you want to check with
	 * the server.
	 * 
	 * @param moduleToCheck
	 *            name of the module to check for licencibility
	 * @param displayName
	 *            display name of the module
	 */
	public LicenseCheckClient(String moduleToCheck,String displayName)
	{
		// Neither argument is checked, and a null module goes into the request as the text
		// moduleName=null through string concatenation.
		module		= moduleToCheck;
		this.displayName = displayName;
	}

	/**
	 * Downloads a licnse for the given module.<br>
	 * After downloading you have to check the return code to find out if the
	 * module has been licensed and downloaded.
	 * 
	 * @param checkRecord
	 *            a licenserecord containing host,port,username,password for the
	 *            request
	 * @return the result code whether the module has been licensed or not
	 */
	public int downloadLicense(LicenseCheckRecord checkRecord)
	{
		// Stays 0, which matches none of the three codes, when execute() returns false without
		// throwing.
		int 			returnValue = 0;
		BufferedReader 	reader 		= null;

		//Create client and execute HTTP request
		ServiceServerClient client = new ServiceServerClient(
		checkRecord.getHost(), 
                checkRecord.getPort(), 
                checkRecord.getUsername(), 
                checkRecord.getPassword(), 
                "LicenseCheckTool", "moduleName=" + module); //$NON-NLS-1$ //$NON-NLS-2$
		// Catch order matters: HttpException extends IOException, so because it is listed first it
		// maps to CONNECTION_BUT_NOT_LICENSED, while every other I/O failure maps to
		// NO_CONNECTION.
		try
		{
			// Only a successful execute yields a reader, and the first line alone decides. The
			// check ignores case, so ok, OK or Ok all mean licensed. Anything else means not
			// licensed, including a null line at end of stream, because equalsIgnoreCase(null) is
			// false.
			if (client.execute())
			{
				reader 		= client.getResponseBufferedReader();
				String state = reader.readLine();

				if("ok".equalsIgnoreCase(state)) //$NON-NLS-1$
				{
					returnValue = CONNECTION_AND_LICENSED;
				}
				else
				{
					returnValue = CONNECTION_BUT_NOT_LICENSED;
				}
			}
		}
		catch (HttpException h)
		{
			//This is taken as equal to having a connection.
			returnValue = CONNECTION_BUT_NOT_LICENSED;
GisStudioPlugin.logException(h);			
		}
		catch (IOException e)
		{
GisStudioPlugin.logException(e);			
			//This is taken as equal to not having a connection.
			returnValue = NO_CONNECTION;
		}
		finally
		{
			// Runs on every path: it releases the HTTP connection and then closes the reader. A
			// close failure is only logged and does not change the returned code.
			client.releaseConnection();
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException io)
				{
GisStudioPlugin.logException(io);			
				}
			}
		}
		
		return returnValue;
	}

	/**
	 * Returns the name of the licensed module.
	 * 
	 * @return String module name
	 */
	public String getLicenseModuleName()
	{
		return module;
	}

	/**
	 * Returns the display name of the licensed module.
	 * 
	 * @return String module name
	 */
	public String getDispalyName()
	{
		return displayName;

	}

}
