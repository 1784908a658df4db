/*
 * Exercises DAVInterface against a GisServer started once for the class over a temporary data
 * folder. Tests compare what the interface reports with the files in that folder, read directly,
 * so the expectations follow the data rather than fixed values. The server is shared, so changes
 * such as stopping the GIS carry over between tests. The last test checks that credentials given
 * to this server don't reach another host through the JVM-wide Authenticator.
 */
package com.obbenor.mesa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.control.RunServlet;
import com.obbenor.woodstock.services.webdav.client.ActionMetaData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.gisserver.GisServer;

class DAVInterfaceTest {

	@TempDir
	static Path dir;
	static GisServer server;

	@BeforeAll
	static void startServer() throws Exception {
		server = GisStandIn.start(dir.resolve("gis-data"));
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Each test connects anew with the user and password from GisStandIn.settings, so tests share
	 * server state but no connection.
	 */
	private static DAVInterface connected() throws Exception {
		Properties settings = GisStandIn.settings();
		DAVInterface mi = new DAVInterface("test", "localhost", server.getPort(), "/gisdav");
		mi.setUsername(settings.getProperty("user"));
		mi.setPassword(settings.getProperty("password"));
		mi.connect();
		return mi;
	}

	/**
	 * Lists names in the server's data folder directly, bypassing WebDAV, to build the expected
	 * results.
	 */
	private static Set<String> filesOnServer(String folder) throws Exception {
		try (Stream<Path> files = Files.list(dir.resolve("gis-data").resolve(folder))) {
			return files.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
		}
	}

	@Test
	void connectReadsTheServersSandboxConfiguration() throws Exception {
		Properties cfg = new Properties();
		try (InputStream in = new FileInputStream(dir.resolve("gis-data/serverInfo/sandbox.cfg").toFile())) {
			cfg.load(in);
		}
		DAVInterface mi = connected();
		String admin = "http://localhost:" + server.getAdminPort();
		assertEquals(cfg.getProperty("BUILD_NUMBER"), mi.getVersionInfo());
		assertEquals(admin + "/" + cfg.getProperty("ADMIN_CONTEXT_PATH"), mi.getAdminURL());
		assertEquals(admin + "/dashboard/", mi.getDashboardURL());
		assertEquals(server.getAdminPort(), mi.getAdminPort());
		assertTrue(mi.isCustomerInstall());
		assertEquals(cfg.getProperty("NODE_NAME"), mi.getSandboxProperty("NODE_NAME"));
		assertEquals(IMesaInterface.GIS_STATE_RUNNING, mi.getState());
	}

	@Test
	void refreshStateFollowsStopGisAndStartGis() throws Exception {
		DAVInterface mi = connected();
		// Starts the GIS again at the end because later tests share the server. If the stopped
		// assertion fails, the GIS stays stopped for them.
		RunServlet.run(mi, "stopGIS", null);
		assertEquals(IMesaInterface.GIS_STATE_STOPPED, mi.refreshState());
		RunServlet.run(mi, "startGIS", null);
		assertEquals(IMesaInterface.GIS_STATE_RUNNING, mi.refreshState());
	}

	@Test
	void propertiesListKeepsOnlyPropertyFiles() throws Exception {
		Set<String> onServer = filesOnServer("serverInfo");
		Set<String> expected = onServer.stream()
				.filter(n -> n.endsWith(".properties") || n.endsWith(".properties.in")).collect(Collectors.toSet());
		// Makes the test meaningful: a file that isn't a property file must exist to be filtered
		// out, and a .properties.in file must exist to be kept.
		assertTrue(onServer.contains("sandbox.cfg") && expected.stream().anyMatch(n -> n.endsWith(".in")));
		assertEquals(expected, new HashSet<>(Arrays.asList(connected().getPropertiesList())));
	}

	@Test
	void controlActionsListGisControlActionsThenCommandRunnerCommands() throws Exception {
		ActionMetaData[] actions = connected().getControlActions();
		int davActions = filesOnServer("gisControl").size();
		Set<String> servletCommands = new HashSet<>();
		for (int i = 0; i < actions.length; i++) {
			// Actions from files in gisControl come first and carry a URI; those after them are
			// servlet commands without one. Example: three files there make indexes 0 to 2 the DAV
			// actions.
			if (i < davActions) {
				assertNotNull(actions[i].getUri());
			} else {
				assertNull(actions[i].getUri());
				servletCommands.add(actions[i].getServletCommandName());
			}
			if ("startGIS".equals(actions[i].getServletCommandName()))
				assertEquals(Messages.getString("CommandRunner.startGIS"), actions[i].getLabelName());
		}
		assertTrue(davActions > 0 && servletCommands.containsAll(Set.of("startGIS", "stopGIS")));
	}

	@Test
	void theClusterNodesAreListedWithCredentialsThatNoOtherServerGets() throws Exception {
		assertFalse(connected().getClusterNodes().isEmpty());

		// a later connection in this JVM to another server that asks for a password gets none
		List<String> sent = new ArrayList<>();
		// Port 0 lets the system pick a free loopback port.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			String credentials = exchange.getRequestHeaders().getFirst("Authorization");
			if (credentials != null)
				sent.add(credentials);
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"other\"");
			// Answers 401 with a Basic challenge until a request carries credentials.
			// HttpURLConnection asks the default Authenticator only after such a challenge, so a
			// 401 together with an empty list shows that none were offered.
			exchange.sendResponseHeaders(credentials == null ? 401 : 200, -1);
			exchange.close();
		});
		other.start();
		try {
			URL url = new URL("http://" + other.getAddress().getHostString() + ":" + other.getAddress().getPort() + "/");
			assertEquals(401, ((HttpURLConnection) url.openConnection()).getResponseCode());
			assertEquals(List.of(), sent);
		} finally {
			other.stop(0);
			// Clears any default Authenticator so later tests in this JVM start without one.
			Authenticator.setDefault(null);
		}
	}
}
