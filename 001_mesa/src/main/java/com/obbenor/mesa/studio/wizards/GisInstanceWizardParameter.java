/*
 * Carries the values from the GIS instance page as strings, the port included.
 * GisInstanceWizardPage fills it with the root URI "/gisdav", and the setters allow later changes.
 */
package com.obbenor.mesa.studio.wizards;

public class GisInstanceWizardParameter {
	private String hostname = null;
	private String webdavPort = null;
	private String envName = null;
	private String webdavRootURI = null;
	private String username = null;
	private String password = null;
	
	/**
	 * The argument order (name, host, password, user, port, root) differs from the field order.
	 * Callers must keep it, as the page does when passing env name, host, password, user name and
	 * port text.
	 */
	public GisInstanceWizardParameter(String name, String hostname, String password, String username, String port, String rootURI) {
		this.envName = name;
		this.hostname = hostname;
		this.password = password;
		this.username = username;
		this.webdavPort = port;
		this.webdavRootURI = rootURI;
	}
	
	public String getEnvName() {
		return envName;
	}
	public void setEnvName(String envName) {
		this.envName = envName;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getWebdavPort() {
		return webdavPort;
	}
	public void setWebdavPort(String webdavPort) {
		this.webdavPort = webdavPort;
	}
	public String getWebdavRootURI() {
		return webdavRootURI;
	}
	public void setWebdavRootURI(String webdavRootURI) {
		this.webdavRootURI = webdavRootURI;
	}
}
