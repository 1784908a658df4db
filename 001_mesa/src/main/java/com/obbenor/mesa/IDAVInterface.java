/*
 * Declares the WebDAV operations a server connection offers: connecting, listing property files
 * and child resources, reading and writing content and properties, querying and changing locks,
 * and fetching control actions. In DAVInterface, path arguments are used as given on the DAV host
 * and port. Property names are resolved under getDavRoot() plus getPropertiesPath().
 */
package com.obbenor.mesa;

import com.obbenor.woodstock.services.webdav.client.ActionMetaData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;

public interface IDAVInterface {
	
	/**
	 * The implementation loads its configuration here, so this runs before calls that depend on
	 * it.
	 */
	public void connect() throws IOException;
	public int getDavPort();
	public String getDavRoot();
	public String[] getPropertiesList() throws HttpException, URIException, IOException;
	public String[] listChildren(String path) throws HttpException, URIException, IOException;
	public InputStream getPropertyInputStream(String propertyName) throws HttpException, URIException, IOException;
	public ActionMetaData[] getControlActions() throws HttpException, URIException, IOException;		
	public boolean resourceExists(String path) throws IOException;
	public HashMap getResourceProperties(String uri) throws IOException;
	public void setResourceProperties(String resURI, Hashtable props) throws IOException;
	public InputStream getInputStream(String path) throws IOException;
	public void putResource(String resURI, String filename) throws IOException;
	public void putResource(String resURI, InputStream in) throws IOException;
	public boolean isResourceLocked(String resURI) throws IOException;
	public boolean lockResource(String resURI) throws IOException;
	public boolean unlockResource(String resURI) throws IOException;
	public String getPropertiesPath();
}
