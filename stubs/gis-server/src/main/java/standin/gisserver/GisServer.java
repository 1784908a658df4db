/*
 * Stand-in for the GIS server the studio connects to, which can't be had. One node on this machine:
 *   /gisdav/*        WebDAV (Tomcat's WebdavServlet) over a working copy of data/
 *   /servlets/NAME   the servlets the studio calls through ServiceServerClient
 *   admin port       PORT1 of sandbox.cfg, a listener that startGIS/stopGIS open and close; it
 *                    serves the process modeler's jars under /gbm/pmodeler/ (no authentication)
 * Every path of the WebDAV port asks for HTTP basic authentication with the user and password of the settings.
 * Settings: gis-server.properties (host, port, adminPort, user, password, dataDir, workDir; paths
 * relative to the settings file). Started by bin/gis-server.
 */
package standin.gisserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

import com.obbenor.woodstock.gbm.editor.jgo.FlowBuilderMain;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GisServer {

	private final Properties settings;
	private final File baseDir;
	final Commands commands = new Commands(this);
	File workDir;
	private Tomcat tomcat;
	private HttpServer admin;
	private int adminPort;

	/** baseDir: the folder relative paths of the settings start from. */
	public GisServer(Properties settings, File baseDir) {
		this.settings = settings;
		this.baseDir = baseDir;
	}

	public static void main(String[] args) throws Exception {
		File file = new File(args.length > 0 ? args[0] : "stubs/gis-server/gis-server.properties").getAbsoluteFile();
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		GisServer server = new GisServer(settings, file.getParentFile());
		server.start();
		System.out.println("Stand-in GIS server: WebDAV http://" + server.setting("host") + ":" + server.getPort()
				+ "/gisdav, admin port " + server.getAdminPort() + ", data " + server.workDir);
		server.tomcat.getServer().await();
	}

	String setting(String key) {
		return settings.getProperty(key);
	}

	private File file(String key) {
		File f = new File(setting(key));
		return (f.isAbsolute() ? f : new File(baseDir, f.getPath())).toPath().normalize().toFile();
	}

	public void start() throws Exception {
		workDir = file("workDir");
		if (!workDir.exists())
			copy(file("dataDir").toPath(), workDir.toPath());
		adminPort = Integer.parseInt(setting("adminPort"));
		openAdmin();

		tomcat = new Tomcat();
		tomcat.setBaseDir(workDir.getPath() + ".tomcat");
		Connector connector = new Connector();
		connector.setProperty("address", setting("host"));
		connector.setPort(Integer.parseInt(setting("port")));
		tomcat.setConnector(connector);
		Context ctx = tomcat.addContext("", workDir.getPath());
		StandardRoot resources = new StandardRoot(ctx);
		resources.setCachingAllowed(false); // commands change the data folder directly
		ctx.setResources(resources);

		FilterDef auth = new FilterDef();
		auth.setFilterName("auth");
		auth.setFilter(this::authenticate);
		ctx.addFilterDef(auth);
		FilterMap authMap = new FilterMap();
		authMap.setFilterName("auth");
		authMap.addURLPattern("/*");
		ctx.addFilterMap(authMap);

		Wrapper dav = add(ctx, "/gisdav/*", new Servlets.GisDav(commands));
		dav.addInitParameter("readonly", "false");
		dav.addInitParameter("listings", "true");
		dav.setLoadOnStartup(1); // its lock and property stores exist from init on
		add(ctx, "/gisdav/clusterinfo", new Servlets.ClusterInfo(this));
		add(ctx, "/servlets/CommandRunner", new Servlets.CommandRunner(commands));
		add(ctx, "/servlets/LicenseCheckTool", new Servlets.LicenseCheckTool());
		Stores.register(ctx, this); // the resource stores under /gisdav and /servlets/resourcelister
		Licenses.register(ctx, this); // the node's licences under /gisdav/licenseInfo
		tomcat.start();
		writeSandboxPorts();
	}

	private static Wrapper add(Context ctx, String pattern, HttpServlet servlet) {
		Wrapper w = Tomcat.addServlet(ctx, pattern, servlet);
		ctx.addServletMappingDecoded(pattern, pattern);
		return w;
	}

	public void stop() throws Exception {
		closeAdmin();
		tomcat.stop();
		tomcat.destroy();
	}

	public int getPort() {
		return tomcat.getConnector().getLocalPort();
	}

	public int getAdminPort() {
		return adminPort;
	}

	private void authenticate(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(setting("user") + ":" + setting("password")).getBytes(StandardCharsets.UTF_8));
		if (expected.equals(((HttpServletRequest) req).getHeader("Authorization"))) {
			chain.doFilter(req, res);
			return;
		}
		HttpServletResponse resp = (HttpServletResponse) res;
		resp.setHeader("WWW-Authenticate", "Basic realm=\"gis\"");
		resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
	}

	/** The working copy, so that PUTs never change the shipped data. */
	private static void copy(Path from, Path to) throws IOException {
		Files.createDirectories(to.getParent());
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.COPY_ATTRIBUTES);
		}
	}

	/** The node's sandbox.cfg gets the ports and folder this run serves on. */
	private void writeSandboxPorts() throws IOException {
		Properties cfg = sandbox();
		cfg.setProperty("PORT1", Integer.toString(adminPort));
		cfg.setProperty("PORT2", Integer.toString(getPort()));
		File installDir = new File(workDir, "installDir"); // also served as /gisdav/installDir
		new File(installDir, "packages").mkdirs(); // where the studio uploads service packages
		cfg.setProperty("INSTALL_DIR", installDir.getPath());
		try (OutputStream out = new FileOutputStream(new File(workDir, "serverInfo/sandbox.cfg"))) {
			cfg.store(out, "sandbox settings of the stand-in GIS node");
		}
	}

	Properties sandbox() throws IOException {
		Properties cfg = new Properties();
		try (InputStream in = new FileInputStream(new File(workDir, "serverInfo/sandbox.cfg"))) {
			cfg.load(in);
		}
		return cfg;
	}

	/** Opens the admin port; false when it is open already. */
	synchronized boolean openAdmin() throws IOException {
		if (admin != null)
			return false;
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(setting("host")), adminPort), 50);
		http.createContext("/gbm/pmodeler/", this::processModeler);
		http.start();
		adminPort = http.getAddress().getPort();
		admin = http;
		return true;
	}

	/** The libraries of the maker's process modeler, which the stand-in modeler does without. */
	private static final Set<String> PMODELER_LIBS = Set.of("JGo.jar", "JGoLayout.jar", "SCM.jar", "xercesImpl.jar",
			"xmlParserAPIs.jar");

	/**
	 * GET /gbm/pmodeler/NAME on the admin port, as the studio's GBMLauncher downloads the modeler:
	 * FlowBuilder.jar is the jar of the stand-in modeler (stubs/gbm-modeler), the libraries are empty jars.
	 */
	private void processModeler(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/gbm/pmodeler/".length());
		File modeler;
		try {
			modeler = new File(FlowBuilderMain.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		byte[] body;
		if (name.equals("FlowBuilder.jar")) {
			body = Files.readAllBytes(modeler.toPath());
		} else if (PMODELER_LIBS.contains(name)) {
			Manifest manifest = new Manifest();
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			ByteArrayOutputStream jar = new ByteArrayOutputStream();
			new JarOutputStream(jar, manifest).close();
			body = jar.toByteArray();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
				.format(Instant.ofEpochMilli(modeler.lastModified()).atZone(ZoneOffset.UTC)));
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Closes the admin port; false when it is closed already. */
	synchronized boolean closeAdmin() throws IOException {
		if (admin == null)
			return false;
		admin.stop(0);
		admin = null;
		return true;
	}

	synchronized boolean isRunning() {
		return admin != null;
	}
}
