/*
 * Both file paths are relative to the JVM's working directory, so the tests must run from the
 * module folder beside stubs. Tests also call settings() to read the login credentials, and
 * start() hands back a running server that the caller must stop.
 */
package com.obbenor.mesa;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import standin.gisserver.GisServer;

/**
 * Starts the stand-in GIS server (stubs/gis-server) in-process, with its shipped settings and data
 * but on free ports and with its working copy in the given folder.
 */
public class GisStandIn {

	public static Properties settings() throws IOException {
		Properties s = new Properties();
		try (InputStream in = new FileInputStream("../stubs/gis-server/gis-server.properties")) {
			s.load(in);
		}
		return s;
	}

	public static GisServer start(Path workDir) throws Exception {
		Properties s = settings();
		// Tests read the port actually in use from server.getPort(), never from these settings.
		s.setProperty("port", "0");
		s.setProperty("adminPort", "0");
		s.setProperty("workDir", workDir.toString());
		GisServer server = new GisServer(s, new File("../stubs/gis-server"));
		server.start();
		return server;
	}
}
