/*
 * Checks the result codes that LicenseCheckClient.downloadLicense returns for the studio
 * component. A server that answers with valid credentials gives CONNECTION_BUT_NOT_LICENSED, and a
 * port with no listener gives NO_CONNECTION.
 */
package com.obbenor.mesa.studio.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.mesa.GisStandIn;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.core.runtime.ILog;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.gisserver.GisServer;

class LicenseCheckClientTest {

	private final LicenseCheckClient client = new LicenseCheckClient(LicenseCheckClient.cComponentName_MesaStudio,
			LicenseCheckClient.cComponentDisplayName_MesaStudio);

	private static LicenseCheckRecord record(int port) throws Exception {
		Properties s = GisStandIn.settings();
		// The record takes host and port as strings, with credentials from the server's settings
		// file.
		return new LicenseCheckRecord("localhost", Integer.toString(port), s.getProperty("user"), s.getProperty("password"));
	}

	@Test
	void serverThatAnswersButRefusesMeansNotLicensed(@TempDir Path dir) throws Exception {
		GisServer server = GisStandIn.start(dir.resolve("gis-data"));
		try {
			assertEquals(LicenseCheckClient.CONNECTION_BUT_NOT_LICENSED, client.downloadLicense(record(server.getPort())));
		} finally {
			server.stop();
		}
	}

	@Test
	void serverThatIsDownMeansNoConnection() throws Exception {
		// outside the workbench the plug-in log is unset; the failure is logged there
		AbstractMESALicensedUIPlugin.fLogger = (ILog) Proxy.newProxyInstance(ILog.class.getClassLoader(),
				new Class[] { ILog.class }, (proxy, method, args) -> null);
		int closedPort;
		// Binding port 0 picks a free port, and closing the socket leaves that port with no
		// listener.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		assertEquals(LicenseCheckClient.NO_CONNECTION, client.downloadLicense(record(closedPort)));
	}
}
