/*
 * Extends the WebDAV operations with what a client needs to manage one server instance: its
 * running state, command execution, install flags, sandbox configuration, credentials and derived
 * URLs. The state values are small integer codes, which DAVInterface sets from a TCP probe of the
 * admin port in refreshState. The ATTRIBUTE_* strings are keys of the sandbox configuration read
 * through getSandboxProperty; DAVInterface itself reads PORT1 for the admin port.
 */
package com.obbenor.mesa;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.xml.sax.InputSource;

public interface IMesaInterface extends IDAVInterface {

	/**
	 * The configuration file DAVInterface reads from its properties path during connect.
	 */
	public static final String SANDBOX_CFG_NAME = "sandbox.cfg";
	/**
	 * In DAVInterface.refreshState, stopped means the admin port refused or timed out, unknown
	 * means no port or an unexpected failure, and running means the connection succeeded.
	 */
	public static final int GIS_STATE_STOPPED = 1;
	public static final int GIS_STATE_UNKNOWN = 2;
	public static final int GIS_STATE_RUNNING = 3;

	public static final String ATTRIBUTE_INSTALL_DIR = "INSTALL_DIR";
    public static final String ATTRIBUTE_NODE_NAME = "NODE_NAME";
    public static final String ATTRIBUTE_NODE_PORT1 = "PORT1";
    public static final String ATTRIBUTE_NODE_PORT2 = "PORT2";
    public static final String ATTRIBUTE_DB_VENDOR = "DB_VENDOR";
    public static final String ATTRIBUTE_MYSQL = "MYSQL";
    public static final String ATTRIBUTE_MYSQL_PORT = "MYSQL_PORT";
    public static final String ATTRIBUTE_ORACLE = "ORACLE";
    public static final String ATTRIBUTE_ORA_PORT = "ORA_PORT";
    public static final String ATTRIBUTE_SYBASE = "SYBASE";
    public static final String ATTRIBUTE_SYB_PORT = "SYB_PORT";
	
	/**
	 * Feedback may be null, and the command then runs without its output being read.
	 */
	public abstract void runCommand(String uri, ICmdFeedback feedback, InputSource src, String args) throws IOException;
	public abstract int getAdminPort();
	public abstract int refreshState();
	public abstract int getState();
	public abstract String getName();
	public abstract String getVersionInfo();
	public abstract void setVersionInfo(String versionInfo);
	public abstract boolean isCustomerInstall();
	public abstract boolean isWindowsInstall();
    public abstract boolean isEmbeddedEngineInstall();
	public abstract String getSandboxProperty(String key);
	public abstract void setSandboxProperty(String key, String value);
	public abstract Properties getSandboxProperties();

	public abstract String getAdminURL();
	public abstract String getDashboardURL();
	public abstract String getAdminContext();
	public abstract String getUsername();
	public abstract String getPassword();

	public abstract void setUsername(String username);
	public abstract void setPassword(String password);
	/**
	 * Each element is one |-separated field from the server's node status response.
	 */
	public abstract ArrayList getClusterNodes() throws IOException;

	public abstract String getHost();
	public abstract void setAdminURL(String adminURL);
	public abstract void setCustomerInstall(boolean customerInstall);
	public abstract void setDashboardURL(String dashboardURL);
	public abstract void setDavPort(int davPort);
	public abstract void setGisControlPath(String gisControlPath);
	public abstract void setHost(String host);
	public abstract void setName(String name);
	public abstract void setSandboxCfg(Properties sandboxCfg);
	public abstract void setState(int state);
	public abstract void setWindowsInstall(boolean windowsInstall);

}
