/*
 * Connects to one server over WebDAV on a single host and port, and exposes file, property, lock
 * and command operations under a configurable WebDAV root. connect probes the DAV port, loads
 * sandbox.cfg into the shared sandboxCfg Properties, and derives the install flags, admin context,
 * admin and dashboard URLs and version string that the getters return. Until connect runs, these
 * keep their field defaults unless set directly. Resource calls build an HttpURL from host,
 * davPort and a path, with username and password attached, so credentials should be set first.
 * Command execution and control-action listing go through DAVActionHelper, and the action list
 * adds metadata deserialized from a servlet response.
 */
package com.obbenor.mesa;

import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.woodstock.services.webdav.client.ActionMetaData;
import com.obbenor.woodstock.services.webdav.client.CommandInfo;
import com.obbenor.woodstock.services.webdav.client.DAVActionHelper;
import com.obbenor.woodstock.services.webdav.server.CommandResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.Lock;
import org.apache.webdav.lib.WebdavFile;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.WebdavState;
import org.apache.webdav.lib.methods.DepthSupport;
import org.apache.webdav.lib.methods.UnlockMethod;
import org.apache.webdav.lib.methods.XMLResponseMethodBase;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;
import org.xml.sax.InputSource;

public class DAVInterface implements IMesaInterface {

    /**
     * Sandbox configuration key whose value is the admin UI port; connect parses it into adminPort
     * and reuses the same text as the dashboard port.
     */
    private static final String PORT1 = "PORT1";
    public static final String DOT = ".";
    public static final String SLASH = "/";
    public static final String COLON = ":";
    public static final String HTTP = "http://";
    public static final String ADMINUI = "/ws";
    public static final String DASHBOARD = "/dashboard/";

    private String name = null;
    private String host = null;
    /**
     * Replaced during connect by ADMIN_CONTEXT_PATH from sandbox.cfg, which makes it null when
     * that key is absent.
     */
    private String context = "admin";
    /**
     * Zero or less means no admin port is known, and refreshState then skips the network probe.
     */
    private int adminPort = 0;
    private int davPort = 0;
    /**
     * Holds one of the GIS_STATE_* codes from IMesaInterface and stays unknown until refreshState
     * or setState changes it.
     */
    private int state = IMesaInterface.GIS_STATE_UNKNOWN;

	/**
	 * Prefix for every WebDAV path built here; setWebDavRoot normalizes it, but the constructor
	 * stores it as given.
	 */
	private String webDavRoot = null;
	private String propertiesPath = "/serverInfo";
	private String gisControlPath = "/gisControl";

	/**
	 * Filled in place by connect and handed out by reference, so changes made through
	 * getSandboxProperties are seen here.
	 */
	private Properties sandboxCfg = new Properties();
	/**
	 * Cleared by connect when sandbox.cfg has the directory key it tests first; only customer
	 * installs get a dashboard URL.
	 */
	private boolean customerInstall = true;
	private boolean windowsInstall = false;
	private boolean embeddedEngineInstall = false;
	private String versionInfo = null;
	private String adminURL = null;
	private String dashboardURL = null;
	/**
	 * Attached to URLs by getWebdavResource, getWebdavResourceNoAction and unlockResource, and
	 * passed to DAVActionHelper, the servlet client and the cluster request authenticator.
	 */
	private String username = null;
	private String password = null;

	public DAVInterface(String name, String host, int davPort, String webDavRoot) {
		this.name = name;
		this.host = host;
		this.davPort = davPort;
		this.webDavRoot = webDavRoot;
	}

	/**
	 * Flags set here only ever switch one way, so a second call never turns windowsInstall or
	 * embeddedEngineInstall back to false.
	 */
	public void connect() throws IOException {

		// Loading into the existing object keeps any keys already present that the file does not
		// redefine.
		Properties props = sandboxCfg;

		// Fails fast with an IOException when nothing accepts a TCP connection on the DAV port
		// within 3000 ms, before any WebDAV request is sent.
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, davPort), 3000);
		s.close();

		// Reads webDavRoot + propertiesPath + /sandbox.cfg over WebDAV, and the stream is closed
		// even if parsing fails.
		InputStream in = getPropertyInputStream(SANDBOX_CFG_NAME);
		try {
			props.load(in);
		} finally {
			in.close();
		}
 		if (props.getProperty("WOODSTOCK_DIR") != null)
 			customerInstall = false;

		String tmp = props.getProperty("WINDOWS");
		if (tmp != null && tmp.equalsIgnoreCase("true"))
			windowsInstall = true;

		tmp = props.getProperty("EE_INSTALL");
		if (tmp != null && tmp.equalsIgnoreCase("true"))
			embeddedEngineInstall = true;

		context = props.getProperty("ADMIN_CONTEXT_PATH");

        String adminuiPort = props.getProperty(PORT1);
        if (adminuiPort != null) {
            try {
                adminPort = Integer.parseInt(adminuiPort);
                if (adminPort > 0)
                    adminURL = new StringBuffer(HTTP).append(host).append(COLON).append(adminPort).append(SLASH + context).toString();
                refreshState();
            } catch (NumberFormatException nfe) {
                adminPort = 0;
            }
        }

		// A missing BUILD_NUMBER yields the text null, because StringBuffer.append of a null
		// String appends "null".
		StringBuffer ver = new StringBuffer(10);
		ver.append(props.getProperty("BUILD_NUMBER"));
		versionInfo = ver.toString();

		if (customerInstall) {
			String dashPort = adminuiPort;
            if (dashPort != null)
                dashboardURL = new StringBuffer(HTTP).append(host).append(COLON).append(dashPort).append(DASHBOARD).toString();
        }

	}

    /**
     * Probes the admin port with a 3000 ms TCP connect: success means running, an IOException such
     * as a refusal or timeout means stopped, and any other Throwable means unknown. Without a
     * positive adminPort the state is reset to unknown and no connection is made. The result is
     * both stored and returned.
     */
    public int refreshState() {
        state = GIS_STATE_UNKNOWN;
        if (adminPort > 0) {
            Socket s = null;
            try {
                state = GIS_STATE_STOPPED;
                s = new Socket();
                s.connect(new InetSocketAddress(host, adminPort), 3000);
                if (s.isConnected())
                    state = GIS_STATE_RUNNING;
                s.close();
            } catch (IOException ioe) {
                state = GIS_STATE_STOPPED;
            } catch (Throwable t) {
                state = GIS_STATE_UNKNOWN;
            }
        }
        return state;
    }

	/**
	 * Executes the command through DAVActionHelper with the stored credentials, then passes each
	 * byte of the result stream to feedback.onEvent(int). When onEvent returns true, the command
	 * is cancelled by its server-side command ID and reading stops. A failing cancel goes to
	 * onException instead of being thrown. With null feedback the method returns right after
	 * execute.
	 */
	public void runCommand(String uri, ICmdFeedback feedback, InputSource src, String args) throws IOException {
		System.out.println("command to run=" + uri);
		if (args != null)
			System.out.println("with argument(s)=" + args);
		DAVActionHelper dav = new DAVActionHelper(username,password);
		dav.setMaxCallbackThreads(4);
		CommandResult res = dav.execute(uri, src, args);
		if (feedback == null)
			return;
		InputStream is = res.getDataStream();
		String cmdId = res.getCommandID();

		int data = 0;
		try {
			while ((data = is.read()) != -1) {
				boolean cancel = feedback.onEvent(data);
				if (cancel) {
					String cancelURI = "http://" + host + ":" + davPort + webDavRoot + gisControlPath;
					try {
						dav.cancel(cancelURI,cmdId);
					} catch (Throwable t) {
						feedback.onException(t);
					}
					break;
				}
			}
		} finally {
			if (is != null)
				is.close();
		}
	}

	public String getAdminContext() {
		return context;
	}
	
	/**
	 * Lists the folder at webDavRoot + propertiesPath as File objects through WebdavFile.
	 */
	public File[] getPropertyFiles() throws URIException {
		StringBuffer path = new StringBuffer(webDavRoot).append(propertiesPath);
		WebdavFile file = new WebdavFile(new HttpURL(host, davPort, path
				.toString()));
		return file.listFiles();
	}

	/**
	 * Keeps server order; for example, children a.properties, b.txt and c.properties.in give
	 * a.properties and c.properties.in.
	 */
	public String[] getPropertiesList() throws HttpException, URIException,
			IOException {
		String[] origlist = listChildren(new StringBuffer(webDavRoot).append(
				propertiesPath).toString());
		List filteredFiles = new ArrayList();

		// A folder the server lists no resources for gives an empty list.
		for (int i = 0; origlist != null && i < origlist.length; i++) {
			String string = origlist[i];

			if (string.endsWith(".properties")
					|| string.endsWith(".properties.in")) {
				filteredFiles.add(string);
			}
		}

		return (String[]) filteredFiles
				.toArray(new String[filteredFiles.size()]);
	}

	/**
	 * Puts the WebDAV-listed actions first and the servlet actions after them. Returns null only
	 * when reaching the control collection fails with ConnectException, which is logged. A null
	 * servlet result simply adds no entries.
	 */
	public ActionMetaData[] getControlActions() throws HttpException,
			URIException, IOException {
		ActionMetaData[] completeList = null;
		DAVActionHelper dav = new DAVActionHelper(username,password);
		String path = new StringBuffer(webDavRoot)
				.append(gisControlPath).toString();
		WebdavResource wr = null;
		try {
			wr = getWebdavResource(path);
		} catch (ConnectException ce) {
			GisStudioPlugin.logException(ce);
			return null;
		}
		
		//webdav actions
		ActionMetaData[] davActions = dav.listMetaData(wr);
		
		//servlet actions
		ActionMetaData[] servletActions = downloadServletMetaData();
		if (servletActions == null)
			servletActions = new ActionMetaData[0];
		
		// For example, 3 DAV actions and 2 servlet actions give five slots, with the servlet
		// entries at indexes 3 and 4.
		completeList = new ActionMetaData[davActions.length+servletActions.length];
		
		for(int i=0;i<davActions.length;++i){
			completeList[i] = davActions[i];
		}
		
		for(int i=0;i<servletActions.length;++i){
			completeList[i+davActions.length] = servletActions[i];
		}
		
		return completeList;
	}

	/**
	 * Asks the CommandRunner servlet to list resources and reads back one serialized HashMap whose
	 * values are CommandInfo objects. Each one becomes an ActionMetaData, with label, progress
	 * events and parameter names passed through Messages.getString. Returns null when execute
	 * reports failure or an HTTP, I/O or class error occurs; these are printed, not thrown. The
	 * stream and the connection are released in the finally block.
	 */
	private ActionMetaData[] downloadServletMetaData() {
		InputStream response = null;
		ActionMetaData[] ret = null;
		
		ServiceServerClient client = new ServiceServerClient(host, Integer.toString(davPort), username, password, 
				"CommandRunner", "listresources=true");
		try {
			if(client.execute()) {
				response = client.getResponseStream();
				// resolveClass rejects any class isMetaDataClass does not accept, so an unexpected
				// type fails with InvalidClassException, caught below as an IOException.
				ObjectInputStream ois = new ObjectInputStream(response) {
					protected Class resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!isMetaDataClass(desc.getName()))
							throw new InvalidClassException(desc.getName(), "Unexpected class in response stream");
						return super.resolveClass(desc);
					}
				};
				Object o = ois.readObject();
				if(o == null)
					throw new IOException("Response Stream was empty");
				else if(! (o instanceof HashMap)) {
					throw new IOException("Response Stream has invalid Type");
				}
				HashMap map = (HashMap)o;
				// Entries follow HashMap iteration order, so servlet actions have no fixed order.
				ret = new ActionMetaData[map.size()];
				
				Collection values = map.values();
				CommandInfo[] servletActions =
					(CommandInfo[]) values.toArray(new CommandInfo[map.size()]);
				for(int i=0;i<servletActions.length;++i) {
					CommandInfo info = servletActions[i];
					ret[i] = new ActionMetaData(info.getName(),
							info.getCommand(),
							info.getCategory(),
							Messages.getString(info.getLabelName()),
							info.isHidden(),
							info.isInputRequired(),
							Messages.getString(info.getProgressEvents()),
							Messages.getString(info.getActionParameterNames()));							
				}
			}
		} catch (HttpException e) {
			System.err.println(e.toString());
		} catch (IOException e) {
			System.err.println("No Data " + e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
				}
			}
			client.releaseConnection();
		}
		return ret;
	}

	/**
	 * Strips array brackets first, so [Ljava.lang.String; is checked as java.lang.String, and a
	 * primitive array such as [I, which leaves one letter, is accepted outright. After that it
	 * accepts classes directly in CommandInfo's package (not its subpackages), plus the fixed list
	 * of collection and boxed types.
	 */
	private static boolean isMetaDataClass(String className) {
		String name = className;
		if (name.startsWith("[")) {
			while (name.startsWith("["))
				name = name.substring(1);
			if (name.length() == 1)
				return true;
			if (name.startsWith("L") && name.endsWith(";"))
				name = name.substring(1, name.length() - 1);
		}
		String infoName = CommandInfo.class.getName();
		String infoPackage = infoName.substring(0, infoName.lastIndexOf('.') + 1);
		if (name.startsWith(infoPackage) && name.indexOf('.', infoPackage.length()) < 0)
			return true;
		return name.equals("java.util.HashMap") || name.equals("java.util.ArrayList")
				|| name.equals("java.lang.String") || name.equals("java.lang.Boolean")
				|| name.equals("java.lang.Integer") || name.equals("java.lang.Long")
				|| name.equals("java.lang.Number") || name.equals("java.lang.Character");
	}
    
	/**
	 * Returns the display names of the children, or null when the library gives no resource array.
	 */
	public String[] listChildren(String path) throws HttpException,
			URIException, IOException {
		String[] list = null;

		WebdavResource wr = getWebdavResource(path);
		WebdavResource[] resources = wr.listWebdavResources();
		if (resources != null) {
			list = new String[resources.length];
			for (int i = 0; i < resources.length; i++)
				list[i] = resources[i].getDisplayName();
		}

		return list;
	}

	/**
	 * HTTP failures other than 404 are rethrown; otherwise the answer comes from
	 * WebdavResource.exists().
	 */
	public boolean resourceExists(String path) throws IOException {
		WebdavResource wr;
		try {
			wr = getWebdavResource(path);
		} catch (HttpException e) {
			// a missing resource answers the PROPFIND with 404 Not Found
			if (e.getReasonCode() == HttpStatus.SC_NOT_FOUND)
				return false;
			throw e;
		}
		return wr.exists();
	}

	/**
	 * Callers own the returned stream and close it, as connect does.
	 */
	public InputStream getInputStream(String path) throws HttpException,
			URIException, IOException {
		WebdavResource wr = getWebdavResource(path);
		return wr.getMethodData();
	}

	public InputStream getPropertyInputStream(String propertyName)
			throws HttpException, URIException, IOException {
		return getInputStream(new StringBuffer(webDavRoot).append(
				propertiesPath).append(SLASH).append(propertyName).toString());
	}

	/**
	 * Runs a depth-0 PROPFIND and maps each property name of the first response to its string
	 * value; a resource without properties gives an empty map.
	 */
	public HashMap getResourceProperties(String uri) throws IOException {
		WebdavResource res = getWebdavResource(uri);
		Enumeration e = res.propfindMethod(DepthSupport.DEPTH_0);
		XMLResponseMethodBase.Response resp = (XMLResponseMethodBase.Response) e
				.nextElement();
		Enumeration props = resp.getProperties();
		HashMap properties = new HashMap();
		while (props.hasMoreElements()) {
			BaseProperty p = (BaseProperty) props.nextElement();
			properties.put(p.getName(), p.getPropertyAsString());
		}
		return properties;
	}

	/**
	 * The resource comes from getWebdavResourceNoAction, and its locks are looked up before the
	 * PROPPATCH is sent.
	 */
	public void setResourceProperties(String resURI, Hashtable props) throws IOException {
		String token = null;
		WebdavResource res = getWebdavResourceNoAction(resURI);
		// Only the first active lock's token is used; it is handed to the session state, which
		// sends it in the If header.
		LockDiscoveryProperty ld = res.lockDiscoveryPropertyFindMethod();
		if (ld != null) {
			Lock[] lks = ld.getActiveLocks();
			if (lks != null) {
				token = lks[0].getLockToken();
			}
		}
		if (token != null)
			((WebdavState) res.retrieveSessionInstance().getState()).addLock(res.getPath(), token);
		res.proppatchMethod(props, true);
	}


	/**
	 * Opens the named local file and uploads it through the stream overload.
	 */
	public void putResource(String resURI, String filename) throws IOException {
		putResource(resURI, new FileInputStream(filename));
	}

	/**
	 * Uses the same lock-token handling as setResourceProperties, so the PUT carries the first
	 * active lock's token when there is one.
	 */
	public void putResource(String resURI, InputStream in) throws IOException {
		String token = null;
		WebdavResource res = getWebdavResourceNoAction(resURI);
		LockDiscoveryProperty ld = res.lockDiscoveryPropertyFindMethod();
		if (ld != null) {
			Lock[] lks = ld.getActiveLocks();
			if (lks != null) {
				token = lks[0].getLockToken();
			}
		}
		if (token != null)
			((WebdavState) res.retrieveSessionInstance().getState()).addLock(res.getPath(), token);
		res.putMethod(in);
	}

	public boolean isResourceLocked(String resURI) throws IOException {
		WebdavResource res = getWebdavResource(resURI);
		return res.isLocked();
	}

	/**
	 * Requests a lock owned by username with Integer.MAX_VALUE as timeout, and returns the
	 * library's success flag.
	 */
	public boolean lockResource(String resURI) throws IOException {
		WebdavResource res = getWebdavResource(resURI);
		return res.lockMethod(username, Integer.MAX_VALUE);
	}

	/**
	 * Returns false when no lock discovery property comes back and true when there are no active
	 * locks. Otherwise it sends UNLOCK with the first active lock's token and returns true
	 * whatever status the server answers.
	 */
	public boolean unlockResource(String resURI) throws IOException {
		HttpURL url = new HttpURL(host, davPort, resURI);
		url.setUserinfo(username, password);
		WebdavResource res = new WebdavResource(url, true);

		LockDiscoveryProperty ld = res.getLockDiscovery();
		if (ld == null)
			return false;

		Lock[] lks = ld.getActiveLocks();
		if (lks == null)
			return true;


		HttpClient client = res.getSessionInstance(url);
		UnlockMethod um = new UnlockMethod(url.getPath(), lks[0].getLockToken());
		client.executeMethod(um);
		return true;
	}

	/**
	 * Normalizes to a leading slash and strips one trailing slash, e.g. dav/ becomes /dav; null
	 * keeps the current root.
	 */
	public void setWebDavRoot(String root) {
		String rootPath = root;
		if (rootPath != null) {
			if (!rootPath.startsWith(SLASH))
				rootPath = SLASH + rootPath;
			if (rootPath.endsWith(SLASH))
				rootPath = rootPath.substring(0, rootPath.length() - 1);
			this.webDavRoot = rootPath;
		}
	}

	/**
	 * Normalized like setWebDavRoot, e.g. config/ becomes /config, so it joins the root with
	 * exactly one slash.
	 */
	public void setPropertiesPath(String path) {
		String p = path;
		if (p != null) {
			if (!p.startsWith(SLASH))
				p = SLASH + p;
			if (p.endsWith(SLASH))
				p = p.substring(0, p.length() - 1);
			this.propertiesPath = p;
		}
	}

	/**
	 * Building the resource this way contacts the server, so errors such as a 404 surface from
	 * this call.
	 */
	private WebdavResource getWebdavResource(String path) throws IOException {
		HttpURL url = new HttpURL(host, davPort, path);
		url.setUserinfo(username, password);
		return new WebdavResource(url);
	}

    /**
     * Requests the LISTNODESTATUS command under webDavRoot and splits every response line on |,
     * returning all fields in one flat list; e.g. lines a|b and c give [a, b, c].
     */
    public ArrayList getClusterNodes() throws IOException {
		ArrayList list = new ArrayList();
		class NodeAuth extends Authenticator {
		    protected PasswordAuthentication getPasswordAuthentication() {
		        return new PasswordAuthentication(username, password.toCharArray());
		    }
		   }
        URL url = new URL("http",host,davPort,webDavRoot+"/clusterinfo?command=LISTNODESTATUS&target=NODE");
		// The credentials go with this request alone, not to every URL connection in this JVM.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setAuthenticator(new NodeAuth());
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String line;
        while ((line = in.readLine()) != null) {
    		String[] n = line.split("\\|");
    		for (int i=0;i<n.length;i++) {
    			list.add(n[i]);
    		}
        }
		return list;
    }

	/**
	 * Built with NOACTION and depth 1, and used by the update methods before their lock lookup.
	 */
	private WebdavResource getWebdavResourceNoAction(String path)
			throws IOException {
		HttpURL url = new HttpURL(host, davPort, path);
		url.setUserinfo(username, password);
		return new WebdavResource(url, WebdavResource.NOACTION, DepthSupport.DEPTH_1);
	}

	public int getState() {
		return state;
	}

	public boolean isCustomerInstall() {
		return customerInstall;
	}

	public boolean isWindowsInstall() {
		return windowsInstall;
	}

	public boolean isEmbeddedEngineInstall() {
		return embeddedEngineInstall;
	}

    /**
     * Reflects what connect loaded plus any later setSandboxProperty calls on the shared object.
     */
    public String getSandboxProperty(String key) {
        return sandboxCfg.getProperty(key);
    }

    public void setSandboxProperty(String key, String value) {
        sandboxCfg.setProperty(key, value);
    }

    public Properties getSandboxProperties() {
		return sandboxCfg;
	}

	public String getPropertiesPath() {
		return propertiesPath;
	}

	public String getHost() {
		return host;
	}

	public int getAdminPort() {
		return adminPort;
	}

    /**
     * Neither rebuilds adminURL nor probes; call refreshState to update the state for the new
     * port.
     */
    public void setAdminPort(int port) {
        this.adminPort = port;
    }

    public int getDavPort() {
		return davPort;
	}

	public String getDavRoot() {
		return webDavRoot;
	}

	public String getName() {
		return name;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public String getAdminURL() {
		return adminURL;
	}

	public String getDashboardURL() {
		return dashboardURL;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setAdminURL(String adminURL) {
		this.adminURL = adminURL;
	}

	public void setCustomerInstall(boolean customerInstall) {
		this.customerInstall = customerInstall;
	}

	public void setDashboardURL(String dashboardURL) {
		this.dashboardURL = dashboardURL;
	}

	public void setDavPort(int davPort) {
		this.davPort = davPort;
	}

	/**
	 * Stored as given, without the slash normalization applied to the root and properties path.
	 */
	public void setGisControlPath(String gisControlPath) {
        this.gisControlPath = gisControlPath;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSandboxCfg(Properties sandboxCfg) {
		this.sandboxCfg = sandboxCfg;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setWindowsInstall(boolean windowsInstall) {
		this.windowsInstall = windowsInstall;
	}

	/**
	 * Instances are equal when name, host and davPort all match; root, credentials and state are
	 * not compared.
	 */
	public boolean equals(Object obj){
		if(obj instanceof DAVInterface){
			DAVInterface instanceToCompareWith = (DAVInterface) obj;
			if(this.name.equals(instanceToCompareWith.getName()) && this.host.equals(instanceToCompareWith.getHost()) && (this.davPort == instanceToCompareWith.getDavPort())) {
				return true;
			}
		}
		return false;
	}

}
