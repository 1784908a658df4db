/*
 * Sends check-out, lock, check-in and new-service-instance jobs to a GIS server started once for
 * the class, then checks the results through the resource lister, the resource properties and the
 * resource content. A check-in always takes two calls in order: setResourceProperties with the
 * options, then the node's doCheckin with the local files. CheckinPagesTest reuses the static
 * helpers connect, list, uri and options. All tests share the server and the temp folder, so each
 * one uses its own resource and file names.
 */
package com.obbenor.mesa.studio.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.mesa.GisStandIn;
import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.MesaInterface;
import com.obbenor.mesa.ServiceServerClient;
import com.obbenor.mesa.studio.tree.BPsNode;
import com.obbenor.mesa.studio.tree.MapsNode;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.SchemaNode;
import com.obbenor.mesa.studio.tree.ServiceInstanceNode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.webdav.lib.PropertyName;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.gisserver.GisServer;

/**
 * The resource jobs of a GIS instance (check out, lock, check in, new service instance) as the
 * studio's classes send them, against the stand-in GIS server.
 */
class ResourceJobsTest {

	@TempDir
	static Path dir;
	static GisServer server;
	static IMesaInterface mi;

	@BeforeAll
	static void startServer() throws Exception {
		server = GisStandIn.start(dir.resolve("gis-data"));
		mi = connect(server);
	}

	static IMesaInterface connect(GisServer server) throws Exception {
		// The "/gisdav" context matches the paths that uri() builds, so every resource path starts
		// with it.
		IMesaInterface mi = MesaInterface.getInterface("test", "localhost", server.getPort(), "/gisdav");
		// The login comes from GisStandIn.settings, the same source LicenseCheckWizardTest uses.
		mi.setUsername(GisStandIn.settings().getProperty("user"));
		mi.setPassword(GisStandIn.settings().getProperty("password"));
		return mi;
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	/** What WizardUtil.listResourcesWithProgress reads. */
	static List<String> list(IMesaInterface mi, String query) throws Exception {
		// Queries the "resourcelister" service with the given query string; each line of the
		// response is one entry.
		ServiceServerClient client = new ServiceServerClient(mi.getHost(), "" + mi.getDavPort(), mi.getUsername(),
				mi.getPassword(), "resourcelister", query);
		List<String> lines = new ArrayList<>();
		try {
			// A failed request fails the test here instead of returning an empty list.
			assertTrue(client.execute());
			BufferedReader reader = client.getResponseBufferedReader();
			for (String line; (line = reader.readLine()) != null;)
				lines.add(line);
		} finally {
			// The connection is released even when execute or reading fails.
			client.releaseConnection();
		}
		return lines;
	}

	static String uri(ResourceRootNode root, String name) {
		// For example, a schema root and "shipment.xsd" give "/gisdav/" + store name +
		// "/shipment.xsd".
		return "/gisdav/" + root.getStoreName() + "/" + name;
	}

	/** The check-in options the wizards put in the root's namespace. */
	static Hashtable<PropertyName, String> options(ResourceRootNode root, String... keyValues) {
		Hashtable<PropertyName, String> props = new Hashtable<>();
		// The arguments alternate key, value: options(bps, "queue", "5") gives {queue: "5"} in
		// bps's namespace. An odd count throws ArrayIndexOutOfBoundsException at the last key, and
		// Hashtable rejects a null value.
		for (int i = 0; i < keyValues.length; i += 2)
			props.put(new PropertyName(root.getNamespace(), keyValues[i]), keyValues[i + 1]);
		return props;
	}

	static Map<String, String> zipEntries(InputStream in) throws Exception {
		// A TreeMap sorts the entries by name, so the key list has a fixed order for the
		// comparison in the check-out test.
		Map<String, String> entries = new TreeMap<>();
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				entries.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		return entries;
	}

	static String read(String uri) throws Exception {
		try (InputStream in = mi.getInputStream(uri)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static Path bpFile(String name, String bpml) throws Exception {
		// The file is written as <name>.bp in the shared folder, and a second call with the same
		// name overwrites it, as the second Billing version does.
		Path file = dir.resolve(name + ".bp");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file.toFile()))) {
			// Each package holds the given BPML under the first entry and a fixed layout under the
			// second.
			zip.putNextEntry(new ZipEntry("stercomm.bpml"));
			zip.write(bpml.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("stercomm.gpl"));
			zip.write("<layout/>".getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	static BPsNode bps() {
		return new BPsNode() {
			@Override
			public IMesaInterface getMI() {
				return mi;
			}
		};
	}

	@Test
	void checkOutListsABusinessProcessGetsItsBpAndLocksItForTheUser() throws Exception {
		BPsNode bps = bps();
		// The server already holds these two processes before any test checks one in.
		assertTrue(list(mi, "listcache=BPLISTERBYNAME").containsAll(List.of("InvoiceApproval", "OrderRoute")));
		String uri = uri(bps, "OrderRoute");
		// A checked-out process comes back as a zip with exactly these two entries.
		assertEquals(List.of("stercomm.bpml", "stercomm.gpl"), new ArrayList<>(zipEntries(mi.getInputStream(uri)).keySet()));

		assertFalse(mi.isResourceLocked(uri));
		assertTrue(mi.lockResource(uri));
		assertTrue(mi.isResourceLocked(uri));
		// Locks are listed per user by name; an empty pattern lists all of them, shown as
		// "businessProcess:<name>".
		assertEquals(List.of("businessProcess:OrderRoute"), list(mi, "getlocks=" + mi.getUsername() + "&pattern="));
		assertEquals(List.of(), list(mi, "getlocks=someoneElse&pattern="));
		assertTrue(mi.unlockResource(uri));
		assertFalse(mi.isResourceLocked(uri));
		assertEquals(List.of(), list(mi, "getlocks=" + mi.getUsername() + "&pattern="));
	}

	@Test
	void checkInOfANewBusinessProcessThenOfASecondVersionOnTheLockedOne() throws Exception {
		BPsNode bps = bps();
		String uri = uri(bps, "Billing");
		ArrayList<String> files = new ArrayList<>(List.of(bpFile("Billing", "<process name=\"v1\"/>").toString()));
		// A new process gets queue 5, version 1 with comment "first", and defaultVersion -1.
		mi.setResourceProperties(uri, options(bps, "queue", "5", "comment", "first", "version", "1", "defaultVersion", "-1"));
		bps.doCheckin(mi, uri, files);

		assertTrue(list(mi, "listcache=BPLISTERBYNAME").contains("Billing"));
		assertEquals("<process name=\"v1\"/>", zipEntries(mi.getInputStream(uri)).get("stercomm.bpml"));
		HashMap props = mi.getResourceProperties(uri);
		assertEquals("5", props.get("queue"));
		assertEquals("1,first", props.get("versions"));
		// The -1 sent for a new resource comes back as defaultVersion 1, the only version.
		assertEquals("1", props.get("defaultVersion"));

		// the second version, kept off by default: the resource still gives version 1
		assertTrue(mi.lockResource(uri));
		files.set(0, bpFile("Billing", "<process name=\"v2\"/>").toString());
		// The comment contains ';', which is the separator between version records.
		mi.setResourceProperties(uri, options(bps, "comment", "second; better", "version", "2", "defaultVersion", "1"));
		bps.doCheckin(mi, uri, files);
		assertTrue(mi.unlockResource(uri));

		props = mi.getResourceProperties(uri);
		// Newest version first, and the ';' in the comment has been stored as ',' so the record
		// still splits into two versions.
		assertEquals("2,second, better;1,first", props.get("versions"));
		assertEquals("1", props.get("defaultVersion"));
		// The content served is still version 1's, because the default stayed 1.
		assertEquals("<process name=\"v1\"/>", zipEntries(mi.getInputStream(uri)).get("stercomm.bpml"));
	}

	@Test
	void checkInOfAMapWithItsCompiledMapListsItByTheTypeOfTheCompiledFile() throws Exception {
		MapsNode maps = new MapsNode();
		Path map = Files.writeString(dir.resolve("Orders.map"), "MAP Orders");
		Path compiled = Files.writeString(dir.resolve("Orders.txo"), "compiled");
		String uri = uri(maps, "Orders");
		mi.setResourceProperties(uri, options(maps, "comment", "orders", "version", "1", "defaultVersion", "-1"));
		// The map file comes first and its compiled file second in the list.
		maps.doCheckin(mi, uri, new ArrayList<>(List.of(map.toString(), compiled.toString())));

		// The compiled file's type decides the list: Orders appears under HWmaplist and not under
		// DRAFTmaplist, and the type property is "1".
		assertTrue(list(mi, "listcache=MAPLISTER:HWmaplist").contains("Orders"));
		assertFalse(list(mi, "listcache=MAPLISTER:DRAFTmaplist").contains("Orders"));
		assertEquals("1", mi.getResourceProperties(uri).get("type"));
		// The resource content is the map file, not the compiled file.
		assertEquals("MAP Orders", read(uri));
	}

	@Test
	void checkInOfASchemaKeepsItsExtensionAndItsSchemaOptions() throws Exception {
		SchemaNode schema = new SchemaNode();
		Path xsd = Files.writeString(dir.resolve("shipment.xsd"), "<xs:schema/>");
		String uri = uri(schema, "shipment.xsd");
		// The schema's URI keeps its .xsd extension, and the XSD type constant comes back as
		// "XSD".
		mi.setResourceProperties(uri, options(schema, "name", "shipment", "type", SchemaOptionPage.SCHEMATYPE_XSD,
				"targetNS", "urn:shipment", "comment", "c", "version", "1", "defaultVersion", "-1"));
		schema.doCheckin(mi, uri, new ArrayList<>(List.of(xsd.toString())));

		assertTrue(list(mi, "listcache=SCHEMALISTER").contains("shipment.xsd"));
		HashMap props = mi.getResourceProperties(uri);
		assertEquals("XSD", props.get("type"));
		assertEquals("urn:shipment", props.get("targetNS"));
		assertEquals("<xs:schema/>", read(uri));
	}

	@Test
	void newServiceInstanceIsMadeFromTheDefinitionAtTheChosenPosition() throws Exception {
		ServiceInstanceNode si = new ServiceInstanceNode();
		// The definitions are read in the order the lister gives them, so the 1-based position
		// used below can be checked.
		List<String> definitions = list(mi, "listcache=SERVICEDEFLISTER");
		String uri = uri(si, "Outbound");
		// what NewServiceWizard sends: name, description and the 1-based position of the type
		mi.setResourceProperties(uri, options(si, "name", "Outbound", "description", "to partners", "type", "2"));

		assertTrue(list(mi, "listcache=SERVICELISTER").contains("Outbound"));
		String xml = read(uri);
		// Position "2" is 1-based, so it selects the second definition, definitions.get(1).
		assertTrue(xml.contains("definition=\"" + definitions.get(1) + "\""), xml);
		assertTrue(xml.contains("<description>to partners</description>"), xml);
		// The new instance starts with defaultVersion 1.
		assertEquals("1", mi.getResourceProperties(uri).get("defaultVersion"));
	}

	@Test
	void anEmptyOptionalFileIsPackedAsAnEmptyPartAndTheMapTypeComesFromTheMapFile() throws Exception {
		MapsNode maps = new MapsNode();
		Path mxl = Files.writeString(dir.resolve("Partners.mxl"), "<map/>");
		String uri = uri(maps, "Partners");
		mi.setResourceProperties(uri, options(maps, "comment", "draft", "version", "1", "defaultVersion", "-1"));
		// The second, optional file is an empty path. It is packed as an empty part and does not
		// stop the check-in.
		maps.doCheckin(mi, uri, new ArrayList<>(List.of(mxl.toString(), "")));

		// The list is chosen from the .mxl map file, so Partners appears under DRAFTXMLmaplist.
		assertTrue(list(mi, "listcache=MAPLISTER:DRAFTXMLmaplist").contains("Partners"));
		assertEquals("<map/>", read(uri));
	}
}
