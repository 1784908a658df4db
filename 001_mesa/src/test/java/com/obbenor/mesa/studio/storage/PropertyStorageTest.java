/*
 * Checks PropertyStorageInput over a PropertyStorage that reads and writes one file of the
 * server's property folder through a connected DAVInterface. One server serves every test, and
 * each input gets its own connection. A read must give the server file's full text, and
 * setContents must replace that file. Two inputs for the same instance and file are equal with
 * equal hash codes, while another instance name makes them differ.
 */
package com.obbenor.mesa.studio.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.obbenor.mesa.DAVInterface;
import com.obbenor.mesa.GisStandIn;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.gisserver.GisServer;

class PropertyStorageTest {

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

	/** The input PropertyFileNode opens for a file of the server's property folder. */
	private static PropertyStorageInput input(String instance, String file) throws Exception {
		Properties settings = GisStandIn.settings();
		DAVInterface mi = new DAVInterface(instance, "localhost", server.getPort(), "/gisdav");
		mi.setUsername(settings.getProperty("user"));
		mi.setPassword(settings.getProperty("password"));
		mi.connect();
		// The path joins the DAV root, the instance's properties path and the file name, and the
		// file name is also passed on its own.
		return new PropertyStorageInput(new PropertyStorage(mi, mi.getDavRoot() + mi.getPropertiesPath() + "/" + file, file));
	}

	@Test
	void savingPutsTheEditorsTextIntoTheServersFile() throws Exception {
		PropertyStorageInput input = input("gis1", "mail.properties");
		Path onServer = dir.resolve("gis-data/serverInfo/mail.properties");
		// Decoded as UTF-8 and compared with the file read the same way, which Files.readString
		// does by default.
		String text = new String(input.getStorage().getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(Files.readString(onServer), text);

		// what PropertyDocumentProvider.doSaveDocument hands over (the provider itself needs a workspace)
		input.setContents(new ByteArrayInputStream((text + "mail.cc=ops@localhost\n").getBytes(StandardCharsets.UTF_8)));
		assertEquals(text + "mail.cc=ops@localhost\n", Files.readString(onServer));
	}

	@Test
	void theSameFileOnAnotherInstanceIsAnotherInput() throws Exception {
		PropertyStorageInput a = input("gis1", "jdbc.properties");
		assertEquals(a, input("gis1", "jdbc.properties"));
		assertEquals(a.hashCode(), input("gis1", "jdbc.properties").hashCode());
		// Only the instance name differs here; host, port and file stay the same.
		assertNotEquals(a, input("gis2", "jdbc.properties"));
	}
}
